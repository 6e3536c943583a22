/*
 * Supplies editor breadcrumbs for the JavaScript, TypeScript and extended TypeScript languages.
 * acceptElement decides which PSI elements become crumbs through an ordered chain of type checks,
 * where the first matching check decides: identifier names, function expressions, named elements,
 * a fixed crumb type list, then a few special cases. getElementInfo builds the crumb label, mostly
 * through JavaScriptBreadCrumbsUtil handlers; an empty string means no usable label. The context
 * action reuses that label, strips a trailing "()" and, for class members, prefixes the owning
 * class or variable name before copying it to the clipboard.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptArrayElement;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptConstructorType;
import com.huawei.ace.language.psi.JavaScriptDestructuringArray;
import com.huawei.ace.language.psi.JavaScriptDestructuringObject;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionType;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptIndexMemberDeclaration;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptSpreadExpression;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.JavaScriptTypeMemberList;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import com.intellij.util.ObjectUtils;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jetbrains.annotations.NotNull;

public class JavaScriptBreadCrumbsInfoProvider implements BreadcrumbsProvider {
    @Override
    public Language[] getLanguages() {
        // The provider is used only for these three languages; the label and copy logic below
        // treats them all the same way.
        return new Language[]{JavaScriptLanguage.INSTANCE,
                TypeScriptLanguage.INSTANCE, ExtendTypeScriptLanguage.INSTANCE};
    }

    @Override
    public boolean acceptElement(@NotNull PsiElement element) {
        // Identifier names are accepted only when they sit inside a call or member chain, as
        // decided by isCallExpressionMemberExpressionIdentifierName; all other identifier names
        // are rejected here and never reach the later checks.
        if (element instanceof JavaScriptIdentifierName) {
            return isCallExpressionMemberExpressionIdentifierName(element);
        }

        // Function expression types are checked before the named element branch, so an element
        // matching both is decided by acceptFunctionExpression alone.
        for (Class<? extends PsiElement> e : JavaScriptBreadCrumbsConstant.getFunctionExpression()) {
            if (e.isInstance(element)) {
                return acceptFunctionExpression(element);
            }
        }

        if (element instanceof JavaScriptNamedElement) {
            // Member expressions get an extra structural filter before the shared named-element
            // rules apply.
            if (element instanceof JavaScriptMemberExpression) {
                return acceptMemberExpression((JavaScriptMemberExpression) element);
            } else {
                return acceptNamedElement(element);
            }
        }

        // Types in this fixed list are accepted unconditionally, with no parent or depth checks.
        for (Class<? extends PsiElement> e : JavaScriptBreadCrumbsConstant.getCrumbsElement()) {
            if (e.isInstance(element)) {
                return true;
            }
        }

        return acceptSpecialElement(element);
    }

    /**
     *  避免生成类似于 'a.b.c.d' 内部的面包屑
     *
     * @param element MemberExpression 类型的element
     */
    private boolean acceptMemberExpression(@NotNull JavaScriptMemberExpression element) {
        // A member expression whose direct parent is a call or another member expression is
        // rejected, so in a chain such as a.b.c only the outermost expression can become a crumb.
        if (isMemberExpressionInCallExpression(element)) {
            return false;
        }
        final PsiElement parent = element.getParent();
        // Member expressions directly under an assignment or an object key-value are also
        // rejected, and the rest still have to pass acceptNamedElement.
        return !(parent instanceof JavaScriptAssignExpression || parent instanceof JavaScriptObjectKeyValue)
            && acceptNamedElement(element);
    }

    /**
     * 避免生成类似于 'a.b.c()' 内部的面包屑 以及 'a.b()' 内 a b 标识符的面包屑
     *
     * @param element PsiElement类型的element
     */
    private boolean isCallExpressionMemberExpressionIdentifierName(@NotNull PsiElement element) {
        // True when the parent is a member expression that itself sits directly under a call or
        // another member expression.
        boolean isMemberExpressionInCallExpression = Optional.ofNullable(element.getParent())
            .filter(parent1 -> parent1 instanceof JavaScriptMemberExpression)
            .map(parent1 -> ((JavaScriptMemberExpression) parent1))
            .filter(this::isMemberExpressionInCallExpression).isPresent();
        // True when the parent is a primary expression whose own parent is a call expression.
        boolean isCallExpressionParent = Optional.ofNullable(element.getParent())
            .filter(expression -> expression instanceof JavaScriptPrimaryExpression)
            .map(PsiElement::getParent).filter(parent1 -> parent1 instanceof JavaScriptCallExpression).isPresent();
        return isMemberExpressionInCallExpression || isCallExpressionParent;
    }

    /**
     * Only the direct parent is inspected; Optional.of is safe here because the element is never
     * null.
     */
    private boolean isMemberExpressionInCallExpression(@NotNull JavaScriptMemberExpression element) {
        return Optional.of(element).map(PsiElement::getParent)
            .filter(parent -> parent instanceof JavaScriptCallExpression
                || parent instanceof JavaScriptMemberExpression).isPresent();
    }

    /**
     * 避免生成匿名函数的面包屑
     *
     * @param element 元素
     */
    private boolean acceptFunctionExpression(@NotNull PsiElement element) {
        // All three depth checks must pass. A function expression that sits only a few levels
        // below its nearest variable declaration, key-value or assignment is rejected, and one
        // nested deeper inside those constructs is accepted.
        return checkVariable(element) && checkObjectKeyValue(element) && checkAssignExpression(element);
    }

    private boolean checkVariable(@NotNull PsiElement element) {
        final JavaScriptVariableDeclaration parentVariable = PsiTreeUtil.getParentOfType(element,
            JavaScriptVariableDeclaration.class);
        // getDepth counts the steps from the element up to the declaration. For example, depth 3
        // fails the "> 3" test and is rejected, while depth 4 is accepted; with no declaration
        // ancestor at all, the check passes.
        return parentVariable == null || PsiTreeUtil.getDepth(element, parentVariable) > 3;
    }

    private boolean checkObjectKeyValue(@NotNull PsiElement element) {
        final JavaScriptObjectKeyValue parentKeyValue = PsiTreeUtil.getParentOfType(element,
            JavaScriptObjectKeyValue.class);
        // Same rule as checkVariable but against the nearest key-value ancestor, with a threshold
        // of 2, so depth 3 or more is accepted.
        return parentKeyValue == null || PsiTreeUtil.getDepth(element, parentKeyValue) > 2;
    }

    private boolean checkAssignExpression(@NotNull PsiElement element) {
        final JavaScriptAssignExpression parentExpression = PsiTreeUtil.getParentOfType(element,
            JavaScriptAssignExpression.class);
        // Same threshold of 2, measured against the nearest assignment ancestor.
        return parentExpression == null || PsiTreeUtil.getDepth(element, parentExpression) > 2;
    }

    /**
     * 针对NamedElement的过滤
     *
     * @param element 元素
     */
    private boolean acceptNamedElement(@NotNull PsiElement element) {
        // Variable declarations are judged only by their pattern shape, not by the parent rules
        // below.
        if (element instanceof JavaScriptVariableDeclaration) {
            return acceptVariable(element);
        }
        // Keys, field definitions and primary expressions never become crumbs through the
        // named-element path.
        if (element instanceof JavaScriptKey
            || element instanceof JavaScriptFieldDefinition || element instanceof JavaScriptPrimaryExpression) {
            return false;
        }
        if (element instanceof JavaScriptClassExpression) {
            // A class expression used directly as an initializer or a parameter is rejected; any
            // other class expression is accepted.
            return !(element.getParent() instanceof JavaScriptInitializer)
                && !(element.getParent() instanceof JavaScriptParameter);
        }
        if (element instanceof JavaScriptIndexSignature) {
            // Index signatures are rejected only when they are the direct child of an index member
            // declaration.
            return !(element.getParent() instanceof JavaScriptIndexMemberDeclaration);
        }
        // For every other named element, a class element or property definition parent rejects it,
        // and async methods are always rejected.
        return !(element.getParent() instanceof JavaScriptClassElement)
            && !(element.getParent() instanceof JavaScriptPropertyDefinition)
            && !(element instanceof JavaScriptAsyncMethod);
    }

    /**
     * 过滤带数组元素或解构的变量
     *
     * @param element 变量
     */
    private boolean acceptVariable(@NotNull PsiElement element) {
        // findChildOfType searches all descendants, so an array element anywhere inside the
        // declaration, including its initializer, rejects it. getChildOfType checks only direct
        // children for the destructuring patterns.
        final JavaScriptArrayElement arrayElement = PsiTreeUtil.findChildOfType(element, JavaScriptArrayElement.class);
        final JavaScriptDestructuringObject destructuringObject = PsiTreeUtil.getChildOfType(element,
            JavaScriptDestructuringObject.class);
        final JavaScriptDestructuringArray destructuringArray = PsiTreeUtil.getChildOfType(element,
            JavaScriptDestructuringArray.class);
        return arrayElement == null && destructuringObject == null && destructuringArray == null;
    }

    /**
     * 过滤非Named的element
     *
     * @param element 元素
     */
    private boolean acceptSpecialElement(@NotNull PsiElement element) {
        // Assignments are accepted unless their nearest spread-expression ancestor is directly
        // under a property definition.
        if (element instanceof JavaScriptAssignExpression) {
            final JavaScriptSpreadExpression spreadExpression = PsiTreeUtil.getParentOfType(element,
                JavaScriptSpreadExpression.class);
            return spreadExpression == null || !(spreadExpression.getParent() instanceof JavaScriptPropertyDefinition);
        }
        // Function and constructor types are accepted unless an index signature encloses them at
        // any depth.
        if (element instanceof JavaScriptFunctionType || element instanceof JavaScriptConstructorType) {
            return PsiTreeUtil.getParentOfType(element, JavaScriptIndexSignature.class) == null;
        }
        // Any other element falls through to rejection.
        return false;
    }


    @NotNull
    @Override
    public String getElementInfo(@NotNull PsiElement element) {
        // Label order matters: function types first, then class-type labels, then any
        // PsiNamedElement, and member-type labels last. An empty class-type label falls through to
        // the next step.
        for (Class<? extends PsiElement> e : JavaScriptBreadCrumbsConstant.getFunctionElement()) {
            if (e.isInstance(element)) {
                return JavaScriptBreadCrumbsUtil.handleFunction(element);
            }
        }
        String classTypeName = getClassTypeElementInfo(element);
        if (StringUtil.isNotEmpty(classTypeName)) {
            return classTypeName;
        } else {
            if (element instanceof PsiNamedElement) {
                return JavaScriptBreadCrumbsUtil.handlePsiNamedElement((PsiNamedElement) element);
            } else {
                return getMemberTypeElementInfo(element);
            }
        }
    }

    /**
     * 获取ClassType类型面包屑的Text，类型包括ClassElement、EnumMember、InterfaceMemberList
     *
     * @param element JavaScriptClassElement，EnumMember，InterfaceMember
     */
    private String getClassTypeElementInfo(@NotNull PsiElement element) {
        if (element instanceof JavaScriptClassElement) {
            return JavaScriptBreadCrumbsUtil.handleClassElement((JavaScriptClassElement) element);
        }
        if (element instanceof JavaScriptEnumMember) {
            return JavaScriptBreadCrumbsUtil.handleIdentifierName(element);
        }
        // An interface member is an element with an interface declaration ancestor at any depth
        // whose direct parent is a type member list.
        JavaScriptInterfaceDeclaration javaScriptInterfaceDeclaration = PsiTreeUtil
            .getParentOfType(element, JavaScriptInterfaceDeclaration.class);
        if (javaScriptInterfaceDeclaration != null && element.getParent() instanceof JavaScriptTypeMemberList) {
            return JavaScriptBreadCrumbsUtil.handleInterfaceMember(element);
        }
        // The empty string tells getElementInfo that this element is not a class-type element.
        return "";
    }

    /**
     * 获取member 等类型面包屑的 Text
     *
     * @param element PropertyDefinition，BindingIdentifier，SwitchStatement等类型
     */
    private String getMemberTypeElementInfo(@NotNull PsiElement element) {
        // Each branch maps one element type to its label; unmatched types yield "", which also
        // disables the copy action.
        if (element instanceof JavaScriptPropertyDefinition) {
            return JavaScriptBreadCrumbsUtil.handlePropertyDefinition((JavaScriptPropertyDefinition) element);
        }
        if (element instanceof JavaScriptBindingIdentifier) {
            return handleBindingIdentifier(element);
        }
        if (element instanceof JavaScriptImportAliasDeclaration) {
            return handleIdentifierOfImportAliasDeclaration(element);
        }
        if (element instanceof JavaScriptFunctionType || element instanceof JavaScriptConstructorType) {
            return JavaScriptBreadCrumbsUtil.handleFunctionType(element);
        }
        if (element instanceof JavaScriptAssignExpression) {
            return JavaScriptBreadCrumbsUtil.handleAssignExpression((JavaScriptAssignExpression) element);
        }
        if (element instanceof JavaScriptSwitchStatement) {
            return handleSwitchStatement((JavaScriptSwitchStatement) element);
        }
        if (element instanceof JavaScriptCallChain) {
            // Call chains are labelled with their direct identifier child plus "()", or
            // "<anonymous>()" when there is none. The copy action stays disabled for that
            // anonymous label.
            return getIdentifierNameOrElse(element, "<anonymous>()");
        }
        if (element instanceof JavaScriptComponentFunction || element instanceof JavaScriptComponentMethod) {
            // Component functions and methods with no identifier child get an empty label, so no
            // copy action is offered for them.
            return getIdentifierNameOrElse(element, "");
        }
        return "";
    }

    /**
     * Looks only at direct children; for example, an identifier child with the text "build" yields
     * "build()", and with no such child the fallback s is returned unchanged.
     */
    private String getIdentifierNameOrElse(PsiElement element, String s) {
        JavaScriptIdentifierName identifierNameChild = PsiTreeUtil.getChildOfType(element,
            JavaScriptIdentifierName.class);
        if (identifierNameChild != null) {
            return String.format(Locale.ROOT, "%s()",
                identifierNameChild.getText());
        }
        return s;
    }

    /**
     * 获取import别名的Text
     *
     * @param element JavaScriptImportAliasDeclaration 类型element
     */
    private String handleIdentifierOfImportAliasDeclaration(@NotNull PsiElement element) {
        // Walks the AST from the identifier-name child to its identifier token; if either step is
        // missing, the result is "".
        return Optional.of(element).map(PsiElement::getNode)
            .map(node -> node.findChildByType(JavaScriptTypes.IDENTIFIER_NAME))
            .map(node -> node.findChildByType(JavaScriptTypes.IDENTIFIER)).map(ASTNode::getText).orElse("");
    }

    /**
     * 获取BindingIdentifier的Text
     *
     * @param element BindingIdentifier
     */
    private String handleBindingIdentifier(@NotNull PsiElement element) {
        // Uses the full source text of the binding identifier as its label.
        return element.getText();
    }

    /**
     * 获取switch语句的Text
     *
     * @param element JavaScriptSwitchStatement类型的element
     */
    private String handleSwitchStatement(@NotNull JavaScriptSwitchStatement element) {
        final JavaScriptExpression expression = element.getExpression();
        // trimLog shortens expression text longer than 20 characters so the crumb stays short; a
        // switch with no expression shows "switch (...)".
        String text = expression != null ? StringUtil.trimLog(expression.getText(), 20) : "...";
        return String.format(Locale.ROOT, "switch (%s)", text);
    }

    @Override
    public boolean isShownByDefault() {
        // Crumbs from this provider appear without the user having to enable them.
        return true;
    }

    /**
     * 获得右键菜单
     *
     * @param element 需要得到完整路径的element
     */
    @NotNull
    @Override
    public List<? extends Action> getContextActions(@NotNull final PsiElement element) {
        // Exactly one action is offered; its label text is computed only when it is enabled or
        // performed, not when the menu is built.
        return Collections.singletonList(new AbstractAction("Copy qualified name to clipboard") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Builds the qualified text at click time from the current element.
                String signature = getQualifiedText(element);
                CopyPasteManager.getInstance().setContents(new StringSelection(signature));
            }

            private String getQualifiedText(@NotNull PsiElement element) {
                String retFoo = getElementInfo(element);
                // A label that ends in "()" is cut at its first "()" occurrence, so "render()"
                // becomes "render" before the owner prefix is added.
                retFoo = retFoo.endsWith("()")
                    ? retFoo.substring(0, retFoo.indexOf("()")) : retFoo;
                return getText(element, retFoo);
            }

            @Override
            public boolean isEnabled() {
                // The action is disabled in dumb mode, while indexes are being built.
                if (DumbService.isDumb(element.getProject())) {
                    return false;
                }
                // Switch statements are never copyable, even though they have a label.
                if (element instanceof JavaScriptSwitchStatement) {
                    return false;
                }
                String elementInfo = getElementInfo(element);
                if (StringUtil.isEmpty(elementInfo)) {
                    return false;
                }
                // Labels for callbacks and anonymous functions are not copied; anything else with
                // a non-empty label is.
                return !elementInfo.startsWith("callback for") && !elementInfo.startsWith("<anonymous>");
            }
        });
    }

    /**
     * Only class elements get a prefix. Under a class declaration or ETS class declaration, a
     * method labelled "render()" in class Foo copies as "Foo.render". A constructor copies as just
     * "Foo".
     */
    private String getText(@NotNull PsiElement element, String retFoo) {
        if (element instanceof JavaScriptClassElement) {
            // A non-null constructor declaration means the element is a constructor, so only the
            // owner's name is copied.
            JavaScriptConstructorDeclaration constructor = Optional
                .ofNullable(((JavaScriptClassElement) element).getConstructorDeclaration()).orElse(null);
            JavaScriptClassDeclaration javaScriptClassDeclaration = ObjectUtils.tryCast(element.getParent(),
                JavaScriptClassDeclaration.class);
            if (javaScriptClassDeclaration != null) {
                return constructor != null
                    ? javaScriptClassDeclaration.getName()
                    : javaScriptClassDeclaration.getName() + "." + retFoo;
            }
            JavaScriptEtsClassDeclaration javaScriptEtsClassDeclaration = ObjectUtils
                .tryCast(element.getParent(), JavaScriptEtsClassDeclaration.class);
            if (javaScriptEtsClassDeclaration != null) {
                return constructor != null
                    ? javaScriptEtsClassDeclaration.getName()
                    : javaScriptEtsClassDeclaration.getName() + "." + retFoo;
            }
            JavaScriptClassExpression javaScriptClassExpression = ObjectUtils
                .tryCast(element.getParent(), JavaScriptClassExpression.class);
            if (javaScriptClassExpression != null) {
                // The class expression must be directly inside an initializer whose parent is a
                // variable declaration; for const Foo = class {...}, a member copies as
                // "Foo.member".
                JavaScriptVariableDeclaration javaScriptNamedElement = Optional.of(javaScriptClassExpression)
                    .map(PsiElement::getParent)
                    .filter(c -> c instanceof JavaScriptInitializer)
                    .map(PsiElement::getParent)
                    .map(c -> ObjectUtils.tryCast(c,
                        JavaScriptVariableDeclaration.class))
                    .orElse(null);
                if (javaScriptNamedElement != null) {
                    return constructor != null
                        ? javaScriptNamedElement.getName()
                        : javaScriptNamedElement.getName() + "." + retFoo;
                }
            }
        }
        // Non-class elements, and class elements under no recognised owner, copy the stripped
        // label unchanged.
        return retFoo;
    }

}
