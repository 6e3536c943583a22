/*
 * Builds the label shown for each TypeScript node in the structure view.
 * getPresentationTextForElement tests the node's PSI type in a fixed order and picks one formatter
 * for it: a type alias shows its name, a signature shows its text with quotes normalised, a module
 * or namespace shows its path, an enum member shows its qualified form, and a component call shows
 * its argument names and values. Anything unmatched, or a component call with no usable text,
 * falls to the JavaScript rules in the superclass.
 */
package com.huawei.ace.language.structure.typescript;

import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptExternalParameterName;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIdentifierPath;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptArgumentListImpl;
import com.huawei.ace.language.structure.JavaScriptItemPresentation;
import com.huawei.ace.language.structure.JavaScriptStructureViewElement;
import com.huawei.ace.language.structure.PsiStructureUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * TypeScript item presentation
 *
 */
public class TypeScriptItemPresentation extends JavaScriptItemPresentation {
    private static final String COLON_AND_SPACE = ": ";
    private static final String COMMA_AND_SPACE = ", ";

    public TypeScriptItemPresentation(JavaScriptStructureViewElement jsStructureViewElement) {
        super(jsStructureViewElement);
    }

    @Override
    protected String getPresentationTextForElement(PsiElement psiElement) {
        // A type alias is labelled only by its first identifier child, or by an empty string when
        // it has none.
        if (psiElement instanceof JavaScriptTypeAliasDeclaration) {
            PsiElement element = PsiTreeUtil.getChildOfType(psiElement, JavaScriptIdentifierName.class);
            return Optional.ofNullable(element).map(PsiElement::getText).orElse("");
        }
        if (psiElement instanceof JavaScriptIndexSignature
                || psiElement instanceof JavaScriptPropertySignature
                || psiElement instanceof JavaScriptMethodSignature) {
            // Signatures show their full source text, with every single quote turned into a double
            // quote.
            return formatQuotes(psiElement.getText());
        }
        if (psiElement instanceof JavaScriptModuleDeclaration) {
            return getModuleOrNamespaceText((JavaScriptModuleDeclaration) psiElement, "module");
        }
        if (psiElement instanceof JavaScriptNamespaceDeclaration) {
            return getModuleOrNamespaceText((JavaScriptNamespaceDeclaration) psiElement, "namespace");
        }
        if (psiElement instanceof JavaScriptEnumMember) {
            JavaScriptEnumDeclaration parentElement = PsiTreeUtil
                    .getNonStrictParentOfType(psiElement, JavaScriptEnumDeclaration.class);
            // The member name is its first child's text. For a member Red inside an enum named
            // Color, the label becomes "Red: Color.Red".
            String enumMemberName = psiElement.getFirstChild().getText();
            // If there is no enclosing enum, or it has no name, only the bare member name is
            // shown.
            String enumMemberPostfix = (parentElement != null && parentElement.getName() != null)
                    ? COLON_AND_SPACE + parentElement.getName() + "." + enumMemberName
                    : "";
            return enumMemberName + enumMemberPostfix;
        }
        if (psiElement instanceof JavaScriptComponentStatement) {
            String text = getComponentStatementText(psiElement);
            // A null result falls through to the superclass label instead of being returned.
            if (text != null) {
                return text;
            }
        }
        return super.getPresentationTextForElement(psiElement);
    }

    private String getComponentStatementText(@NotNull PsiElement psiElement) {
        String name = getFirstChildText(psiElement);
        String parametersText = getComponentStatementParametersText(psiElement);
        String annotationText = PsiStructureUtil.getTypeAnnotationText(psiElement);

        // StringUtil.isEmpty treats both null and "" as empty, so a call without arguments shows
        // just its name. With name Text and parameters "content: msg", the text is "Text(content:
        // msg)".
        String preStr = StringUtil.isEmpty(parametersText) ? name : name + "(" + parametersText + ")";
        // Non-null annotation text is appended unchanged. The result is null only when the name is
        // null, there are no parameters and there is no annotation.
        return annotationText == null ? preStr : preStr + annotationText;
    }

    private String getComponentStatementParametersText(@NotNull PsiElement psiElement) {
        // Reads the direct children of the first argument list. A missing list becomes an empty
        // array, so null is returned.
        List<PsiElement> psiElementList = Arrays.asList(Optional.of(psiElement)
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptArgumentListImpl.class))
                .map(PsiElement::getChildren)
                .orElse(new PsiElement[0]));
        if (psiElementList.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (PsiElement element : psiElementList) {
            // Each external parameter name starts a new entry prefixed with a comma and a space.
            // Each primary expression is attached to the entry before it with a colon and a space.
            if (element instanceof JavaScriptExternalParameterName) {
                String identifierText = getFirstChildText(element);
                if (identifierText != null) {
                    text.append(COMMA_AND_SPACE).append(identifierText);
                }
            }
            if (element instanceof JavaScriptPrimaryExpression) {
                String identifierText = getFirstChildText(element);
                if (identifierText != null) {
                    text.append(COLON_AND_SPACE).append(identifierText);
                }
            }
        }
        // Only a leading comma separator is removed. For children a, 1, b, 2 the builder holds ",
        // a: 1, b: 2", and "a: 1, b: 2" is returned.
        return text.toString().startsWith(COMMA_AND_SPACE)
                ? text.substring(COMMA_AND_SPACE.length()) : text.toString();
    }

    /**
     * Returns null, not an empty string, when the element or its first child is missing, so
     * callers can test for absence.
     */
    private String getFirstChildText(PsiElement element) {
        return Optional.ofNullable(element)
                .map(PsiElement::getFirstChild)
                .map(PsiElement::getText)
                .orElse(null);
    }

    private String formatQuotes(String text) {
        // Null passes through unchanged.
        return (text != null && text.contains("'")) ? text.replace("'", "\"") : text;
    }

    private String getModuleOrNamespaceText(JavaScriptNamedElement psiElement, String name) {
        JavaScriptIdentifierPath identifierPath = PsiTreeUtil.getChildOfType(psiElement, JavaScriptIdentifierPath.class);
        // A declaration without an identifier path gets an empty label.
        if (identifierPath == null) {
            return "";
        }

        // A path containing a string literal is taken as quoted. Its first and last characters are
        // cut and the keyword is prefixed, so module 'fs' becomes "module:fs". A plain path such
        // as A.B is shown as written.
        return PsiTreeUtil.getChildOfType(identifierPath, JavaScriptStringLiteral.class) != null
                ? name + ":" + identifierPath.getText().substring(1, identifierPath.getText().length() - 1)
                : identifierPath.getText();
    }
}
