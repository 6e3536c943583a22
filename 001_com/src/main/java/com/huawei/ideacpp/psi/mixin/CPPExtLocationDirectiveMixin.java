/*
 * Reads the file name and the line number from a location directive, using its string token and
 * its digit child token.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExtLocationDirective;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class CPPExtLocationDirectiveMixin extends ASTWrapperPsiElement implements CPPExtLocationDirective {
    public CPPExtLocationDirectiveMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public String getFile() {
        PsiElement fileElement = findChildByType(CPPElementTypes.EXT_LOCATION_STR);
        if (fileElement == null) {
            return "";
        }
        String fileWithQuotes = fileElement.getText();
        // Drops the first and last characters, which are the quotes, so the token "main.cpp"
        // yields main.cpp.
        return fileWithQuotes.substring(1, fileWithQuotes.length() - 1);
    }

    @Override
    public int getLine() {
        PsiElement lineElement = findChildByType(CPPElementTypes.EXT_LOCATION_DIGIT);
        if (lineElement == null) {
            return 0;
        }
        try {
            // A missing token and text that does not fit an int, such as 99999999999, both give 0.
            return Integer.parseInt(lineElement.getText());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
}
