package com.huawei.tools.idea.codecheck.checkexclude;

import com.huawei.tools.idea.codecheck.exceptions.ReadConfigsException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Shared helpers for reading exclude folders from .iml files. Subclasses decide which files to
 * read and which default folders to use when reading fails.
 */
public abstract class BaseExcludeFoldersParser implements ExcludeFoldersParser {
    // use to get excludes url or testFolder url from iml file
    protected static final Pattern PT_FOR_EXCLUDE_URL =
            Pattern.compile("<excludeFolder +url=\"([0-9a-zA-Z|:|/|_|\\.|\\$]+)\" +/>");
    /**
     * Group 1 captures the url of a source folder marked as a test source or a java-test-resource
     * folder. Attributes must be separated by spaces and the tag must be self-closing.
     */
    protected static final Pattern PT_FOR_TEST_FOLDER_URL =
            Pattern.compile("<sourceFolder +url=\"([0-9a-zA-Z|:|/|_|\\.|\\$]+)\" "
                    + "+(?:isTestSource=\"true\"|type=\"java-test-resource\") +/>");

    // use to replace iml url to path
    protected static final String URL_REPLACEMENT = String.format(Locale.ROOT,
            "file:%s%sMODULE_DIR%s", "//", "\\$", "\\$");

    private static final Logger LOG = Logger.getInstance(BaseExcludeFoldersParser.class);

    /**
     * get the default exclude directory and splice each sub-directory to form a complete directory.
     *
     * @param rootPath rootPath of the relocated project
     * @param defaultSubFolders default exclude subfolders
     */
    protected List<String> addDefaultExcludePaths(String rootPath, List<String> defaultSubFolders) {
        // Example: rootPath "/p" and subfolder "build" give "/p/build". Subfolders that don't
        // exist on disk are dropped, so the result may be empty.
        return defaultSubFolders.stream()
                .map(subFolder -> {
                    String excludeRelPath = rootPath
                            + File.separator
                            + subFolder;
                    return Paths.get(excludeRelPath).normalize().toString();
                })
                .filter(FileUtil::exists)
                .collect(Collectors.toList());
    }

    /**
     * read entry Iml as a single line, removing line breaks.
     *
     * @param path path of Iml file
     * @return result
     */
    protected String readEntryImlContent(String path) throws ReadConfigsException {
        // Lines are joined with no separator so each pattern can match against one string. A line
        // break between attributes leaves no space there, so ' +' does not match across it.
        StringJoiner contentJoiner = new StringJoiner("");
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                contentJoiner.add(line);
            }
        } catch (IOException exp) {
            String errMse = "failed to read " + path + ": " + exp.getMessage();
            // Callers catch this and fall back to default folders.
            LOG.error(errMse);
            throw new ReadConfigsException(errMse);
        }
        return contentJoiner.toString();
    }

    /**
     * collect the results from the matchers.
     *
     * @param results result collection
     * @param curPattern result matching expression
     * @param content the content of iml file
     */
    protected void collectMatchers(List<String> results,
                                   Pattern curPattern,
                                   String content) {
        // Appends to results without clearing them. Each search starts where the previous match
        // ended, and group 1 is never empty, so the loop always advances.
        Matcher matcher = curPattern.matcher(content);
        int index = 0;
        while (matcher.find(index)) {
            results.add(matcher.group(1));
            index = matcher.end();
        }
    }

    /**
     * replace $MODULE_DIR$ with root path to get standardized exclude folders.
     *
     * @param moduleRootPath module root path
     * @return exclude folders collection
     */
    @NotNull
    protected List<String> standardizeExcludeFolders(List<String> excludeUrls, String moduleRootPath) {
        if (excludeUrls.isEmpty()) {
            // don't need to exclude anything
            return new ArrayList<>();
        }
        String normalizedRootPath = FileUtil.toSystemIndependentName(moduleRootPath);
        return excludeUrls.stream()
                .map(url -> standardizeSingleUrl(url, normalizedRootPath))
                .filter(FileUtil::exists)
                .collect(Collectors.toList());
    }

    /**
     * get real file canonical Path.
     *
     * @param projectImlFile project iml file
     * @return canonical Path of projectImlFile
     */
    protected String getFileCanonicalPath(File projectImlFile) throws ReadConfigsException {
        try {
            return projectImlFile.getCanonicalPath();
        } catch (IOException exp) {
            throw new ReadConfigsException(exp.getMessage());
        }
    }

    /**
     * To solve the problem of the name of the iml file is inconsistent with the project name.
     *
     * @param defaultFilePath default iml file path
     * @return result iml file
     */
    protected File getProjectImlFile(String defaultFilePath) throws ReadConfigsException {
        File projectImlFile = new File(defaultFilePath);

        // If the .iml named after the project is missing, any other .iml in the same folder is
        // used. Which one is picked when several exist is not fixed.
        if (!projectImlFile.exists()) {
            if (!projectImlFile.getParentFile().exists()) {
                throw new ReadConfigsException("project config file folder not exist");
            }
            File[] subFiles = projectImlFile.getParentFile().listFiles();
            // listFiles gives null on an I/O failure. The missing file is returned, and reading it
            // later fails with ReadConfigsException.
            if (subFiles == null) {
                return projectImlFile;
            }
            projectImlFile = Arrays.stream(subFiles)
                    .filter(file -> file.getName().endsWith(".iml"))
                    .findAny()
                    .orElseThrow(() -> new ReadConfigsException("project config file not exist"));
        }
        return projectImlFile;
    }

    private String standardizeSingleUrl(String url, String moduleRoot) {
        String replacedPath = url.replaceAll(URL_REPLACEMENT, moduleRoot);
        return Paths.get(replacedPath).normalize().toString();
    }

    /**
     * Reads <base>/.idea/modules/<project name>.iml and resolves its excludeFolder urls against
     * the folder holding that file. Test source folders are not included here, and empty content
     * gives an empty list.
     */
    protected List<String> readProjectExcludeFolders(@NotNull Project project) throws ReadConfigsException {
        String projectConfigFilePath = new StringJoiner(File.separator)
                .add(project.getBasePath())
                .add(".idea")
                .add("modules")
                .add(project.getName() + ".iml")
                .toString();

        File projectImlFile = getProjectImlFile(projectConfigFilePath);
        String projectImlPath = getFileCanonicalPath(projectImlFile);

        String content = readEntryImlContent(projectImlPath);
        if (StringUtil.isEmpty(content)) {
            return new ArrayList<>();
        }
        List<String> excludeUrls = new ArrayList<>();
        collectMatchers(excludeUrls, PT_FOR_EXCLUDE_URL, content);

        return standardizeExcludeFolders(excludeUrls, projectImlFile.getParent());
    }
}
