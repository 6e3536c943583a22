/*
 * Produces a persistent 16-byte work key and stores it under materialDir/material. On first use it
 * draws three random components, a salt and the work key. It XORs the components with a constant
 * component and runs PBKDF2-HMAC-SHA256 over the result to derive a root key. It then encrypts the
 * work key with the AES-GCM kit and writes each piece to its own randomly named file. Later calls
 * read those files back, derive the same root key again and decrypt the work key.
 */
package com.huawei.deveco.common.security.encrypt;

import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.common.security.util.ByteUtil;
import com.huawei.deveco.sdkmanager.core.util.DRBG;
import com.huawei.deveco.common.security.util.FilePermissionUtil;
import com.huawei.deveco.common.security.util.FileUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 密匙
 *
 */
public class KeyManager {
    /**
     * Minimum number of components that checkComponents accepts, and the index where xorComponents
     * starts folding in the remaining entries.
     */
    private static final int XOR_OP_COUNT = 2;

    private static final int COMPONENT_COUNT = 3;

    private static final int KEY_LENGTH = 16;

    /**
     * Index 0 holds the three components, index 1 the salt and index 2 the encrypted work key.
     * checkComponent requires all three names to be present.
     */
    private static final String[] COMPONENT_DIR_NAMES = new String[]{"fd", "ac", "ce"};

    /**
     * Any change to the iteration count changes the derived root key, so material already on disk
     * would no longer decrypt.
     */
    private static final int ITERATE_COUNT = 10000;

    private static final byte[] COMPONENT = new byte[]{
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private static final String ROOT_FOLDER = "material";

    private final CryptoKit cryptoKit = CryptoKitFactory.getInstance("AES-GCM-128");

    /**
     * 从文件中读取key
     *
     * @param materialDir 文件夹路径
     * @return key
     */
    public byte[] readOrCreateKey(String materialDir) {
        // Null or empty input is rejected before any file-system access.
        if (StringUtil.isEmpty(materialDir)) {
            throw new IllegalArgumentException("MaterialDir should not be empty");
        }
        String rootMaterial = materialDir + File.separator + ROOT_FOLDER;
        File rootDir = checkOrCreateDirIfNecessary(rootMaterial);
        File[] componentFiles = rootDir.listFiles();
        // An empty material directory, or one that cannot be listed, counts as first use. New
        // material is generated and its plaintext work key is returned directly.
        if (componentFiles == null || componentFiles.length == 0) {
            return generateKey(rootDir);
        }
        // A non-empty directory that lacks fd, ac or ce throws instead of being regenerated, so
        // existing material is not overwritten on this path.
        checkComponent(componentFiles);
        return readKey(rootDir);
    }

    private void checkComponent(File[] componentFiles) {
        Set<String> fileNames = Stream.of(componentFiles).map(File::getName)
            .collect(Collectors.toSet());
        for (String componentName : COMPONENT_DIR_NAMES) {
            if (!fileNames.contains(componentName)) {
                throw new IllegalStateException(
                    String.format(Locale.ENGLISH, "Component in the [%s] dir has been damaged!", ROOT_FOLDER));
            }
        }
    }

    /**
     * Returns an existing directory as is. A missing one is created with owner-only permissions
     * outside Windows. A path that exists but is not a directory throws.
     */
    private File checkOrCreateDirIfNecessary(String materialDir) {
        File rootDir = new File(materialDir);
        if (rootDir.isDirectory()) {
            return rootDir;
        }
        if (!rootDir.exists()) {
            try {
                FilePermissionUtil.createMaterialDirsWithPermission(rootDir.toPath());
                return rootDir;
            } catch (IOException e) {
                throw new IllegalStateException("Create [material] dir failed.");
            }
        }
        throw new IllegalStateException("File [material] should be a directory!");
    }

    private byte[] generateKey(File rootDir) {
        SecureRandom secureRandom = DRBG.getSecureRandom();
        List<byte[]> components = generateComponents(secureRandom);
        byte[] salt = generateBytes(secureRandom);
        try {
            // The root key is derived and the work key encrypted before anything is saved, so a
            // failure in either step writes no files.
            byte[] rootKey = deriveRootKey(components, salt);
            byte[] workKey = generateBytes(secureRandom);
            byte[] workKeyMaterial = cryptoKit.encrypt(rootKey, workKey);
            saveComponents(rootDir, components);
            saveSalt(rootDir, salt);
            saveWorkMaterial(rootDir, workKeyMaterial);
            // The caller gets the plaintext work key; only its encrypted form is written to disk.
            return workKey;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException
            | CryptoException | IOException e) {
            throw new IllegalStateException("generate material failed");
        }
    }

    private void saveComponents(File rootDir, List<byte[]> components) throws IOException {
        for (int i = 0; i < components.size(); i++) {
            // Component i goes to fd/i/<random name>, which gives fd/0, fd/1 and fd/2 for three
            // components. readBytes later expects exactly one file in each of these directories.
            saveBytes(assembleFile(new File(rootDir, COMPONENT_DIR_NAMES[0] + File.separator + i)),
                components.get(i));
        }
    }

    private void saveSalt(File rootDir, byte[] salt) throws IOException {
        saveBytes(assembleFile(new File(rootDir, COMPONENT_DIR_NAMES[1])), salt);
    }

    private void saveWorkMaterial(File rootDir, byte[] workKeyMaterial) throws IOException {
        saveBytes(assembleFile(new File(rootDir, COMPONENT_DIR_NAMES[2])), workKeyMaterial);
    }

    /**
     * 在指定目录创建文件
     *
     * @param file 指定目录
     * @return 文件对象
     */
    private File assembleFile(File file) {
        // The name is a UUID with its hyphens removed, which gives 32 hex characters. The parent
        // directory is created during the write if it is missing.
        return new File(file, generateFileName());
    }

    /**
     * 产生随机文件夹名称
     *
     * @return 随机路径名称
     */
    private String generateFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void saveBytes(File componentDir, byte[] bytes) throws IOException {
        FilePermissionUtil.createMaterialFileOrWriteBytesWithPermission(componentDir.toPath(), bytes);
    }

    private List<byte[]> getFullComponents(List<byte[]> components) {
        // Copying the list keeps the caller's list unchanged. The result holds four entries: three
        // stored components plus the constant one.
        List<byte[]> fullComponents = new ArrayList<>(components);
        fullComponents.add(COMPONENT);
        return fullComponents;
    }

    private byte[] deriveRootKey(List<byte[]> components, byte[] salt) throws NoSuchAlgorithmException,
        InvalidKeySpecException {
        // 添加静态值
        List<byte[]> fullComponents = getFullComponents(components);

        // The combined 16 bytes are turned into chars so they can serve as the PBKDF2 password.
        char[] finalComponent = ByteUtil.bytes2chars(xorComponents(fullComponents));
        // Requested length is KEY_LENGTH * Byte.SIZE = 16 * 8 = 128 bits, which gives a 16-byte
        // root key.
        PBEKeySpec spec = new PBEKeySpec(finalComponent, salt, ITERATE_COUNT,
            KEY_LENGTH * Byte.SIZE);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        return skf.generateSecret(spec).getEncoded();
    }

    private byte[] xorComponents(List<byte[]> components) {
        checkComponents(components);
        // With four entries, entries 0 and 1 are combined first, and the loop then folds in
        // entries 2 and 3.
        byte[] result = ByteUtil.xor(components.get(0), components.get(1));
        int componentsSize = components.size();
        for (int i = XOR_OP_COUNT; i < componentsSize; i++) {
            result = ByteUtil.xor(result, components.get(i));
        }
        return result;
    }

    /**
     * Needs at least two entries, each exactly 16 bytes long. A stored component file of the wrong
     * size fails here and surfaces as IllegalStateException.
     */
    private void checkComponents(List<byte[]> components) {
        int componentsSize = components.size();
        if (componentsSize < XOR_OP_COUNT) {
            throw new IllegalStateException("Components needs at least 2");
        }
        for (byte[] bytes : components) {
            if (bytes.length != KEY_LENGTH) {
                throw new IllegalStateException("Components length is not same!");
            }
        }
    }

    private List<byte[]> generateComponents(SecureRandom secureRandom) {
        List<byte[]> components = new ArrayList<>();
        for (int i = 0; i < COMPONENT_COUNT; i++) {
            components.add(generateBytes(secureRandom));
        }
        return components;
    }

    private byte[] generateBytes(SecureRandom secureRandom) {
        byte[] bytes = new byte[KEY_LENGTH];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    private byte[] readKey(File rootDir) {
        try {
            List<byte[]> components = readComponents(rootDir);
            byte[] salt = readSalt(rootDir);
            byte[] rootKey = deriveRootKey(components, salt);
            byte[] workMaterial = readWorkMaterial(rootDir);
            return cryptoKit.decrypt(rootKey, workMaterial);
        } catch (IOException | NoSuchAlgorithmException
            | InvalidKeySpecException | CryptoException e) {
            // Any IO, derivation or decryption failure is collapsed into a single
            // IllegalStateException.
            throw new IllegalStateException("Read Material failed!");
        }
    }

    private List<byte[]> readComponents(File rootDir) throws IOException {
        File componentRootDir = new File(rootDir, COMPONENT_DIR_NAMES[0]);
        if (!componentRootDir.exists()) {
            throw new IllegalStateException("Material not found!");
        }
        File[] componentDirs = componentRootDir.listFiles();
        // There must be exactly three entries under fd, matching COMPONENT_COUNT; any other count
        // throws.
        if (componentDirs == null || componentDirs.length != COMPONENT_COUNT) {
            throw new IllegalStateException("Components state is illegal!");
        }
        List<byte[]> components = new ArrayList<>();
        for (File dir : componentDirs) {
            components.add(readBytes(dir));
        }
        return components;
    }

    private byte[] readSalt(File rootDir) throws IOException {
        return readBytes(new File(rootDir, COMPONENT_DIR_NAMES[1]));
    }

    private byte[] readWorkMaterial(File rootDir) throws IOException {
        return readBytes(new File(rootDir, COMPONENT_DIR_NAMES[2]));
    }

    private byte[] readBytes(File componentDir) throws IOException {
        File[] component = componentDir.listFiles();
        // Each piece directory must hold exactly one file, the randomly named one that
        // assembleFile created.
        if (component == null || component.length != 1) {
            throw new IllegalStateException("Sub component state is illegal!");
        }
        return FileUtil.readFileBytes(component[0]);
    }
}
