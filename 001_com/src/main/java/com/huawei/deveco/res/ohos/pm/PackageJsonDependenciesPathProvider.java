/*
 * Completion provider for local dependency paths written as "file:..." values in a package file.
 * It reads what the user has typed in the quoted value, up to the caret. At the root position it
 * offers the "file:" prefix. After that prefix it lists the entries of the directory the path
 * points to, resolved against the package file's own directory. Entries are filtered by hidden or
 * ignored names, by project membership and by the package suffix set, chosen by the constructor
 * flag.
 */
package com.huawei.deveco.res.ohos.pm;

import com.huawei.deveco.res.ohos.pm.node.PackageJsonDependencyInspection;
import com.huawei.deveco.res.ohos.pm.oh.OhPackageJson5DependencyInspection;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * complete provider for package.json file
 *
 */
public class PackageJsonDependenciesPathProvider extends CompletionProvider<CompletionParameters> {
    /**
     * Directory names never offered as completions, in addition to any name starting with a dot.
     */
    private static final HashSet<String> IGNORE_PATH = new HashSet<>(Arrays.asList(
            "node_modules", "AppScope", "oh_modules"));
    /**
     * True selects the OhPackageJson5 suffix set, false selects the PackageJson one.
     */
    private boolean isOhPackageJson;

    public PackageJsonDependenciesPathProvider(boolean isOhPackageJson) {
        this.isOhPackageJson = isOhPackageJson;
    }

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
                                  @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet completionResultSet) {
        PsiElement element = completionParameters.getPosition();
        // No completion is offered inside installed module folders, or when the caret is not in a
        // quoted lookup string.
        if (FileExtensions.isInNodeOrOhModules(element) || !ProfileUtils.hasLookupQuoteStr(completionParameters)) {
            return;
        }

        // 读取所有的表述，依据指向结构来导出后续的包结构
        String positionText = StringUtil.unquoteString(element.getText());
        // IntelliJ inserts this dummy identifier at the caret while computing completions, so the
        // text before it is what the user typed. Typing "file:../li" gives indexText "file:../li".
        // If the marker is absent, indexOf returns -1, and commons-lang counts the negative end
        // from the back, dropping the last character.
        String indexText = StringUtils.substring(positionText, 0, positionText.indexOf("IntellijIdeaRulezzz"));
        Project project = element.getProject();
        if (PackageJsonUtil.isRootPosition(indexText)) {
            addRootSrcPath(completionResultSet, project, indexText);
        } else {
            addNextSrcPath(completionResultSet, completionParameters, indexText, project);
        }
    }

    /**
     * add next path
     *
     * @param completionResultSet CompletionResultSet
     * @param completionParameters CompletionParameters
     * @param indexText String
     * @param project Project
     */
    private void addNextSrcPath(@NotNull CompletionResultSet completionResultSet,
                                @NotNull CompletionParameters completionParameters, String indexText, Project project) {
        String fileColon = "file:";
        // Only "file:" values refer to local paths, so registry-style versions get no path
        // completion.
        if (!indexText.startsWith(fileColon)) {
            return;
        }
        String filePath = StringUtils.substring(indexText, fileColon.length());
        // A path ending in a dot, such as "../.", is still being typed as a relative segment, so
        // no listing is offered.
        if (filePath.endsWith(".")) {
            return;
        }

        // Keeps the directory part up to and including the last slash: "../lib/sr" becomes
        // "../lib/", and a path with no slash becomes "", which is the package file's own
        // directory.
        String packageName = StringUtils.substring(filePath, 0, filePath.lastIndexOf("/") + 1);
        VirtualFile currentVirtualFile = getVirtualFile(completionParameters);
        if (currentVirtualFile == null) {
            return;
        }
        addNextFilesList(currentVirtualFile, packageName, completionResultSet, project);
    }

    /**
     * get virtual directory
     *
     * @param completionParameters CompletionParameters
     * @return VirtualFile
     */
    @Nullable
    private VirtualFile getVirtualFile(@NotNull CompletionParameters completionParameters) {
        // Uses the original file rather than the completion copy, since only the original has a
        // real virtual file on disk.
        return Optional.of(completionParameters).map(CompletionParameters::getOriginalFile).map(PsiFile::getVirtualFile)
                .orElse(null);
    }

    /**
     * add next files list
     *
     * @param currentVirtualFile VirtualFile
     * @param packageName String
     * @param completionResultSet CompletionResultSet
     * @param project Project
     */
    private void addNextFilesList(@NotNull VirtualFile currentVirtualFile, @NotNull String packageName,
            @NotNull CompletionResultSet completionResultSet, Project project) {
        // The path is resolved against the directory that holds the package file. A missing path,
        // or one that is not a directory, yields an empty array and no suggestions.
        Arrays.stream(Optional.of(currentVirtualFile).map(VirtualFile::getParent).map(VirtualFile::getCanonicalPath)
                .map(path -> FileExtensions.getFileWithPaths(path, packageName)).filter(VirtualFile::exists)
                .filter(VirtualFile::isDirectory).map(VirtualFile::getChildren).orElse(new VirtualFile[0]))
            .forEach(file -> {
                String presentTableText = file.getName();
                if (isHidden(presentTableText)) {
                    return;
                }

                // 只匹配项目中使用的文件
                if (!PackageJsonUtil.isFileInProject(file, project)) {
                    return;
                }

                // 非法文件名
                Set<String> validSuffixSet = isOhPackageJson ? OhPackageJson5DependencyInspection.OH_PACKAGE_SUFFIX
                        : PackageJsonDependencyInspection.PACKAGE_SUFFIX;
                if (!PackageJsonUtil.isValidPackageSuffix(file, validSuffixSet)) {
                    return;
                }

                Icon icon = ProfileUtils.getIconWithFile(file);
                // The file name serves both as the inserted text and as the displayed text.
                ProfileUtils.addElement(presentTableText, completionResultSet, presentTableText, icon);
            });
    }

    /**
     * add the tips of src
     *
     * @param completionResultSet 结果集
     * @param project 目标项目资源
     * @param indexText 文档当前初始位置
     */
    private void addRootSrcPath(@NotNull CompletionResultSet completionResultSet, Project project,
                                @NotNull String indexText) {
        String lookupStr = getLookupStr(indexText);
        if (lookupStr == null) {
            return;
        }
        ProfileUtils.addElement(lookupStr, completionResultSet, lookupStr, AllIcons.Nodes.EmptyNode);
    }

    /**
     * get the text for first tips
     *
     * @param indexText String init string
     * @return String
     */
    @Nullable
    private String getLookupStr(@NotNull String indexText) {
        // Returns "file:" for an empty or partly typed prefix, and null once the text ends with
        // ":" so the prefix is not offered twice.
        return indexText.endsWith(":") ? null : "file:";
    }

    /**
     * check is hidden file/dir or ignore context
     *
     * @param presentTableText file/dir name
     * @return boolean
     */
    private boolean isHidden(String presentTableText) {
        // A name is hidden if it starts with a dot or is one of IGNORE_PATH, for example ".git" or
        // "node_modules".
        return Optional.of(presentTableText)
            .map(name -> name.startsWith(".") || IGNORE_PATH.contains(presentTableText))
            .orElse(true);
    }
}
