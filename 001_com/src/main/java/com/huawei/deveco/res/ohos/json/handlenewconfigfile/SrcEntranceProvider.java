/*
 * Completes source entry paths in a JSON config. It does so only when the caret text starts with
 * "./" and the file is not inside node or oh modules. It collects every file under the config
 * file's directory whose extension ends in "ts", "js" or "ets", and suggests each path relative to
 * that directory.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile;

import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Provider of module main
 */

public class SrcEntranceProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
        final PsiElement positionElement = parameters.getPosition();
        String path = positionElement.getText();
        if (path == null) {
            return;
        }
        final String pathText = StringUtil.unquoteString(path);
        // Only values already written as "./"-relative paths get suggestions.
        if (!pathText.startsWith("./")) {
            return;
        }

        if (FileExtensions.isInNodeOrOhModules(positionElement)) {
            return;
        }

        final PsiFile originalFile = parameters.getOriginalFile();
        // The config file's parent directory is both the search root and the base that suggested
        // paths are made relative to.
        PsiDirectory psiDirectory = originalFile.getParent();
        if (psiDirectory == null) {
            return;
        }

        VirtualFile virtualFile = psiDirectory.getVirtualFile();
        String dirPath = virtualFile.getCanonicalPath();
        if (dirPath == null) {
            return;
        }

        List<VirtualFile> virtualFilesRecursively = VfsUtil.collectChildrenRecursively(virtualFile);
        List<VirtualFile> virtualFiles = virtualFilesRecursively.stream().filter(virtualFile12 -> {
            String extension = virtualFile12.getExtension();
            // Matching is by suffix, so any extension ending in these letters, such as "ets" or
            // "mts", is accepted.
            return extension != null && (extension.endsWith("ts") || extension.endsWith("js") ||
                    extension.endsWith("ets"));
        }).collect(Collectors.toList());
        addCompletionValues(result, dirPath, virtualFiles);
    }

    private void addCompletionValues(@NotNull CompletionResultSet result, String dirPath, List<VirtualFile> virtualFiles) {
        virtualFiles.forEach(virtualFile -> {
            String filePath = virtualFile.getCanonicalPath();
            if (filePath == null) {
                return;
            }

            // Cutting off dirPath plus "/" gives the relative path: with dirPath "/p/src/main",
            // the file "/p/src/main/ets/app/App.ets" becomes "ets/app/App.ets", with no "./"
            // prefix added.
            result.addElement(LookupElementBuilder.create(StringUtils.substring(filePath, dirPath.concat("/").length())));
        });
    }
}
