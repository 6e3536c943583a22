package com.huawei.ide.trace.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.ide.trace.conf.Configuration;
import com.huawei.ide.trace.http.WiseEyeHttpUtil;
import com.huawei.ide.trace.util.TraceFileUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * The keys of the trace, compression and the JSON files of the trace folder.
 */
public class InitUtil {
    private static final Logger LOG = Logger.getInstance(InitUtil.class);

    private static final String LOCAL_KEY_FILE = "trace.key";

    private static final Pattern AES_KEY = Pattern.compile("[0-9a-fA-F]{32}");

    private static String localKey;

    /**
     * The root key that opens the protected keys of the trace (the signing keys, the service's
     * public key). It is one of the hidden keys: there is none to give here,
     * so what it protects stays closed.
     *
     * @return null
     */
    public static String getCacheRoot() {
        return null;
    }

    /**
     * The key the local trace files are encrypted with: made on this machine the first time and
     * kept in the trace folder.
     *
     * @return the key in hex, empty if it can neither be read nor kept
     */
    public static synchronized String getCacheLocalKey() {
        if (localKey != null) {
            return localKey;
        }
        Path file = Paths.get(TraceFileUtils.getUserHome(), LOCAL_KEY_FILE);
        String key = readJsonFile(file.toString()).trim();
        if (!AES_KEY.matcher(key).matches()) {
            key = ProcessFactory.getInstance().initRandom(ProcessFactory.CryptType.AES);
            try {
                Files.createDirectories(file.getParent());
                Files.write(file, key.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LOG.info("The local trace key can't be kept.");
                return "";
            }
        }
        localKey = key;
        return localKey;
    }

    /**
     * A new key for one upload, and the same key sealed for the service with its public key.
     *
     * @return the key in hex, and the sealed key (empty while the service's key is closed)
     */
    public String[] refreshKey() {
        String chiefKey = ProcessFactory.getInstance().initRandom(ProcessFactory.CryptType.AES);
        String publicKey = ProcessFactory.getInstance().getCrypto(ProcessFactory.CryptType.AES)
            .decrypt(getCacheRoot(), Configuration.TRACE_TWO);
        String tranKey = StringUtils.isEmpty(publicKey) ? ""
            : ProcessFactory.getInstance().getCrypto(ProcessFactory.CryptType.RSA).encrypt(publicKey, chiefKey);
        return new String[] {chiefKey, tranKey};
    }

    /**
     * The package of one upload: a header naming the service, the app and the sealed key, and the
     * encrypted events.
     *
     * @param cipherInfo encrypted events
     * @param tranKey sealed key of the events
     * @return the package as JSON
     */
    public String getHeaderAndEvent(String cipherInfo, String tranKey) {
        JSONObject header = new JSONObject(true);
        header.put("serviceid", Configuration.getServiceID());
        header.put("appid", WiseEyeHttpUtil.getAppIdName());
        header.put("timestamp", String.valueOf(System.currentTimeMillis()));
        header.put("transkey", tranKey);
        JSONObject pack = new JSONObject(true);
        pack.put("header", header);
        pack.put("event", cipherInfo);
        return pack.toJSONString();
    }

    /**
     * Compresses with gzip.
     *
     * @param data data
     * @return the compressed data, empty if it can't be compressed
     */
    public static byte[] getBitZip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            LOG.info("Compressing the trace failed.");
            return new byte[0];
        }
        return out.toByteArray();
    }

    /**
     * Reads a file of the trace folder.
     *
     * @param path path
     * @return its text, empty if it can't be read
     */
    public static String readJsonFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.info("Reading " + file.getName() + " failed.");
            return "";
        }
    }

    /**
     * Writes a file of the trace folder.
     *
     * @param path path
     * @param data text
     */
    public static void writeData(String path, String data) {
        try {
            Files.write(Paths.get(path), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.info("Writing " + new File(path).getName() + " failed.");
        }
    }

    /**
     * Formats JSON to be read by people.
     *
     * @param json JSON
     * @return the JSON indented
     */
    public static String formatJson(String json) {
        return JSON.toJSONString(JSON.parse(json), SerializerFeature.PrettyFormat);
    }
}
