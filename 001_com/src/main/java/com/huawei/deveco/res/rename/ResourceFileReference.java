/*
 * A soft reference that points at an entire resource file, so that renaming a resource renames the
 * file while keeping its extension. It resolves to the file itself with an empty range and uses
 * the file name as canonical text. Binding returns the file unchanged, and the reference never
 * claims to point at another element.
 */
package com.huawei.deveco.res.rename;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ResourceFileReference implements PsiReference {
    private final PsiFile myFile;

    public ResourceFileReference(@NotNull PsiFile file) {
        this.myFile = file;
    }

    @Override
    @NotNull
    public PsiElement getElement() {
        return myFile;
    }

    @Override
    @NotNull
    public TextRange getRangeInElement() {
        return TextRange.EMPTY_RANGE;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        return myFile;
    }

    @Override
    @NotNull
    public String getCanonicalText() {
        return myFile.getName();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // An invalid file is not renamed, but it is still returned.
        if (myFile.isValid()) {
            String fileName = FileUtilRt.getNameWithoutExtension(myFile.getName());
            String extension = FileUtilRt.getExtension(myFile.getName());
            // nine-patch images keep their ".9" marker before the extension
            if (fileName.endsWith(".9") && FileUtilRt.extensionEquals(myFile.getName(), "png")) {
                // For example, renaming "icon.9.png" to "logo" gives "logo.9.png".
                myFile.setName(String.format(Locale.ROOT, "%s.9.%s", newElementName, extension));
            } else {
                String newNameExtension = FileUtilRt.getExtension(newElementName);
                if (StringUtil.isEmpty(newNameExtension)) {
                    // A new name without an extension keeps the old one, so renaming "bg.png" to
                    // "back" gives "back.png".
                    myFile.setName(String.format(Locale.ROOT, "%s.%s", newElementName, extension));
                } else {
                    // A new name that carries its own extension is used as given, so "back.jpg"
                    // replaces "bg.png" outright.
                    myFile.setName(newElementName);
                }
            }
        }
        return myFile;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement psiElement) throws IncorrectOperationException {
        return myFile;
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement psiElement) {
        return false;
    }

    @Override
    public boolean isSoft() {
        // Being soft, this reference is not flagged as an error by the IDE if it fails to resolve.
        return true;
    }
}
