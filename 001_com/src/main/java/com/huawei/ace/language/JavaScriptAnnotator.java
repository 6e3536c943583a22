/*
 * Colors JavaScript, TypeScript and ETS source in the IntelliJ editor by attaching annotations to
 * PSI elements, chosen by the shape of the tree around each element. For every element in a TS or
 * ETS file, annotate first runs two identifier passes, then drops any element whose exact class is
 * not in CLASS_SET and tries a chain of checks in which the first match wins. Most checks walk a
 * fixed number of parent steps and compare node types, then call createAnnotationHolderByFileType,
 * which looks up the text attributes key in the highlighter that matches the file kind. The only
 * fields are static lookup sets, and the shown code only reads them.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptArrayElement;
import com.huawei.ace.language.psi.JavaScriptArrayElementRest;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptBindingIdentifier;
import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptCatchBlock;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassElementName;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptCommaExpression;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.ace.language.psi.JavaScriptDestructuringParameter;
import com.huawei.ace.language.psi.JavaScriptDestructuringShortProperty;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExponentiationExpression;
import com.huawei.ace.language.psi.JavaScriptExportAsNameSpaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptExternalParameterName;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportAliasDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptIterationStatement;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptPrivateIdentifier;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptUnaryMinusExpression;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncMethodImpl;
import com.huawei.ace.language.psi.impl.JavaScriptClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDecoratorImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExponentiationExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptReferenceTypeImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.huawei.ace.language.psi.lang.JavaScriptPsiCreator;
import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Annotator that IntelliJ calls once per PSI element, with a holder that collects the resulting
 * highlight annotations.
 */
public class JavaScriptAnnotator implements Annotator {
    /**
     * Matches a backslash plus the one character after it, so each escape sequence in a string
     * literal becomes one match.
     */
    private static final Pattern BACKSLASH_ESCAPE = Pattern.compile("\\\\.");
    /**
     * Compared with element.getClass(), so only these exact classes pass; a subclass of any of
     * them is skipped. LeafPsiElement admits plain tokens such as identifiers and keywords.
     */
    private static final Set<Class<?>> CLASS_SET = new HashSet<>(Arrays.asList(
            JavaScriptExponentiationExpressionImpl.class,
            JavaScriptIdentifierNameImpl.class,
            JavaScriptStringLiteralImpl.class,
            LeafPsiElement.class,
            JavaScriptClassDeclarationImpl.class,
            JavaScriptAssignExpressionImpl.class,
            JavaScriptAsyncMethodImpl.class
    ));
    /**
     * Names that count as ETS component names even outside a component statement;
     * isDialogComponent compares them against the element text after unquoting.
     */
    private static final Set<String> DIALOG_COMPONENT_NAMES =
            Set.of("AlertDialog", "ActionSheet", "DatePickerDialog", "TimePickerDialog", "TextPickerDialog");

    /**
     * The TS and ETS passes run before the class filter and do not return, so an element in those
     * files can be annotated there and again by the later checks. After the filter, each branch
     * returns once it matches, so an element gets at most one result from that part.
     */
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Runs for every element in a TS or ETS file, not only those whose class is in CLASS_SET.
        if (AcePsiFileUtil.isInTsOrEtsFile(element)) {
            annotateTsAndEtsElement(element, holder);
            annotateEtsSpecialElement(element, holder);
        }

        // Exact class lookup; everything else, including all composite nodes outside the set, gets
        // no further coloring.
        if (!CLASS_SET.contains(element.getClass())) {
            return;
        }

        // Catches a unary minus that is the first operand of an exponentiation, e.g. -2 ** 2, and
        // reports it as an error before any identifier coloring.
        if (element instanceof JavaScriptExponentiationExpression
                && element.getFirstChild() instanceof JavaScriptUnaryMinusExpression) {
            annotateUnaryMinusInExponentiation(element, holder);
            return;
        }

        // An element that counts as an identifier is handed to annotateIdentifier, and
        // annotateKeyword is never reached for it.
        if (isIdentifierElement(element)) {
            annotateIdentifier(element, holder);
            return;
        }

        // An ETS keyword used as a predefined type, such as a keyword inside a type annotation, is
        // colored like a reference type instead of like a keyword. isEtsKeyword is checked here
        // whatever the file kind.
        if (EtsSyntaxHighlighter.isEtsKeyword(element) && parentIsPredefinedType(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.REFERENCE_TYPE, holder);
            return;
        }

        // These three run in turn; each acts only on its own kind of element, so at most one of
        // them adds annotations for a given element.
        annotateOtherAttribute(element, holder);
        annotateStringLiteral(element, holder);
        annotateKeyword(element, holder);
    }

    /**
     * True only when the parent's node type is PREDEFINED_TYPE; a missing parent or node gives
     * false through the empty Optional.
     */
    private boolean parentIsPredefinedType(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getParent())
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(JavaScriptTypes.PREDEFINED_TYPE::equals)
                .isPresent();
    }

    /**
     * Picks the keyword set by file kind: ETS first, then TS, and plain JS for any other file. A
     * keyword token outside its file's set gets no annotation.
     */
    private void annotateKeyword(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // e.g. { a.break: 1 }
        if (element.getParent() instanceof JavaScriptIdentifierName && !isIdentifierElement(element)) {
            return;
        }

        if (AcePsiFileUtil.isInEtsFile(element)) {
            if (EtsSyntaxHighlighter.isEtsKeyword(element)) {
                createAnnotationHolder(element, holder, EtsSyntaxHighlighter.KEYWORDS);
            }
        } else if (AcePsiFileUtil.isInTsFile(element)) {
            if (TypeScriptSyntaxHighlighter.isTsKeyword(element)) {
                createAnnotationHolder(element, holder, TypeScriptSyntaxHighlighter.KEYWORDS);
            }
        } else if (JsSyntaxHighlighter.isJsKeyword(element)) {
            createAnnotationHolder(element, holder, JsSyntaxHighlighter.KEYWORDS);
        }
    }

    /**
     * Order matters: a call target or function name wins over a constructor name, and both win
     * over the longer list in annotateOtherIdentifier.
     */
    private void annotateIdentifier(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (isUseFunctionSet(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.METHOD_SIGNATURE, holder);
            return;
        }

        // Great-grandparent check, e.g. the Foo in new Foo(), where the identifier sits three
        // parent steps below the NEW_EXPRESSION node.
        if (isExpectElementTypeOfThreeLayer(element, JavaScriptTypes.NEW_EXPRESSION)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.NEW_EXPRESSION, holder);
            return;
        }

        annotateOtherIdentifier(element, holder);
    }

    /**
     * U-- 2; syntax error
     *
     * @param element Unary minus in exponential expression
     * @param holder PsiAnnotation holder
     */
    private void annotateUnaryMinusInExponentiation(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // The range is the whole exponentiation expression, not just the minus, and the message is
        // shown at ERROR severity.
        holder.newAnnotation(HighlightSeverity.ERROR,
                        "Uncaught SyntaxError: Unary operator used immediately before exponentiation expression. Parenthesis must be used to disambiguate operator precedence")
                .range(element).textAttributes(JavaScriptSyntaxHighlighter.AMBIGUOUS_PRECEDENCE).create();
    }

    /**
     * True for an IDENTIFIER token, for any element directly inside an identifier name node, or
     * for a keyword token used as an imported name.
     */
    private boolean isIdentifierElement(@NotNull PsiElement element) {
        return checkElementType(element, JavaScriptTypes.IDENTIFIER) ||
                element.getParent() instanceof JavaScriptIdentifierName || isKeywordIdentifier(element);
    }

    /**
     * A keyword token counts as an identifier only inside an imported binding, so keywords
     * elsewhere stay keywords.
     */
    private boolean isKeywordIdentifier(@NotNull PsiElement element) {
        if (!JavaScriptPsiCreator.KEYWORDS.contains(element.getNode().getElementType())) {
            return false;
        }
        return isIdentifierInImportedBinding(element);
    }

    private boolean isIdentifierInImportedBinding(@NotNull PsiElement element) {
        // e.g.import { reject as rejection } from "xx"
        return element.getParent() instanceof JavaScriptImportedBinding;
    }

    /**
     * Null-tolerant type check: an element without an AST node yields false instead of throwing.
     */
    private boolean checkElementType(@NotNull PsiElement element, @NotNull IElementType type) {
        return Optional.of(element)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(type::equals)
                .isPresent();
    }

    /**
     * Only the escapes are colored, using the KEYWORDS key. Offsets come from the first child's
     * text but are placed from the literal's start offset. For a literal at offset 100 whose text
     * is "a\nb", the match covers index 2 to 4, so the range is 102 to 104.
     */
    private void annotateStringLiteral(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element instanceof JavaScriptStringLiteral) {
            // getFirstChild is assumed non-null for a string literal; the element class was
            // already narrowed to the string literal implementation by CLASS_SET.
            String strText = element.getFirstChild().getText();
            Matcher matcher = BACKSLASH_ESCAPE.matcher(strText);
            int startOffset = element.getTextRange().getStartOffset();
            // Each match gives its own annotation, so "\t\t" produces two ranges of two characters
            // each.
            while (matcher.find()) {
                TextRange textRange = new TextRange(startOffset + matcher.start(), startOffset + matcher.end());
                holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
                        .range(textRange)
                        .textAttributes(JavaScriptSyntaxHighlighter.KEYWORDS)
                        .create();
            }
        }
    }

    /**
     * Colors an assignment's left and right ends as attributes when they resolve to an IDENTIFIER
     * token two levels down. An empty Pair has a null first value, so missing children never
     * match.
     */
    private void annotateOtherAttribute(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Both pairs are computed for every element that reaches here, but they are only used when
        // the element is an assignment expression.
        Pair<IElementType, PsiElement> firstChildPair = getFirstElementType(element);
        Pair<IElementType, PsiElement> lastChildPair = getLastElementType(element);
        if (element instanceof JavaScriptAssignExpression
                && firstChildPair.getFirst() == JavaScriptTypes.IDENTIFIER) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
                    .range(firstChildPair.getSecond())
                    .textAttributes(JavaScriptSyntaxHighlighter.ATTRIBUTE)
                    .create();
        }
        // Checked independently of the first side, so in a = b both a and b can be colored.
        if (element instanceof JavaScriptAssignExpression && lastChildPair.getFirst() == JavaScriptTypes.IDENTIFIER) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
                    .range(lastChildPair.getSecond())
                    .textAttributes(JavaScriptSyntaxHighlighter.ATTRIBUTE)
                    .create();
        }
    }

    /**
     * Returns the type and element of the first child's first child, e.g. the identifier token
     * inside an assignment's left operand. Any missing link gives an empty Pair instead of null.
     */
    private Pair<IElementType, PsiElement> getFirstElementType(@NotNull PsiElement element) {
        PsiElement firstChild = element.getFirstChild();
        if (firstChild == null) {
            return Pair.empty();
        }
        firstChild = firstChild.getFirstChild();
        return firstChild == null ? Pair.empty()
                : firstChild.getNode() == null ? Pair.empty()
                : Pair.create(firstChild.getNode().getElementType(), firstChild);
    }

    /**
     * Mirror of getFirstElementType on the right side: the last child, then its first child, not
     * its last.
     */
    private Pair<IElementType, PsiElement> getLastElementType(@NotNull PsiElement element) {
        PsiElement lastChild = element.getLastChild();
        if (lastChild == null) {
            return Pair.empty();
        }
        PsiElement lastFirstChild = lastChild.getFirstChild();
        return lastFirstChild == null ? Pair.empty()
                : lastFirstChild.getNode() == null ? Pair.empty()
                : Pair.create(lastFirstChild.getNode().getElementType(), lastFirstChild);
    }

    /**
     * Ordered checks with first match wins: class names, then parameters, variables, property
     * keys, other parameters, object keys, member accesses and finally labels. Moving a check
     * changes the color of identifiers that match more than one rule.
     */
    private void annotateOtherIdentifier(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (isClassNameIdentifier(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.CLASS, holder);
            return;
        }

        // Arrow function parameters and any identifier inside a binding identifier share the
        // PARAMETER color, which is why let a = 1 inside a block is colored here and not as a
        // variable.
        if (isParameterOfArrowFunction(element) || isBindingIdentifier(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.PARAMETER, holder);
            return;
        }

        if (isIdentifierInVariable(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.VARIABLE_DECLARATION, holder);
            return;
        }

        if (isPropertyDefinitionIdentifier(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.OBJECT_KEY_VALUE, holder);
            return;
        }

        // Reached only after the variable and property checks have failed, so an identifier inside
        // a parameter node that also matches those checks keeps their color.
        if (isUseParameterSet(element) || isCatchParameterIdentifier(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.PARAMETER, holder);
            return;
        }

        // An object literal key two levels up. When the value is a function expression, e.g. { f:
        // function() {} }, the key is colored as a function name; otherwise as a plain key.
        if (isExpectElementTypeOfTwoLayer(element, JavaScriptTypes.KEY)) {
            if (checkObjectValue(element)) {
                createAnnotationHolder(element, holder, JavaScriptSyntaxHighlighter.FUNCTION_NAME);
            } else {
                createAnnotationHolder(element, holder, JavaScriptSyntaxHighlighter.OBJECT_KEY);
            }
            return;
        }

        // The remaining checks need the parent, so an element without one stops here.
        PsiElement parent = element.getParent();
        if (parent == null) {
            return;
        }

        if (annotationPreParent(parent, element, holder)) {
            return;
        }

        // Labels and the targets of continue or break share one color, e.g. outer in outer: for
        // (...) and in break outer.
        if (parent instanceof JavaScriptLabelledStatement || isContinueOrBreakStatement(parent)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.LABELLED_STATEMENT, holder);
        }
    }

    /**
     * A class field name, a variable or binding, or a loop variable of for-in or for-of all get
     * the VARIABLE_DECLARATION color.
     */
    private boolean isIdentifierInVariable(@NotNull PsiElement element) {
        return isFieldIdentifier(element) || isVariableIdentifier(element) || isIterationIdentifier(element);
    }

    /**
     * Steps up from an identifier name node when one wraps the label, then checks for a continue
     * or break statement.
     */
    private static boolean isContinueOrBreakStatement(@NotNull PsiElement parent) {
        return Optional.of(parent)
                .map(element -> element instanceof JavaScriptIdentifierName ? element.getParent() : element)
                .filter(element -> element instanceof JavaScriptContinueStatement
                        || element instanceof JavaScriptBreakStatement).isPresent();
    }

    /**
     * Colors property names in member and optional-chain expressions with the MEMBER_EXPRESSION
     * key. Returns true only when it added an annotation, which ends annotateOtherIdentifier.
     */
    private boolean annotationPreParent(@NotNull PsiElement parent, @NotNull PsiElement element,
                                        @NotNull AnnotationHolder holder) {
        // Only identifiers wrapped in an IDENTIFIER_NAME node qualify; bare tokens fall through to
        // the label check.
        if (!isIdentifierName(parent)) {
            return false;
        }

        if (isExpectElementTypeOfTwoLayer(element, JavaScriptTypes.MEMBER_EXPRESSION)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.MEMBER_EXPRESSION, holder);
            return true;
        }

        if (isExpectElementTypeOfTwoLayer(element, JavaScriptTypes.OPTIONAL_EXPRESSION)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.MEMBER_EXPRESSION, holder);
            return true;
        }

        return false;
    }

    /**
     * Unlike checkElementType this reads the node directly, so it relies on the parent having an
     * AST node.
     */
    private boolean isIdentifierName(@NotNull PsiElement element) {
        return element.getNode().getElementType() == JavaScriptTypes.IDENTIFIER_NAME;
    }

    /**
     * Matches the loop variable in for (x of xs) or for (k in obj): the great-grandparent must be
     * an iteration statement, and the first sibling after the parent, past whitespace and
     * comments, must be an of or in token.
     */
    private boolean isIterationIdentifier(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        if (Optional.ofNullable(parent)
                .map(PsiElement::getParent).map(PsiElement::getParent)
                .filter(parentElement -> parentElement instanceof JavaScriptIterationStatement)
                .isEmpty()) {
            return false;
        }
        PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(parent);
        if (next == null) {
            return false;
        }
        return checkElementType(next, JavaScriptTypes.OF) || checkElementType(next, JavaScriptTypes.IN);
    }

    /**
     * Matches a short property in a destructuring pattern, e.g. the a in const { a } = obj.
     */
    private static boolean isDestructuringShortPropertyIdentifier(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getParent())
                .filter(parent -> parent instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptDestructuringShortProperty)
                .isPresent();
    }

    /**
     * Matches the name after the spread in an array pattern, e.g. rest in [first, ...rest],
     * requiring the chain identifier name, then rest element, then array element.
     */
    private static boolean isDestructuringArrayRestIdentifier(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getParent())
                .filter(parent -> parent instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptArrayElementRest)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptArrayElement)
                .isPresent();
    }

    /**
     * Checks run from the most specific shape to the broadest, and the last falls back to the
     * parent's context, which covers chained calls like a.b.c().
     */
    private boolean isVariableIdentifier(@NotNull PsiElement element) {
        if (isUseVariableSet(element) || isDestructuringShortPropertyIdentifier(element)
                || isDestructuringArrayRestIdentifier(element)) {
            return true;
        }
        // Any element whose context is a primary expression returns true here or in the next
        // check, so these calls only differ in which rule matches first.
        if (element.getContext() instanceof JavaScriptPrimaryExpression
                && (isExpectElementTypeOfThreeLayer(element, JavaScriptTypes.CALL_EXPRESSION)
                || isExpectElementTypeOfTwoLayer(element, JavaScriptTypes.MEMBER_EXPRESSION))) {
            return true;
        }
        // e.g {
        //   a[b]();
        // }
        if (element.getContext() instanceof JavaScriptPrimaryExpression) {
            return true;
        }
        // e.g
        // {
        //   a.b.c();
        //   a.f();
        // }
        PsiElement parent = element.getParent();
        if (parent == null) {
            return false;
        }
        return parent.getContext() instanceof JavaScriptPrimaryExpression;
    }

    /**
     * Three shapes count as a class name: the name in a class expression or ETS class, the name
     * under an identifier name in a class declaration, and a superclass name whose primary
     * expression sits directly in a class node.
     */
    private boolean isClassNameIdentifier(@NotNull PsiElement sourceElement) {
        // e.g. let a = class A{};
        Optional<PsiElement> parent = Optional.of(sourceElement).map(PsiElement::getParent);
        if (parent.filter(element -> element instanceof JavaScriptClassExpression
                || element instanceof JavaScriptEtsClassDeclaration).isPresent()) {
            return true;
        }
        // e.g. export class Coordinate{}
        Optional<PsiElement> grandparent = parent.filter(element -> element instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent);
        if (grandparent.filter(element -> element instanceof JavaScriptClassDeclaration
                || element instanceof JavaScriptClassExpression).isPresent()) {
            return true;
        }
        // e.g. class A extends Coordinate{
        return grandparent.filter(element -> element instanceof JavaScriptPrimaryExpression)
                .map(PsiElement::getParent)
                .filter(this::isClassElement).isPresent();
    }

    /**
     * Shared by the superclass check; it includes ETS classes, which the declaration-name check
     * above only finds through the direct-parent test.
     */
    private boolean isClassElement(@NotNull PsiElement element) {
        return element instanceof JavaScriptClassDeclaration
                || element instanceof JavaScriptClassExpression
                || element instanceof JavaScriptEtsClassDeclaration;
    }

    /**
     * Grandparent check for class member names and private names such as #count.
     */
    private boolean isFieldIdentifier(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
                .map(PsiElement::getParent).map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptClassElementName
                        || element instanceof JavaScriptPrivateIdentifier)
                .isPresent();
    }

    /**
     * First form reaches four parent steps up to a property definition; second form expects the
     * identifier name directly inside it. Either one marks an object property name.
     */
    private boolean isPropertyDefinitionIdentifier(@NotNull PsiElement sourceElement) {
        if (Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptPropertyDefinition)
                .isPresent()) {
            return true;
        }

        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptPropertyDefinition)
                .isPresent();
    }

    /**
     * The variable in catch (e): its parent is a binding identifier and its grandparent is the
     * catch block.
     */
    private boolean isCatchParameterIdentifier(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptBindingIdentifier)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptCatchBlock)
                .isPresent();
    }

    /**
     * Silent INFORMATION annotation: no message or tooltip, only the given text attributes over
     * the whole element range.
     */
    private void createAnnotationHolder(@NotNull PsiElement element, @NotNull AnnotationHolder holder,
                                        @NotNull TextAttributesKey textAttributesKey) {
        holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
                .range(element)
                .textAttributes(textAttributesKey)
                .create();
    }

    /**
     * Matches the name after the type keyword in import type X from "...", by looking one sibling
     * back from the identifier name and requiring an import declaration above that keyword.
     */
    private boolean isImportTypeIdentifier(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getParent())
                .filter(parent -> parent instanceof JavaScriptIdentifierName)
                .map(PsiTreeUtil::skipWhitespacesAndCommentsBackward)
                .filter(prev -> checkElementType(prev, JavaScriptTypes.TYPE_KEYWORD))
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptImportDeclaration)
                .isPresent();
    }

    /**
     * Covers imported names, names after import type, exported names, and names two levels below a
     * variable declaration or imported binding. All of them are colored as variables.
     */
    private boolean isUseVariableSet(@NotNull PsiElement element) {
        // e.g export{pi as PI}
        if (element.getContext() instanceof JavaScriptImportedBinding || isImportTypeIdentifier(element)
                || isExportBinding(element)) {
            return true;
        }
        PsiElement parent = element.getParent();
        if (parent == null) {
            return false;
        }
        PsiElement preParent = parent.getParent();
        return preParent instanceof JavaScriptVariableDeclaration || preParent instanceof JavaScriptImportedBinding;
    }

    /**
     * A name in an export specifier, or a bare identifier name directly inside an export
     * declaration. Java precedence makes the && bind before the ||.
     */
    private boolean isExportBinding(@NotNull PsiElement element) {
        // let pi=3.14; export { pi }; export {pi as r}
        PsiElement parent = element.getParent();
        return parent instanceof JavaScriptExportSpecifier
                || parent instanceof JavaScriptIdentifierName && parent.getParent() instanceof JavaScriptExportDeclaration;
    }

    /**
     * Uses the parent's context, not its parent, so parameters in simple, destructured and list
     * forms all match.
     */
    private boolean isUseParameterSet(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent == null) {
            return false;
        }
        return parent.getContext() instanceof JavaScriptParameter
                || parent.getContext() instanceof JavaScriptDestructuringParameter
                || parent.getContext() instanceof JavaScriptParameterList;
    }

    /**
     * A name whose grandparent is a function or ETS component statement, or a member name that
     * ends in a call, e.g. log in console.log(a) with CALL_EXPRESSION three steps up.
     */
    private boolean isUseFunctionSet(@NotNull PsiElement element) {
        Optional<PsiElement> optionalPsiElement = Optional.of(element).map(PsiElement::getParent)
                .map(PsiElement::getParent);
        if (optionalPsiElement.isEmpty()) {
            return false;
        }
        PsiElement parentElement = optionalPsiElement.get();
        // a()
        return parentElement instanceof JavaScriptFunction || parentElement instanceof JavaScriptComponentStatement ||
                // e.g. console.log(a);
                (element.getContext() instanceof JavaScriptIdentifierName
                        && isExpectElementTypeOfThreeLayer(element, JavaScriptTypes.CALL_EXPRESSION));
    }

    /**
     * ETS component name that sits directly in a component method or function;
     * PsiTreeUtil.instanceOf accepts either class.
     */
    private boolean isComponentNameOfMethod(@NotNull PsiElement element) {
        return Optional.of(element)
                .map(PsiElement::getParent)
                .filter(parent -> PsiTreeUtil.instanceOf(parent, JavaScriptComponentMethod.class,
                        JavaScriptComponentFunction.class))
                .isPresent();
    }

    /**
     * Same two classes as isComponentNameOfMethod but one level higher, so names wrapped in one
     * more node are treated as function names.
     */
    private boolean isEtsFunctionName(@NotNull PsiElement element) {
        return Optional.of(element)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptComponentMethod
                        || parent instanceof JavaScriptComponentFunction)
                .isPresent();
    }

    /**
     * Context, not parent, is checked, so only identifiers whose context is the arrow function
     * itself count, e.g. the x in x => x.
     */
    private boolean isParameterOfArrowFunction(@NotNull PsiElement element) {
        return element.getContext() instanceof JavaScriptArrowFunction
                || element.getContext() instanceof JavaScriptAsyncArrowFunction;
    }

    private boolean isBindingIdentifier(@NotNull PsiElement element) {
        // e.g {let a=1}
        return element.getParent() instanceof JavaScriptBindingIdentifier;
    }

    /**
     * Walks exactly three parent steps; a missing ancestor or AST node at any step gives false.
     */
    private boolean isExpectElementTypeOfThreeLayer(PsiElement element, IElementType elementType) {
        PsiElement parentElement = element.getParent();
        if (parentElement == null) {
            return false;
        }
        parentElement = parentElement.getParent();
        if (parentElement != null) {
            return parentElement.getParent() != null && parentElement.getParent().getNode() != null &&
                    parentElement.getParent().getNode().getElementType() == elementType;
        }
        return false;
    }

    /**
     * Grandparent check built on checkElementType, so a missing parent or node gives false.
     */
    private boolean isExpectElementTypeOfTwoLayer(@NotNull PsiElement sourceElement, @NotNull IElementType elementType) {
        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .filter(element -> checkElementType(element, elementType))
                .isPresent();
    }

    /**
     * The great-grandparent of a key identifier is the key-value pair; its last child being a
     * function expression marks a method-like key.
     */
    private boolean checkObjectValue(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .filter(this::isFunctionExpression)
                .isPresent();
    }

    private boolean isFunctionExpression(@NotNull PsiElement parentElement) {
        return Optional.of(parentElement)
                .map(PsiElement::getLastChild)
                .filter(element -> checkElementType(element, JavaScriptTypes.FUNCTION_EXPRESSION))
                .isPresent();
    }

    /**
     * TS and ETS-only identifier coloring with first match wins: module names, variable-like
     * names, generic parameters, type aliases, interfaces, enums, then the rest in
     * annotateOtherTsAndEtsIdentifier.
     */
    private void annotateTsAndEtsElement(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!isIdentifierElement(element)) {
            return;
        }
        // Needs IDENTIFIER_PATH two levels up inside a module declaration, e.g. the names in
        // module A.B {}.
        if (isModuleIdentifier(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.MODULE_DECLARATION, holder);
            return;
        }
        if (isAnnotateVariableIdentifier(element)) {
            // Picks the VARIABLE key directly by file kind instead of through
            // createAnnotationHolderByFileType.
            createAnnotationHolder(element, holder, AcePsiFileUtil.isInEtsFile(element)
                    ? EtsSyntaxHighlighter.VARIABLE : TypeScriptSyntaxHighlighter.VARIABLE);
            return;
        }
        if (isPreParentElementType(element, JavaScriptTypes.GENERIC_TYPE_PARAMETER)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.GENERIC_TYPE_PARAMETER, holder);
            return;
        }
        if (isPreParentElementType(element, JavaScriptTypes.TYPE_ALIAS_DECLARATION)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.TYPE_ALIAS_DECLARATION, holder);
            return;
        }
        // An interface name is colored both where it is declared and where it is listed after
        // implements.
        if (isPreParentElementType(element, JavaScriptTypes.INTERFACE_DECLARATION)
                || isInterfaceNameAfterImplements(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.INTERFACE_DECLARATION, holder);
            return;
        }
        if (isPreParentElementType(element, JavaScriptTypes.ENUM_DECLARATION)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.ENUM_DECLARATION, holder);
            return;
        }

        annotateOtherTsAndEtsIdentifier(element, holder);
    }

    /**
     * Limited to code inside a class or interface. The identifier must sit in a primary expression
     * whose previous sibling, past whitespace and comments, is the implements keyword.
     */
    private boolean isInterfaceNameAfterImplements(@NotNull PsiElement sourceElement) {
        if (PsiTreeUtil.getParentOfType(sourceElement,
                JavaScriptClass.class, JavaScriptInterfaceDeclaration.class) == null) {
            return false;
        }
        PsiElement parent = Optional.of(sourceElement).map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptPrimaryExpression)
                .orElse(null);
        if (parent == null) {
            return false;
        }
        // With implements A, B the names sit in a comma expression, so the search moves up to it;
        // the keyword then precedes the whole list and every name in it matches.
        if (parent.getParent() instanceof JavaScriptCommaExpression) {
            parent = parent.getParent();
        }
        return Optional.of(parent)
                .map(PsiTreeUtil::skipWhitespacesAndCommentsBackward)
                .filter(element -> checkElementType(element, JavaScriptTypes.IMPLEMENTS_KEYWORD))
                .isPresent();
    }

    /**
     * Second half of the TS and ETS chain, again with first match wins; a type predicate name is
     * colored as a parameter.
     */
    private void annotateOtherTsAndEtsIdentifier(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (isPreParentElementType(element, JavaScriptTypes.ENUM_MEMBER)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.ENUM_MEMBER, holder);
            return;
        }
        if (isPreParentElementType(element, JavaScriptTypes.TYPE_PREDICT)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.PARAMETER, holder);
            return;
        }
        if (isDecorator(element)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.DECORATOR, holder);
            return;
        }
        if (isPreParentElementType(element, JavaScriptTypes.METHOD_SIGNATURE)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.METHOD_SIGNATURE, holder);
            return;
        }
        if (isPreParentElementType(element, JavaScriptTypes.PROPERTY_SIGNATURE)) {
            createAnnotationHolderByFileType(element, JavaScriptTypes.PROPERTY_SIGNATURE, holder);
            return;
        }
        // isPrimitiveTypes has confirmed that the parent and grandparent exist and that the
        // grandparent has a node, so this chain of calls cannot hit null here. The key comes from
        // the grandparent type, which is REFERENCE_TYPE, TUPLE_MEMBER or MAPPED_TYPE_PARAMETER.
        if (isPrimitiveTypes(element)) {
            createAnnotationHolderByFileType(element,
                    element.getParent().getParent().getNode().getElementType(), holder);
            return;
        }
        // Last resort for names whose context is a reference type; they get the ATTRIBUTE color of
        // the file kind.
        if (element.getContext() instanceof JavaScriptReferenceTypeImpl) {
            createAnnotationHolder(element, holder, AcePsiFileUtil.isInEtsFile(element)
                    ? EtsSyntaxHighlighter.ATTRIBUTE : TypeScriptSyntaxHighlighter.ATTRIBUTE);
        }
    }

    /**
     * Qualified name paths, index signature keys, the alias in import aa = require(...) and the
     * name in export as namespace all share the VARIABLE color.
     */
    private boolean isAnnotateVariableIdentifier(@NotNull PsiElement element) {
        // e.g
        // import aa = require('xxx')
        // export as namespace aaa
        return isPreParentElementType(element, JavaScriptTypes.IDENTIFIER_PATH)
                || isPreParentElementType(element, JavaScriptTypes.INDEX_SIGNATURE)
                || isIdentifierOfImportAliasDeclaration(element)
                || element.getContext() instanceof JavaScriptExportAsNameSpaceDeclaration;
    }

    private boolean isIdentifierOfImportAliasDeclaration(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptImportAliasDeclaration)
                .isPresent();
    }

    /**
     * Requires the exact chain: parent, then IDENTIFIER_PATH, then module declaration.
     */
    private boolean isModuleIdentifier(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent == null) {
            return false;
        }
        PsiElement preParent = parent.getParent();
        if (preParent == null) {
            return false;
        }
        if (preParent.getNode() != null && preParent.getNode().getElementType() == JavaScriptTypes.IDENTIFIER_PATH) {
            return preParent.getParent() instanceof JavaScriptModuleDeclaration;
        }
        return false;
    }

    /**
     * Requires the identifier to sit in an identifier name node and then checks the grandparent's
     * node type, so bare tokens never match.
     */
    private boolean isPreParentElementType(@NotNull PsiElement element, IElementType type) {
        PsiElement parent = element.getParent();
        if (!(parent instanceof JavaScriptIdentifierName)) {
            return false;
        }
        PsiElement preParent = parent.getParent();
        return preParent != null && preParent.getNode() != null && preParent.getNode().getElementType() == type;
    }

    /**
     * Type names in reference types, tuple members and mapped type parameters;
     * annotateOtherTsAndEtsIdentifier reads which of the three matched from the grandparent type.
     */
    private boolean isPrimitiveTypes(@NotNull PsiElement element) {
        return isPreParentElementType(element, JavaScriptTypes.REFERENCE_TYPE)
                || isPreParentElementType(element, JavaScriptTypes.TUPLE_MEMBER)
                || isPreParentElementType(element, JavaScriptTypes.MAPPED_TYPE_PARAMETER);
    }

    private boolean isDecorator(@NotNull PsiElement element) {
        if (isPreParentElementType(element, JavaScriptTypes.DECORATOR)) {
            return true;
        }
        return element.getContext() instanceof JavaScriptDecoratorImpl
                && checkElementType(element, JavaScriptTypes.AT_KEYWORD);
    }

    /**
     * ETS-only coloring that runs after annotateTsAndEtsElement without a class filter, so it may
     * add a second annotation to an element already colored there.
     */
    private void annotateEtsSpecialElement(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!AcePsiFileUtil.isInEtsFile(element)) {
            return;
        }
        if (!isIdentifierElement(element)) {
            return;
        }
        // The name directly in a struct declaration, e.g. the Index in struct Index {}.
        if (element.getContext() instanceof JavaScriptStructDeclaration) {
            createAnnotationHolder(element, holder, EtsSyntaxHighlighter.ETS_STRUCT);
            return;
        }
        if (isPreParentElementType(element, JavaScriptTypes.ETS_DECORATOR)) {
            createAnnotationHolder(element, holder, EtsSyntaxHighlighter.ETS_DECORATOR);
            return;
        }
        if (isEtsComponentName(element)) {
            createAnnotationHolder(element, holder, EtsSyntaxHighlighter.ETS_COMPONENT_NAME);
            return;
        }
        // Method names of components and attribute calls in a call chain, e.g. width in
        // .width(100), share the function name color.
        if (isEtsFunctionName(element) || isComponentAttribute(element)) {
            createAnnotationHolder(element, holder, EtsSyntaxHighlighter.FUNCTION_NAME);
            return;
        }
        // External parameter names and arguments of ETS decorators are colored as variables.
        if (element.getContext() instanceof JavaScriptExternalParameterName
                || isArgumentOfEtsDecorator(element)) {
            createAnnotationHolder(element, holder, EtsSyntaxHighlighter.VARIABLE);
        }
    }

    private boolean isArgumentOfEtsDecorator(@NotNull PsiElement element) {
        return Optional.of(element).map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptEtsDecorator)
                .isPresent();
    }

    /**
     * Four shapes count as a component name: a direct child of a component statement, a called
     * name inside one, a name directly in a component method or function, or a dialog name from
     * DIALOG_COMPONENT_NAMES.
     */
    private boolean isEtsComponentName(@NotNull PsiElement element) {
        return isComponentStatement(element) || isComponentStatementNoneBraces(element)
                || isComponentNameOfMethod(element) || isDialogComponent(element);
    }

    /**
     * The identifier name must follow a dot, past whitespace and comments, and sit directly in a
     * CALL_CHAIN node. Both tests must hold.
     */
    private boolean isComponentAttribute(@NotNull PsiElement sourceElement) {
        Optional<PsiElement> parent = Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .filter(element -> checkElementType(element, JavaScriptTypes.IDENTIFIER_NAME));
        if (parent.isEmpty()) {
            return false;
        }
        return parent.map(PsiTreeUtil::skipWhitespacesAndCommentsBackward)
                .filter(element -> checkElementType(element, JavaScriptTypes.DOT)).isPresent()
                && parent.map(PsiElement::getParent)
                .filter(element -> checkElementType(element, JavaScriptTypes.CALL_CHAIN)).isPresent();
    }

    private boolean isComponentStatement(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .filter(element -> checkElementType(element, JavaScriptTypes.COMPONENT_STATEMENT))
                .isPresent();
    }

    /**
     * Inside any component statement, a name called directly, such as Text(...), whose chain is
     * identifier name, then primary expression, then call expression.
     */
    private boolean isComponentStatementNoneBraces(@NotNull PsiElement sourceElement) {
        if (PsiTreeUtil.getParentOfType(sourceElement, JavaScriptComponentStatement.class) == null) {
            return false;
        }
        return Optional.of(sourceElement)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptPrimaryExpression)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptCallExpression)
                .isPresent();
    }

    /**
     * Text is unquoted before lookup, so a name from the set matches quoted or not. The name must
     * then sit, through an identifier name and primary expression, directly in a member expression
     * or expression statement.
     */
    private boolean isDialogComponent(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
                .filter(element -> DIALOG_COMPONENT_NAMES.contains(StringUtil.unquoteString(element.getText())))
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptIdentifierName)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptPrimaryExpression)
                .map(PsiElement::getParent)
                .filter(element -> element instanceof JavaScriptMemberExpression
                        || element instanceof JavaScriptExpressionStatement)
                .isPresent();
    }

    /**
     * TS is checked before ETS, and anything else falls back to the JS highlighter. A null key
     * means that highlighter has no color for this type, and then no annotation is made.
     */
    private void createAnnotationHolderByFileType(PsiElement element, IElementType elementType, AnnotationHolder holder) {
        if (element == null) {
            return;
        }
        TextAttributesKey textAttributesKey;
        if (AcePsiFileUtil.isInTsFile(element)) {
            textAttributesKey = TypeScriptSyntaxHighlighter.getTextAttributesKey(elementType);
        } else if (AcePsiFileUtil.isInEtsFile(element)) {
            textAttributesKey = EtsSyntaxHighlighter.getTextAttributesKey(elementType);
        } else {
            textAttributesKey = JsSyntaxHighlighter.getTextAttributesKey(elementType);
        }
        if (textAttributesKey == null) {
            return;
        }
        createAnnotationHolder(element, holder, textAttributesKey);
    }
}
