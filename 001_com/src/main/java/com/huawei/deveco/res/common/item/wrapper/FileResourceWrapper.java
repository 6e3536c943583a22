/*
 * Wraps a PsiFile so it can be handled as a resource item while standing in for the file itself,
 * and hands the same file to the base class at construction. Every PsiFile member shown forwards
 * straight to the wrapped file. That covers tree navigation (parent, containing directory, AST
 * node, view provider), identity data (virtual file, file type, modification stamp) and changes
 * (renaming, change notification). Each forwarded call asks the wrapped file anew, so answers
 * reflect its state at call time and edits made through the wrapper change that file.
 */
package com.huawei.deveco.res.common.item.wrapper;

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
 * PsiFile
 */
public class FileResourceWrapper extends ResourceWrapperBase implements PsiFile {
    /**
     * Same file passed to the base constructor, typed as PsiFile so every file method can be
     * forwarded; final, so the wrapper stays tied to one file.
     */
    private final PsiFile myWrappedElement;

    /**
     * FileResourceWrapper
     *
     * @param wrapperElement 被包装对象
     */
    public FileResourceWrapper(@NotNull final PsiFile wrapperElement) {
        super(wrapperElement);
        this.myWrappedElement = wrapperElement;
    }

    /**
     * PsiDirectory getParent
     *
     * @return PsiDirectory
     */
    @Override
    public PsiDirectory getParent() {
        // Hands back the wrapped file's own directory, not a wrapper around it.
        return this.myWrappedElement.getParent();
    }

    /**
     * FileASTNode getNode
     *
     * @return FileASTNode
     */
    @Nullable
    @Override
    public FileASTNode getNode() {
        return this.myWrappedElement.getNode();
    }

    /**
     * VirtualFile getVirtualFile
     *
     * @return VirtualFile
     */
    @Override
    public VirtualFile getVirtualFile() {
        return this.myWrappedElement.getVirtualFile();
    }

    /**
     * PsiDirectory getContainingDirectory
     *
     * @return PsiDirectory
     */
    @Override
    public PsiDirectory getContainingDirectory() {
        return this.myWrappedElement.getContainingDirectory();
    }

    /**
     * isDirectory
     *
     * @return boolean
     */
    @Override
    public boolean isDirectory() {
        return this.myWrappedElement.isDirectory();
    }

    /**
     * getModificationStamp
     *
     * @return long
     */
    @Override
    public long getModificationStamp() {
        return this.myWrappedElement.getModificationStamp();
    }

    /**
     * getOriginalFile
     *
     * @return PsiFile
     */
    @NotNull
    @Override
    public PsiFile getOriginalFile() {
        return this.myWrappedElement.getOriginalFile();
    }

    /**
     * FileType getFileType
     *
     * @return FileType
     */
    @NotNull
    @Override
    public FileType getFileType() {
        return this.myWrappedElement.getFileType();
    }

    /**
     * PsiFile[] getPsiRoots
     *
     * @return PsiFile[]
     */
    @NotNull
    @Override
    public PsiFile[] getPsiRoots() {
        return this.myWrappedElement.getPsiRoots();
    }

    /**
     * FileViewProvider getViewProvider
     *
     * @return FileViewProvider
     */
    @NotNull
    @Override
    public FileViewProvider getViewProvider() {
        return this.myWrappedElement.getViewProvider();
    }

    /**
     * subtreeChanged
     */
    @Override
    public void subtreeChanged() {
        // The change notice goes to the wrapped file; this class holds nothing of its own to
        // update beyond the reference above.
        this.myWrappedElement.subtreeChanged();
    }

    /**
     * PsiElement setName
     *
     * @param name name
     * @return PsiElement
     * @throws IncorrectOperationException 修改发生异常
     */
    @Override
    public PsiElement setName(@NotNull @NonNls String name) throws IncorrectOperationException {
        // Renames the wrapped file and returns that call's result rather than this wrapper, so
        // callers needing the wrapper should keep their own reference.
        return this.myWrappedElement.setName(name);
    }

    /**
     * processChildren
     *
     * @param psiElementProcessor psiElementProcessor
     * @return boolean
     */
    @Override
    public boolean processChildren(@NotNull PsiElementProcessor<? super PsiFileSystemItem> psiElementProcessor) {
        // The processor visits the wrapped file's children; if it returns false the walk stops
        // early and that false is what comes back here.
        return this.myWrappedElement.processChildren(psiElementProcessor);
    }

    /**
     * checkSetName
     *
     * @param name name
     * @throws IncorrectOperationException 修改发生异常
     */
    @Override
    public void checkSetName(String name) throws IncorrectOperationException {
        // Any IncorrectOperationException comes from the wrapped file rejecting the name, which
        // lets callers test a name before calling setName.
        this.myWrappedElement.checkSetName(name);
    }
}
