/*
 * Builds short breadcrumb-style text labels for nodes in a JavaScript-like PSI tree. Labels are a
 * plain name, "name()" for functions and methods, "callback for x()" for functions passed as call
 * arguments, "constructor()", or an "<anonymous>" placeholder. The protected entry points switch
 * on the node's type and hand off to private handlers. Most of those handlers end in
 * handleIdentifierName, which reads a name from a computed property name, a literal, or the first
 * identifier in the node's subtree. The class keeps no state: every method is static and looks
 * only at the given element and its parents or children. An empty string means no label could be
 * derived.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptComputedPropertyName;
import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIndexMemberDeclaration;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptPsiElement;
import com.huawei.ace.language.psi.JavaScriptSpreadExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class JavaScriptBreadCrumbsUtil {
    /**
     * Looks for the nearest enclosing field definition, property signature or variable declaration
     * and labels the function after it. The result is "" when there is no such ancestor or when
     * that ancestor yields no name.
     */
    protected static String handleFunctionType(@NotNull PsiElement element) {
        String functionName = Optional.of(element).map(ele ->
                (JavaScriptNamedElement) PsiTreeUtil.getParentOfType(ele, new Class[]{JavaScriptFieldDefinition.class,
                        JavaScriptPropertySignature.class, JavaScriptVariableDeclaration.class})).map(namedElement ->
                handleJavaScriptNamedElement(namedElement)).orElse("");
        // Only a non-empty name gets the call suffix; for example, a field "onClick" becomes
        // "onClick()".
        return StringUtil.isNotEmpty(functionName) ? functionName + "()" : "";
    }

    /**
     * Any other named element type yields "", which the caller then returns unchanged.
     */
    private static String handleJavaScriptNamedElement(JavaScriptNamedElement element) {
        if (element instanceof JavaScriptFieldDefinition) {
            return handleFieldDefinition((JavaScriptFieldDefinition) element);
        } else if (element instanceof JavaScriptPropertySignature) {
            return handlePropertySignature(element);
        } else if (element instanceof JavaScriptVariableDeclaration) {
            return handleVariableDeclaration((JavaScriptVariableDeclaration) element);
        } else {
            return "";
        }
    }

    /**
     * The alternatives are tried in a fixed order: key-value pair, method definition, shorthand
     * identifier, spread. The first one present decides the label, and "" is returned when none is
     * present.
     */
    protected static String handlePropertyDefinition(@NotNull JavaScriptPropertyDefinition propertyDefinition) {
        JavaScriptObjectKeyValue keyValue = propertyDefinition.getObjectKeyValue();
        if (keyValue != null) {
            return handleObjectKeyValue(keyValue);
        }
        JavaScriptMethodDefinition methodDefinition = propertyDefinition.getMethodDefinition();
        if (methodDefinition != null) {
            return handleMethodDefinition(methodDefinition);
        }
        JavaScriptIdentifierName identifierName = propertyDefinition.getIdentifierName();
        if (identifierName != null) {
            // Shorthand properties use the identifier's raw text, with an empty string standing in
            // for null text.
            return identifierName.getText() != null ? identifierName.getText() : "";
        }
        JavaScriptSpreadExpression spreadExpression = propertyDefinition.getSpreadExpression();
        return spreadExpression != null ? handleSpreadExpression(spreadExpression) : "";
    }

    /**
     * A spread entry such as "...base" is labeled by its operand through the generic identifier
     * lookup.
     */
    private static String handleSpreadExpression(@NotNull JavaScriptSpreadExpression spreadExpression) {
        JavaScriptExpression expression = spreadExpression.getExpression();
        return handleIdentifierName(expression);
    }

    /**
     * The key is read through handleIdentifierName and then unquoted, so a key written 'title'
     * yields title.
     */
    private static String handleObjectKeyValue(@NotNull JavaScriptObjectKeyValue keyValue) {
        String key = Optional.of(keyValue).map(JavaScriptObjectKeyValue::getKey).map(
                JavaScriptBreadCrumbsUtil::handleIdentifierName).map(StringUtil::unquoteString).orElse("");
        // An empty key gives "" even when the value is a function, so no bare "()" label is ever
        // produced here.
        if (StringUtil.isEmpty(key)) {
            return "";
        }
        JavaScriptExpression expression = keyValue.getExpression();
        if (expression == null) {
            return key;
        }
        // A function value close under the key marks the key as a method
        PsiElement childOfAnyType = findAnyFunctionChild(expression);
        // The depth limit of 2 counts the steps from the function node up to the key-value node.
        // For "{ onTap: () => {} }" the arrow is the value itself (depth 1), so the label is
        // "onTap()". A function buried deeper, such as inside a call argument of the value, leaves
        // the plain key.
        if (childOfAnyType != null && PsiTreeUtil.getDepth(childOfAnyType, keyValue) <= 2) {
            return String.format(Locale.ROOT, "%s()", key);
        }

        return key;
    }

    /**
     * Named function forms are labeled "name()" from their leading identifier. Arrow functions,
     * and any function without a leading identifier, are instead labeled by the call they are
     * passed to.
     */
    protected static String handleFunction(@NotNull PsiElement element) {
        if (!(element instanceof JavaScriptArrowFunction) && !(element instanceof JavaScriptAsyncArrowFunction)) {
            String identifierName = handleMethodDefinition(element);
            if (StringUtil.isNotEmpty(identifierName)) {
                return identifierName;
            }
        }
        // The function may sit directly in an argument list or under one intermediate wrapper
        // node, so only the parent and the grandparent are checked.
        PsiElement argumentList = element.getParent();
        if (argumentList != null && !(argumentList instanceof JavaScriptArgumentList)) {
            argumentList = argumentList.getParent();
        }

        return handleCallback(argumentList);
    }

    /**
     * The enclosing call or new expression counts only if the argument list is its direct child
     * (depth 1). This keeps a function nested inside some other argument from being attributed to
     * the outer call. The callee label comes from the first non-decorator child of that call.
     */
    private static String handleCallback(PsiElement argumentList) {
        String identifier = null;
        if (argumentList instanceof JavaScriptArgumentList) {
            JavaScriptExpression parent =
                    (JavaScriptExpression) PsiTreeUtil.getParentOfType(argumentList, new Class[]{
                            JavaScriptCallExpression.class, JavaScriptNewExpression.class});
            if (parent != null && (PsiTreeUtil.getDepth(argumentList, parent) == 1)) {
                PsiElement firstChild = getFirstCompositeChild(parent);
                if (firstChild != null) {
                    identifier = handleIdentifierName(firstChild);
                }
            }
        }

        // A callee label of "<anonymous>" is treated like no label at all. For example, a callback
        // passed to setTimeout yields "callback for setTimeout()", while an unresolvable callee
        // yields "<anonymous>()".
        return StringUtil.isNotEmpty(identifier) && !identifier.equals("<anonymous>") ? String.format(Locale.ROOT, "%s %s()",
                "callback for", identifier) : String.format(Locale.ROOT, "%s()", "<anonymous>");
    }

    /**
     * Index and property signatures give plain names, method signatures give "name()", construct
     * signatures give "<anonymous>", and any other node gives "".
     */
    protected static String handleInterfaceMember(@NotNull PsiElement element) {
        if (element instanceof JavaScriptIndexSignature) {
            return handleIdentifierName(element);
        } else if (element instanceof JavaScriptPropertySignature) {
            return handlePropertySignature(element);
        } else if (element instanceof JavaScriptMethodSignature) {
            return handleMethodDefinition(element);
        } else {
            return (element instanceof JavaScriptConstructSignature) ? "<anonymous>" : "";
        }
    }

    private static String handlePropertySignature(@NotNull PsiElement element) {
        return handleIdentifierName(element);
    }

    /**
     * Each Optional chain here is just a null-tolerant getter. The checks run in order:
     * constructor, field definition, method, index member, then a wrapped field. The first
     * non-null part decides the label.
     */
    protected static String handleClassElement(@NotNull JavaScriptClassElement element) {
        JavaScriptConstructorDeclaration constructorDeclaration =
                Optional.of(element).map(JavaScriptClassElement::getConstructorDeclaration).orElse(null);
        if (constructorDeclaration != null) {
            return handleConstructorDeclaration(constructorDeclaration);
        }
        JavaScriptFieldDefinition fieldDefinition = Optional.of(element).map(
                JavaScriptClassElement::getFieldDefinition).orElse(null);
        if (fieldDefinition != null) {
            return handleFieldDefinition(fieldDefinition);
        }

        JavaScriptMethodDefinition methodDefinition = Optional.of(element).map(
                JavaScriptClassElement::getMethodDefinition).orElse(null);
        if (methodDefinition != null) {
            return handleMethodDefinition(methodDefinition);
        }

        JavaScriptIndexMemberDeclaration indexMemberDeclaration =
                Optional.of(element).map(
                        JavaScriptClassElement::getIndexMemberDeclaration).orElse(null);
        if (indexMemberDeclaration != null) {
            JavaScriptIndexSignature indexSignature = indexMemberDeclaration.getIndexSignature();
            return handleIndexSignature(indexSignature);
        }

        JavaScriptField field =
                Optional.of(element).map(JavaScriptClassElement::getField).orElse(null);
        // A wrapped field is labeled through its inner field definition.
        return (field != null) ? handleFieldDefinition(field.getFieldDefinition()) : "";
    }

    /**
     * Known named-element types go to their own handlers. Any other element uses its plain name
     * from getName.
     */
    protected static String handlePsiNamedElement(@NotNull PsiNamedElement element) {
        if (element instanceof JavaScriptPropertySignature) {
            return handlePropertySignature(element);
        } else if (element instanceof JavaScriptVariableDeclaration) {
            return handleVariableDeclaration((JavaScriptVariableDeclaration) element);
        } else if (element instanceof JavaScriptClassExpression) {
            return handleClassExpression(element);
        } else if ((element instanceof JavaScriptModuleDeclaration) ||
                (element instanceof JavaScriptNamespaceDeclaration)) {
            return handleModuleDeclaration(element);
        } else if (element instanceof JavaScriptComponentStatement) {
            return handleComponentStatement(element);
        } else if (element instanceof JavaScriptMemberExpression) {
            return handleMemberExpressionInCallExpression((JavaScriptMemberExpression) element);
        }
        String name = Optional.of(element).map(PsiNamedElement::getName).orElse("");
        // A name gets "()" when it is the name part of a member expression that is itself the
        // direct child of a call. For example, "show" in "dialog.show()" becomes "show()". An
        // empty name stays empty.
        if ((element.getParent() instanceof JavaScriptMemberExpression)) {
            JavaScriptMemberExpression memberExpression = (JavaScriptMemberExpression) element.getParent();
            if (memberExpression.getParent() instanceof JavaScriptCallExpression) {
                name = "".equals(name) ? name : String.format(Locale.ROOT, "%s()", name);
            }
        }

        return name;
    }

    @NotNull
    private static String handleMemberExpressionInCallExpression(@NotNull JavaScriptMemberExpression element) {
        // A member expression with no name of its own is labeled from the innermost member
        // expression in its call chain. That label is the identifier found along the path call
        // expression, primary expression, identifier name. If that lookup finds nothing, the
        // innermost expression's own identifier text or "<anonymous>" is used instead.
        String name = Optional.of(element).map(PsiNamedElement::getName).orElse("");
        if ("".equals(name)) {
            JavaScriptMemberExpression memberExpression = getLastMemberExpression(element);
            name = Optional.ofNullable(
                    PsiTreeUtil.getChildOfType(memberExpression,
                            JavaScriptCallExpression.class)).map(psiElement ->
                    PsiTreeUtil.getChildOfType(psiElement,
                            JavaScriptPrimaryExpression.class)).map(psiElement ->
                    PsiTreeUtil.getChildOfType(psiElement,
                            JavaScriptIdentifierName.class)).map(PsiNamedElement::getName).orElse("");
            name = "".equals(name) ? handleMemberExpression(memberExpression) : name;
        }

        return name;
    }

    @NotNull
    private static JavaScriptMemberExpression getLastMemberExpression(@NotNull JavaScriptMemberExpression element) {
        // Descends through nested call expressions to the innermost member expression
        JavaScriptMemberExpression memberExpression = Optional.ofNullable(
                PsiTreeUtil.getChildOfType(element,
                        JavaScriptCallExpression.class)).map(psiElement ->
                PsiTreeUtil.getChildOfType(psiElement,
                        JavaScriptMemberExpression.class)).orElse(null);
        // The recursion stops at the first member expression that has no call-expression child
        // holding another member expression, and that expression is returned. The recursion is as
        // deep as the chain is long.
        if (memberExpression != null) {
            return getLastMemberExpression(memberExpression);
        }

        return element;
    }

    private static String handleComponentStatement(@NotNull PsiNamedElement element) {
        String name = Optional.of(element).map(PsiNamedElement::getName).orElse("");
        // A component declared directly inside a struct declaration is shown as callable, so
        // "Index" becomes "Index()".
        return element.getParent() instanceof JavaScriptStructDeclaration ? String.format(Locale.ROOT, "%s()",
                name) : name;
    }

    private static String handleModuleDeclaration(@NotNull PsiNamedElement element) {
        String name = Optional.of(element).map(PsiNamedElement::getName).orElse("");
        // Only a quoted name is rewritten. A module named 'fs' becomes "module: fs", with the
        // double quotes kept in the label, and an unquoted namespace name is returned as is.
        if (StringUtil.isNotEmpty(name) && StringUtil.isQuotedString(name)) {
            return String.format(Locale.ROOT, "\"module: %s\"", StringUtil.unquoteString(name));
        }
        return name;
    }

    private static String handleClassExpression(@NotNull PsiElement element) {
        // If the element is not a named element or has no name, the label falls back to
        // "<anonymous>".
        String name = Optional.ofNullable(ObjectUtils.tryCast(element, PsiNamedElement.class)).map(
                PsiNamedElement::getName).orElse("");
        return StringUtil.isNotEmpty(name) ? name : "<anonymous>";
    }

    protected static String handleAssignExpression(@NotNull JavaScriptAssignExpression element) {
        // The label comes from the left-hand side of the assignment. A destructuring target
        // written as an array literal has no single name, so it gets "<anonymous>".
        JavaScriptExpression firstExpression = element.getExpressionList().get(0);
        if (firstExpression == null) {
            return "";
        }
        if (firstExpression instanceof JavaScriptArrayLiteral) {
            return "<anonymous>";
        }

        return handleIdentifierName(firstExpression);
    }

    private static String handleMemberExpression(@NotNull JavaScriptMemberExpression expression) {
        // The identifier's text is used, and "<anonymous>" is returned when either the identifier
        // or its text is null.
        return Optional.of(expression).map(JavaScriptMemberExpression::getIdentifierName).map(PsiElement::getText).
                orElse("<anonymous>");
    }

    private static String handleVariableDeclaration(@NotNull JavaScriptVariableDeclaration element) {
        String variableName = Optional.of(element).map(PsiNamedElement::getName).orElse("");
        // A declaration without a name gives "" before its initializer is ever inspected.
        if (StringUtil.isEmpty(variableName)) {
            return "";
        }
        JavaScriptInitializer initializer = element.getInitializer();
        if (initializer != null) {
            PsiElement getChild = findAnyFunctionChild(initializer);
            // This applies the same two-level rule as for object keys. For example, "const f = ()
            // => 1" yields "f()", while a function nested deeper inside the initializer leaves
            // just "f".
            if (getChild != null && PsiTreeUtil.getDepth(getChild, initializer) <= 2) {
                return String.format(Locale.ROOT, "%s()", variableName);
            }
        }

        return variableName;
    }

    private static PsiElement findAnyFunctionChild(@NotNull PsiElement parent) {
        // With strict set to false, the parent itself counts when it is a function node. Only the
        // first function node found in the subtree is returned.
        return PsiTreeUtil.findChildOfAnyType(parent, false, new Class[]{JavaScriptAsyncArrowFunction.class,
                JavaScriptArrowFunction.class, JavaScriptFunctionExpression.class,
                JavaScriptFunctionXExpression.class, JavaScriptAsyncFunctionExpression.class,
                JavaScriptAsyncGeneratorExpression.class});
    }

    private static String handleIndexSignature(@NotNull JavaScriptIndexSignature indexSignature) {
        // Index signatures go through the generic named-element path, so they get their plain
        // name, with "()" only when they are the name part of a called member expression.
        return handlePsiNamedElement(indexSignature);
    }

    private static String handleMethodDefinition(@NotNull PsiElement element) {
        PsiElement copy = element;
        // Method signatures and definitions are read directly. Any other node is read only if its
        // first non-decorator child is an identifier name; otherwise the result is "".
        if (!(element instanceof JavaScriptMethodSignature) && !(element instanceof JavaScriptMethodDefinition)) {
            PsiElement child = getFirstCompositeChild(element);
            copy = (child instanceof JavaScriptIdentifierName) ? child : null;
        }

        if (copy != null) {
            String name = handleIdentifierName(copy);
            if (StringUtil.isNotEmpty(name)) {
                return String.format(Locale.ROOT, "%s()", name);
            }
        }
        return "";
    }

    protected static String handleIdentifierName(@NotNull PsiElement element) {
        if (element instanceof JavaScriptMemberExpression) {
            return handleMemberExpression((JavaScriptMemberExpression) element);
        }

        // Only direct children are checked here. A computed property name gives "<anonymous>", and
        // a string, boolean or numeric literal gives its unquoted text, so 'key' yields key and 42
        // yields "42".
        PsiElement psiElement =
                Optional.of(element).map(ele -> (JavaScriptPsiElement) PsiTreeUtil.getChildOfAnyType(ele,
                        new Class[]{JavaScriptComputedPropertyName.class, JavaScriptStringLiteral.class,
                                JavaScriptBooleanLiteral.class, JavaScriptNumericLiteral.class})).orElse(null);
        if (psiElement instanceof JavaScriptComputedPropertyName) {
            return handleComputedPropertyName((JavaScriptComputedPropertyName) psiElement);
        }

        if (psiElement != null) {
            return Optional.of(psiElement).map(PsiElement::getText).map(StringUtil::unquoteString).orElse("");
        }
        // With strict set to false, the element itself counts when it is an identifier name.
        // Otherwise the first identifier in its subtree is used, and "" is returned when there is
        // none.
        return Optional.of(element)
                .map(ele -> PsiTreeUtil.findChildOfType(ele, JavaScriptIdentifierName.class,
                        false)).map(PsiElement::getText).orElse("");
    }

    private static String handleConstructorDeclaration(@NotNull JavaScriptConstructorDeclaration declaration) {
        // Every constructor gets the same label; the declaration's contents are not read.
        return "constructor()";
    }

    private static String handleFieldDefinition(@NotNull JavaScriptFieldDefinition fieldDefinition) {
        // Returns the field's declared name, or "" when it has none.
        return Optional.of(fieldDefinition).map(PsiNamedElement::getName).orElse("");
    }

    private static String handleComputedPropertyName(@NotNull JavaScriptComputedPropertyName computedPropertyName) {
        // Computed names are never evaluated, so they always get the placeholder.
        return "<anonymous>";
    }

    // First child that is not an ETS decorator
    private static PsiElement getFirstCompositeChild(@NotNull PsiElement element) {
        // Decorators can come before a member's identifier or a call's callee, so they are
        // skipped. The result is null when the element has no other children.
        return Arrays.stream(element.getChildren()).filter(Objects::nonNull).filter(
                ele -> !(ele instanceof JavaScriptEtsDecorator)).findFirst().orElse(null);
    }
}
