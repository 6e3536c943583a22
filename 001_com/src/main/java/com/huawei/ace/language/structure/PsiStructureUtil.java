/*
 * Builds the label text and the icon shown for PSI elements of a JavaScript/TypeScript/ETS
 * language tree. getPresentationTextForElement dispatches on the element's type to helpers that
 * assemble a name, a parenthesised parameter list and a ": type" suffix. getTypeAnnotationText
 * supplies that suffix from an explicit annotation, else from a literal in a direct return
 * statement, else ": any" inside an ambient declaration. getIcon handles property definitions and
 * object literals itself, then falls back to the static PSI_ICONS table, where TS_ICONS and the
 * file kind pick the variant. The static tables are filled once in the static initializer and only
 * read afterwards.
 */
package com.huawei.ace.language.structure;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypeAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptAmbientDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptArrayLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncMethodImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBlockStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEnumMemberImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptObjectLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptReturnStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTemplateLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTypeAnnotationImpl;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utils for PSI
 */
public class PsiStructureUtil {
    /**
     * Maps groups of PSI classes to one icon; getPsiElementIcon tests the element against every
     * class in every entry. When classes from several entries match, the icon from the last match
     * visited is kept, and HashMap iteration order is not specified.
     */
    private static final Map<List<Class<?>>, Icon> PSI_ICONS = new HashMap<>();

    /**
     * Each value is a two-element list indexed by file kind: getPsiElementIcon uses index 0
     * outside ETS files and index 1 inside them. The key is the icon that PSI_ICONS yields for the
     * element.
     */
    private static final Map<Icon, List<Icon>> TS_ICONS = new HashMap<>();

    /**
     * Shared by the class check in getPresentationTextForElement and by the PSI_ICONS entry whose
     * JAVASCRIPT_CLASS icon is replaced per file kind in getPsiElementIcon.
     */
    private static final List<Class<?>> CLASSES = new ArrayList<>(Arrays.asList(JavaScriptClassDeclaration.class,
        JavaScriptClassExpression.class,
        JavaScriptEtsClassDeclaration.class));

    /**
     * Reported for elements inside an ambient declaration when no type can be found.
     * getVariableDeclaration treats this value as "no explicit type" and tries its initializer
     * instead.
     */
    private static final String RETURN_TYPE_ANY = ": any";

    /**
     * This and the following suffixes are what getReturnTypeStr reports for a literal kind; they
     * are appended straight after a name or parameter list, so "count" becomes "count: number".
     */
    private static final String RETURN_TYPE_STRING = ": string";

    private static final String RETURN_TYPE_NUMBER = ": number";

    private static final String RETURN_TYPE_BOOLEAN = ": boolean";

    private static final String RETURN_TYPE_REGEXP = ": regexp";

    private static final String RETURN_TYPE_ARRAY = ": array";

    private static final String RETURN_TYPE_OBJECT = ": object";

    private static final String RETURN_TYPE_TEMPLATE = ": template";

    /**
     * Stripped from a rest parameter's annotation, so "...args: string[]" is labelled "args:
     * string", showing the element type.
     */
    private static final String BRACKETS = "[]";

    static {
        // Methods, constructors and async methods all share the method icon.
        PSI_ICONS.put(Arrays.asList(
            JavaScriptMethodDefinition.class,
            JavaScriptConstructorDeclaration.class,
            JavaScriptAsyncMethod.class), AllIcons.Nodes.Method);
        // Free functions, function expressions, arrow functions, signatures and component
        // functions share the function icon.
        PSI_ICONS.put(Arrays.asList(
            JavaScriptConstructSignature.class,
            JavaScriptMethodSignature.class,
            JavaScriptFunctionDeclaration.class,
            JavaScriptFunctionExpression.class,
            JavaScriptFunctionXDeclaration.class,
            JavaScriptFunctionXExpression.class,
            JavaScriptAsyncFunctionDeclaration.class,
            JavaScriptAsyncFunctionExpression.class,
            JavaScriptAsyncGeneratorDeclaration.class,
            JavaScriptAsyncGeneratorExpression.class,
            JavaScriptArrowFunction.class,
            JavaScriptComponentMethod.class,
            JavaScriptComponentFunction.class), AllIcons.Nodes.Function);
        // JAVASCRIPT_CLASS acts as a marker here: getPsiElementIcon replaces it with the TS, ETS
        // or JS class icon according to the file.
        PSI_ICONS.put(CLASSES, AceJavaScriptIcons.JAVASCRIPT_CLASS);
        PSI_ICONS.put(Collections.singletonList(JavaScriptVariableDeclaration.class), AllIcons.Nodes.Variable);
        // This icon and the interface, alias, index-signature and module icons below are also
        // TS_ICONS keys, so ETS files get their extended variants.
        PSI_ICONS.put(Collections.singletonList(JavaScriptEnumDeclaration.class), AceJavaScriptIcons.TYPESCRIPT_ENUM);
        PSI_ICONS.put(Collections.singletonList(JavaScriptInterfaceDeclaration.class),
            AceJavaScriptIcons.TYPESCRIPT_INTERFACE);
        PSI_ICONS.put(Collections.singletonList(JavaScriptTypeAliasDeclaration.class),
            AceJavaScriptIcons.TYPESCRIPT_ALIAS);
        PSI_ICONS.put(Collections.singletonList(JavaScriptIndexSignature.class),
            AceJavaScriptIcons.TYPESCRIPT_INDEX_SIGNATURE);
        PSI_ICONS.put(Arrays.asList(
            JavaScriptModuleDeclaration.class,
            JavaScriptNamespaceDeclaration.class), AceJavaScriptIcons.TYPESCRIPT_MODULE);
        // Field-like elements, including enum members and parameters, get the field icon.
        PSI_ICONS.put(Arrays.asList(
            JavaScriptFieldDefinition.class,
            JavaScriptAssignExpression.class,
            JavaScriptEnumMemberImpl.class,
            JavaScriptParameter.class), AllIcons.Nodes.Field);
        PSI_ICONS.put(Collections.singletonList(JavaScriptStructDeclaration.class),
            AceJavaScriptIcons.EXTEND_TYPESCRIPT_STRUCT);
        PSI_ICONS.put(Collections.singletonList(JavaScriptComponentStatement.class),
            AceJavaScriptIcons.EXTEND_TYPESCRIPT_COMPONENT);
        // Each list is the plain TypeScript icon followed by its ETS variant, in the order
        // getPsiElementIcon indexes them.
        TS_ICONS.put(AceJavaScriptIcons.TYPESCRIPT_ALIAS, Arrays.asList(
            AceJavaScriptIcons.TYPESCRIPT_ALIAS,
            AceJavaScriptIcons.EXTEND_TYPESCRIPT_ALIAS));
        TS_ICONS.put(AceJavaScriptIcons.TYPESCRIPT_ENUM, Arrays.asList(
            AceJavaScriptIcons.TYPESCRIPT_ENUM,
            AceJavaScriptIcons.EXTEND_TYPESCRIPT_ENUM));
        TS_ICONS.put(AceJavaScriptIcons.TYPESCRIPT_INTERFACE, Arrays.asList(
            AceJavaScriptIcons.TYPESCRIPT_INTERFACE,
            AceJavaScriptIcons.EXTEND_TYPESCRIPT_INTERFACE));
        TS_ICONS.put(AceJavaScriptIcons.TYPESCRIPT_MODULE, Arrays.asList(
            AceJavaScriptIcons.TYPESCRIPT_MODULE,
            AceJavaScriptIcons.EXTEND_TYPESCRIPT_MODULE));
        TS_ICONS.put(AceJavaScriptIcons.TYPESCRIPT_INDEX_SIGNATURE, Arrays.asList(
            AceJavaScriptIcons.TYPESCRIPT_INDEX_SIGNATURE,
            AceJavaScriptIcons.EXTEND_TYPESCRIPT_INDEX_SIGNATURE));
    }

    /**
     * get presentation text for element
     *
     * @param psiElement the given element
     * @return text
     */
    public static String getPresentationTextForElement(PsiElement psiElement) {
        // The order of these checks matters. The constructor test precedes the general
        // JavaScriptFunction branch, so a constructor that also matches that branch is labelled
        // "constructor(...)" rather than by its name.
        if (psiElement instanceof JavaScriptObjectLiteral) {
            return getObjectLiteral(psiElement);
        }
        // When the helper yields null or an empty string, the element is not returned here and
        // falls through to the later checks.
        if (psiElement instanceof JavaScriptPropertyDefinition) {
            String propertyDef = getPropertyDefinition(psiElement);
            if (StringUtils.isNotEmpty(propertyDef)) {
                return propertyDef;
            }
        }
        if (psiElement instanceof JavaScriptConstructorDeclaration) {
            return "constructor(" + getParameterListText(psiElement) + ")";
        }
        if (psiElement instanceof JavaScriptFunction) {
            return getFunctionOrMethod(psiElement);
        }
        if (psiElement instanceof JavaScriptVariableDeclaration) {
            return getVariableDeclaration((JavaScriptVariableDeclaration) psiElement);
        }
        if (psiElement instanceof JavaScriptFieldDefinition) {
            String text = ((JavaScriptFieldDefinition) psiElement).getClassElementName().getText();
            return removeSpaces(text + getTypeAnnotationText(psiElement));
        }
        // tryCast gives null for an element that is not a JavaScriptNamedElement, and the label is
        // then an empty string.
        if (PsiTreeUtil.instanceOf(psiElement, CLASSES.toArray(Class[]::new))) {
            return Optional.ofNullable(ObjectUtils
                .tryCast(psiElement, JavaScriptNamedElement.class))
                .map(PsiStructureUtil::getClass).orElse("");
        }
        // Only a direct JavaScriptIdentifierName child of the left-hand side is considered; when
        // there is none, the label is "<anonymous>".
        if (psiElement instanceof JavaScriptAssignExpression) {
            PsiElement firstChild = psiElement.getFirstChild();
            JavaScriptIdentifierName identifierName =
                PsiTreeUtil.getChildOfType(firstChild, JavaScriptIdentifierName.class);
            return (identifierName != null) ? identifierName.getText() : "<anonymous>";
        }
        if (psiElement instanceof JavaScriptLabelledStatement) {
            return getLabelledStatementText(psiElement);
        }
        // Fallback for every other element type.
        return getPresentationTextForNamedElement(psiElement);
    }

    @NotNull
    private static String getLabelledStatementText(@NotNull PsiElement psiElement) {
        // The first child must be an IDENTIFIER token: for "outer: for (...)" the label is "outer:
        // label", otherwise it is an empty string.
        return Optional.of(psiElement).map(PsiElement::getFirstChild)
            .filter(element -> JavaScriptTypes.IDENTIFIER.equals(element.getNode().getElementType()))
            .map(element -> element.getText() + ": label").orElse("");
    }

    /**
     * An element that is not a PsiNamedElement is shown by its full source text, which may span
     * several lines. Parameters are formatted by getParameterText, and a null name becomes
     * "<anonymous>".
     */
    private static String getPresentationTextForNamedElement(PsiElement psiElement) {
        if (!(psiElement instanceof PsiNamedElement)) {
            return psiElement.getText();
        }
        if (psiElement instanceof JavaScriptParameter) {
            return getParameterText((JavaScriptParameter) psiElement);
        }
        String name = ((PsiNamedElement) psiElement).getName();
        return (name == null) ? "<anonymous>" : name;
    }

    /**
     * If the parent's first child is a member expression, as in an assignment like "a.b = { }",
     * the label is that member text "a.b". An export-default literal is labelled "default", and
     * any other literal is "{ }". getIcon tests the same two cases.
     */
    private static String getObjectLiteral(PsiElement psiElement) {
        if ((psiElement.getParent() != null)
            &&
            (psiElement.getParent().getFirstChild() instanceof JavaScriptMemberExpression)) {
            return psiElement.getParent().getFirstChild().getText();
        }
        if (psiElement.getParent() instanceof JavaScriptExportDefaultAssignment) {
            return "default";
        }
        return "{ }";
    }

    /**
     * A key-value pair whose value is a direct function expression child is shown as "key(params)"
     * with the key left as written. Any other key is unquoted, so "'name'" becomes "name". A
     * method definition is formatted like a function, a shorthand identifier by its text, and any
     * other shape yields null so the caller tries later checks.
     */
    @Nullable
    private static String getPropertyDefinition(PsiElement psiElement) {
        PsiElement firstChild = psiElement.getFirstChild();
        if (firstChild instanceof JavaScriptObjectKeyValue) {
            String key = ((JavaScriptObjectKeyValue) firstChild).getKey().getText();
            if (key == null) {
                return null;
            }
            PsiElement functionExpression = PsiTreeUtil
                .getChildOfType(firstChild, JavaScriptFunctionExpressionImpl.class);
            if (functionExpression != null) {
                return key + "(" + getParameterListText(functionExpression) + ")";
            }
            return StringUtil.unquoteString(key);
        } else if (firstChild instanceof JavaScriptMethodDefinition) {
            return getFunctionOrMethod(firstChild);
        } else if (firstChild instanceof JavaScriptIdentifierName) {
            return firstChild.getText();
        }
        return null;
    }

    /**
     * Appends the generic parameter text to the name, so "Box" with "<T>" becomes "Box<T>".
     */
    private static String getClass(JavaScriptNamedElement namedElement) {
        return namedElement.getName() + getGenericTypeParametersText(namedElement);
    }

    /**
     * Only a direct JavaScriptGenericTypeParameters child is found; one nested deeper yields an
     * empty string.
     */
    private static String getGenericTypeParametersText(PsiElement element) {
        JavaScriptGenericTypeParameters typeParameters = PsiTreeUtil
            .getChildOfType(element, JavaScriptGenericTypeParameters.class);
        if (typeParameters != null) {
            return typeParameters.getText();
        } else {
            return "";
        }
    }

    /**
     * Assembles name, parameters and type suffix, then collapses whitespace; "add", "a: number, b:
     * number" and ": number" give "add(a: number, b: number): number".
     */
    private static String getFunctionOrMethod(PsiElement psiElement) {
        StringBuilder name = new StringBuilder();
        name.append(getFunctionName(psiElement));
        name.append("(");
        name.append(getParameterListText(psiElement));
        name.append(")");
        name.append(getTypeAnnotationText(psiElement));
        return removeSpaces(name.toString());
    }

    /**
     * The order is needed. First the indentation after each newline is removed, then the newlines,
     * then whitespace just inside braces. For example "f(o: {\n    a: string\n})" becomes "f(o:
     * {a: string})", and "{ a }" becomes "{a}". Null yields an empty string.
     */
    private static String removeSpaces(String name) {
        final String regSpaceLeft = "(?<=\\{)\\s+(?=\\S)";
        final String regSpaceRight = "(?<=\\S)\\s+(?=\\})";
        final String regSpaceCenter = "(?<=\n)\\s+(?=\\S)";
        return (name == null)
            ? ""
            : name.replaceAll(regSpaceCenter, "").replaceAll("\n", "").replaceAll(regSpaceLeft, "")
                .replaceAll(regSpaceRight, "");
    }

    /**
     * Takes the identifier from a direct async-method child when one exists. Otherwise it looks on
     * the element's own node for an identifier name, then a computed property name. An escaped
     * space becomes a space. Text containing a quote loses all quotes and square brackets, so
     * "['my-key']" becomes "my-key", while "[Symbol.iterator]" keeps its brackets. When nothing is
     * found the result is an empty string.
     */
    private static String getFunctionName(@NotNull PsiElement element) {
        ASTNode keyNodeIdentifier = null;
        // The search uses the implementation class, and the result is cast back to the interface
        // to reach its node.
        JavaScriptAsyncMethod asyncMethod =
            (JavaScriptAsyncMethod) PsiTreeUtil.getChildOfType(element, JavaScriptAsyncMethodImpl.class);
        if (asyncMethod != null) {
            keyNodeIdentifier = asyncMethod.getNode().findChildByType(JavaScriptTypes.IDENTIFIER_NAME);
        } else {
            ASTNode asyncMethodNode = element.getNode();
            if (asyncMethodNode != null) {
                keyNodeIdentifier = asyncMethodNode.findChildByType(JavaScriptTypes.IDENTIFIER_NAME);
                if (keyNodeIdentifier == null) {
                    keyNodeIdentifier = asyncMethodNode.findChildByType(JavaScriptTypes.COMPUTED_PROPERTY_NAME);
                }
            }
        }

        if (keyNodeIdentifier != null) {
            String text = keyNodeIdentifier.getText().replaceAll("\\\\ ", " ");
            if (text.contains("'") || text.contains("\"")) {
                return text.replaceAll("'", "").replaceAll("\"", "").replaceAll("\\[|\\]", "");
            }
            return text;
        }
        return "";
    }

    /**
     * Joins each parameter's text with ", " and trims the trailing separator: parameters "a" and
     * "b: number" give "a, b: number". A missing or empty parameter list yields an empty string.
     */
    public static String getParameterListText(PsiElement element) {
        StringBuilder parameterListText = new StringBuilder();
        JavaScriptParameterList parameterList =
            PsiTreeUtil.getChildOfType(element, JavaScriptParameterList.class);
        if (parameterList == null) {
            return "";
        }
        List<JavaScriptParameter> parameters = parameterList.getParameterList();
        parameters.forEach(parameter -> parameterListText
            .append(PsiStructureUtil.getParameterText(parameter))
            .append(", "));
        if (parameterListText.toString().endsWith(", ")) {
            parameterListText.replace(parameterListText.length() - 2, parameterListText.length(), "");
        }
        return parameterListText.toString();
    }

    /**
     * With a direct type annotation, the result is the identifier followed by the annotation text,
     * and it stays empty when either is missing. Without one, it is the parameter's raw source,
     * defaults included, such as "x = 1".
     */
    private static String getParameterText(@NotNull JavaScriptParameter parameter) {
        String text = "";
        PsiElement typeAnnotation = Optional.of(parameter)
            .map(element -> PsiTreeUtil
                .getChildOfType(element, JavaScriptTypeAnnotationImpl.class)).orElse(null);
        if (typeAnnotation != null) {
            PsiElement identifierName = PsiTreeUtil.getChildOfType(parameter, JavaScriptIdentifierNameImpl.class);
            String annotationText = getTypeAnnotationText(typeAnnotation);
            // Rest parameters drop the array brackets; see BRACKETS.
            if (isDotDotDotExpression(parameter)) {
                annotationText = annotationText.replace(BRACKETS, "");
            }
            if (identifierName != null && !"".equals(annotationText)) {
                text = identifierName.getText() + annotationText;
            }
        } else {
            text = parameter.getText();
        }
        return text;
    }

    /**
     * True only when the parameter's first child is the "..." token; a missing child or node gives
     * false.
     */
    private static boolean isDotDotDotExpression(@NotNull JavaScriptParameter parameter) {
        return Optional.ofNullable(parameter.getFirstChild()).map(PsiElement::getNode).map(ASTNode::getElementType)
            .map(iElementType -> iElementType == JavaScriptTypes.DOT_DOT_DOT).orElse(false);
    }

    /**
     * get the text of type annotation
     *
     * @param psiElement the given element
     * @return type annotation text
     */
    public static String getTypeAnnotationText(@NotNull PsiElement psiElement) {

        // Accepts either an annotation itself, as getParameterText passes one, or an element whose
        // direct child is the annotation.
        JavaScriptTypeAnnotation typeAnnotation = psiElement instanceof JavaScriptTypeAnnotation
            ? (JavaScriptTypeAnnotation) psiElement
            : Optional.of(psiElement)
            .map(element -> PsiTreeUtil.getChildOfType(element,
                JavaScriptTypeAnnotation.class)).orElse(null);

        if (typeAnnotation != null) {
            PsiElement typeElement = typeAnnotation.getType();
            // An annotation without a type element yields an empty string and skips the
            // return-statement and ambient fallbacks.
            return (typeElement == null) ? "" : ": " + typeElement.getText();
        }

        // Only a return statement that is a direct child of a direct block child is inspected, so
        // a return nested inside an if or a loop is not seen.
        PsiElement returnElement = Optional.of(psiElement)
            .map(element -> PsiTreeUtil.getChildOfType(element,
                JavaScriptBlockStatementImpl.class))
            .map(element -> PsiTreeUtil.getChildOfType(element,
                JavaScriptReturnStatementImpl.class))
            .orElse(null);

        if (returnElement != null) {
            String returnStr = getReturnTypeStr(returnElement);
            if (returnStr != null) {
                return returnStr;
            }
        }

        // With no annotation and no inferable return, only elements inside an ambient declaration
        // get ": any"; everything else gets an empty string.
        return (Optional.of(psiElement)
            .map(
                element -> PsiTreeUtil
                    .getParentOfType(element, JavaScriptAmbientDeclarationImpl.class))
            .isPresent())
            ? PsiStructureUtil.RETURN_TYPE_ANY
            : "";
    }

    /**
     * Looks through a direct primary expression and literal at the literal's first token to pick
     * number, string, boolean or regexp. Then it checks for direct array, template or object
     * literal children in that order. "return 42" gives ": number", while "return x" matches
     * nothing and gives null.
     */
    @Nullable
    private static String getReturnTypeStr(@NotNull PsiElement element) {
        PsiElement literalElement = Optional.of(element)
            .map(sourceElement -> PsiTreeUtil
                .getChildOfType(sourceElement, JavaScriptPrimaryExpressionImpl.class))
            .map(sourceElement -> {
                return PsiTreeUtil
                    .getChildOfType(sourceElement, JavaScriptLiteralImpl.class);
            })
            .map(PsiElement::getFirstChild).orElse(null);

        if (literalElement != null) {
            if (JavaScriptTypes.NUMERIC_LITERAL.equals(literalElement.getNode().getElementType())) {
                return PsiStructureUtil.RETURN_TYPE_NUMBER;
            } else if (literalElement instanceof JavaScriptStringLiteral) {
                return PsiStructureUtil.RETURN_TYPE_STRING;
            } else if (literalElement instanceof JavaScriptBooleanLiteral) {
                return PsiStructureUtil.RETURN_TYPE_BOOLEAN;
            } else if (JavaScriptTypes.REGEXP_LITERAL.equals(literalElement.getNode().getElementType())) {
                return PsiStructureUtil.RETURN_TYPE_REGEXP;
            }
        }

        if (Optional.of(element).map(
            sourceElement -> PsiTreeUtil
                .getChildOfType(sourceElement, JavaScriptArrayLiteralImpl.class))
            .isPresent()) {
            return PsiStructureUtil.RETURN_TYPE_ARRAY;
        }

        if (Optional.of(element)
            .map(sourceElement -> PsiTreeUtil
                .getChildOfType(sourceElement, JavaScriptTemplateLiteralImpl.class))
            .isPresent()) {
            return PsiStructureUtil.RETURN_TYPE_TEMPLATE;
        }

        if (Optional.of(element)
            .map(sourceElement -> PsiTreeUtil
                .getChildOfType(sourceElement, JavaScriptObjectLiteralImpl.class))
            .isPresent()) {
            return PsiStructureUtil.RETURN_TYPE_OBJECT;
        }

        return null;
    }

    /**
     * An explicit annotation other than ": any" wins, so "let n: number" shows "n: number".
     * Otherwise the initializer's literal decides: "let s = 'a'" shows "s: string". An initializer
     * with no recognised literal shows only the name, even when ": any" was written. With no
     * initializer, ": any" or an empty suffix is kept.
     */
    private static String getVariableDeclaration(JavaScriptVariableDeclaration psiElement) {
        String name = psiElement.getName();
        String annotationText = getTypeAnnotationText(psiElement);
        if ((!"".equals(annotationText)) && (!PsiStructureUtil.RETURN_TYPE_ANY.equals(annotationText))) {
            return name + annotationText;
        }

        JavaScriptInitializer initializer = psiElement.getInitializer();
        if (initializer == null) {
            return name + annotationText;
        }

        String type = getReturnTypeStr(initializer);
        return (type == null) ? name : name + type;
    }

    /**
     * get icon for a specific element
     *
     * @param element the given element
     * @return icon
     */
    public static Icon getIcon(@NotNull PsiElement element) {
        // A property whose first child is a method definition, or whose key-value holds a direct
        // function expression, gets the method icon, matching the "key(params)" label. Other
        // properties continue to the later checks.
        if (element instanceof JavaScriptPropertyDefinition) {
            if (element.getFirstChild() instanceof JavaScriptMethodDefinition) {
                return AllIcons.Nodes.Method;
            }

            PsiElement objectKeyValue = ((JavaScriptPropertyDefinition) element).getObjectKeyValue();
            if (objectKeyValue != null &&
                PsiTreeUtil.getChildOfType(objectKeyValue, JavaScriptFunctionExpressionImpl.class) != null) {
                return AllIcons.Nodes.Method;
            }
        }

        // These are the same two literal shapes that getObjectLiteral labels "default" and by
        // member text; they get a class icon for the file kind. A plain literal falls through to
        // the table.
        if (element instanceof JavaScriptObjectLiteral) {
            if (element.getParent() instanceof JavaScriptExportDefaultAssignment) {
                return getClassIconDifferentFile(element);
            }

            if (element.getParent() != null && element.getParent()
                .getFirstChild() instanceof JavaScriptMemberExpression) {
                return getClassIconDifferentFile(element);
            }
        }

        // Elements that match no table class get the property icon.
        return getPsiElementIcon(element).orElse(AllIcons.Nodes.Property);
    }

    /**
     * The TypeScript check runs first, then the ETS check; any other file gets the JavaScript
     * class icon.
     */
    private static Icon getClassIconDifferentFile(@NotNull PsiElement element) {
        if (AcePsiFileUtil.isInTsFile(element)) {
            return AceJavaScriptIcons.TYPESCRIPT_CLASS;
        }
        if (AcePsiFileUtil.isInEtsFile(element)) {
            return AceJavaScriptIcons.EXTEND_TYPESCRIPT_CLASS;
        }
        return AceJavaScriptIcons.JAVASCRIPT_CLASS;
    }

    /**
     * Every class in every entry is tested, and a later match overwrites an earlier one. The
     * AtomicReference holds the result because the lambdas cannot assign a local variable. The
     * result is empty when no class matches.
     */
    private static Optional<Icon> getPsiElementIcon(@NotNull PsiElement element) {
        AtomicReference<Icon> icon = new AtomicReference<>();
        PSI_ICONS.forEach((key, value) -> key.forEach(aClass -> {
            if (!aClass.isInstance(element)) {
                return;
            }

            if (AceJavaScriptIcons.JAVASCRIPT_CLASS.equals(value)) {
                icon.set(getClassIconDifferentFile(element));
            } else if (TS_ICONS.containsKey(value)) {
                List<Icon> icons = TS_ICONS.get(value);
                // Index 1 is the ETS variant and index 0 the plain TypeScript icon, following the
                // order of the TS_ICONS lists.
                icon.set(AcePsiFileUtil.isInEtsFile(element) ? icons.get(1) : icons.get(0));
            } else {
                icon.set(value);
            }
        }));
        return Optional.ofNullable(icon.get());
    }

}
