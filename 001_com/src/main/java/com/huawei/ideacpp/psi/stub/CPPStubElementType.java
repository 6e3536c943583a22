package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.externals.PreprocessedHeaderCacheComponent;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Base element type for stubs
 */
public abstract class CPPStubElementType<StubT extends StubElement<?>, PsiT extends PsiElement>
        extends IStubElementType<StubT, PsiT> {

    /**
     * Constructor for subtypes
     *
     * @param debugName debug name
     */
    protected CPPStubElementType(@NotNull String debugName) {
        // Every stub type built on this base belongs to CPPLanguage.
        super(debugName, CPPLanguage.INSTANCE);
    }

    /**
     * @param stub Psi element for stub
     * @return true if the given stub is associated to a cached preprocessor file
     */
    protected boolean isPreprocCache(StubElement<? extends PsiElement> stub) {
        // Only in-memory LightVirtualFile copies can be cache files; any other file returns false.
        FileViewProvider fileViewProvider = stub.getPsi().getContainingFile().getViewProvider();
        VirtualFile virtualFile = fileViewProvider.getVirtualFile();
        if (!(virtualFile instanceof LightVirtualFile)) {
            return false;
        }
        // check if the virtual file is from the preprocessor cache folder
        VirtualFile originalFile = ((LightVirtualFile) virtualFile).getOriginalFile();
        // A light file without an original file is not treated as a cache file.
        if (originalFile != null) {
            // we got the original file for the cache => check its parent folder
            String cacheDir = ApplicationManager.getApplication()
                    .getService(PreprocessedHeaderCacheComponent.class).getCacheDirectory();
            VirtualFile originalParent = originalFile.getParent();
            if (originalParent == null) {
                return false;
            }
            String parentDir = originalParent.getCanonicalPath();
            // Exact string comparison of canonical paths, so files in subfolders of the cache
            // directory do not count as cached.
            return cacheDir.equals(parentDir);
        }

        return false;
    }
}
