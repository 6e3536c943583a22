/*
 * Holds fixed display strings and three lists of PSI element classes, which other code reads
 * through the static getters; nothing here computes or changes them. JavaScriptArrowFunction and
 * JavaScriptAsyncArrowFunction are in all three lists, so a membership check against any of the
 * lists accepts arrow functions.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.List;

public class JavaScriptBreadCrumbsConstant {

    public static final String JS_CRUMBS_ANONYMOUS = "<anonymous>";

    public static final String JS_CRUMBS_CONSTRUCTOR = "constructor()";

    public static final String JS_CRUMBS_CALLBACK = "callback for";

    public static final String JS_CRUMBS_COPY_TO_CLIPBOARD = "Copy qualified name to clipboard";

    /**
     * Arrays.asList gives a fixed-size list backed by an array. Add or remove throws
     * UnsupportedOperationException, while set would succeed, and because the getters return this
     * same instance, every caller would see that change.
     */
    private static final List<Class<? extends PsiElement>> CRUMBS_ELEMENT = Arrays.asList(JavaScriptClassElement.class,
        JavaScriptEnumMember.class, JavaScriptSwitchStatement.class, JavaScriptPropertyDefinition.class,
        JavaScriptConstructSignature.class, JavaScriptBindingIdentifier.class, JavaScriptImportAliasDeclaration.class,
        JavaScriptArrowFunction.class, JavaScriptAsyncArrowFunction.class, JavaScriptCallChain.class,
        JavaScriptComponentFunction.class, JavaScriptComponentMethod.class);

    /**
     * Function-like elements. Unlike FUNCTION_EXPRESSION, this list holds method definitions,
     * method signatures and JavaScriptFunction, but none of the non-arrow function expression
     * classes.
     */
    private static final List<Class<? extends PsiElement>> FUNCTION_ELEMENT = Arrays.asList(
        JavaScriptMethodDefinition.class, JavaScriptFunction.class, JavaScriptMethodSignature.class,
        JavaScriptArrowFunction.class, JavaScriptAsyncArrowFunction.class);

    /**
     * Expression forms of functions, both async and plain, including the async generator
     * expression class; the two arrow-function classes are shared with the other lists.
     */
    private static final List<Class<? extends PsiElement>> FUNCTION_EXPRESSION = Arrays.asList(
        JavaScriptAsyncArrowFunction.class, JavaScriptArrowFunction.class, JavaScriptFunctionExpression.class,
        JavaScriptFunctionXExpression.class, JavaScriptAsyncFunctionExpression.class,
        JavaScriptAsyncGeneratorExpression.class);

    /**
     * Returns the stored list itself, not a copy, as do the other two getters.
     */
    public static List<Class<? extends PsiElement>> getFunctionExpression() {
        return FUNCTION_EXPRESSION;
    }

    public static List<Class<? extends PsiElement>> getCrumbsElement() {
        return CRUMBS_ELEMENT;
    }

    public static List<Class<? extends PsiElement>> getFunctionElement() {
        return FUNCTION_ELEMENT;
    }
}
