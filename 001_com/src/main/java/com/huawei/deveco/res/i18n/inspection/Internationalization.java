/*
 * Warns on Java fields whose modifier text contains both static and final and whose initializer
 * text contains Locale.getDefault() or ULocale.getDefault(). visitField takes the parent of the
 * field's name identifier. From that parent it reads the first child as the modifier text and the
 * sibling before the last child as the initializer. containSpecialString applies plain substring
 * tests to both, and the warning is placed on the initializer element.
 */
package com.huawei.deveco.res.i18n.inspection;

import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiIdentifier;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Internationalization extends AbstractBaseJavaLocalInspectionTool {
    // 判断String是否含有这些元素的静态常量
    private static final String STATICS = "static";
    private static final String FINALS = "final";
    private static final String LOCALE = "Locale.getDefault()";
    private static final String ULOCALE = "ULocale.getDefault()";
    /**
     * Text of the warning registered on the offending initializer.
     */
    private static final String DESCRIPTION = "Default locale can be changed if the user changes the locale, and therefore, do not assign Locale.getDefault() or ULocale.getDefault() to a final static field.";

    @Nullable
    @Override
    public String getStaticDescription() {
        return "Locale.getDefault() or ULocale.getDefault() can be changed when the user changes system language or country settings, and therefore do not assign Locale.getDefault() or ULocale.getDefault() to a constant.";
    }

    @SuppressWarnings("UnstableApiUsage")
    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder problemsHolder, boolean onlyInEdit) {
        return new JavaElementVisitor() {
            @Override
            public void visitField(@NotNull PsiField field) {
                // The super call runs first so default field visiting is kept whatever the check
                // decides.
                super.visitField(field);
                // 访问定义域
                PsiElement[] parent = nameIdentifierParent(field);
                if (parent.length > 0){
                    PsiElement firstPsiElement = parent[0].getFirstChild();
                    PsiElement lastChild = parent[0].getLastChild();
                    if (Objects.nonNull(lastChild)){
                        // For static final Locale L = Locale.getDefault(); the last child is the
                        // semicolon, so its previous sibling is the initializer
                        // Locale.getDefault().
                        PsiElement lastPsiElement = lastChild.getPrevSibling();
                        if (firstPsiElement != null && lastPsiElement != null && containSpecialString(firstPsiElement, lastPsiElement)){
                            problemsHolder.registerProblem(lastPsiElement, DESCRIPTION);
                        }
                    }
                }
            }
        };
    }

    /**
     * 获取标志符父节点
     */
    private PsiElement[] nameIdentifierParent(PsiField field) {
        if (Objects.nonNull(field)) {
            PsiIdentifier psiIdentifier = field.getNameIdentifier();
            PsiElement[] arr = new PsiElement[]{psiIdentifier.getParent()};
            // A null parent yields an empty array, so visitField skips the field.
            return Objects.isNull(arr[0]) ? PsiElement.EMPTY_ARRAY : arr;
        }
        return PsiElement.EMPTY_ARRAY;
    }

    /**
     * 判断是否含有此元素
     */
    private Boolean containSpecialString(PsiElement firstPsiElement, PsiElement lastPsiElement) {
        String firstPsiText = firstPsiElement.getText(); // 含有修饰符
        String lastPsiText = lastPsiElement.getText(); // 含有默认值
        // Blank modifier or initializer text can never match, so it returns false early.
        if (StringUtils.isBlank(firstPsiText) || StringUtils.isBlank(lastPsiText)){
            return false;
        }
        // All tests are substring checks on raw text, so static and final may appear anywhere in
        // the first child's text.
        if (firstPsiText.contains(STATICS) && firstPsiText.contains(FINALS) && lastPsiText.contains(LOCALE)) {
            return true;
        }
        return (firstPsiText.contains(STATICS) && firstPsiText.contains(FINALS) && lastPsiText.contains(ULOCALE));
    }
}
