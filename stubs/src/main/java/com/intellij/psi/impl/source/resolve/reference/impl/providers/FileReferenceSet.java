/*
 * Stand-in for the host's file path reference set: a path in an element's text ("a/b/c.ets") split at its slashes
 * into one file reference a segment, each resolved in what the one before resolved to, the first in the default
 * contexts (the folder of the element's file, unless a subclass says otherwise).
 */
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FileReferenceSet {
    protected FileReference[] myReferences;

    private final String pathString;

    private final PsiElement element;

    private final int startInElement;

    private final boolean caseSensitive;

    private final boolean endingSlashNotAllowed;

    public FileReferenceSet(String str, @NotNull PsiElement element, int startInElement,
        PsiReferenceProvider provider, boolean caseSensitive) {
        this(str, element, startInElement, provider, caseSensitive, true);
    }

    public FileReferenceSet(String str, @NotNull PsiElement element, int startInElement,
        PsiReferenceProvider provider, boolean caseSensitive, boolean endingSlashNotAllowed) {
        this.pathString = str;
        this.element = element;
        this.startInElement = startInElement;
        this.caseSensitive = caseSensitive;
        this.endingSlashNotAllowed = endingSlashNotAllowed;
        reparse();
    }

    /** One reference a segment between slashes (a path without any text still has one, empty). */
    protected void reparse() {
        List<FileReference> references = new ArrayList<>();
        int start = pathString.startsWith("/") ? 1 : 0;
        int index = 0;
        while (true) {
            int slash = pathString.indexOf('/', start);
            int end = slash < 0 ? pathString.length() : slash;
            if (slash < 0 && end == start && !references.isEmpty() && endingSlashNotAllowed) {
                break;
            }
            TextRange range = new TextRange(startInElement + start, startInElement + end);
            FileReference reference = createFileReference(range, index++, pathString.substring(start, end));
            if (reference != null) {
                references.add(reference);
            }
            if (slash < 0) {
                break;
            }
            start = slash + 1;
        }
        myReferences = references.toArray(new FileReference[0]);
    }

    public FileReference createFileReference(TextRange range, int index, String text) {
        return new FileReference(this, range, index, text);
    }

    public @NotNull PsiElement getElement() {
        return element;
    }

    /** The file of the element (the original one where the element is in a copy). */
    public PsiFile getContainingFile() {
        PsiFile file = element.getContainingFile();
        return file == null ? null : file.getOriginalFile();
    }

    public String getPathString() {
        return pathString;
    }

    public int getStartInElement() {
        return startInElement;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /** Where the first segment is looked up: the folder of the element's (original) file. */
    public @NotNull Collection<PsiFileSystemItem> computeDefaultContexts() {
        PsiFile file = getContainingFile();
        PsiDirectory directory = file == null ? null : file.getContainingDirectory();
        return directory == null ? Collections.emptyList() : Collections.singleton(directory);
    }

    public @NotNull Collection<PsiFileSystemItem> getDefaultContexts() {
        return computeDefaultContexts();
    }

    public FileReference[] getAllReferences() {
        return myReferences;
    }
}
