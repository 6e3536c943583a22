/*
 * Tests KeyManager, which must yield the same key bytes each time it reads the material it writes
 * under a directory. Also tests that the "AES-GCM-128" CryptoKit round-trips a secret, gives
 * different hex for each encryption, and refuses a wrong key, cut-short input and an unknown
 * algorithm name. Further tests cover refusal of altered material and the accepted and rejected
 * password cases.
 */
package com.huawei.deveco.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.common.security.util.PasswordValidator;
import com.huawei.deveco.common.security.util.SecurityException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Secrets kept encrypted with a key that the key manager derives from material on disk, and the
 * password strength rule.
 */
public class SecurityTest {
    /**
     * A per-test rule, so each test writes its key material into a fresh folder.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void secretEncryptedWithTheStoredKeyComesBack() {
        String materialDir = folder.getRoot().getPath();
        byte[] key = new KeyManager().readOrCreateKey(materialDir);
        // The second KeyManager finds the material the first one wrote and derives the same bytes
        // from it.
        assertArrayEquals(key, new KeyManager().readOrCreateKey(materialDir));

        CryptoKit kit = CryptoKitFactory.getInstance("AES-GCM-128");
        String cipherHex = kit.encrypt2Hex(key, "store-password");
        // Encrypting the same plaintext twice under one key gives different hex, so each call adds
        // its own randomness to the output.
        assertNotEquals(cipherHex, kit.encrypt2Hex(key, "store-password"));
        assertEquals("store-password", kit.decryptHex2Str(key, cipherHex));

        byte[] otherKey = new KeyManager().readOrCreateKey(folder.getRoot().getPath() + "/other");
        // Material under a separate directory yields a different key, and decrypting with it is
        // refused with CryptoException.
        assertThrows(CryptoException.class, () -> kit.decryptHex2Str(otherKey, cipherHex));
        // Keeps only the first 40 hex characters (20 bytes) of the cipher text, which decryption
        // refuses.
        assertThrows(CryptoException.class, () -> kit.decryptHex2Str(key, cipherHex.substring(0, 40)));
        assertThrows(CryptoException.class, () -> CryptoKitFactory.getInstance("DES"));
    }

    @Test
    public void damagedMaterialIsRefused() throws Exception {
        String materialDir = folder.getRoot().getPath();
        new KeyManager().readOrCreateKey(materialDir);
        File salt = new File(materialDir, "material/ac");
        // Adds an extra file to the material's "ac" directory. The next read of that directory
        // then throws IllegalStateException, and an empty directory path throws
        // IllegalArgumentException.
        Files.writeString(new File(salt, "extra").toPath(), "x");
        assertThrows(IllegalStateException.class, () -> new KeyManager().readOrCreateKey(materialDir));
        assertThrows(IllegalArgumentException.class, () -> new KeyManager().readOrCreateKey(""));
    }

    @Test
    public void passwordRule() {
        // Both overloads are covered. "abcd1234" and "Abcdefgh" pass, while the seven-character
        // "Abc1234", the all-lowercase "abcdefgh", a password containing a space, and a null array
        // throw SecurityException.
        PasswordValidator.checkPasswordStrength("abcd1234".toCharArray());
        PasswordValidator.checkPasswordStrength("Abcdefgh");
        assertThrows(SecurityException.class, () -> PasswordValidator.checkPasswordStrength("Abc1234"));
        assertThrows(SecurityException.class, () -> PasswordValidator.checkPasswordStrength("abcdefgh"));
        assertThrows(SecurityException.class, () -> PasswordValidator.checkPasswordStrength("abcd 1234"));
        assertThrows(SecurityException.class, () -> PasswordValidator.checkPasswordStrength((char[]) null));
    }
}
