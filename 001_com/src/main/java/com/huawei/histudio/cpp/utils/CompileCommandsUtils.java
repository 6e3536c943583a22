/*
 * Locates, reads, patches, merges and rewrites a project's compile_commands.json under
 * .idea/.deveco/cxx. readCommandLists parses the file and first passes it to dealCommandPath,
 * which may replace the compiler path in the first entry and save the file, so a read can also
 * write. getSDKPath reuses that read to cut the SDK folder out of the first command's sysroot
 * option. mergeAll and updateCompileCommandsFile combine per-module arrays and overwrite the same
 * file.
 */
package com.huawei.histudio.cpp.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CompileCommandsUtils
 *
 */
public final class CompileCommandsUtils {
    private static final Logger LOG = Logger.getInstance(CompileCommandsUtils.class);
    private static final String RELATIVE_DIR = ".idea" + File.separator + ".deveco" + File.separator + "cxx";
    private static final String RELATIVE_PATH = RELATIVE_DIR + File.separator + "compile_commands.json";
    private static final String PATTERN_COMMAND = ".*?.(?i)EXE";
    private static final String PATTERN_NATIVE = "sysroot=.*?native";
    /**
     * Length of "sysroot=", so substring(SYS_ROOT_START) keeps only the text after the equals
     * sign.
     */
    private static final int SYS_ROOT_START = 8;

    /**
     * getDir: 获取compileCommandsJson所在目录
     *
     * @param projectPath projectPath
     * @return compileCommandsJson所在目录
     */
    public static String getDir(String projectPath) {
        return projectPath + File.separator + RELATIVE_DIR;
    }

    /**
     * getPath: 读取compileCommandsJson的路径
     *
     * @param projectPath projectPath
     * @return compileCommandsJson的路径
     */
    public static String getPath(String projectPath) {
        return projectPath + File.separator + RELATIVE_PATH;
    }

    /**
     * readCommandLists: 读取strCompileCommands->jsonArray
     *
     * @param compileCommandsPath 配置文件compile_commands.json的路径
     * @return Optional<JsonArray>
     */
    public static Optional<JSONArray> readCommandLists(String compileCommandsPath) {
        try {
            File file = new File(compileCommandsPath);
            // A missing file gives Optional.empty() without logging; unreadable or malformed
            // content is logged and also gives empty.
            if (file.exists()) {
                String context = FileUtils.readFileToString(new File(compileCommandsPath), StandardCharsets.UTF_8);
                JSONArray jsonArray = new JSONArray(context);
                // dealCommandPath reads element 0 and its "command" key, so an empty array or a
                // first entry without "command" throws JSONException and also ends as empty; a
                // present result therefore always has that first command.
                dealCommandPath(file, jsonArray);
                return Optional.ofNullable(jsonArray);
            }
        } catch (IOException | JSONException e) {
            LOG.error("IOException or JSONException");
        }
        return Optional.empty();
    }

    /**
     * Deal the path of command.
     *
     * @param compileCommands compileCommands file
     * @param jsonArray jsonArray contains all commands and paths
     */
    private static void dealCommandPath(File compileCommands, JSONArray jsonArray) {
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        String command = String.valueOf(jsonObject.get("command"));
        // If there doesn't exist a character"~",then just return.
        if (!command.contains("~")) {
            return;
        }
        Pattern commandPattern = Pattern.compile(PATTERN_COMMAND);
        Matcher commandMatcher = commandPattern.matcher(command);
        Pattern nativePattern = Pattern.compile(PATTERN_NATIVE);
        Matcher nativeMatcher = nativePattern.matcher(command);
        String clangPlusPlusPath = "";
        if (nativeMatcher.find() && commandMatcher.find()) {
            // In case the "sysroot=" path contains no space.
            if (!nativeMatcher.group(0).contains(" ")) {
                return;
            }
            // Example: the group "sysroot=/opt/my sdk/native" becomes "/opt/my sdk/native" with
            // File.separator in front. quoteReplacement makes replaceFirst copy backslashes and
            // dollar signs literally, and the trailing backslash-quote comes out as a plain quote.
            clangPlusPlusPath = Matcher.quoteReplacement(File.separator + nativeMatcher.group(0).substring(SYS_ROOT_START))
                    + "/llvm/bin/clang++.exe\\\"";
            jsonObject.put("command", command.replaceFirst(PATTERN_COMMAND, clangPlusPlusPath));
            LspConfigUtils.writeContentToFile(compileCommands, jsonArray.toString());
        }
    }

    /**
     * mergeAll: 合并来自不同模块的compileCommands
     *
     * @param compileCommandsMap 编译命令
     * @return 合并后的结果
     */
    public static JSONArray mergeAll(HashMap<String, JSONArray> compileCommandsMap) {
        JSONArray jsonArray = new JSONArray();
        // Arrays are appended in HashMap iteration order with no de-duplication, so entries from
        // different modules are all kept.
        compileCommandsMap.forEach((key, value) -> jsonArray.putAll(value));
        return jsonArray;
    }

    /**
     * updateCompileCommandsFile: 用新的compileCommands覆盖compile_commands.json
     *
     * @param projectPath 项目路径
     * @param context 内容
     */
    public static void updateCompileCommandsFile(String projectPath, String context) {
        File file = new File(projectPath, RELATIVE_PATH);
        LspConfigUtils.writeContentToFile(file, context);
    }

    /**
     * Get the path of the SDK to which the project belongs.
     *
     * @param projectPath project path
     * @return path of the SDK to which the project belongs
     */
    public static String getSDKPath(String projectPath) {
        Optional<JSONArray> jsonArray = readCommandLists(getPath(projectPath));
        if (!jsonArray.isPresent()) {
            return "";
        }
        String command = jsonArray.get().getJSONObject(0).get("command").toString();
        Pattern pattern = Pattern.compile(PATTERN_NATIVE);
        Matcher matcher = pattern.matcher(command);
        if (matcher.find()) {
            String path = matcher.group();
            // Example: a match of sysroot="/sdk/native yields /sdk/, the text between the first
            // quote and the last "native"; without a quote the cut starts after "=".
            return path.contains("\"") ? path.substring(path.indexOf("\"") + 1, path.lastIndexOf("native"))
                : path.substring(path.indexOf("=") + 1, path.lastIndexOf("native"));
        }
        return "";
    }
}
