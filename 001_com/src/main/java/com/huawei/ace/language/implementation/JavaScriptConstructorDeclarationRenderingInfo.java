/*
 * Supplies the text, icon and container label used when constructor declarations and super
 * keywords are listed in navigation popups. Constructors appear as their enclosing class name, a
 * dot and their structure-view text. Super keywords appear as the full call they belong to, and
 * their location gets the class name in front. Both paths share one helper that finds the nearest
 * enclosing class.
 */
package com.huawei.ace.language.implementation;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.language.structure.PsiStructureUtil;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.ide.util.PsiElementRenderingInfo;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rendering info for javascript constructor declarations and super calls in popups.
 */
public final class JavaScriptConstructorDeclarationRenderingInfo implements PsiElementRenderingInfo<PsiElement> {
    @Nullable
    @Override
    public Icon getIcon(@NotNull PsiElement element) {
        // Flags value 0 asks the element for its plain icon, without visibility or read-only
        // decorations.
        return element.getIcon(0);
    }

    @NotNull
    @Override
    public String getPresentableText(@NotNull PsiElement element) {
        if (element instanceof JavaScriptConstructorDeclaration) {
            // Empty when the constructor has no enclosing class, and then no dot is added; inside
            // class Foo the result reads Foo. followed by the presentation text.
            String classInfo = getClassPresentableText(element);
            if (StringUtil.isNotEmpty(classInfo)) {
                classInfo = classInfo + ".";
            }

            return classInfo + PsiStructureUtil.getPresentationTextForElement(element);
        } else if (JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.SUPER)) {
            // A bare super token says little, so the enclosing call, such as super(a, b), is shown
            // instead; without one it falls through to the raw text below.
            JavaScriptCallExpression callExpression = PsiTreeUtil
                    .getParentOfType(element, JavaScriptCallExpression.class);
            if (callExpression != null) {
                return callExpression.getText();
            }
        }

        // Any other element, or a super outside a call, shows its own text with surrounding quotes
        // removed.
        return StringUtil.unquoteString(element.getText());
    }

    @Override
    public String getContainerText(@NotNull PsiElement element) {
        String classInfo = "";
        if (JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.SUPER)) {
            // Only super elements get the class prefix, giving Foo, followed by the location;
            // constructors already carry the class in their presentable text.
            classInfo = getClassPresentableText(element);
            if (StringUtil.isNotEmpty(classInfo)) {
                classInfo = classInfo + ", ";
            }
        }

        return classInfo + FilePathUtil.getLocationString(element) + FilePathUtil.getLineNumber(element);
    }

    /**
     * Each mapping step may yield null, which empties the Optional, so a missing class or
     * presentation gives an empty string rather than null.
     */
    private String getClassPresentableText(@NotNull PsiElement methodDefinition) {
        return Optional.of(methodDefinition)
                .map(element -> PsiTreeUtil.getParentOfType(element, JavaScriptClass.class))
                .map(NavigationItem::getPresentation)
                .map(ItemPresentation::getPresentableText)
                .orElse("");
    }
}
