/*
 * Supplies breadcrumb entries for C++ files. acceptElement picks which PSI nodes become crumbs,
 * getElementInfo builds each crumb's label, and getElementIcon picks its icon, all by testing the
 * node's PSI type. Accepted nodes are struct, enum, namespace, function and lambda nodes, plus
 * direct declarators shaped like a function declarator, meaning a name followed by a parameter
 * list. Unnamed namespaces and nodes with an empty description are labelled "<anonymous>", and
 * lambdas without a recoverable name are labelled "<lambda>".
 */
package com.huawei.ideacpp.breadcrumbs;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPLambdaExpression;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.impl.CPPNamespaceDefinitionImpl;
import com.huawei.ideacpp.psi.mixin.CPPIdExpressionMixin;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import com.intellij.usageView.UsageViewShortNameLocation;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPBreadcrumbs implements BreadcrumbsProvider {
    @Override
    public Language[] getLanguages() {
        return new Language[]{CPPLanguage.INSTANCE};
    }

    @Override
    public boolean acceptElement(@NotNull PsiElement element) {
        // A declarator counts only when its first child is a name and its last child is a
        // parameter list, so plain variable declarators get no crumb.
        if (element instanceof CPPDirectDeclarator) {
            return element.getFirstChild() instanceof CPPIdExpressionMixin &&
                    element.getLastChild() instanceof CPPParametersAndQualifiers;
        }
        return element instanceof CPPStructSpecifier ||
                element instanceof CPPNamespaceDefinition ||
                element instanceof CPPFunctionDefinition ||
                element instanceof CPPEnumSpecifier ||
                element instanceof CPPLambdaExpression;
    }

    @Override
    public String getElementInfo(@NotNull PsiElement element) {
        // This tests the implementation class, so a namespace node of another class falls through
        // to the generic description path below. A null name is returned as is; only an empty name
        // becomes "<anonymous>".
        if (element instanceof CPPNamespaceDefinitionImpl) {
            String namespaceName = ((CPPNamespaceDefinitionImpl) element).getName();
            if (namespaceName != null && namespaceName.isEmpty()) {
                return "<anonymous>";

            } else {
                return namespaceName;
            }
        }
        if (element instanceof CPPLambdaExpression) {
            // A lambda bound to a variable is taken to sit beside that variable's declarator under
            // a common parent, so the parent's first child is treated as the declarator.
            PsiElement declarator = element.getParent().getFirstChild();
            if (!(declarator instanceof CPPDirectDeclarator)) {
                return "<lambda>";
            }
            PsiElement node = declarator;
            String fieldName = "";
            // descend through single-child nodes looking for the declared name
            while (node != null && node.getChildren().length == 1) {
                if (node instanceof CPPIdExpressionMixin) {
                    fieldName = ((CPPIdExpressionMixin) node).getName();
                    break;
                }
                node = node.getFirstChild();
            }

            // fieldName stays empty when the walk hit a node with zero or several children before
            // reaching a name node.
            if (fieldName.isEmpty()) {
                fieldName = "<lambda>";
            }
            return fieldName;
        }
        // This runs only after the lambda check, and unlike acceptElement it does not require a
        // trailing parameter list.
        if (element instanceof CPPDirectDeclarator &&
                element.getFirstChild() instanceof CPPIdExpressionMixin) {
            CPPName name = ((CPPIdExpressionMixin) element.getFirstChild()).getCPPName();
            if (name == null) {
                return "<lambda>";
            }
            return name.getSimpleName();
        }
        // This is the fallback for structs, enums and function definitions: the short name from
        // the registered element description providers.
        String elementDescription =
                ElementDescriptionUtil.getElementDescription(element, UsageViewShortNameLocation.INSTANCE);
        if (elementDescription.isEmpty()) {
            return "<anonymous>";
        }
        // A function definition named foo is shown as "foo()", which sets it apart from type and
        // namespace crumbs.
        if (element instanceof CPPFunctionDefinition) {
            elementDescription += "()";
        }
        return elementDescription;
    }

    @Nullable
    @Override
    public Icon getElementIcon(@NotNull PsiElement element) {
        if (element instanceof CPPStructSpecifier) {
            return AllIcons.Nodes.Static;
        }
        if (element instanceof CPPFunctionDefinition ||
                element instanceof CPPLambdaExpression ||
                element instanceof CPPDirectDeclarator) {
            return AllIcons.Nodes.Field;
        }
        if (element instanceof CPPEnumSpecifier) {
            return AllIcons.Nodes.Enum;
        }
        if (element instanceof CPPNamespaceDefinition) {
            return AllIcons.Json.Object;
        }
        // A null icon leaves the crumb without one.
        return null;
    }

    @Nullable
    @Override
    public String getElementTooltip(@NotNull PsiElement element) {
        // No crumb gets a tooltip.
        return null;
    }
}
