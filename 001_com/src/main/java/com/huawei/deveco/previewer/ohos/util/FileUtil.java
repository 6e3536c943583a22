/*
 * Provides file and path helpers for the previewer: joining paths, quoting, reading text files,
 * finding the node version, and writing engine config JSON. generateConfigFiles writes module.json
 * and then calls writeRouterToMainPages. Both take their page file name from ModuleJsonParser's
 * main page name, so the "$profile:" reference in module.json names the file written next. Most
 * failures are logged and turned into "", null or an early return; only generateConfigFiles passes
 * an IOException on, from its module.json step.
 */
package com.huawei.deveco.previewer.ohos.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.data.AceModuleDataController;
import com.huawei.deveco.previewer.ohos.parser.ModuleJsonParser;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackDataController;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * File processing class
 */
public class FileUtil {
    private static final Logger LOG = Logger.getInstance(FileUtil.class);
    /**
     * Anchored pattern: a "v" followed by exactly three dot-separated digit groups, such as
     * "v16.14.2"; "v16" or "16.14.2" do not match.
     */
    private static final Pattern NODE_VERSION = Pattern.compile("^v\\d+(?:\\.\\d+){2}$");

    /**
     * Get the last modification time of the file
     *
     * @param first first
     * @param more  more
     * @return 最后修改时间
     */
    public static long lastModified(@NotNull String first, @NotNull String... more) {
        // File.lastModified returns 0 when the file does not exist or cannot be read, so callers
        // get 0 rather than an exception.
        return Path.of(first, more).toFile().lastModified();
    }

    /**
     * Concatenate the path based on the current platform
     *
     * @param first first
     * @param more  more
     * @return 合成路径
     */
    public static String joinWithPlatform(@NotNull String first, @NotNull String... more) {
        try {
            return Path.of(first, more).toString();
        } catch (InvalidPathException exception) {
            LOG.warn("Join path error, first: " + first + ", more: " + Arrays.toString(more));
            return "";
        }
    }

    /**
     * Splice string symbols ""
     *
     * @param path Input file path
     * @return String path
     */
    public static String addQuotationToPath(String path) {
        if (StringUtil.isEmpty(path)) {
            return "";
        }
        // Only the first character is checked, so a value that starts with a quote is returned as
        // it is.
        if (path.startsWith("\"")) {
            return path;
        }
        // Example: C:\my dir becomes "C:\my dir" with the quotes included, so a path containing
        // spaces stays one argument.
        return "\"" + path + "\"";
    }

    /**
     * Write the router information to main_pages
     *
     * @param pageList     List of pages to be written
     * @param targetPath   Target Path
     * @param module       OhosModuleModel
     */
    public static void writeRouterToMainPages(List<String> pageList, String targetPath, OhosModuleModel module) {
        if (StringUtil.isEmpty(targetPath)) {
            LOG.warn("target path should not be empty.");
            return;
        }
        Path pagesPath = Path.of(targetPath);
        try {
            // For a main page name P the file is P.json directly under targetPath, the same P that
            // generateConfigFiles writes into module.json.
            String mainPageName = ModuleJsonParser.getInstance(module).getMainPageName() + ".json";
            Path mainPagesPath = Path.of(pagesPath.toString(), mainPageName);
            if (Files.notExists(mainPagesPath)) {
                Path parent = mainPagesPath.getParent();
                if (parent != null && Files.notExists(parent)) {
                    Files.createDirectories(parent);
                }
                // A false result is only logged, because Files.write below writes the content
                // whether or not this call created the file.
                if (!mainPagesPath.toFile().createNewFile()) {
                    LOG.warn("Create main_pages.json file failed.");
                }
            }
            JSONObject pageRoot = new JSONObject();
            JSONArray srcArray = new JSONArray();
            // The JSON keeps the list order, for example ["pages/Index"] is written as
            // {"src":["pages/Index"]}.
            srcArray.addAll(pageList);
            pageRoot.put(Constant.SRC, srcArray);
            // Replaces any earlier content with the new page list.
            Files.write(mainPagesPath, pageRoot.toString().getBytes(StandardCharsets.UTF_8));
            LOG.info("Write main_pages.json success!");
        } catch (IOException e) {
            LOG.warn(String.format(Locale.ENGLISH, "Create main_pages.json failed. Path is %s, error: %s",
                    pagesPath, e.getMessage()));
        }
    }

    /**
     * Copy main pages to the specified directory
     *
     * @param srcPath        Source file path
     * @param targetFileDir  Target file path
     * @param targetFilePath Target file path
     */
    public static void copyMainPages(Path srcPath, Path targetFileDir, Path targetFilePath) {
        try {
            // An existing target is kept, so REPLACE_EXISTING below only matters if the file
            // appears after this check.
            if (targetFilePath.toFile().exists()) {
                LOG.info("File main_pages.json is exists.");
                return;
            }
            File fileDir = targetFileDir.toFile();
            if (!fileDir.exists()) {
                // If the directory cannot be made, the method stops here, before trying the copy.
                if (!fileDir.mkdirs()) {
                    LOG.warn("Create router dir fail.");
                    return;
                }
            }
            Files.copy(srcPath, targetFilePath, StandardCopyOption.REPLACE_EXISTING);
            LOG.info("File main_pages.json copied successfully!");
        } catch (IOException e) {
            LOG.warn(String.format(Locale.ENGLISH, "File main_pages.json copy error: %s",
                    e.getMessage()));
        }
    }

    /**
     * Read file content
     *
     * @param path File path
     * @return String file content
     */
    public static String getFileString(String path) {
        File jsonFile = new File(path);
        if (!jsonFile.exists()) {
            // Returns null, not "", for a missing file or a read error, so callers must check for
            // null.
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(jsonFile), "utf-8")) {
            int ch = 0;
            StringBuffer sb = new StringBuffer();
            // Decodes UTF-8 one char at a time and holds the whole file in memory.
            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }
            return sb.toString();
        } catch (IOException e) {
            LOG.warn(String.format(Locale.ENGLISH, "read %s failed, cause %s", path,
                    e.getMessage()));
            return null;
        }
    }

    /**
     * Get node version
     *
     * @param nodePath node 路径
     * @return String node version
     */
    public static String getNodeVersion(String nodePath) {
        String version = "";
        try {
            // Runs the node binary found in nodePath with "-v"; the output is read from the
            // process's standard output.
            Process process = new ProcessBuilder().command(FileUtil.joinWithPlatform(nodePath,
                    "node"), "-v").start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(),
                    StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Keeps only the last line printed.
                    version = line;
                }
            } catch (IOException e) {
                // Rethrown so the outer catch logs it and version stays "".
                throw e;
            }
        } catch (IOException e) {
            LOG.warn("get node version failed!");
        }
        // Removes the leading "v", so "v16.14.2" becomes "16.14.2"; any output that does not
        // match, including "" after a failure, becomes "".
        return NODE_VERSION.matcher(version).find() ? version.substring(1) : "";
    }

    /**
     * Generate the module. json file and main_pages.json file required by the engine
     *
     * @param project       Project
     * @param module        OhosModuleModel
     * @param url           unique URL that guides the entry page
     */
    public static void generateConfigFiles(Project project, OhosModuleModel module, String url)
            throws IOException {
        // module.json goes into the app resource directory given by WebpackDataController for this
        // project and module.
        String resourcePath = WebpackDataController.getInstance(project,
                module).getAppResourcePath();
        Path moduleJsonPath = Path.of(resourcePath, "module.json");
        if (Files.notExists(moduleJsonPath)) {
            Path parent = moduleJsonPath.getParent();
            if (parent != null && Files.notExists(parent)) {
                Files.createDirectories(parent);
            }
            // As in writeRouterToMainPages, a false result is only logged, and the write below is
            // still tried.
            if (!moduleJsonPath.toFile().createNewFile()) {
                LOG.warn("Create module.json file failed.");
            }
        }

        JSONObject moduleRoot = new JSONObject();
        JSONObject moduleObject = new JSONObject();
        // The "$profile:" value points at the page file that writeRouterToMainPages writes under
        // getAceProfilePath; both use the same main page name.
        moduleObject.put("pages",
                "$profile:" + ModuleJsonParser.getInstance(module).getMainPageName());
        moduleObject.put("name", module.getModuleName());
        moduleRoot.put("module", moduleObject);
        // Replaces the whole file, so module.json holds only module.pages and module.name.
        Files.write(moduleJsonPath, moduleRoot.toString().getBytes(StandardCharsets.UTF_8));

        List<String> pages = new ArrayList<>();
        // The URL becomes the only entry page in the page list.
        pages.add(url);
        FileUtil.writeRouterToMainPages(pages, WebpackDataController.getInstance(project,
                module).getAceProfilePath(), module);
    }

    /**
     * Get the file path relative to the module's ets source directory
     *
     * @param module The module to which the file belongs
     * @param file   Get the file path
     * @return String relative path
     */
    public static String getNpmNormalizeFilePath(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        String result = file.getPath();
        try {
            Project project = module.getProjectModel().getProject();
            Path srcPath = Path.of(AceModuleDataController.getInstance(project,
                    module).getModuleRootPath(), Constant.SRC_MAIN_ETS);
            // Maps a visual file to its ets file, for example
            // .../src/main/supervisual/pages/Index.visual becomes
            // .../src/main/ets/pages/Index.ets; String.replace changes every match, not just the
            // first.
            if (result.contains(Constant.SRC_MAIN_VISUAL) && result.endsWith(Constant.VISUAL_FILE_TYPE)) {
                result = result.replace(Constant.SRC_MAIN_VISUAL, Constant.SRC_MAIN_ETS)
                        .replace(Constant.VISUAL_FILE_EXTENSION, Constant.ETS_FILE_EXTENSION);
            }
            // Result is relative to <module root>/src/main/ets, such as pages/Index.ets; a file
            // outside it gets ".." segments.
            result = srcPath.relativize(Path.of(result)).toString();
            // Backslashes become forward slashes, so the result has the same form on every
            // platform.
            result = com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(result);
        } catch (IllegalArgumentException exception) {
            // Catches InvalidPathException from Path.of, which is a subclass, and the exception
            // relativize throws for paths with different roots.
            LOG.warn("Get file path failed:" + exception.getMessage());
            return "";
        }
        return result;
    }
}
