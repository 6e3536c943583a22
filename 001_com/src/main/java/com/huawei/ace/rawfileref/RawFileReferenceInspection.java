/*
 * Inspects string literals in .ets files that sit inside a $rawfile(...) call and flags bad raw
 * file arguments. The visitor filters each literal by file extension, by its nearest enclosing
 * call and the distance to it, and by the module and test checks. handleReferenceValue then
 * reports a path starting with a dot or slash as unsupported. Otherwise it reports the literal as
 * invalid when it has no references or any of them fails to resolve.
 */
package com.huawei.ace.rawfileref;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class RawFileReferenceInspection extends LocalInspectionTool {
    /**
     * Matches text whose first character is a dot or a slash, such as ./a.png or /a.png.
     */
    private static final String PATH_REGEX = "^[./].*";

    private static final String ETS_EXTENSION = "ets";

    // rawfile index depth
    private static final int DEPTH_NORMAL = 4;
    /**
     * Accepted distances from the literal up to the call, the same four and five used by
     * ElementPatternUtil.RAW_FILE_REF_PATTERN.
     */
    private static final int DEPTH_WRAPPER = 5;
    private static final String RAW_FILE = "$rawfile";

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new JavaScriptVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JavaScriptStringLiteral literal) {
                // The extension check runs first, and the && chain stops at the first failed test.
                if (isInEtsFile(literal) && isRawFile(literal) && !FileUtils.isInModules(literal) &&
                        !ResourceUtils.isInOhosTestPsiElement(literal)) {
                    handleReferenceValue(holder, literal);
                }
            }
        };
    }

    private boolean isRawFile(JavaScriptStringLiteral stringLiteral) {
        // Only the nearest enclosing call is examined; if it sits at the wrong distance, the
        // literal is skipped even when a farther ancestor is a $rawfile call.
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(stringLiteral, JavaScriptCallExpression.class))
                // note: 限定leafCallExpression距离范围
                .filter(callExp -> isAppropriateDepth(stringLiteral, callExp))
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .filter(text -> StringUtil.startsWith(text, RAW_FILE))
                .isPresent();
    }

    private boolean isAppropriateDepth(JavaScriptStringLiteral stringLiteral, JavaScriptCallExpression callExp) {
        int depth = PsiTreeUtil.getDepth(stringLiteral, callExp);
        return depth == DEPTH_NORMAL || depth == DEPTH_WRAPPER;
    }

    private boolean isInEtsFile(@NotNull JavaScriptStringLiteral stringLiteral) {
        return Optional.ofNullable(stringLiteral.getContainingFile())
                .map(PsiFile::getOriginalFile)
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getExtension)
                .filter(extension -> StringUtil.equals(extension, ETS_EXTENSION))
                .isPresent();
    }

    private void handleReferenceValue(ProblemsHolder holder, @NotNull JavaScriptStringLiteral stringLiteral) {
        // An unquoted value that does not start with a dot or a slash collapses to the empty
        // string, which means there is no path problem.
        String resourcePath = Optional.ofNullable(stringLiteral.getText()).map(StringUtil::unquoteString)
                .filter(text -> Pattern.compile(PATH_REGEX).matcher(text).matches()).orElse("");
        if (StringUtil.isNotEmpty(resourcePath)) {
            holder.registerProblem(stringLiteral, JavaScriptBundle.message("raw.file.inspections.unsupported.resource"));
            return;
        }
        // A literal with no references at all is reported too, as is one where any reference
        // resolves to null.
        if (stringLiteral.getReferences().length == 0 || Arrays.stream(stringLiteral.getReferences()).anyMatch(ref -> ref.resolve() == null)) {
            holder.registerProblem(stringLiteral, JavaScriptBundle.message("raw.file.inspections.invalid.resource"));
        }
    }
}
