/*
 * Creates the Jest test setup for a component by copying template files from a "configurations"
 * folder inside the plugin's own JAR into the component directory, and reports each result to a
 * shared JestInstallDialog. generatingConfigurationFiles must run first, because it stores the
 * dialog and fills RESOURCE_MAP, which checkConfigurationFiles reads and which every later step
 * depends on. Templates are found by reading the JAR as a zip stream, with limits on entry count
 * and bytes read. An existing package.json gets new devDependencies merged in, while other targets
 * are overwritten. Finally the IDE's virtual file system is refreshed so the new files appear.
 */
package com.huawei.deveco.ohos.testrunner.runconfig.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ui.JBColor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All state is static, so calls from different components share the same dialog and target map.
 */
class JestConfigurationFileTool {
    private static final Logger LOG = Logger.getInstance(JestConfigurationFileTool.class);
    private static final String RESOURCE_FILE_DIR = "configurations";
    private static final String NEXT_LINE = "\n";
    private static final String COLON = ":";
    private static final String SLASH = "/";
    private static final String EXCLAMATION_MARK = "!";
    private static final String DEV_DEPENDENCIES = "devDependencies";

    private static final String BABELRC = ".babelrc";
    private static final String JEST_CONFIG_JS = "jest.config.js";
    private static final String PACKAGE_JSON = "package.json";
    private static final String SDK_SET_UP_JS = "sdkSetup.js";
    private static final String TEST_JS_PATH = "/src/test/js/";
    private static final String SDK_DATA_SOURCE_PATH = "/node_modules/@ohos/js-sdk-mock/json/sdkData.json";
    private static final String SDK_DATA_TARGET_PATH = "/src/test/js/data/sdkData.json";
    /**
     * Maps each template name to the absolute path it is written to; the key is also used to find
     * the JAR entry. HashMap gives no set order, so the files may be written in any order.
     */
    private static final HashMap<String, String> RESOURCE_MAP = new HashMap<>();
    private static final int BUFFER = 1024;
    /**
     * Cap on the number of bytes read from one JAR entry in getJarFileString; reaching it raises
     * IllegalStateException.
     */
    private static final long TOOBIG = 0x6400000;
    /**
     * Largest number of zip entries scanned while looking for one template before giving up with
     * IllegalStateException.
     */
    private static final int TOOMANY = 1024;
    private static final int DEFAULT_SIZE = 12;
    private static final String EXPORT_COMMON_JS = "module.exports =";
    private static final String EXPORT_ES6 = "export default";
    /**
     * Set by generatingConfigurationFiles and used by every other method for progress and
     * messages, so it must be set before copyJsonFile, copyFile or copySdkDataFile run.
     */
    private static JestInstallDialog installDialog;

    /**
     * Generate the configuration file
     *
     * @param rootDirStr component root directory
     * @param jestInstallDialog JestInstallDialog
     * @param moduleTypeName Module Type Name
     */
    static void generatingConfigurationFiles(@NotNull String rootDirStr, JestInstallDialog jestInstallDialog,
        String moduleTypeName) {
        installDialog = jestInstallDialog;
        // Only the parent "data" folder is needed here; copySdkDataFile later writes sdkData.json
        // into it and does not create the folder itself.
        File file = new File(rootDirStr + TEST_JS_PATH + "data/sdkData.json");
        if (!file.getParentFile().exists()) {
            boolean isMkdirs = file.getParentFile().mkdirs();
            if (!isMkdirs) {
                LOG.error("Failed to create the folder. \"" + TEST_JS_PATH + "data\"");
            }
        }
        // Entries are re-put on every call, so a second root directory replaces the previous paths
        // instead of adding to them.
        RESOURCE_MAP.put(BABELRC, rootDirStr + SLASH + BABELRC);
        RESOURCE_MAP.put(JEST_CONFIG_JS, rootDirStr + SLASH + JEST_CONFIG_JS);
        RESOURCE_MAP.put(PACKAGE_JSON, rootDirStr + SLASH + PACKAGE_JSON);
        RESOURCE_MAP.put(SDK_SET_UP_JS, rootDirStr + TEST_JS_PATH + SDK_SET_UP_JS);
        // Inside a JAR, getPath on the resource URL returns a form like
        // "file:/C:/dir/plugin.jar!/configurations"; requireNonNull throws if the folder is not on
        // the classpath.
        String url = Objects.requireNonNull(JestConfigurationFileTool.class.getClassLoader().getResource(
            RESOURCE_FILE_DIR)).getPath();
        if (url.isEmpty()) {
            LOG.error("Failed to read the resource file path of the JAR package.");
        }
        // Decodes percent escapes such as "%20" so the path matches the real file name. For
        // "file:/C:/a/p.jar!/configurations", Windows skips 6 characters to get "C:/a/p.jar", and
        // other systems skip 5 to keep "/a/p.jar". The URL must contain "!", because indexOf
        // returning -1 makes substring throw.
        url = URLDecoder.decode(url, StandardCharsets.UTF_8);
        // Strip the "file:" prefix and the "!..." entry suffix to get the JAR file path
        String jarPath = url.substring(SystemInfo.isWindows ? Math.min(6, url.length()) : Math.min(5, url.length()),
                url.indexOf(EXCLAMATION_MARK));
        // Progress goes up by 10 for each template; with four entries the bar reaches 40.
        int num = 0;
        for (Map.Entry<String, String> entry : RESOURCE_MAP.entrySet()) {
            String resourceName = entry.getKey();
            String targetPath = entry.getValue();
            File targetFile = new File(targetPath);
            creatFile(jarPath, resourceName, targetFile, moduleTypeName);
            installDialog.setProgressBarValue(num += 10);
        }
        try {
            // Waits 100 ms before scheduling the refresh; an interrupt is turned into an unchecked
            // IllegalStateException.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IllegalStateException();
        }
        // The refresh runs later on the event thread inside a write action, which the platform
        // requires for a synchronous VFS refresh.
        ApplicationManager.getApplication().invokeLater(() ->
                WriteAction.run(() -> VirtualFileManager.getInstance().syncRefresh()));
    }

    /**
     * Check whether configuration files exist
     */
    static boolean checkConfigurationFiles() {
        // Returns false at the first missing target. Before any generation the map is empty, so
        // this returns true.
        for (Map.Entry<String, String> entry : RESOURCE_MAP.entrySet()) {
            String targetPath = entry.getValue();
            File file = new File(targetPath);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides between merging and overwriting for one template. A failure to create the file is
     * only logged, and the copy step still runs.
     */
    private static void creatFile(@NotNull String jarPath, @NotNull String resourceName, @NotNull File targetFile,
        String moduleTypeName) {
        String fileName = targetFile.getName();
        File targetFileParentFile = targetFile.getParentFile();
        if (!targetFileParentFile.exists()) {
            try {
                boolean isMkFiles = targetFile.createNewFile();
                if (!isMkFiles) {
                    throw new IOException("Invalid file path");
                }
            } catch (IOException e) {
                LOG.error("Failed to create the target file: " + fileName);
            }
        }
        // Only a package.json that already exists is merged. A new package.json and every other
        // template are written verbatim by copyFile.
        if (targetFile.exists() && PACKAGE_JSON.equals(fileName)) {
            copyJsonFile(jarPath, resourceName, targetFile);
        } else {
            copyFile(jarPath, resourceName, targetFile, moduleTypeName);
        }
    }

    /**
     * Reads the template and the existing package.json, adds the template's devDependencies to the
     * target, and rewrites the whole target file pretty-printed. Every other key in the target is
     * kept.
     */
    private static void copyJsonFile(String jarPath, String resourceName, File targetFile) {
        String sourceFileStr = readJarFileToStr(jarPath, resourceName);
        JsonElement souDevJson;
        JsonObject targetFileJson;
        try {
            JsonObject sourceFileJson = new Gson().fromJson(sourceFileStr, JsonObject.class);
            souDevJson = sourceFileJson.get(DEV_DEPENDENCIES);
            String targetFileStr = readFileToStr(targetFile);
            targetFileJson = new Gson().fromJson(targetFileStr, JsonObject.class);
        } catch (JsonSyntaxException exception) {
            LOG.error("Failed to parse the package.json file.", exception);
            installDialog.setDocs("Error: Failed to parse the package.json file.", JBColor.RED, false, DEFAULT_SIZE);
            return;
        }
        // Gson returns null for an empty target file, so an empty package.json is replaced by the
        // full template.
        if (targetFileJson == null) {
            copyFile(jarPath, resourceName, targetFile, "");
            return;
        }
        // A target without a devDependencies key gets the template's whole object.
        if (!targetFileJson.has(DEV_DEPENDENCIES)) {
            targetFileJson.add(DEV_DEPENDENCIES, souDevJson);
        } else {
            hasDevDependencies(souDevJson, targetFileJson);
        }
        // The target was fully read above; opening the FileOutputStream truncates it, so the write
        // must come after the read.
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile),
            StandardCharsets.UTF_8))) {
            // Round-trips through a string so the pretty printer outputs the merged object
            // indented.
            JsonObject jsonObject = JsonParser.parseString(String.valueOf(targetFileJson)).getAsJsonObject();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String pretty = gson.toJson(jsonObject);
            bw.write(pretty);
        } catch (IOException exception) {
            LOG.error("Generation configuration file failed: " + resourceName);
            installDialog.setDocs("Error: Generation configuration file failed: " + resourceName, JBColor.RED, false,
                    DEFAULT_SIZE);
            return;
        } catch (JsonSyntaxException exception) {
            LOG.error("json parse failed.", exception);
            installDialog.setDocs("json parse failed.", JBColor.RED, false, DEFAULT_SIZE);
            return;
        }

        installDialog.setDocs("Generation configuration file success：" + resourceName, null, false, DEFAULT_SIZE);
    }

    /**
     * Entries already in the target keep their version, and only missing names are added. Example:
     * target {"jest":"1"} and template {"jest":"2","babel":"3"} give {"jest":"1","babel":"3"}. An
     * empty target object is replaced by the template's object. getAsJsonObject throws if either
     * value is not a JSON object.
     */
    private static void hasDevDependencies(JsonElement souDevJson, JsonObject targetFileJson) {
        JsonElement tarDevJson = targetFileJson.get(DEV_DEPENDENCIES);
        if (tarDevJson.getAsJsonObject().size() == 0) {
            targetFileJson.add(DEV_DEPENDENCIES, souDevJson);
        } else {
            for (String str : souDevJson.getAsJsonObject().keySet()) {
                if (!tarDevJson.getAsJsonObject().has(str)) {
                    tarDevJson.getAsJsonObject().add(str, souDevJson.getAsJsonObject().get(str));
                }
            }
            targetFileJson.add(DEV_DEPENDENCIES, tarDevJson);
        }
    }

    /**
     * Never returns null: a missing entry or any IOException gives "", which callers then write or
     * parse as an empty document.
     */
    private static String readJarFileToStr(@NotNull String jarPath, @NotNull String resourceName) {
        try (FileInputStream fis = new FileInputStream(jarPath);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            String result = null;
            try {
                result = getJarFileString(resourceName, zis);
            } catch (IOException e) {
                LOG.error("Failed to read the configuration file in the JAR package: " + resourceName);
            }
            if (result == null) {
                return "";
            }
            return result;
        } catch (IOException e) {
            LOG.error("Failed to get the configuration file to string: " + resourceName);
        }
        return "";
    }

    /**
     * Takes the first entry whose name starts with "configurations" and ends with resourceName, so
     * a longer name with the same ending could also match if it comes first. The text is trimmed,
     * and null means no entry matched.
     */
    @Nullable
    private static String getJarFileString(@NotNull String resourceName, ZipInputStream zis)
            throws IOException {
        String result = null;
        ZipEntry entry;
        int entries = 0;
        long total = 0;
        while ((entry = zis.getNextEntry()) != null) {
            String entryName = entry.getName();
            // The counter includes entries that do not match, so a JAR with more than 1024 entries
            // before the template fails here.
            if (++entries > TOOMANY) {
                throw new IllegalStateException("Too many files to unzip.");
            }
            if (entryName.startsWith(RESOURCE_FILE_DIR) && entryName.endsWith(resourceName)) {
                byte[] data = new byte[BUFFER];
                int count;
                StringBuilder sb = new StringBuilder();
                // Stops reading once the next full buffer would pass TOOBIG; the check after
                // closeEntry then treats that case as too big.
                while ((total + BUFFER) <= TOOBIG && (count = zis.read(data, 0, BUFFER)) != -1) {
                    sb.append(new String(data, 0, count, StandardCharsets.UTF_8));
                    total += count;
                }
                zis.closeEntry();
                if ((total + BUFFER) > TOOBIG) {
                    throw new IllegalStateException("File being unzipped is too big.");
                }
                result = sb.toString().trim();
                return result;
            }
        }
        return result;
    }

    /**
     * Joins the lines with "\n" and trims the result. On a read error it returns whatever was read
     * so far, possibly "", and only logs the error.
     */
    private static String readFileToStr(@NotNull File file) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str).append(NEXT_LINE);
            }
        } catch (IOException e) {
            LOG.error("Read target file failed: " + file.getName());
        }
        return sb.toString().trim();
    }

    /**
     * Overwrites or creates the target with the template text and reports success or failure to
     * the dialog.
     */
    private static void copyFile(@NotNull String jarPath, @NotNull String resourceName, @NotNull File targetFile,
        String moduleTypeName) {
        String sourceFileStr = readJarFileToStr(jarPath, resourceName);
        // For "har" modules each "module.exports =" in jest.config.js becomes "export default",
        // changing the CommonJS export to an ES module export.
        if (JEST_CONFIG_JS.equals(resourceName) && "har".equals(moduleTypeName)) {
            sourceFileStr = sourceFileStr.replace(EXPORT_COMMON_JS, EXPORT_ES6);
        }
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile),
                StandardCharsets.UTF_8))) {
            bw.write(sourceFileStr);
        } catch (IOException e) {
            LOG.error("Generation configuration file failed: " + resourceName);
            installDialog.setDocs("Error: Generation configuration file failed: " + resourceName, JBColor.RED, false,
                DEFAULT_SIZE);
            return;
        }
        installDialog.setDocs("Generation configuration file success：" + resourceName, null, false, DEFAULT_SIZE);
    }

    /**
     * copy sdkData.json from the js-sdk-mock package into the test data folder
     *
     * @param rootDirStr component root directory
     */
    static void copySdkDataFile(@NotNull String rootDirStr) {
        // The source is read from the component's own node_modules folder, not from the JAR.
        String sdkDataSourcePath = rootDirStr + SDK_DATA_SOURCE_PATH;
        String sdkDataTargetPath = rootDirStr + SDK_DATA_TARGET_PATH;
        File sdkDataFile = new File(sdkDataSourcePath);
        // If the source is missing, nothing is written and the error is shown in red in the
        // dialog.
        if (!sdkDataFile.exists()) {
            LOG.error("sdkData.json file not exist");
            installDialog.setDocs("Error: File not exist: " + "sdkData.json", JBColor.RED, false, DEFAULT_SIZE);
            return;
        }

        // Copies line by line; newLine writes the platform separator after every line, including
        // the last one.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sdkDataSourcePath),
                StandardCharsets.UTF_8));
             BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sdkDataTargetPath),
                     StandardCharsets.UTF_8))) {
            String str;
            while ((str = br.readLine()) != null) {
                bw.write(str);
                bw.newLine();
            }
            // Sets the bar to 95, after the 10-step increments from generatingConfigurationFiles.
            installDialog.setProgressBarValue(95);
            installDialog.setDocs("Copy file success: " + "sdkData.json", null, false, DEFAULT_SIZE);
        } catch (IOException e) {
            LOG.error("Copy file failed: " + "sdkData.json");
            installDialog.setDocs("Error: Copy file failed: " + "sdkData.json", JBColor.RED, false, DEFAULT_SIZE);
        }
    }
}
