/*
 * Marks files whose direct parent is the header cache directory as generated, and maps C++
 * elements in them back to the original header. For an element, it scans upward to the nearest
 * location directive and takes that directive's file and line. It shifts the line by the element's
 * distance from the directive and returns the element at the start of that line in the original
 * file. Each lookup that fails falls back to the default result from the superclass.
 */
package com.huawei.ideacpp.externals;

import com.huawei.ideacpp.psi.CPPExtLocationDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.GeneratedSourcesFilter;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 隐藏由系统自动生成的头文件的过滤器。
 */
public class PreprocessedHeaderFilter extends GeneratedSourcesFilter {
    @Override
    public boolean isGeneratedSource(@NotNull VirtualFile file, @NotNull Project project) {
        // Only local files can live in the cache directory, so any other file system is never
        // treated as generated.
        if (!file.isInLocalFileSystem()) {
            return false;
        }

        VirtualFile checkParent = file.getParent();
        if (checkParent == null) {
            return false;
        }

        // Only the immediate parent is compared, so files in subdirectories of the cache are not
        // matched.
        return isCacheDir(checkParent);
    }

    @Override
    public @NotNull List<? extends PsiElement> getOriginalElements(@NotNull PsiElement element) {
        // Only C++ elements carry location directives; other elements use the default mapping.
        if (!(element instanceof CPPPsiElement)) {
            return super.getOriginalElements(element);
        }

        PsiFile containingFile = element.getContainingFile();

        VirtualFile maybeCacheDir = containingFile.getVirtualFile().getParent();

        if (maybeCacheDir == null || !isCacheDir(maybeCacheDir)) {
            return super.getOriginalElements(element);
        }

        Document document = containingFile.getViewProvider().getDocument();
        if (document == null) {
            return super.getOriginalElements(element);
        }
        // Zero-based line number of the element, derived from its text offset.
        int elementLine = document.getLineNumber(element.getTextOffset());
        // Looking for the location directive upwards
        int directiveLine = elementLine;
        CPPExtLocationDirective externalLocation = null;
        while (--directiveLine >= 0) {
            externalLocation = PsiTreeUtil.getParentOfType(
                containingFile.findElementAt(document.getLineStartOffset(directiveLine)),
                CPPExtLocationDirective.class
            );
            if (externalLocation != null) {
                break;
            }
        }

        if (externalLocation == null) {
            return super.getOriginalElements(element);
        }

        // Heuristics!
        VirtualFile originalVirtualFile =
            LocalFileSystem.getInstance().findFileByPath(externalLocation.getFile());
        if (originalVirtualFile == null) {
            return super.getOriginalElements(element);
        }

        PsiFile originalPsiFile =
            PsiManager.getInstance(element.getProject()).findFile(originalVirtualFile);
        if (originalPsiFile == null) {
            return super.getOriginalElements(element);
        }
        Document originalDocument = originalPsiFile.getViewProvider().getDocument();
        if (originalDocument == null) {
            return super.getOriginalElements(element);
        }

        int fixup = elementLine - directiveLine - 2;

        // The resulting line must exist in the original document; otherwise fall back to the
        // default lookup.
        int originalLine = externalLocation.getLine() + fixup;
        // A line outside the original document falls back instead of letting getLineStartOffset
        // fail.
        if (originalLine < 0 || originalLine >= originalDocument.getLineCount()) {
            return super.getOriginalElements(element);
        }
        int originalLineOffset = originalDocument.getLineStartOffset(
            originalLine
        );

        // Returns the element at the start of the mapped line, so the element's column within the
        // line is not carried over.
        PsiElement originalElement = originalPsiFile.findElementAt(originalLineOffset);
        return originalElement != null
            ? Collections.singletonList(originalElement)
            : super.getOriginalElements(element);
    }

    /**
     * Resolves the cache path through LocalFileSystem on every call. If that lookup finds nothing,
     * the result is null and the comparison is false.
     */
    private boolean isCacheDir(VirtualFile checkParent) {
        String cacheDirectory = ApplicationManager.getApplication()
            .getService(PreprocessedHeaderCacheComponent.class)
            .getCacheDirectory();
        VirtualFile cacheDirVirtualFile = LocalFileSystem.getInstance().findFileByPath(cacheDirectory);
        return checkParent.equals(cacheDirVirtualFile);
    }
}
