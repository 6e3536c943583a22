/*
 * A PSI file that stands for a C++ code fragment, optionally tied to a context element and a
 * forced resolve scope. The constructor and clone both make a single-root view provider cache the
 * fragment, so lookups through that provider return the fragment itself. clone copies the syntax
 * tree into a non-physical fragment backed by a new in-memory file holding the current text, and
 * records this fragment as its original file. getContext and getResolveScope fall back to the
 * inherited behaviour when their own values are unset or invalid.
 */
package com.huawei.histudio.cpp.completion;

import com.huawei.ideacpp.filetypes.CPPCodeFile;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.file.impl.FileManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppCodeFragment extends PsiFileImpl implements PsiCodeFragment {
    /**
     * Set only through forceResolveScope. While it is null, the inherited resolve scope is used.
     */
    private GlobalSearchScope myResolveScope;
    /**
     * True for fragments built by the constructor and false for clones.
     */
    private boolean isMyPhysical = true;
    /**
     * Assigned only on clones. When set, it overrides the provider passed to the constructor.
     */
    private SingleRootFileViewProvider myViewProvider;
    private final PsiElement  myContext;

    public CppCodeFragment(IElementType contentElementType, FileViewProvider fileViewProvider, @Nullable PsiElement context) {
        super(contentElementType, contentElementType, fileViewProvider);
        this.myContext = context;
        // At this point myViewProvider is still null, so this returns the provider given to the
        // constructor. Forcing its cached PSI makes that provider hand back this fragment.
        FileViewProvider fileViewProvider1 = this.getViewProvider();
        if(fileViewProvider1 instanceof SingleRootFileViewProvider) {
            ((SingleRootFileViewProvider)fileViewProvider1).forceCachedPsi(this);
        }
    }


    /**
     * Creates a non-physical copy backed by its own light virtual file.
     * @return cpp fragment
     */
    @Override
    protected CppCodeFragment clone() {
        // This first copy only checks that the tree clones into a CppCodeFragment. The returned
        // fragment is built from a second, fresh copy below.
        CompositeElement compositeElement = this.calcTreeElement().clone();
        PsiFileImpl element = null;
        if(compositeElement instanceof FileElement
                && cloneImpl((FileElement)compositeElement) instanceof CppCodeFragment) {
            CompositeElement calc = this.calcTreeElement().clone();
            //调用clone 调用CompositeElement 这个类clone,本质只是深拷贝treeElement的子树
            if(calc instanceof FileElement
                    && (element = cloneImpl((FileElement)calc)) instanceof CppCodeFragment){
                CppCodeFragment clone = (CppCodeFragment) element;
                clone.isMyPhysical = false;
                clone.myOriginalFile = this;

                PsiManager psiManager = this.getManager();
                if(psiManager instanceof PsiManagerEx) {
                    FileManager fileManager = ((PsiManagerEx)psiManager).getFileManager();
                    // Gives the clone its own LightVirtualFile with this fragment's name, language
                    // and current text, and creates its provider with events disabled.
                    FileViewProvider fileViewProvider = fileManager.createFileViewProvider(new LightVirtualFile(this.getName(), this.getLanguage(), this.getText()), false);
                    if(fileViewProvider instanceof SingleRootFileViewProvider cloneViewProvider) {
                        cloneViewProvider.forceCachedPsi(clone);
                        // Storing the provider makes the clone's getViewProvider return it rather
                        // than the inherited provider.
                        clone.myViewProvider = cloneViewProvider;
                    }else{throw new IllegalArgumentException("clone() fileViewProvider type error");}
                }else{throw  new IllegalArgumentException("clone() psiManager type error");}
                return clone;
            }else{ throw new IllegalStateException("Failed to clone the calcTreeElement.");}
        }else{throw new IllegalArgumentException("Failed as compositeElement is not an instance of FileElement or CppCodeFragment");}
    }
    @Override
    public final FileViewProvider getViewProvider() {
        if(this.myViewProvider != null) {
            return this.myViewProvider;
        }
        return super.getViewProvider();
    }

    public FileType getFileType() {
        return CPPCodeFile.INSTANCE;
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        visitor.visitFile(this);
    }

    /**
     * A context element that has become invalid is ignored in favour of the inherited context.
     */
    public PsiElement getContext() {
        return this.myContext != null && this.myContext.isValid() ? this.myContext : super.getContext();
    }

    public void forceResolveScope(GlobalSearchScope globalSearchScope) {
        this.myResolveScope = globalSearchScope;
    }

    public GlobalSearchScope getForcedResolveScope() {
        return this.myResolveScope;
    }

    /**
     * The forced scope wins whenever one has been set.
     */
    public GlobalSearchScope getResolveScope() {
        return this.myResolveScope != null ? this.myResolveScope : super.getResolveScope();
    }

    public boolean isPhysical() {
        return this.isMyPhysical;
    }
}
