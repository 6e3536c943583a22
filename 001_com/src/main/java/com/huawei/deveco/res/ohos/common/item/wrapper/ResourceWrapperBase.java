/*
 * Lets a PsiFile stand in as a navigable element by forwarding almost every PsiElement and
 * navigation call to that one file. The constructor reads, once, the names of the file and of up
 * to three ancestor directories into final fields. The presentation label combines those cached
 * names with the live file name. isEquivalentTo unwraps another wrapper, so wrapped and bare forms
 * of one file compare as equivalent. isPhysical and the presentation's location and icon are
 * answered here rather than by the file.
 */
package com.huawei.deveco.res.ohos.common.item.wrapper;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.PsiElementNavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import java.io.File;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Delegates all PSI calls to a wrapped file and remembers the names of the file and its
 * three enclosing directories for presentation.
 */
public class ResourceWrapperBase implements PsiElement, PsiElementNavigationItem {
    /**
     * Each of these four names is null when its level is missing, for example when the file has no
     * containing directory or the chain of parents ends early; the names are never updated after
     * construction.
     */
    @Nullable
    protected final String myFileName;
    @Nullable
    protected final String myDirName;
    @Nullable
    protected final String myParentDirName;
    @Nullable
    protected final String myParentParentDirName;

    /**
     * Private, so subclasses reach the file through getWrappedElement or keep their own reference.
     */
    @NotNull
    private final PsiFile myWrappedElement;

    /**
     * Walks file, directory, parent, grandparent in turn, and each step is guarded so a missing
     * level leaves it and every higher name null.
     */
    public ResourceWrapperBase(@NotNull PsiFile wrapperElement) {
        // Must be assigned before the next line, because getContainingFile reads this field and
        // would fail on a null reference.
        this.myWrappedElement = wrapperElement;
        // Goes through this class's getContainingFile, which forwards to the wrapped file.
        PsiFile file = getContainingFile();
        myFileName = (file != null) ? file.getName() : null;
        PsiDirectory dir = (file != null) ? file.getContainingDirectory() : null;
        myDirName = (dir != null) ? dir.getName() : null;
        PsiDirectory parentDir = (dir != null) ? dir.getParentDirectory() : null;
        myParentDirName = (parentDir != null) ? parentDir.getName() : null;
        PsiDirectory parentParentDir = (parentDir != null) ? parentDir.getParentDirectory() : null;
        myParentParentDirName = (parentParentDir != null) ? parentParentDir.getName() : null;
    }

    /**
     * Returns the raw file, letting callers and isEquivalentTo get past the wrapper.
     */
    @NotNull
    public PsiElement getWrappedElement() {
        return this.myWrappedElement;
    }

    @NotNull
    public Project getProject() throws PsiInvalidElementAccessException {
        return this.myWrappedElement.getProject();
    }

    @NotNull
    public Language getLanguage() {
        return this.myWrappedElement.getLanguage();
    }

    public PsiManager getManager() {
        return this.myWrappedElement.getManager();
    }

    public PsiElement @NotNull [] getChildren() {
        return this.myWrappedElement.getChildren();
    }

    public PsiElement getParent() {
        return this.myWrappedElement.getParent();
    }

    @Nullable
    public PsiElement getFirstChild() {
        return this.myWrappedElement.getFirstChild();
    }

    @Nullable
    public PsiElement getLastChild() {
        return this.myWrappedElement.getLastChild();
    }

    @Nullable
    public PsiElement getNextSibling() {
        return this.myWrappedElement.getNextSibling();
    }

    @Nullable
    public PsiElement getPrevSibling() {
        return this.myWrappedElement.getPrevSibling();
    }

    public PsiFile getContainingFile() throws PsiInvalidElementAccessException {
        return this.myWrappedElement.getContainingFile();
    }

    public TextRange getTextRange() {
        return this.myWrappedElement.getTextRange();
    }

    public int getStartOffsetInParent() {
        return this.myWrappedElement.getStartOffsetInParent();
    }

    public int getTextLength() {
        return this.myWrappedElement.getTextLength();
    }

    @Nullable
    public PsiElement findElementAt(int offset) {
        return this.myWrappedElement.findElementAt(offset);
    }

    @Nullable
    public PsiReference findReferenceAt(int offset) {
        return this.myWrappedElement.findReferenceAt(offset);
    }

    public int getTextOffset() {
        return myWrappedElement.getTextOffset();
    }

    @NonNls
    public String getText() {
        return myWrappedElement.getText();
    }

    public char @NotNull [] textToCharArray() {
        return this.myWrappedElement.textToCharArray();
    }

    public PsiElement getNavigationElement() {
        return this.myWrappedElement.getNavigationElement();
    }

    public PsiElement getOriginalElement() {
        return this.myWrappedElement.getOriginalElement();
    }

    public boolean textMatches(@NotNull @NonNls CharSequence text) {
        return this.myWrappedElement.textMatches(text);
    }

    public boolean textMatches(@NotNull PsiElement element) {
        return this.myWrappedElement.textMatches(element);
    }

    public boolean textContains(char c) {
        return this.myWrappedElement.textContains(c);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        this.myWrappedElement.accept(visitor);
    }

    public void acceptChildren(@NotNull PsiElementVisitor visitor) {
        this.myWrappedElement.acceptChildren(visitor);
    }

    /**
     * Copies the wrapped file, so the result is not wrapped.
     */
    public PsiElement copy() {
        return this.myWrappedElement.copy();
    }

    public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
        return this.myWrappedElement.add(element);
    }

    public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        return this.myWrappedElement.addBefore(element, anchor);
    }

    public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        return this.myWrappedElement.addAfter(element, anchor);
    }

    public void checkAdd(@NotNull PsiElement element) throws IncorrectOperationException {
        this.myWrappedElement.checkAdd(element);
    }

    public PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
        return this.myWrappedElement.addRange(first, last);
    }

    public PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) throws IncorrectOperationException {
        return this.myWrappedElement.addRangeBefore(first, last, anchor);
    }

    public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
        return this.myWrappedElement.addRangeAfter(first, last, anchor);
    }

    public void delete() throws IncorrectOperationException {
        this.myWrappedElement.delete();
    }

    public void checkDelete() throws IncorrectOperationException {
        this.myWrappedElement.checkDelete();
    }

    public void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
        this.myWrappedElement.deleteChildRange(first, last);
    }

    public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
        return this.myWrappedElement.replace(newElement);
    }

    public boolean isValid() {
        return this.myWrappedElement.isValid();
    }

    public boolean isWritable() {
        return this.myWrappedElement.isWritable();
    }

    @Nullable
    public PsiReference getReference() {
        return this.myWrappedElement.getReference();
    }

    public PsiReference @NotNull [] getReferences() {
        return this.myWrappedElement.getReferences();
    }

    @Nullable
    public <T> T getCopyableUserData(@NotNull Key<T> key) {
        return this.myWrappedElement.getCopyableUserData(key);
    }

    public <T> void putCopyableUserData(@NotNull Key<T> key, T value) {
        this.myWrappedElement.putCopyableUserData(key, value);
    }

    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, @Nullable PsiElement lastParent, @NotNull PsiElement place) {
        return this.myWrappedElement.processDeclarations(processor, state, lastParent, place);
    }

    @Nullable
    public PsiElement getContext() {
        return this.myWrappedElement.getContext();
    }

    // The wrapper itself is never a physical element, whatever the wrapped file is.
    public boolean isPhysical() {
        return false;
    }

    @NotNull
    public GlobalSearchScope getResolveScope() {
        return this.myWrappedElement.getResolveScope();
    }

    @NotNull
    public SearchScope getUseScope() {
        return this.myWrappedElement.getUseScope();
    }

    @Nullable
    public ASTNode getNode() {
        return this.myWrappedElement.getNode();
    }

    /**
     * Prints as the wrapped file, so logs and debug output cannot tell the wrapper from the file.
     */
    @NonNls
    public String toString() {
        return this.myWrappedElement.toString();
    }

    /**
     * Unwraps only one level; a wrapper passed in is replaced by its file before comparing.
     */
    public boolean isEquivalentTo(PsiElement another) {
        PsiElement anotherTemp = another;
        if (another instanceof ResourceWrapperBase) {
            anotherTemp = ((ResourceWrapperBase) another).getWrappedElement();
        }

        // The identity check covers the common case of two wrappers around one file without
        // calling into the file; otherwise the file decides, including when another is null.
        return this.myWrappedElement == anotherTemp || this.myWrappedElement.isEquivalentTo(anotherTemp);
    }

    public <T> T getUserData(@NotNull Key<T> key) {
        return this.myWrappedElement.getUserData(key);
    }

    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        this.myWrappedElement.putUserData(key, value);
    }

    public Icon getIcon(int flags) {
        return myWrappedElement.getIcon(flags);
    }

    /**
     * Navigation targets resolve to the bare file, not to this wrapper.
     */
    public PsiElement getTargetElement() {
        return getWrappedElement();
    }

    public String getName() {
        return myWrappedElement.getName();
    }

    /**
     * Builds a new presentation object on each call, and it reads the wrapper's fields when asked
     * for text.
     */
    public ItemPresentation getPresentation() {
        return new ItemPresentation() {
            // Shows the name followed by the relative path when all path parts are known.
            @Nullable
            public String getPresentableText() {
                // The leading name is read live from the file, while the path parts are the names
                // cached at construction, so after a rename the two can differ.
                String name = ResourceWrapperBase.this.myWrappedElement.getName();
                // All four cached names must be present; with fewer than three ancestor
                // directories the label falls back to the bare name. For a file x.json in dir c
                // under b under a, on a system whose separator is '/', the result is "x.json
                // (a/b/c/x.json)".
                if (ResourceWrapperBase.this.myParentParentDirName != null && ResourceWrapperBase.this.myParentDirName != null && ResourceWrapperBase.this.myDirName != null && ResourceWrapperBase.this.myFileName != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(name);
                    builder.append(" (");
                    builder.append(ResourceWrapperBase.this.myParentParentDirName);
                    // Uses the platform separator, so the same file shows '\' between parts on
                    // Windows.
                    builder.append(File.separatorChar);
                    builder.append(ResourceWrapperBase.this.myParentDirName);
                    builder.append(File.separatorChar);
                    builder.append(ResourceWrapperBase.this.myDirName);
                    builder.append(File.separatorChar);
                    builder.append(ResourceWrapperBase.this.myFileName);
                    builder.append(')');
                    return builder.toString();
                } else {
                    return name;
                }
            }

            // No separate location text is given; the path is already folded into the presentable
            // text.
            @Nullable
            public String getLocationString() {
                return null;
            }

            // Returns no icon here, even though getIcon(int) on the wrapper itself forwards to the
            // file.
            @Nullable
            public Icon getIcon(boolean isOpened) {
                return null;
            }
        };
    }

    /**
     * Opens the wrapped file; the wrapper adds nothing to navigation.
     */
    public void navigate(boolean requestFocus) {
        myWrappedElement.navigate(requestFocus);
    }

    public boolean canNavigate() {
        return myWrappedElement.canNavigate();
    }

    public boolean canNavigateToSource() {
        return myWrappedElement.canNavigateToSource();
    }
}
