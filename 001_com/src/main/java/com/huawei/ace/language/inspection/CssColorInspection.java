/*
 * Flags CSS rgb() and rgba() calls whose text ColorViewUtil cannot turn into a color. The visitor
 * checks each function it visits: it reads the name from the first child and converts the full
 * call text. It registers an error-or-warning problem when the name is rgb or rgba but no Color
 * comes back. Elements for which FileUtils.isInModules returns true are skipped.
 */
package com.huawei.ace.language.inspection;

import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssVisitor;
import com.huawei.ace.utils.ColorViewUtil;
import com.huawei.ace.utils.FileUtils;
import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

public class CssColorInspection extends LocalInspectionTool {
    private static class MyCssVisitor extends CssVisitor {
        private final ProblemsHolder holder;

        MyCssVisitor(ProblemsHolder holder) {
            this.holder = holder;
        }

        @Override
        public void visitFunction(@NotNull CssFunction function) {
            PsiElement key = function.getFirstChild();
            if (key != null) {
                // The name comparison is exact and case sensitive, so a call written as "RGB(...)"
                // is not checked.
                boolean isRgb = key.getText().equals("rgb") || key.getText().equals("rgba");
                Color color = ColorViewUtil.transToColor(function.getText(), function);
                if (isRgb && color == null) {
                    if (!FileUtils.isInModules(key)) {
                        holder.registerProblem(function, "Mismatched property value",
                            ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
                    }
                }
            }

            // Hands the function to the base visitor after the check, whether or not a problem was
            // registered.
            super.visitFunction(function);
        }
    }

    @Override
    public @NotNull String getGroupDisplayName() {
        return "CSS";
    }

    @Override
    public @NotNull HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.GENERIC_SERVER_ERROR_OR_WARNING;
    }

    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new MyCssVisitor(holder);
    }
}
