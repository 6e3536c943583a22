/*
 * Wraps JavaScript text as an editable PSI file that can carry a context element and a forced
 * resolve scope. The constructor pins this instance as the cached PSI of a single-root view
 * provider, so the provider hands back this fragment instead of building a new file. clone makes a
 * non-physical copy backed by an in-memory LightVirtualFile with its own view provider, and points
 * the copy back at this fragment as its original file. getViewProvider, getContext and
 * getResolveScope each prefer the fragment's own field and fall back to the superclass when that
 * field is null or, for the context, no longer valid.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScriptCodeFragment.
 *
 */
public class JavaScriptCodeFragment extends PsiFileImpl implements PsiCodeFragment {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptCodeFragment.class));

    /**
     * Starts true; only clone sets it to false, and isPhysical reports it.
     */
    private boolean isMyPhysical = true;

    /**
     * Set only on clones; while it is null, getViewProvider falls back to the provider given to
     * the constructor.
     */
    private SingleRootFileViewProvider myViewProvider;

    private GlobalSearchScope myResolveScope;

    private final PsiElement myContext;

    public JavaScriptCodeFragment(IElementType contentElementType, FileViewProvider fileViewProvider, @Nullable PsiElement context) {
        super(contentElementType, contentElementType, fileViewProvider);
        this.myContext = context;
        // Forcing the cached PSI makes the provider return this instance for its single root
        // rather than parsing the text again.
        if (getViewProvider() instanceof SingleRootFileViewProvider) {
            ((SingleRootFileViewProvider)getViewProvider()).forceCachedPsi(this);
        }
    }

    @Override
    protected JavaScriptCodeFragment clone() {
        // The tree element is cloned and wrapped by cloneImpl; if any step yields null or an
        // object of another type, the chain ends in null.
        JavaScriptCodeFragment clone = Optional
            .ofNullable(ObjectUtils.tryCast(calcTreeElement().clone(), FileElement.class))
            .map(this::cloneImpl)
            .map(copy -> ObjectUtils.tryCast(copy, JavaScriptCodeFragment.class))
            .orElse(null);
        if (clone == null) {
            LOG.warn("clone failed: JavaScriptCodeFragment is null");
            // On failure the original itself is returned, not null, so callers always get a
            // fragment back.
            return this;
        }
        clone.isMyPhysical = false;
        clone.myOriginalFile = this;
        SingleRootFileViewProvider cloneViewProvider = Optional.ofNullable(getManager())
            .map(psiManager -> ObjectUtils.tryCast(psiManager, PsiManagerEx.class))
            .map(PsiManagerEx::getFileManager)
            .map(fileManager -> {
                // The current text is copied into an in-memory file, so the clone's provider does
                // not share the original's virtual file; false is passed as the provider's
                // event-system flag.
                LightVirtualFile dummyFile = new LightVirtualFile(getName(), getLanguage(), getText());
                return fileManager.createFileViewProvider(dummyFile, false);
            })
            .map(fileViewProvider -> ObjectUtils.tryCast(fileViewProvider, SingleRootFileViewProvider.class))
            .orElse(null);
        if (cloneViewProvider == null) {
            LOG.warn("clone failed: SingleRootFileViewProvider is null");
            return this;
        }
        // Without this the new provider could parse its own file, and the clone would not be the
        // PSI that the provider returns.
        cloneViewProvider.forceCachedPsi(clone);
        clone.myViewProvider = cloneViewProvider;
        return clone;
    }

    @NotNull
    @Override
    public FileViewProvider getViewProvider() {
        return this.myViewProvider != null ? this.myViewProvider : super.getViewProvider();
    }

    @Override
    public FileType getFileType() {
        return JavaScriptFileType.INSTANCE;
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        visitor.visitFile(this);
    }

    @Override
    public PsiElement getContext() {
        // A context that has become invalid is ignored in favour of the superclass result.
        return this.myContext != null && this.myContext.isValid() ? this.myContext : super.getContext();
    }

    @Override
    public void forceResolveScope(GlobalSearchScope scope) {
        // A null scope clears the override, and getResolveScope falls back to the superclass
        // again.
        this.myResolveScope = scope;
    }

    @Override
    public GlobalSearchScope getForcedResolveScope() {
        return this.myResolveScope;
    }

    @NotNull
    @Override
    public GlobalSearchScope getResolveScope() {
        return this.myResolveScope != null ? this.myResolveScope : super.getResolveScope();
    }

    @Override
    public boolean isPhysical() {
        return isMyPhysical;
    }
}
