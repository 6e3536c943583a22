/*
 * Stand-in for the host's reference to one segment of a file path: it resolves to the files or folders of that
 * name in its contexts ("." the context, ".." its parent), offers their children as variants, and on a rename or
 * move of its target rewrites its segment (or, bound to another file, the whole path relative to the first context).
 */
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves afresh on every call, so resolving a segment re-resolves every segment before it
 * through getContexts; the host's FileReference caches its results through ResolveCache instead.
 */
public class FileReference implements PsiPolyVariantReference {
    private final FileReferenceSet fileReferenceSet;

    private final TextRange range;

    private final int index;

    private final String text;

    public FileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
        this.fileReferenceSet = fileReferenceSet;
        this.range = range;
        this.index = index;
        this.text = text;
    }

    public FileReferenceSet getFileReferenceSet() {
        return fileReferenceSet;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    @Override
    public @NotNull PsiElement getElement() {
        return fileReferenceSet.getElement();
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
        return range;
    }

    @Override
    public @NotNull String getCanonicalText() {
        return text;
    }

    /** The default contexts for the first segment; what the segment before resolved to for the others. */
    public @NotNull Collection<PsiFileSystemItem> getContexts() {
        if (index == 0) {
            return fileReferenceSet.getDefaultContexts();
        }
        Set<PsiFileSystemItem> contexts = new LinkedHashSet<>();
        for (ResolveResult result : fileReferenceSet.getAllReferences()[index - 1].multiResolve(false)) {
            if (result.getElement() instanceof PsiFileSystemItem) {
                contexts.add((PsiFileSystemItem) result.getElement());
            }
        }
        return contexts;
    }

    @Override
    public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        List<ResolveResult> results = new ArrayList<>();
        for (PsiFileSystemItem context : getContexts()) {
            PsiFileSystemItem found = null;
            if (text.isEmpty() || ".".equals(text)) {
                found = context;
            } else if ("..".equals(text)) {
                found = context.getParent();
            } else if (context instanceof PsiDirectory) {
                for (PsiElement child : context.getChildren()) {
                    if (child instanceof PsiFileSystemItem && (fileReferenceSet.isCaseSensitive()
                        ? text.equals(((PsiFileSystemItem) child).getName())
                        : text.equalsIgnoreCase(((PsiFileSystemItem) child).getName()))) {
                        found = (PsiFileSystemItem) child;
                    }
                }
            }
            if (found != null) {
                results.add(new PsiElementResolveResult(found));
            }
        }
        return results.toArray(ResolveResult.EMPTY_ARRAY);
    }

    @Override
    public @Nullable PsiElement resolve() {
        ResolveResult[] results = multiResolve(false);
        return results.length == 1 ? results[0].getElement() : null;
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
        for (ResolveResult result : multiResolve(false)) {
            if (element.getManager().areElementsEquivalent(element, result.getElement())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object @NotNull [] getVariants() {
        List<Object> variants = new ArrayList<>();
        for (PsiFileSystemItem context : getContexts()) {
            for (PsiElement child : context.getChildren()) {
                if (child instanceof PsiFileSystemItem) {
                    variants.add(createLookupItem(child));
                }
            }
        }
        return variants.toArray();
    }

    protected Object createLookupItem(PsiElement candidate) {
        return candidate;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        return rename(newElementName);
    }

    /** Writes the new name in place of this segment. */
    protected PsiElement rename(String newName) throws IncorrectOperationException {
        return ElementManipulators.handleContentChange(getElement(), range, newName);
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        return bindToElement(element, false);
    }

    /**
     * Writes the path of the file or folder, relative to the first default context, in place of the path up to this
     * segment (a folder's segment keeps the segments after it).
     */
    public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) throws IncorrectOperationException {
        VirtualFile target = element instanceof PsiFileSystemItem ? ((PsiFileSystemItem) element).getVirtualFile() : null;
        if (target == null) {
            throw new IncorrectOperationException("Cannot bind to " + element);
        }
        String path = null;
        for (PsiFileSystemItem context : fileReferenceSet.getDefaultContexts()) {
            if (path == null && context.getVirtualFile() != null) {
                path = VfsUtilCore.findRelativePath(context.getVirtualFile(), target, '/');
            }
        }
        if (path == null || absolute) {
            path = target.getPath();
        }
        FileReference[] all = fileReferenceSet.getAllReferences();
        TextRange upToThis = new TextRange(all[0].getRangeInElement().getStartOffset(), getRangeInElement().getEndOffset());
        return ElementManipulators.handleContentChange(getElement(), upToThis, path);
    }

    /**
     * Always hard in this stub, whereas the host's FileReference takes its softness from its
     * reference set.
     */
    @Override
    public boolean isSoft() {
        return false;
    }
}
