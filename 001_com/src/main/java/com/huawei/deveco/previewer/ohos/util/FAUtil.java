package com.huawei.deveco.previewer.ohos.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * FA model module method util
 */
public class FAUtil {
    private static final Logger LOG = Logger.getInstance(FAUtil.class);

    private static final String JS_BUNDLE_PATH = "/intermediates/res/debug";
    /**
     * Starts and ends with a slash because it is concatenated as a string. For example, module
     * "/m" and device "phone" give
     * "/m/.preview/intermediates/res/debug/phone/assets/js/<srcPath>".
     */
    private static final String PREVIEW_BUNDLE_PATH = "/.preview" + JS_BUNDLE_PATH + "/";
    private static final String ASSETS_JS_PATH = "/assets/js/";

    /**
     * Obtain the deviceType of the config file.
     *
     * @param currentModule Gets the module where the module that invokes the request from the module
     * @return Device type supported by the module declaration
     */
    public static String getDeviceType(OhosModuleModel currentModule) {
        // Returns "" for a null module, a missing config.json or an absent deviceType array.
        if (currentModule == null) {
            return "";
        }
        String configPath = getModuleConfigPath(currentModule);
        if (StringUtil.isEmpty(configPath)) {
            return "";
        }
        String moduleDeviceType = parseConfigJson(configPath, "deviceType");
        if (StringUtil.isNotEmpty(moduleDeviceType)) {
            // Turns the JSON array text into a comma list, e.g. ["phone","tablet"] becomes
            // phone,tablet.
            moduleDeviceType = moduleDeviceType.replaceAll("\\[", "")
                    .replaceAll("]", "").replaceAll("\"", "");
        }
        return moduleDeviceType;
    }

    /**
     * Obtain the module configuration file path
     *
     * @param currentModule Current module
     * @return String module configuration file path
     */
    private static String getModuleConfigPath(@NotNull OhosModuleModel currentModule) {
        File file = Paths.get(currentModule.getModulePath(), Constant.SRC,
                "main", "config.json").toFile();
        // A missing file yields "" so callers can test with isEmpty instead of handling null.
        if (!file.exists()) {
            return "";
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            LOG.warn("Get canonical path of config.json file error.");
            return "";
        }
    }

    /**
     * Parsing configuration file
     *
     * @param configPath Configuration file path
     * @param tagName Configuration file field name
     * @return Corresponding field value
     */
    private static String parseConfigJson(String configPath, String tagName) {
        String moduleFileContent;
        try {
            // Read the config.json file content
            moduleFileContent  = com.intellij.openapi.util.io.FileUtil.loadFile(new File(configPath),
                    StandardCharsets.UTF_8);
            // The content is parsed twice. This first pass also maps NumberFormatException to "",
            // which the catch clauses below do not list.
            if (!isJson(moduleFileContent)) {
                return "";
            }
            JSONObject rootObject = JSON.parseObject(moduleFileContent);
            if (rootObject == null) {
                return "";
            }
            JSONObject moduleObject = rootObject.getJSONObject("module");
            if (moduleObject == null) {
                return "";
            }
            // Only "package" is read as a scalar. Every other tag is expected to be an array.
            if ("package".equals(tagName)) {
                Object packageName = moduleObject.get(tagName);
                if (packageName == null) {
                    return "";
                }
                return packageName.toString();
            }
            JSONArray deviceType = moduleObject.getJSONArray(tagName);
            if (deviceType == null) {
                return "";
            }
            // Returns the array as JSON text. getDeviceType strips the brackets and quotes.
            return deviceType.toJSONString();
        } catch (IOException | JSONException e) {
            return "";
        } catch (ClassCastException exception) {
            LOG.warn("JSONObject parsing error.");
            return "";
        }
    }

    /**
     * Determine whether it is JSON
     *
     * @param content Content to be determined
     * @return true the content is JSON
     */
    private static boolean isJson(String content) {
        try {
            JSONObject.parseObject(content);
            return true;
        } catch (JSONException | NumberFormatException exception) {
            return false;
        }
    }

    /**
     * Is the file converted from virtual to psi
     *
     * @param project Project
     * @param file Virtual documents
     * @return PsiFile
     */
    public static PsiFile fileVirtualToPsi(Project project, VirtualFile file) {
        // PSI lookup runs inside a read action. It yields null when the PsiManager is disposed or
        // the file no longer exists, and callers pass that null on to getSrcPath.
        Computable<PsiFile> computable = () -> {
            PsiManager manager = PsiManager.getInstance(project);
            if (!manager.isDisposed() && file.exists()) {
                return manager.findFile(file);
            }
            return null;
        };
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    /**
     * Obtain the path to build js
     *
     * @param module Module
     * @return String js Compile File Path
     */
    public static String getJsBundle(OhosModuleModel module) {
        // Path.of drops the leading slash of JS_BUNDLE_PATH, giving
        // <module>/.preview/intermediates/res/debug.
        return Path.of(module.getModulePath(), Constant.PREVIEW, JS_BUNDLE_PATH).toString();
    }

    /**
     * Get nodeJs path
     *
     * @param project Project
     * @return String node path
     */
    public static String getNodePath(Project project) {
        String nodePath = getNodePath(project, "local.properties",
                "nodejs.dir");
        try {
            // A missing nodejs.dir key gives null from the properties lookup, and that case is
            // treated like a nonexistent directory.
            if (nodePath == null || !Files.exists(Path.of(nodePath))) {
                LOG.warn("Node path configured in local.properties file doesn't exist");
                return "";
            }
            // Returns the directory holding the executable, not the executable. It checks
            // nodejs.dir first, then its bin child. For example, /opt/node with /opt/node/bin/node
            // returns /opt/node/bin.
            String nodeName = SystemInfo.isWindows ? "node.exe" : "node";
            if (Files.exists(Path.of(nodePath, nodeName))) {
                return nodePath;
            }
            nodePath = Path.of(nodePath, "bin").toString();
            if (Files.exists(Path.of(nodePath, nodeName))) {
                return nodePath;
            }
            LOG.warn("Node path configured in local.properties file is not valid");
            return "";
        } catch (InvalidPathException exception) {
            LOG.warn("Node path configured in local.properties file error, exception: " +
                    exception.getMessage());
            return "";
        }
    }

    /**
     * Get a property value from a properties file in the project base directory
     *
     * @param project Project
     * @param file File
     * @param name Name
     * @return String node path
     */
    public static String getNodePath(Project project, String file, String name) {
        // The file is resolved against the project base path. Returns "" if the file is absent or
        // unreadable, but null if the key is missing.
        Properties properties = new Properties();
        File props = new File(project.getBasePath(), file);
        if (!props.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(props)) {
            properties.load(in);
            return properties.getProperty(name);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Get the supported page paths
     *
     * @param module Module
     * @param file File
     * @return String Supported page path
     */
    public static String getSrcPath(OhosModuleModel module, PsiFile file) {
        if (module == null) {
            return "";
        }
        // The srcPath declared in config.json takes precedence. The jsComponentName is only the
        // fallback.
        String srcPath =
                ConfigJsonParser.getInstance(module).getSrcPath(file);
        if (StringUtil.isNotEmpty(srcPath)) {
            return srcPath;
        }
        return PropertyUtil.getJsComponentName(module, file);
    }

    /**
     * Get the normalized path
     *
     * @param first  first
     * @param more  more
     * @return Normalized path
     */
    public static String getNormalizePath(String first, String... more) {
        // normalize collapses "." and ".." segments, e.g. ("/m", "a/../src") gives "/m/src".
        return Paths.get(first, more).normalize().toString();
    }

    /**
     * Get the current module compile path
     *
     * @param module Module
     * @param file File
     * @param device Device
     * @return String module
     */
    public static String getAceModuleBuild(OhosModuleModel module, VirtualFile file, String device) {
        // Built by string concatenation, so separators come from the constants and are converted
        // to the platform form only at the end.
        return PathUtil.toSystemDependentName(module.getModulePath() + PREVIEW_BUNDLE_PATH + device
                + ASSETS_JS_PATH + FAUtil.getSrcPath(module, FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(),
                file)));
    }

    /**
     * Get the packaging userspace path
     *
     * @param module Module
     * @param resourcePath resourcePath
     * @return String Resource path
     */
    public static String getAppResourcePath(OhosModuleModel module, String resourcePath) {
        // resourcePath is appended directly, so it must begin with a separator.
        return PathUtil.toSystemDependentName(module.getModulePath() + resourcePath);
    }

    /**
     * Get the visual compile path
     *
     * @param module Module
     * @param file File
     * @return String visual
     */
    public static String getAceSuperVisualPath(OhosModuleModel module, VirtualFile file) {
        String superVisual = getNormalizePath(module.getModulePath(), Constant.SRC_MAIN_VISUAL);
        return PathUtil.toSystemDependentName(superVisual + File.separator + FAUtil.getSrcPath(module,
                FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file)));
    }

    /**
     * Get the current module srcPath path
     *
     * @param module Module
     * @param file File
     * @param resourcePath Resource path
     * @return String module path
     */
    public static String getAceModuleRoot(OhosModuleModel module, VirtualFile file, String resourcePath) {
        // An empty srcPath leaves the result as <module>/<resourcePath>.
        PsiFile psiFile = FAUtil.fileVirtualToPsi(module.getProjectModel().getProject(), file);
        return Path.of(module.getModulePath(),  resourcePath, FAUtil.getSrcPath(module, psiFile)).toString();
    }
}
