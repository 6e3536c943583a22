/*
 * Small file helpers: converting a local path to an IntelliJ virtual file URL, reading a JSON file
 * into a fastjson object via Jackson, writing text while creating missing parent folders, and
 * creating a directory. Failures are logged as warnings rather than thrown.
 */
package com.huawei.deveco.build.ohos.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件操作工具类
 */
public final class FileUtils {
    private static final Logger LOGGER = Logger.getInstance(FileUtils.class);

    /**
     * convert the target path to url of IntelliJ IDEA
     *
     * @param path the target path
     * @return convert path string
     */
    @NotNull
    public static String pathToIdeaUrl(@NotNull File path) {
        return VirtualFileManager.constructUrl(LocalFileSystem.PROTOCOL,
                FileUtil.toSystemIndependentName(path.getPath()));
    }

    /**
     * 通过路径获取json文件对象
     *
     * @param filePath 文件路径
     * @return JSONObject
     */
    @Nullable
    public static JSONObject getJSONObjByPath(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // Jackson reads the file into a plain Map, then fastjson's toJSON converts it into a
            // JSONObject with nested maps as JSONObjects too, which ModuleUtils relies on when it
            // casts dependencies.
            ObjectMapper objectMapper = new ObjectMapper();
            Map<?, ?> map = null;
            try {
                map = objectMapper.readValue(file, Map.class);
            } catch (IOException e) {
                LOGGER.warn("Failed to parse the file, Please check:" + filePath);
            }
            return (JSONObject) JSONArray.toJSON(map);
        }
        // A nonexistent path gives null without logging.
        return null;
    }

    /**
     * 写文件
     *
     * @param filePath 文件路径
     * @param content  写入内容
     */
    public static void writeFile(Path filePath, String content) {
        // Parent folders and the file are created first; if that fails, the write below is still
        // attempted and logs its own warning.
        if (!Files.exists(filePath)) {
            try {
                Files.createDirectories(filePath.getParent());
                Files.createFile(filePath);
            } catch (IOException e) {
                LOGGER.warn("Failed to create file: " + filePath);
            }
        }
        try {
            // Writes UTF-8 and replaces any existing content.
            Files.writeString(filePath, content);
        } catch (IOException e) {
            LOGGER.warn("Failed to write file: " + filePath);
        }
    }

    /**
     * 检查并创建目录
     *
     * @param path 目录路径
     * @return 是否创建目录
     */
    public static boolean ensureDir(String path) {
        Path path1 = Path.of(path);
        // Returns true only when this call found the directory missing and it exists afterwards;
        // an existing path returns false, and the return in finally reports false after a failed
        // creation.
        if (!Files.exists(path1)) {
            try {
                Files.createDirectories(path1);
            } catch (IOException e) {
                LOGGER.warn("Failed to create directory: " + path);
            } finally {
                return path1.toFile().exists();
            }
        }
        return false;
    }
}
