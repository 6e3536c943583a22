/*
 * Completes file and directory paths inside quoted build-profile values. It reads the text typed
 * before the completion placeholder. For a root-position prefix it lists entries of the profile's
 * own directory; for a "./" prefix it lists the children of the typed directory. Keys in
 * BuildProfileConstant.DIRECTORY_PROPERTIES are offered directories only. Names starting with "."
 * are skipped, and relative-path entries must also belong to the project.
 */
package com.huawei.deveco.res.ohos.json.profile;

import com.google.common.collect.ObjectArrays;
import com.huawei.deveco.res.ohos.utils.PackageJsonUtil;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.Optional;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * build-profile.json文件中string value补全的路径提供类
 */
public class BuildProfileSrcPathProvider extends CompletionProvider<CompletionParameters> {

    /**
     * Does nothing inside node or oh modules, or when ProfileUtils.hasLookupQuoteStr rejects the
     * parameters.
     */
    protected void addCompletions(@NotNull CompletionParameters completionParameters, @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet completionResultSet) {
        PsiElement element = completionParameters.getPosition();
        if (FileExtensions.isInNodeOrOhModules(element) || !ProfileUtils.hasLookupQuoteStr(completionParameters)) {
            return;
        }
        String positionText = StringUtil.unquoteString(element.getText());
        // 取补全占位符之前已输入的文本
        String indexText = StringUtils.substring(positionText, 0, positionText.indexOf("IntellijIdeaRulezzz"));
        String keyName = getJsonPropertyKeyName(element);
        // No enclosing property means there is no key to pick the directory-only rule. A lone "/"
        // gets no suggestions.
        if (keyName == null || "/".equals(indexText)) {
            return;
        }
        // Prefixes that are neither a root position nor start with "./" fall through and get no
        // suggestions.
        if (ProfileUtils.isRootPosition(indexText)) {
            addRootSrcPath(completionResultSet, completionParameters, indexText, keyName);
        } else if (indexText.startsWith("./")) {
            String packageName = ProfileUtils.getPackageName(positionText);
            // The same check is repeated in getNextFileList. A path ending in "/" yields nothing
            // here.
            if (packageName == null || packageName.endsWith("/")) {
                return;
            }
            addNextSrcPath(completionResultSet, completionParameters, keyName);
        }
    }

    /**
     * Returns the name of the nearest enclosing JsonProperty, or null when the element has none.
     */
    @Nullable
    private String getJsonPropertyKeyName(@NotNull PsiElement element) {
        return Optional.of(element)
                .map(psiElement -> PsiTreeUtil.getParentOfType(element, JsonProperty.class))
                .map(JsonProperty::getName)
                .orElse(null);
    }

    /**
     * Presentation text gets a trailing slash from addLastSlash, and the inserted text is that
     * same string passed through formatSlash.
     */
    private void addNextSrcPath(@NotNull CompletionResultSet completionResultSet, @NotNull CompletionParameters completionParameters, @NotNull String keyName) {
        Arrays.stream(getNextFileList(completionParameters))
                .filter(file -> isFileOrDirectory(file, keyName))
                .forEach(file -> {
                    if (isHidden(file.getName())) {
                        return;
                    }
                    if (!PackageJsonUtil.isFileInProject(file, completionParameters.getPosition().getProject())) {
                        return;
                    }
                    Icon icon = ProfileUtils.getIconWithFile(file);
                    String presentTableText = ProfileUtils.addLastSlash(file.getName());
                    ProfileUtils.addElement(presentTableText, completionResultSet, ProfileUtils.formatSlash(presentTableText), icon);
                });
    }


    /**
     * Example: for a key in DIRECTORY_PROPERTIES a plain file is rejected. For any other key,
     * files and directories both pass.
     */
    private boolean isFileOrDirectory(@NotNull VirtualFile file, @NotNull String keyName) {
        return !BuildProfileConstant.DIRECTORY_PROPERTIES.contains(keyName)
                || file.isDirectory();
    }

    /**
     * Uses the original file so the containing directory is the profile's real folder. If it has
     * none, both arrays are empty and nothing is offered.
     */
    private void addRootSrcPath(@NotNull CompletionResultSet completionResultSet, @NotNull CompletionParameters completionParameters, @NotNull String indexText, @NotNull String keyName) {
        Optional<PsiDirectory> directory = Optional.of(completionParameters)
                .map(CompletionParameters::getOriginalFile)
                .map(PsiFile::getContainingDirectory);
        VirtualFile[] virtualFiles = Arrays.stream(directory.map(PsiDirectory::getSubdirectories).orElse(new PsiDirectory[0]))
                .map(PsiDirectory::getVirtualFile)
                .toArray(VirtualFile[]::new);
        // Plain files are added only for keys that accept files, after the subdirectories.
        if (!BuildProfileConstant.DIRECTORY_PROPERTIES.contains(keyName)) {
            VirtualFile[] files = Arrays.stream(directory.map(PsiDirectory::getFiles).orElse(new PsiFile[0]))
                    .map(PsiElement::getContainingFile)
                    .map(PsiFile::getVirtualFile)
                    .toArray(VirtualFile[]::new);
            virtualFiles = merge(virtualFiles, files);
        }
        doRootCompletion(virtualFiles, indexText, completionResultSet);
    }

    /**
     * Keeps order: the first array's entries come before the second's.
     */
    private VirtualFile[] merge(VirtualFile[] virtualFiles, VirtualFile[] files) {
        return ObjectArrays.concat(virtualFiles, files, VirtualFile.class);
    }


    /**
     * Entries whose canonical path is null or empty are skipped. Lookup and insert text both come
     * from getRootPositionText with the typed prefix.
     */
    private void doRootCompletion(@NotNull VirtualFile[] virtualFiles, @NotNull String indexText, @NotNull CompletionResultSet completionResultSet) {
        Arrays.stream(virtualFiles)
                .filter(virtualFile -> !isHidden(virtualFile.getName()))
                .forEach(virtualFile -> {
                    String filePath = virtualFile.getCanonicalPath();
                    if (StringUtil.isEmpty(filePath)) {
                        return;
                    }
                    Icon icon = ProfileUtils.getIconWithFile(virtualFile);
                    String fileName = ProfileUtils.getRootPositionText(filePath, indexText);
                    ProfileUtils.addElement(fileName, completionResultSet, fileName, icon);
                });
    }

    /**
     * Example: ".cache" counts as hidden and is never suggested.
     */
    private boolean isHidden(String fileName) {
        return Optional.of(fileName)
                .map(name -> name.startsWith("."))
                .orElse(true);
    }

    /**
     * Resolves the typed relative path against the canonical path of the profile's directory. The
     * chain ends empty if any step gives null or the target does not exist, and then an empty
     * array is returned instead of children.
     */
    private VirtualFile[] getNextFileList(@NotNull CompletionParameters completionParameters) {
        PsiElement psiElement = completionParameters.getPosition();
        String text = psiElement.getText();
        String positionText = StringUtil.unquoteString(text);
        String packageName = ProfileUtils.getPackageName(positionText);
        if (packageName == null || packageName.endsWith("/")) {
            return new VirtualFile[0];
        }
        return Optional.of(completionParameters)
                .map(CompletionParameters::getOriginalFile)
                .map(PsiFile::getContainingDirectory)
                .map(PsiDirectory::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .map(canonicalPath -> FileExtensions.getFileWithPaths(canonicalPath, packageName))
                .filter(VirtualFile::exists)
                .map(VirtualFile::getChildren)
                .orElse(new VirtualFile[0]);
    }
}
