package com.huawei.deveco.res.common.item.wrapper;

import com.huawei.deveco.res.common.item.HosResourceItem;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource declared in an element file of a legacy module: the item, the element file and the project.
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

    @Nullable
    public PsiFile getPsiFile() {
        return myFile.isValid() ? PsiManager.getInstance(myProject).findFile(myFile) : null;
    }

    /**
     * The value of the "name" property that declares the resource in the element file, in the array of its type.
     *
     * @return the value, or null when the file no longer declares it
     */
    @Nullable
    public PsiElement getDeclaration() {
        PsiFile file = getPsiFile();
        JsonValue top = file instanceof JsonFile ? ((JsonFile) file).getTopLevelValue() : null;
        JsonProperty typeProperty = top instanceof JsonObject
            ? ((JsonObject) top).findProperty(myItem.getType().getName()) : null;
        if (typeProperty == null || !(typeProperty.getValue() instanceof JsonArray)) {
            return null;
        }
        for (JsonValue entry : ((JsonArray) typeProperty.getValue()).getValueList()) {
            JsonProperty name = entry instanceof JsonObject ? ((JsonObject) entry).findProperty("name") : null;
            if (name != null && name.getValue() instanceof JsonStringLiteral
                && myItem.getOriginalName().equals(((JsonStringLiteral) name.getValue()).getValue())) {
                return name.getValue();
            }
        }
        return null;
    }
}
