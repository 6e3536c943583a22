/*
 * Decrypts hex-encoded strings with a data key that is itself stored encrypted in bundled
 * resources. getDecrypt asks readKey for that key: three component files plus the fixed COMPONENT
 * are combined into one password, which is run with a salt file through SecretKeyFactory to derive
 * a root key. The root key then decrypts the work-material file into the data key. Algorithm
 * names, lengths and counts come from the message bundle, and the key is derived again from the
 * resources on every call rather than kept.
 */
package com.huawei.deveco.servicescoring.hos.testapp.utils;

import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.common.security.util.ByteUtil;
import com.huawei.deveco.common.security.util.FileUtil;
import com.huawei.deveco.servicescoring.hos.testresult.parse.ResultParse;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.lang.StringUtils;

/**
 * Read key to Decrypt data
 *
 */
public class RequestUtil {
    private static final Logger LOG = Logger.getInstance(RequestUtil.class);

    private static final CryptoKit CRYPTO_KIT = CryptoKitFactory
            .getInstance(ScoringToolMessageBundle.message("scoring.tool.crypto.algorithm"));

    /**
     * Every numeric setting goes through transferInt, so a missing or non-numeric bundle value
     * becomes 0 instead of failing class initialization.
     */
    private static final int DEFAULT_WORK_LENGTH = transferInt(
            ScoringToolMessageBundle.message("scoring.tool.default.work.length"));

    private static final int XOR_OP_COUNT = transferInt(ScoringToolMessageBundle.message("scoring.tool.xor.op.count"));

    private static final int DEFAULT_LENGTH = transferInt(ScoringToolMessageBundle.message("scoring.tool.default.length"));

    private static final int ITERATE_COUNT = transferInt(ScoringToolMessageBundle.message("scoring.tool.default.iterate.count"));

    private static final byte[] COMPONENT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Per-instance kit used only to decrypt the work material; the static CRYPTO_KIT decrypts the
     * caller's content.
     */
    private final CryptoKit cryptoKit = CryptoKitFactory
            .getInstance(ScoringToolMessageBundle.message("scoring.tool.crypto.algorithm"));

    /**
     * 获取解密的数据
     *
     * @param content 加密的内容
     * @return 解密后的内容
     */
    public static String getDecrypt(String content) {
        // Null and empty input return "" without reading any key resources.
        if (StringUtils.isEmpty(content)) {
            return "";
        }

        String decrptStr = null;
        try {
            // readKey reports failures as IllegalStateException, which the catch below logs,
            // leaving decrptStr null as the result.
            byte[] encrpyKey = new RequestUtil().readOrCreateKey();
            decrptStr = CRYPTO_KIT.decryptHex2Str(encrpyKey, content);
            // A null from the kit is turned into "", so callers get null only when an exception
            // was caught.
            if (decrptStr == null) {
                decrptStr = "";
            }
        } catch (CryptoException | IllegalStateException | IllegalArgumentException e) {
            LOG.info(String.format(Locale.ROOT, "getDecrypt error:%s", e.getMessage()));
        }
        return decrptStr;
    }

    /**
     * 读取key
     *
     * @return key的内容
     */
    private byte[] readOrCreateKey() {
        return readKey();
    }

    /**
     * 获取key的信息
     *
     * @return key的内容
     */
    private byte[] readKey() {
        try {
            List<byte[]> components = readComponents();
            byte[] salt = readSalt();
            byte[] rootKey = deriveRootKey(components, salt);
            byte[] workMaterial = readWorkMaterial();
            return cryptoKit.decrypt(rootKey, workMaterial);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | CryptoException e) {
            throw new IllegalStateException("Read Material failed!");
        }
    }

    /**
     * 获取key数据根据默认的components
     *
     * @param components 加密后的内容
     * @return fullComponents 加之后的数据
     */
    private List<byte[]> getFullComponents(List<byte[]> components) {
        // Copies the list so the caller's list is left unchanged, then appends COMPONENT as the
        // last element.
        List<byte[]> fullComponents = new ArrayList<>(components);
        fullComponents.add(COMPONENT);
        return fullComponents;
    }

    /**
     * 获取rootkey的数据
     *
     * @param components key的内容
     * @param salt       的内容
     * @return key的内容
     * @throws NoSuchAlgorithmException 加密异常
     * @throws InvalidKeySpecException  加密异常
     */
    private byte[] deriveRootKey(List<byte[]> components, byte[] salt) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        List<byte[]> fullComponents = getFullComponents(components);
        char[] finalComponent = ByteUtil.bytes2chars(xorComponents(fullComponents));
        // PBEKeySpec takes the key length in bits, so the byte count DEFAULT_LENGTH is multiplied
        // by 8; a length of 16 bytes would request 128 bits.
        PBEKeySpec spec = new PBEKeySpec(finalComponent, salt, ITERATE_COUNT, DEFAULT_LENGTH * 8);
        SecretKeyFactory skf = SecretKeyFactory.getInstance(ScoringToolMessageBundle.message("scoring.tool.secretKey.factory"));
        return skf.generateSecret(spec).getEncoded();
    }

    /**
     * Combines components with ByteUtil.xor: elements 0 and 1 first, then each element from index
     * XOR_OP_COUNT onward into the running result. With four components and XOR_OP_COUNT of 2,
     * this is xor(c0, c1), then c2, then c3.
     */
    private byte[] xorComponents(List<byte[]> components) {
        checkComponents(components);
        byte[] result = ByteUtil.xor(components.get(0), components.get(1));
        int componentsSize = components.size();
        for (int i = XOR_OP_COUNT; i < componentsSize; i++) {
            result = ByteUtil.xor(result, components.get(i));
        }
        return result;
    }

    /**
     * Throws IllegalStateException for lists shorter than XOR_OP_COUNT and for any component whose
     * length is not DEFAULT_LENGTH; when DEFAULT_LENGTH is positive, an empty array from a failed
     * read stops derivation here.
     */
    private void checkComponents(List<byte[]> components) {
        int componentsSize = components.size();
        if (componentsSize < XOR_OP_COUNT) {
            throw new IllegalStateException("Components needs at least " + XOR_OP_COUNT);
        }
        for (byte[] bytes : components) {
            if (bytes.length != DEFAULT_LENGTH) {
                throw new IllegalStateException("Components length is not same!");
            }
        }
    }

    /**
     * Component files are read in the fixed order 0, 1, 2.
     */
    private List<byte[]> readComponents() {
        List<byte[]> components = new ArrayList<>();
        components.add(getStream("/res/material/fd/0/fd0", DEFAULT_LENGTH));
        components.add(getStream("/res/material/fd/1/fd1", DEFAULT_LENGTH));
        components.add(getStream("/res/material/fd/2/fd2", DEFAULT_LENGTH));
        return components;
    }

    private byte[] readSalt() {
        return getStream("/res/material/ac/ac", DEFAULT_LENGTH);
    }

    private byte[] readWorkMaterial() {
        return getStream("/res/material/ce/ce", DEFAULT_WORK_LENGTH);
    }

    /**
     * Absolute resource paths are resolved through ResultParse's class. An IOException is logged
     * and yields an empty array instead of propagating, so the failure shows up in a later step.
     */
    private byte[] getStream(String res, int length) {
        try (InputStream stream = ResultParse.class.getResourceAsStream(res)) {
            return FileUtil.readBytes(stream, length);
        } catch (IOException ioException) {
            LOG.info(String.format(Locale.ROOT, "readWorkMaterial is failed:%s", ioException.getMessage()));
        }
        return new byte[0];
    }

    /**
     * Returns 0 rather than throwing for null or non-numeric input, which is how the static
     * constants get their fallback.
     */
    public static int transferInt(String input) {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
