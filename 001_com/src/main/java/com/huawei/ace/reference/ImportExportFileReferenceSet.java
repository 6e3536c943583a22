/*
 * Splits an import path into file reference segments that resolve against the directory of the
 * importing file. It appends a file extension to the last segment when a file with that extension
 * exists on disk. The candidate extensions depend on the importing file's type and are tried in
 * order, with the first existing file winning. When the type is unknown or nothing matches, the
 * last segment keeps its text unchanged.
 */
package com.huawei.ace.reference;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * get import or export file reference set
 */
public class ImportExportFileReferenceSet extends FileReferenceSet {
    private static final Logger LOGGER = LogThreshold.getLogger(ImportExportFileReferenceSet.class);

    /**
     * The list order sets priority; for an ets-type file, for example, .ets is tried before .ts
     * and .js.
     */
    private static final List<String> ETS_FILE_EXTENSION = List.of(".ets", ".ts", ".js");

    private static final List<String> JS_FILE_EXTENSION = List.of(".js", ".ts", ".css");

    private static final List<String> TS_FILE_EXTENSION = List.of(".ts", ".js", ".ets");

    private final PsiElement element;

    /**
     * A null provider is passed with case-sensitive matching.
     */
    public ImportExportFileReferenceSet(String str, @NotNull PsiElement element, int startInElement) {
        super(str, element, startInElement, null, true);
        this.element = element;
    }

    @Override
    @NotNull
    public Collection<PsiFileSystemItem> computeDefaultContexts() {
        // The importing file's directory is the only context, so "./x" resolves beside that file;
        // if the file or directory is missing, the default contexts are used.
        PsiDirectory psiDirectory = Optional.ofNullable(element.getContainingFile())
                .map(PsiFile::getParent)
                .orElse(null);
        return psiDirectory == null
                ? super.computeDefaultContexts() : Collections.singleton(psiDirectory);
    }

    @Override
    @Nullable
    public FileReference createFileReference(TextRange range, int index, String text) {
        // The last segment is found by splitting the whole unquoted literal on "/". For example,
        // './pages/index' splits into 3 parts, so index 2 receives the extension.
        String stringValue = getElement().getText();
        stringValue = StringUtil.unquoteString(stringValue);
        String[] elements = stringValue.split("/");
        // 处理Import或export下缺少文件扩展名的场景
        boolean isLastElement = index == elements.length - 1;
        String textWithExtension = text;
        if (isLastElement) {
            String extension = getExtensionByFileType();
            // When no extension is found, the reference keeps the bare text, the same as a
            // non-last segment.
            if (StringUtil.isEmpty(extension)) {
                return new ImportExportFileReference(this, range, index, text);
            }
            textWithExtension = text + extension;
        }
        return new ImportExportFileReference(this, range, index, textWithExtension);
    }

    @Nullable
    private String getExtensionByFileType() {
        PsiFile psiFile = getElement().getContainingFile();
        if (psiFile == null) {
            LOGGER.warn("the containing file is null.");
            return null;
        }
        FileType fileType = psiFile.getFileType();
        if (fileType instanceof ExtendTypeScriptFileType) {
            return getExtensionByFileType(ETS_FILE_EXTENSION);
        }
        if (fileType instanceof TypeScriptFileType) {
            return getExtensionByFileType(TS_FILE_EXTENSION);
        }
        if (fileType instanceof JavaScriptFileType) {
            return getExtensionByFileType(JS_FILE_EXTENSION);
        }
        // Other file types get no extension, so an import without one resolves only if the bare
        // name exists.
        LOGGER.warn(String.format(Locale.ROOT, "unknown file type %s", fileType.getName()));
        return null;
    }

    @Nullable
    private String getExtensionByFileType(@NotNull List<String> extensionList) {
        // 获取当前文件所在的目录
        String canonicalPath = Optional.of(getElement())
                .map(PsiElement::getContainingFile)
                .map(PsiFile::getContainingDirectory)
                .map(PsiDirectory::getVirtualFile)
                .map(VirtualFile::getCanonicalPath)
                .orElse(null);
        if (canonicalPath == null) {
            LOGGER.warn("the containing file's canonicalPath is null.");
            return null;
        }
        for (String fileExtension : extensionList) {
            String text = getElement().getText();
            text = StringUtil.unquoteString(text);
            Path file = Paths.get(canonicalPath, text + fileExtension);
            // The first extension whose file exists is returned; null means no candidate exists.
            if (FileUtil.exists(file.toString())) {
                return fileExtension;
            }
        }
        return null;
    }
}
