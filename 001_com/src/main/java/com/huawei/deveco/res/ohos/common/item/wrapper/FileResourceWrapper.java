/*
 * Wraps one PsiFile so that a resource wrapper can also be passed wherever a PsiFile is required.
 * Each method here forwards to the same file object the base class holds, and the base class
 * supplies the PsiElement, navigation and presentation behaviour. Results come from the wrapped
 * file, so any elements or files they return are unwrapped.
 */
package com.huawei.deveco.res.ohos.common.item.wrapper;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resource wrapper that also exposes the wrapped file through the {@link PsiFile} interface.
 */
public class FileResourceWrapper extends ResourceWrapperBase implements PsiFile {
    /**
     * Same object as the base class's private field, kept here with its PsiFile type so these
     * file-level calls need no cast.
     */
    @NotNull
    private final PsiFile myWrappedElement;

    /**
     * The base constructor runs first and caches the file and directory names, before this field
     * is assigned.
     */
    public FileResourceWrapper(@NotNull PsiFile wrapperElement) {
        super(wrapperElement);
        this.myWrappedElement = wrapperElement;
    }

    /**
     * Narrows the base getParent to PsiDirectory and returns the wrapped file's directory, never a
     * wrapper.
     */
    @Override
    public PsiDirectory getParent() {
        return this.myWrappedElement.getParent();
    }

    /**
     * Returns the wrapped file's FileASTNode, narrowing the base class's ASTNode result.
     */
    @Override
    @Nullable
    public FileASTNode getNode() {
        return this.myWrappedElement.getNode();
    }

    @Override
    public VirtualFile getVirtualFile() {
        return this.myWrappedElement.getVirtualFile();
    }

    @Override
    public PsiDirectory getContainingDirectory() {
        return this.myWrappedElement.getContainingDirectory();
    }

    @Override
    public boolean isDirectory() {
        return this.myWrappedElement.isDirectory();
    }

    @Override
    public long getModificationStamp() {
        return this.myWrappedElement.getModificationStamp();
    }

    /**
     * Yields the wrapped file's original file, not this wrapper, so callers comparing originals
     * see the underlying file.
     */
    @Override
    @NotNull
    public PsiFile getOriginalFile() {
        return this.myWrappedElement.getOriginalFile();
    }

    @Override
    @NotNull
    public FileType getFileType() {
        return this.myWrappedElement.getFileType();
    }

    @Override
    public PsiFile @NotNull [] getPsiRoots() {
        return this.myWrappedElement.getPsiRoots();
    }

    @Override
    @NotNull
    public FileViewProvider getViewProvider() {
        return this.myWrappedElement.getViewProvider();
    }

    @Override
    public void subtreeChanged() {
        this.myWrappedElement.subtreeChanged();
    }

    /**
     * Renames the wrapped file and returns its result; the directory names cached by the base
     * class are not refreshed.
     */
    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        return this.myWrappedElement.setName(name);
    }

    @Override
    public boolean processChildren(@NotNull PsiElementProcessor<? super PsiFileSystemItem> processor) {
        return this.myWrappedElement.processChildren(processor);
    }

    @Override
    public void checkSetName(String name) throws IncorrectOperationException {
        this.myWrappedElement.checkSetName(name);
    }
}
