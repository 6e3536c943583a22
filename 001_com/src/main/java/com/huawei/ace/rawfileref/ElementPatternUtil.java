/*
 * Builds IntelliJ PSI patterns that recognise string arguments of $rawfile(...) calls in .ets
 * files. A shared call-expression pattern checks the call's text and the extension of the
 * containing file. Two public patterns reuse it: one matches string literals whose fourth or fifth
 * ancestor is such a call, for references, and the other matches leaf elements five or six levels
 * below it, for completion. All three are built once in the static initializer.
 */
package com.huawei.ace.rawfileref;

import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.ProcessingContext;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class ElementPatternUtil {
    // 匹配 $rawfile(*)
    private static final String RAW_FILE = "$rawfile";

    // 限定ets文件
    private static final String ETS = "ets";

    /**
     * Accepts a string literal when either its fourth or its fifth ancestor satisfies CALL_EXP.
     */
    public static final PsiElementPattern.Capture<PsiElement> RAW_FILE_REF_PATTERN;

    /**
     * Same test on leaf elements, with the call one level further up than for the reference
     * pattern.
     */
    public static final PsiElementPattern.Capture<PsiElement> RAW_FILE_COMPLETION_PATTERN;

    private static final PsiElementPattern.Capture<JavaScriptCallExpressionImpl> CALL_EXP;

    static {
        CALL_EXP = PlatformPatterns.psiElement(JavaScriptCallExpressionImpl.class).with(
                new PatternCondition<JavaScriptCallExpressionImpl>(RAW_FILE) {
            @Override
            public boolean accepts(@NotNull JavaScriptCallExpressionImpl expression, ProcessingContext context) {
                // A plain prefix test on the whole call text, so $rawfile('a.png') passes and so
                // does any other call whose text begins with $rawfile.
                return expression.getText().startsWith(RAW_FILE);
            }
        }).inFile(PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("withName") {
            @Override
            public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                // getOriginalFile maps a copied PSI file back to its source so the extension can
                // be read. A missing virtual file or extension leaves the Optional empty, and the
                // file is rejected.
                return Optional.of(psiFile)
                        .map(PsiFile::getOriginalFile)
                        .map(PsiFile::getVirtualFile)
                        .map(VirtualFile::getExtension)
                        .filter(extension -> StringUtil.equals(extension, ETS))
                        .isPresent();
            }
        }));

        RAW_FILE_REF_PATTERN = PlatformPatterns.psiElement().andOr(
                PlatformPatterns.psiElement(JavaScriptStringLiteralImpl.class).withSuperParent(4, CALL_EXP),
                PlatformPatterns.psiElement(JavaScriptStringLiteralImpl.class).withSuperParent(5, CALL_EXP));

        RAW_FILE_COMPLETION_PATTERN = PlatformPatterns.psiElement().andOr(
                PlatformPatterns.psiElement(LeafPsiElement.class).withSuperParent(5, CALL_EXP),
                PlatformPatterns.psiElement(LeafPsiElement.class).withSuperParent(6, CALL_EXP));
    }
}
