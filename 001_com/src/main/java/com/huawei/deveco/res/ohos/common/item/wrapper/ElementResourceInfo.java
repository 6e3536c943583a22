package com.huawei.deveco.res.ohos.common.item.wrapper;

import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource declared in an element file: the item, the element file and the project.
 */
public class ElementResourceInfo {
    @NotNull
    private final HosResourceItem myItem;

    @NotNull
    private final VirtualFile myFile;

    @NotNull
    private final Project myProject;

    public ElementResourceInfo(@NotNull HosResourceItem item, @NotNull VirtualFile file, @NotNull Project project) {
        myItem = item;
        myFile = file;
        myProject = project;
    }

    @NotNull
    public HosResourceItem getResourceItem() {
        return myItem;
    }

    @NotNull
    public VirtualFile getVirtualFile() {
        return myFile;
    }

    @NotNull
    public Project getProject() {
        return myProject;
    }

    @Nullable
    public PsiFile getPsiFile() {
        return myFile.isValid() ? PsiManager.getInstance(myProject).findFile(myFile) : null;
    }

    /**
     * The "name" property that declares the resource in the element file.
     *
     * @return the property, or null when the file no longer declares it
     */
    @Nullable
    public PsiElement getDeclaration() {
        return HosResourceUtil.getDeclaringValue(myProject, myItem);
    }
}
