/*
 * Reads a project directory's package manifest and turns its "dependencies" and "devDependencies"
 * into OhosDependency lists, each with a resolved location. getInstance keeps one parser per
 * directory path in a static map, so parsed results stay on that instance between calls. The
 * manifest is oh-package.json5 with oh_modules when ProjectUtil reports an OHPM project, otherwise
 * package.json with node_modules. The isOhpm field is set by parserDependency and read later by
 * parserDependencyPath, so parserDependency must run before the getters return anything but the
 * initial empty lists. An empty path, empty text or a parse failure replaces both lists with empty
 * immutable lists.
 */
package com.huawei.deveco.projectmodel.ohos.model.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Description: As Project owns a package.json, a PackageJsonParser is instantiated.
 */
public class PackageJsonParser {
    private static final Logger LOGGER = Logger.getInstance(PackageJsonParser.class);

    /**
     * Keyed by the exact path string, so two spellings of the same directory get separate parsers
     * with separate results.
     */
    private static final Map<String, PackageJsonParser> PACKAGE_JSON_PARSER_MAP = new ConcurrentHashMap<>();

    private static final String FILE_DEPENDENCY_PREFIX = "file:";

    /**
     * File-suffix checks for npm projects: a "file:" dependency ending with one of these points at
     * the installed modules folder rather than at its own path.
     */
    private static final List<String> LOCAL_HAR_TAR_LIST = Arrays.asList(".tar", ".tar.gz", ".tgz");

    /**
     * The ohpm variant also accepts ".har" archives besides the tarball suffixes.
     */
    private static final List<String> LOCAL_OHPM_HAR_TAR_LIST = Arrays.asList(
            ".har",
            ".tar",
            ".tar.gz",
            ".tgz");

    /**
     * Project dir
     */
    private final String parentPathStr;

    private List<OhosDependency> oriDependencies = new ArrayList<>();

    private List<OhosDependency> oriDevDependencies = new ArrayList<>();

    /**
     * Chosen anew on each parserDependency call; selects both the modules folder name and which
     * archive suffix list applies.
     */
    private boolean isOhpm = false;

    private PackageJsonParser(@NotNull String path) {
        parentPathStr = path;
    }

    /**
     * get instances
     */
    public static PackageJsonParser getInstance(@NotNull String path) {
        return PACKAGE_JSON_PARSER_MAP.computeIfAbsent(path, key -> new PackageJsonParser(path));
    }

    /**
     * Retrieve package.json (or oh-package.json5 for ohpm projects) under the project directory.
     */
    public void parserDependency(@NotNull ProjectModel projectModel) {
        // Without a directory no manifest path can be built, so earlier results are dropped
        // instead of kept stale.
        if (StringUtil.isEmpty(parentPathStr)) {
            LOGGER.warn(parentPathStr + " is empty");
            this.clear();
            return;
        }
        LOGGER.info(String.format(Locale.ROOT, "parser Dependency start %1$s", parentPathStr));
        // Distinguishing the type of the current project: ohpm or npm
        isOhpm = PackageType.OHPM.equals(ProjectUtil.getPackageType(projectModel));
        String packageFileName = isOhpm ? "oh-package.json5" : "package.json";
        Path packageJsonPath = Paths.get(parentPathStr, packageFileName);
        try {
            String packageJsonText = PsiJsonFileUtil.getPsiFileContent(projectModel.getProject(), packageJsonPath);
            if (StringUtil.isEmpty(packageJsonText)) {
                clear();
                return;
            }
            // json5 is also parsed by the parseObject() interface
            JSONObject packageJsonObject = JSON.parseObject(packageJsonText);
            if (packageJsonObject == null) {
                clear();
                return;
            }
            // Each key is parsed independently; a missing key yields an empty list, not an error.
            oriDependencies = getDependencyList(packageJsonObject, "dependencies");
            oriDevDependencies = getDependencyList(packageJsonObject, "devDependencies");
        } catch (JSONException exception) {
            LOGGER.warn(String.format(Locale.ROOT, "parse %s error. Cause: parse json object error.", packageFileName));
            clear();
        }
    }

    /**
     * Get the parsed dependencies.
     */
    public synchronized List<OhosDependency> getDependencies() {
        // Returns the stored list itself, not a copy; after clear() it is immutable.
        return oriDependencies;
    }

    /**
     * Get the parsed devDependencies.
     */
    public synchronized List<OhosDependency> getDevDependencies() {
        return oriDevDependencies;
    }

    private List<OhosDependency> getDependencyList(JSONObject packageJsonObject, String key) {
        List<OhosDependency> dependencyList = new ArrayList<>();
        Object rawDependencyValue = packageJsonObject.get(key);
        // Only null, a Map or a String go on to getJSONObject. An array or number under the key
        // yields an empty list without attempting conversion.
        if (rawDependencyValue != null && !(rawDependencyValue instanceof Map)
                && !(rawDependencyValue instanceof String)) {
            return dependencyList;
        }
        JSONObject dependencyObject = packageJsonObject.getJSONObject(key);
        if (dependencyObject == null) {
            return dependencyList;
        }
        for (Map.Entry<String, Object> entry : dependencyObject.entrySet()) {
            OhosDependency ohosDependency = new OhosDependency();
            String name = entry.getKey();
            ohosDependency.setName(name);
            Object value = entry.getValue();
            // A non-string value such as a nested object drops that entry entirely; the
            // OhosDependency already created for it is discarded.
            if (!(value instanceof String)) {
                LOGGER.warn(name + " package dependency value is not string " + key);
                continue;
            }
            String version = (String) value;
            // Strips every space character, e.g. "^1.0.0 " or "file: ../lib" become "^1.0.0" and
            // "file:../lib"; other whitespace such as tabs is kept.
            version = version.replaceAll(" ","");
            ohosDependency.setVersion(version);
            parserDependencyPath(name, version, ohosDependency);
            dependencyList.add(ohosDependency);
        }
        return dependencyList;
    }

    /**
     * Sets path and dependencyPath on the dependency. Trace for parent "/proj", OHPM, name "lib":
     * version "1.0.0" gets /proj/oh_modules/lib; "file:libs/x.har" keeps path "file:libs/x.har"
     * and still gets /proj/oh_modules/lib; "file:../lib" gets /lib only if that folder exists,
     * else no dependencyPath. An empty name or version leaves both unset.
     */
    private void parserDependencyPath(String name, String version, OhosDependency ohosDependency) {
        if (StringUtil.isEmpty(version) || StringUtil.isEmpty(name)) {
            return;
        }

        try {
            String packagesPathName = isOhpm ? "oh_modules" : "node_modules";

            // If the dependency source starts with file:, the installed dependency path may have been modified.
            // Thus, an ordinary dependency path should be initialized.
            Path dependencyPath = Paths.get(parentPathStr, packagesPathName, name).normalize();

            // Handling different types of dependencies
            if (version.startsWith(FILE_DEPENDENCY_PREFIX) && version.length() > FILE_DEPENDENCY_PREFIX.length()) {
                ohosDependency.setPath(version);

                // Handling the case of HAR/Tarball dependency starting with file:
                List<String> localList = isOhpm ? LOCAL_OHPM_HAR_TAR_LIST : LOCAL_HAR_TAR_LIST;
                for (String harName : localList) {
                    if (version.endsWith(harName)) {
                        ohosDependency.setDependencyPath(dependencyPath);
                        return;
                    }
                }
                String filePathStr = version.substring(FILE_DEPENDENCY_PREFIX.length());
                Path filePath = Paths.get(filePathStr);

                // If it's an absolute path, fall back to the installed modules path.
                if (filePath.isAbsolute()) {
                    ohosDependency.setDependencyPath(dependencyPath);
                    return;
                }

                // Handling relative paths: Construct Path object based on relative path and parent directory
                dependencyPath = Paths.get(parentPathStr, filePathStr).normalize();
                // Check if dependency path is directory
                if (dependencyPath.toFile().isDirectory()) {
                    ohosDependency.setDependencyPath(dependencyPath);
                }
                return;
            }
            ohosDependency.setDependencyPath(dependencyPath);
        } catch (InvalidPathException exception) {
            LOGGER.warn("parser dependency path error. Cause: " + "Illegal char in dependency path ");
        }
    }

    /**
     * Immutable empty lists, so callers holding the result of a getter cannot add to it.
     */
    private void clear() {
        oriDevDependencies = Collections.emptyList();
        oriDependencies = Collections.emptyList();
    }
}
