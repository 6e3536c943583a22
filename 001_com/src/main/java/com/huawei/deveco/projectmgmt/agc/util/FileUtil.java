/*
 * Provides file helpers for cloud function projects: a SHA-256 hex hash of a file, reading a
 * function's JSON config, downloading a URL to a .zip file, merging keys into a JSON file on disk,
 * and cleaning or copying function directories. Cleanup and copy share one rule: any entry named
 * node_modules is skipped. listFiles prunes it from the walk, and CopyDirHandler does not copy it.
 * cleanDebugDirectory builds its deletion list with listFiles, whose filter keeps a directory off
 * the list when it answers true.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.deveco.projectmgmt.agc.model.CloudFunctionInfo;
import com.intellij.UtilBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;

public class FileUtil {
    private static final Logger LOGGER = Logger.getInstance(FileUtil.class);

    private static final int TIMEOUT = 6000;

    private static final String FUNCTION_CONFIG_FILE_NAME = Constant.FUNCTION_CONFIG_FILE_NAME;

    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
        'e', 'f'};

    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
        'E', 'F'};

    /**
     * Streams the file through SHA-256 in 1024-byte chunks and returns 64 lowercase hex
     * characters. Any failure, including a path that is not a regular file, is logged and returns
     * an empty string instead of throwing, so callers must treat "" as no hash.
     */
    public static String fileHash(File file) {
        if (!file.isFile()) {
            LOGGER.error("File: " + file.getName() + " not found.");
            return "";
        }
        MessageDigest md;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            md = MessageDigest.getInstance("SHA-256");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            LOGGER.error("File: " + file.getName() + " not found.");
            return "";
        } catch (IOException e) {
            LOGGER.error("File IO Exception, file: " + file.getName() + ".");
            return "";
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(e.getMessage());
            return "";
        }
        return byte2HexStr(md.digest()).toLowerCase(Locale.ENGLISH);
    }

    private static String byte2HexStr(byte[] array) {
        return array == null ? null : new String(encodeHex(array, false));
    }

    private static char[] encodeHex(final byte[] data, final boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    private static char[] encodeHex(final byte[] data, final char[] toDigits) {
        final int length = data.length;
        final char[] res = new char[length << 1];
        int outIndex = 0;
        for (int i = 0; i < length; i++) {
            // Masking after the byte widens to int keeps each index in 0..15 despite sign
            // extension. Byte 0xAB (-85) gives high index 0xA0 >>> 4 = 10, digit 'A', and low
            // index 0x0B = 11, digit 'B', so each byte becomes two characters.
            res[outIndex++] = toDigits[(0xF0 & data[i]) >>> 4];
            res[outIndex++] = toDigits[0x0F & data[i]];
        }
        return res;
    }

    /**
     * Reads the config file directly inside the given directory. Returns null when it is absent or
     * unreadable, but throws IllegalStateException when it exists and is not JSON, so a missing
     * file and a malformed one reach the caller differently.
     */
    public static CloudFunctionInfo getFunctionConfigJson(VirtualFile functionPath) {
        VirtualFile cloudFunctionsConfig = functionPath.findChild(FUNCTION_CONFIG_FILE_NAME);
        if (cloudFunctionsConfig != null && cloudFunctionsConfig.exists()) {
            String contents;
            try {
                contents = new String(cloudFunctionsConfig.contentsToByteArray());
            } catch (IOException ioException) {
                LOGGER.error("Read Function config file error!", new String[]{FUNCTION_CONFIG_FILE_NAME});
                return null;
            }
            if (!JsonUtil.isJson(contents)) {
                EventLog.error("Parse error! Function's config file content should be a JSON format string.");
                throw new IllegalStateException("function config is not json");
            }
            return JsonUtil.stringToJavaObject(contents, CloudFunctionInfo.class);
        }
        return null;
    }

    /**
     * The name always gets .zip appended: savePath /tmp/x and fileName fn give /tmp/x/fn.zip where
     * the separator is '/'. Network or write failures surface as IOException from the copy.
     */
    public static File downloadByUrl(String urlString, String savePath, String fileName) throws IOException {
        LOGGER.info("start download from url");
        URL url = new URL(urlString);
        File saveDir = new File(savePath);
        if (saveDir.isDirectory() && !saveDir.exists()) {
            // create dir
            if (!saveDir.mkdirs()) {
                LOGGER.error("mkdir error");
            }
        }
        final File file = new File(savePath + File.separator + fileName + ".zip");
        FileUtils.copyURLToFile(url, file, TIMEOUT, TIMEOUT);
        LOGGER.info("finish download from url");
        return file;
    }

    /**
     * Merges the given keys into the JSON object stored at path, replacing the values of keys
     * already present, and rewrites the file pretty-printed with null values kept. A missing file
     * does nothing, and empty content starts from an empty object. Any exception is logged and
     * swallowed.
     */
    public static void appendFieldToJsonFile(Map<String, Object> properties, String path) {
        File configJson = new File(path);
        final VirtualFile projectConfigFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(configJson);
        if (projectConfigFile == null || !projectConfigFile.exists()) {
            return;
        }
        try {
            String contents = new String(projectConfigFile.contentsToByteArray());
            JSONObject jsonObject = JSONObject.parseObject(contents);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            properties.forEach(jsonObject::put);
            String jsonString = JSON.toJSONString(jsonObject, SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
            configJson.setWritable(true);
            com.huawei.deveco.projectmgmt.ohos.utils.FileUtils.writeTextToFile(configJson, jsonString);
            configJson.setWritable(false);
        } catch (Exception e) {
            LOGGER.error("Read project config file error", e);
        }
    }

    /**
     * Returns null when the file cannot be read or is not JSON, otherwise the parsed object, which
     * is empty for empty content. The log message always names the function config file, whatever
     * file was passed.
     */
    public static JSONObject readJson(VirtualFile file) {
        String contents;
        try {
            contents = new String(file.contentsToByteArray());
        } catch (IOException ioException) {
            LOGGER.error("read {} error", new String[]{FUNCTION_CONFIG_FILE_NAME});
            return null;
        }
        if (!JsonUtil.isJson(contents)) {
            return null;
        }
        return JsonUtil.parseProcess(contents);
    }

    /**
     * Deletes the debug workspace and everything under it, except directories the filter keeps:
     * any directory named debug, the cloud functions directory, and each function directory
     * directly under it. With cleanEmptyFunctionDir set, a function directory is kept only if it
     * holds the function config file. Kept directories are still walked, so the files inside them
     * are deleted. A null or empty path, or a missing workspace, does nothing.
     */
    public static void cleanDebugDirectory(@Nullable ProgressIndicator indicator, String debugFunctionsDir,
        boolean cleanEmptyFunctionDir) {
        if (debugFunctionsDir == null || debugFunctionsDir.length() == 0) {
            return;
        }
        File debugWorkspace = new File(debugFunctionsDir);
        if (debugWorkspace.exists()) {
            List<File> files = listFiles(debugWorkspace, candidate -> {
                if (candidate.isDirectory()) {
                    if (candidate.getName().equals("debug")) {
                        return true;
                    }
                    if (candidate.getName().equals(Constant.CLOUD_FUNCTIONS_DIR)) {
                        return true;
                    }
                    File parentFile = candidate.getParentFile();
                    if (parentFile.getName().equals(Constant.CLOUD_FUNCTIONS_DIR)) {
                        if (cleanEmptyFunctionDir) {
                            // An unreadable listing returns false, which puts that function
                            // directory on the deletion list.
                            File[] children = candidate.listFiles();
                            if (children == null) {
                                return false;
                            }
                            return Arrays.stream(children).anyMatch(child ->
                                child.getName().equals(Constant.FUNCTION_CONFIG_FILE_NAME));
                        } else {
                            return true;
                        }
                    }
                }
                return false;
            });

            Arrays.sort(files.toArray(File[]::new), FileComparator.getInstance());

            int i = 0;
            for (File file : files) {
                if (indicator != null) {
                    // Progress is set before each deletion, so with 4 files it reads 0, 0.25, 0.5,
                    // 0.75.
                    indicator.setFraction((double)i / files.size());
                }
                i++;
                // The first failed deletion stops the loop with a notification and an
                // IllegalStateException, leaving the remaining entries in place.
                if (!com.intellij.openapi.util.io.FileUtil.delete(file)) {
                    String message = String.format("Cannot delete '%s'", file.getPath());
                    NotifyUtil.error(message);
                    throw new IllegalStateException(message);
                }
            }
        }
    }

    public static void copyDir(File fromDir, File toDir) throws IOException {
        CopyDirHandler handler = new CopyDirHandler(null, 0);
        handler.copyDir(fromDir, toDir);
    }

    // comparator sort paths from more deep to lighter
    public static final class FileComparator implements Comparator<File> {
        private static final FileComparator INSTANCE = new FileComparator();

        public static FileComparator getInstance() {
            return INSTANCE;
        }

        @Override
        public int compare(File file1, File file2) {
            // Reverse string order puts a path before any shorter path it extends. Comparing /a/b
            // with /a returns "/a".compareTo("/a/b"), which is negative, so /a/b sorts first.
            return file2.getPath().compareTo(file1.getPath());
        }
    }

    /**
     * One instance carries its count through the whole recursion. Each progress value is the
     * number of entries copied so far, at every depth, divided by the size given at construction.
     */
    public static class CopyDirHandler {
        private final ProgressIndicator indicator;
        private final int size;
        private int current = 0;

        public CopyDirHandler(@Nullable ProgressIndicator indicator, int size) {
            this.indicator = indicator;
            this.size = size;
        }

        public void copyDir(File fromDir, File toDir) throws IOException {
            com.intellij.openapi.util.io.FileUtil.ensureExists(toDir);
            // A target inside the source would make the recursion copy its own output, so this
            // check rejects it before anything is copied.
            if (com.intellij.openapi.util.io.FileUtil.isAncestor(fromDir, toDir, true)) {
                String message = fromDir.getCanonicalPath() + " is ancestor of " + toDir.getCanonicalPath()
                    + ". Can't copy to itself.";
                throw new IllegalStateException(message);
            }

            if (!fromDir.canRead()) {
                throw new IOException(UtilBundle.message("exception.directory.is.not.readable", fromDir.getPath()));
            }

            File[] files = fromDir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // node_modules directories are not copied
                    if (file.getName().equals("node_modules")) {
                        continue;
                    }
                    copyDir(file, new File(toDir, file.getName()));
                } else {
                    com.intellij.openapi.util.io.FileUtil.copy(file, new File(toDir, file.getName()));
                }
                // Each copied file or directory advances the count once, after its copy finishes;
                // skipped node_modules directories do not.
                if (indicator != null) {
                    current++;
                    indicator.setFraction((double)current / size);
                }
            }
        }
    }

    // depth first, each directory listed before its children
    public static List<File> listFiles(File file, @Nullable Predicate<File> dirFilter ) {
        // Preorder walk: each entry comes before its children. An entry named node_modules is
        // dropped with its whole subtree before the filter is asked. The filter only decides
        // whether an entry is listed, never whether its children are walked. For root/a/f with no
        // filter, the result is root, root/a, root/a/f.
        if (file == null) {
            return new ArrayList<>();
        }
        List<File> result = new ArrayList<>();
        if (file.getName().equals("node_modules")) {
            return result;
        }
        if (dirFilter == null || !dirFilter.test(file)) {
            result.add(file);
        }
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File child : fileList) {
                    result.addAll(listFiles(child, dirFilter));
                }
            }
        }
        return result;
    }
}
