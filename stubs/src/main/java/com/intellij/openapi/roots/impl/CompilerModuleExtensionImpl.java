// Stand-in for the host's compiler output of a module (a module extension): the folders its main and test classes are
// compiled to, kept as URLs (set at once; its modifiable model is itself). Pointers and the exclusion of the output
// are not kept here.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ModuleExtension;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters store the URLs at once with no change tracking, so isChanged stays false and commit has
 * nothing to apply, unlike the host's, whose modifiable model is a separate copy.
 */
public class CompilerModuleExtensionImpl extends CompilerModuleExtension {
    private String outputUrl;

    private String testsUrl;

    private boolean inherited = true;

    @Override
    public VirtualFile getCompilerOutputPath() {
        return outputUrl == null ? null : VirtualFileManager.getInstance().findFileByUrl(outputUrl);
    }

    @Override
    public void setCompilerOutputPath(VirtualFile file) {
        outputUrl = file == null ? null : file.getUrl();
    }

    @Override
    public String getCompilerOutputUrl() {
        return outputUrl;
    }

    @Override
    public void setCompilerOutputPath(String url) {
        outputUrl = url;
    }

    @Override
    public VirtualFile getCompilerOutputPathForTests() {
        return testsUrl == null ? null : VirtualFileManager.getInstance().findFileByUrl(testsUrl);
    }

    @Override
    public void setCompilerOutputPathForTests(VirtualFile file) {
        testsUrl = file == null ? null : file.getUrl();
    }

    @Override
    public String getCompilerOutputUrlForTests() {
        return testsUrl;
    }

    @Override
    public void setCompilerOutputPathForTests(String url) {
        testsUrl = url;
    }

    @Override
    public void inheritCompilerOutputPath(boolean inherit) {
        inherited = inherit;
    }

    @Override
    public boolean isCompilerOutputPathInherited() {
        return inherited;
    }

    @Override
    public VirtualFilePointer getCompilerOutputPointer() {
        return null;
    }

    @Override
    public VirtualFilePointer getCompilerOutputForTestsPointer() {
        return null;
    }

    @Override
    public void setExcludeOutput(boolean exclude) {
    }

    @Override
    public boolean isExcludeOutput() {
        return false;
    }

    /**
     * Always empty, even with output URLs set, unlike the host's, which gives the output folders
     * that exist; only getOutputRootUrls reports the set folders here.
     */
    @Override
    public VirtualFile[] getOutputRoots(boolean includeTests) {
        return new VirtualFile[0];
    }

    /** The tests' folder (when asked) before the main one. */
    @Override
    public String[] getOutputRootUrls(boolean includeTests) {
        List<String> urls = new ArrayList<>();
        if (includeTests && testsUrl != null) {
            urls.add(testsUrl);
        }
        if (outputUrl != null) {
            urls.add(outputUrl);
        }
        return urls.toArray(new String[0]);
    }

    @Override
    public ModuleExtension getModifiableModel(boolean writable) {
        return this;
    }

    @Override
    public void commit() {
    }

    @Override
    public boolean isChanged() {
        return false;
    }
}
