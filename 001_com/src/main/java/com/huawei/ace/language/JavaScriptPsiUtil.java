package com.huawei.ace.language;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.JavaScriptAndExpression;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptEqualExpression;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptGreaterOrEqualExpression;
import com.huawei.ace.language.psi.JavaScriptGreaterThanExpression;
import com.huawei.ace.language.psi.JavaScriptInstanceofExpression;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptLessOrEqualExpression;
import com.huawei.ace.language.psi.JavaScriptLessThanExpression;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptNotEqualExpression;
import com.huawei.ace.language.psi.JavaScriptNullishCoalescingExpression;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptOrExpression;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptStrictEqualExpression;
import com.huawei.ace.language.psi.JavaScriptStrictNotEqualExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless static helpers for querying and navigating the JavaScript PSI tree.
 */
public class JavaScriptPsiUtil {
    /**
     * Used to start multi-line comment.
     */
    public static final String DOC_COMMENT_START = "/**";
    /**
     * Used to end multi-line comment.
     */
    public static final String DOC_COMMENT_END = "*/";
    /**
     * <pre>
     *   Symbol "*".
     * </pre>
     */
    public static final String STAR = "*";

    /**
     * <pre>
     *   Symbol " ".
     * </pre>
     */
    public static final String WHITE_SPACE = " ";

    /**
     * <pre>
     *   Recursive Max Deep.
     * </pre>
     */
    public static final int RECURSIVE_MAX_DEEP = 1000;

    private static final String THIS = "this";
    private static final String DOUBLE_QUOTE = "\"";
    private static final String SINGLE_QUOTE = "'";
    private static final char NEW_LINE_CHAR = '\n';

    /**
     * Matched with isInstance, so subclasses of these types also count as source elements.
     */
    private static final Class<?>[] SOURCE_ELEMENT_CLASSES = new Class[]{
        JavaScriptFunction.class,
        JavaScriptStatement.class,
        JavaScriptClassDeclaration.class,
        JavaScriptClassExpression.class,
        JavaScriptExportDeclaration.class,
    };

    /**
     * Checked with isInstance, so adding a node type here makes isBooleanTypeExpression report it
     * as boolean.
     */
    private static final Class<?>[] BOOLEAN_TYPE_EXPRESSION_CLASSES = new Class[]{
        JavaScriptOrExpression.class,
        JavaScriptAndExpression.class,
        JavaScriptNullishCoalescingExpression.class,
        JavaScriptEqualExpression.class,
        JavaScriptNotEqualExpression.class,
        JavaScriptStrictEqualExpression.class,
        JavaScriptStrictNotEqualExpression.class,
        JavaScriptLessThanExpression.class,
        JavaScriptGreaterThanExpression.class,
        JavaScriptLessOrEqualExpression.class,
        JavaScriptGreaterOrEqualExpression.class,
        JavaScriptInstanceofExpression.class,
    };

    /**
     * <pre>
     *   Skip non-js elements and collect js source elements to process, such as List of JavaScriptStatement.
     * </pre>
     *
     * @param blockStatement block statement
     * @return List of PsiElement
     */
    public static List<PsiElement> getBlockStatementItems(@NotNull final JavaScriptBlockStatement blockStatement) {
        // Only direct children are examined, in source order. Tokens such as braces, whitespace
        // and comments are left out.
        List<PsiElement> children = new ArrayList<>();
        for (PsiElement currentElement = blockStatement.getFirstChild(); currentElement != null; currentElement
            = currentElement.getNextSibling()) {
            if (PsiTreeUtil.instanceOf(currentElement, SOURCE_ELEMENT_CLASSES)) {
                children.add(currentElement);
            }
        }
        return children;
    }

    /**
     * <pre>
     *   Check if specified element is js element to be processed.
     * </pre>
     *
     * @param element to be check
     * @return boolean
     */
    public static boolean isSourceElement(@NotNull final PsiElement element) {
        return PsiTreeUtil.instanceOf(element, SOURCE_ELEMENT_CLASSES);
    }

    /**
     * <pre>
     *   Check if the given element type meets
     *   the requirements of special type.
     * </pre>
     *
     * @param element psi element
     * @param elementType elementType
     * @return boolean
     */
    public static boolean isElementType(@NotNull final PsiElement element, @NotNull final IElementType elementType) {
        // Optional.of throws on a null element. An element without an AST node gives false.
        return Optional.of(element)
            .map(PsiElement::getNode)
            .map(ASTNode::getElementType)
            .filter(elementType::equals)
            .isPresent();
    }

    /**
     * <pre>
     *   Check if the given element type is boolean type.
     * </pre>
     *
     * @param expression psi element
     * @return boolean
     */
    public static boolean isBooleanTypeExpression(@Nullable final JavaScriptExpression expression) {
        // A null expression matches no class and gives false.
        return PsiTreeUtil.instanceOf(expression, BOOLEAN_TYPE_EXPRESSION_CLASSES);
    }

    /**
     * get property key
     * @param propertyDefinition property definition
     * @return PsiElement
     */
    public static PsiElement getObjectPropertyKey(PsiElement propertyDefinition) {
        return Optional.ofNullable(propertyDefinition)
            .filter(JavaScriptPropertyDefinition.class::isInstance)
            .map(property -> PsiTreeUtil.getChildOfType(property, JavaScriptObjectKeyValue.class))
            .map(keyValue -> PsiTreeUtil.getChildOfType(keyValue, JavaScriptKey.class))
            .orElse(null);
    }
    /**
     * get property value
     * @param propertyDefinition property definition
     * @return PsiElement
     */
    public static PsiElement getObjectPropertyValue(PsiElement propertyDefinition) {
        return Optional.ofNullable(propertyDefinition)
            .filter(JavaScriptPropertyDefinition.class::isInstance)
            .map(property -> PsiTreeUtil.getChildOfType(property, JavaScriptObjectKeyValue.class))
            .map(PsiElement::getNode)
            .map(node -> {
                // The key and value are separated by a colon, or by an assignment when there is no
                // colon. The value is the first non-whitespace, non-comment element after the
                // separator. It is null if there is no separator or that element is not an
                // expression.
                ASTNode seqNode = node.findChildByType(JavaScriptTypes.COLON);
                if (seqNode == null) {
                    seqNode = node.findChildByType(JavaScriptTypes.ASSIGN);
                }
                return seqNode;
            })
            .map(ASTNode::getPsi)
            .map(PsiTreeUtil::skipWhitespacesAndCommentsForward)
            .filter(JavaScriptExpression.class::isInstance)
            .orElse(null);
    }
    /**
     * Ignore whitespace and comma
     * @param element element
     * @return boolean
     */
    public static boolean isWhiteSpaceOrComma(PsiElement element) {
        // A null element gives false rather than throwing.
        if (element == null) {
            return false;
        }
        if (element instanceof PsiWhiteSpace) {
            return true;
        } else {
            return Optional.of(element)
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(JavaScriptTypes.COMMA::equals)
                .isPresent();
        }
    }

    /**
     * check if fieldDefinition is static
     * @param fieldDefinition field definition
     * @return boolean
     */
    public static boolean isStatic(@NotNull final JavaScriptFieldDefinition fieldDefinition) {
        return hasPrevSibling(fieldDefinition, JavaScriptTypes.STATIC);
    }

    /**
     * is element has prev sibling
     * @param element    psi element to check prev sibling elements filtering with
     *                   type {@link JavaScriptTypes#STATIC} or {@link JavaScriptTypes#GET}
     *                   or {@link JavaScriptTypes#SET}
     * @param elementType elementType
     * @return boolean
     */
    public static boolean hasPrevSibling(@NotNull final PsiElement element, final IElementType elementType) {
        // Scans every earlier sibling, not only the adjacent one, so a matching token anywhere
        // before the element in the same parent counts.
        for (PsiElement prevSibling = element.getPrevSibling(); prevSibling != null;
            prevSibling = prevSibling.getPrevSibling()) {
            if (isElementType(prevSibling, elementType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * is set method
     * @param function function
     * @return boolean
     */
    public static boolean isSetMethod(JavaScriptFunction function) {
        if (function == null) {
            return false;
        }
        // Only the function's first child is checked, so the set keyword must lead the node.
        return isElementType(function.getFirstChild(), JavaScriptTypes.SET);
    }
    /**
     * is get method
     * @param function function
     * @return boolean
     */
    public static boolean isGetMethod(JavaScriptFunction function) {
        if (function == null) {
            return false;
        }
        // Only the first child is checked, so the get keyword must lead the node.
        return isElementType(function.getFirstChild(), JavaScriptTypes.GET);
    }

    /**
     * find getter function
     * @param classElement classElement
     * @param name name
     * @return JavaScriptFunction
     */
    public static JavaScriptFunction findGetterFunctionByName(PsiElement classElement, String name) {
        // Unlike the setter search, the element's type is not checked. Class elements are
        // collected from all descendants of whatever element is given.
        final Collection<JavaScriptClassElement> elements =
            PsiTreeUtil.findChildrenOfType(classElement, JavaScriptClassElement.class);
        for (final JavaScriptClassElement element : elements) {
            // findChildOfType searches recursively and takes the first method definition under
            // each class element. It may be null, which isGetMethod turns into false before
            // getName is called.
            final JavaScriptMethodDefinition method =
                PsiTreeUtil.findChildOfType(element, JavaScriptMethodDefinition.class);
            if (isGetMethod(method) && Objects.equals(method.getName(), name)) {
                return method;
            }
        }
        return null;
    }

    /**
     * find setter function
     * @param classElement classElement
     * @param name name
     * @return JavaScriptFunction
     */
    public static JavaScriptFunction findSetterFunctionByName(PsiElement classElement, String name) {
        // Non-class input returns null without searching.
        if (!(classElement instanceof JavaScriptClass)) {
            return null;
        }
        final Collection<JavaScriptClassElement> elements =
            PsiTreeUtil.findChildrenOfType(classElement, JavaScriptClassElement.class);

        for (final JavaScriptClassElement element : elements) {
            // findChildOfType is recursive and may give null; isSetMethod rejects null before
            // getName is called.
            final JavaScriptMethodDefinition method =
                PsiTreeUtil.findChildOfType(element, JavaScriptMethodDefinition.class);
            if (isSetMethod(method) && Objects.equals(method.getName(), name)) {
                return method;
            }
        }
        return null;
    }

    /**
     * is readonly field
     * @param fieldDefinition fieldDefinition
     * @return boolean
     */
    public static boolean isReadonlyField(JavaScriptFieldDefinition fieldDefinition) {
        if (fieldDefinition == null) {
            return false;
        }
        // Any READONLY_KEYWORD among earlier siblings in the same parent marks the field readonly.
        for (PsiElement prevSibling = fieldDefinition.getPrevSibling(); prevSibling != null;
            prevSibling = prevSibling.getPrevSibling()) {
            if (isElementType(prevSibling, JavaScriptTypes.READONLY_KEYWORD)) {
                return true;
            }
        }
        return false;
    }

    /**
     * is this expression
     * @param element element
     * @return boolean
     */
    public static boolean isThisExpression(@NotNull final PsiElement element) {
        // Surrounding quotes are removed before the comparison, so only text that reads this after
        // unquoting matches.
        return (element instanceof JavaScriptPrimaryExpression)
            && THIS.equals(StringUtil.unquoteString(element.getText()));
    }

    /**
     * transform to get setter name
     * @param sourceName sourceName
     * @param codeStyleSettings codeStyleSettings
     * @return String
     */
    @Nullable
    public static String transformVarNameToAccessorName(@Nullable final String sourceName,
        final JavaScriptCodeStyleSettings codeStyleSettings) {
        // Strips FIELD_PREFIX once, then adds PROPERTY_PREFIX, keeping any leading quote in place.
        // With FIELD_PREFIX "m" and PROPERTY_PREFIX "p", mName becomes pName and "mName" (quoted)
        // becomes "pName" (quoted). Returns null when either argument is null.
        if (sourceName == null || codeStyleSettings == null) {
            return null;
        }
        String name = sourceName;
        if (StringUtil.startsWith(name, codeStyleSettings.FIELD_PREFIX)) {
            name = StringUtils.substring(name, codeStyleSettings.FIELD_PREFIX.length());
        }
        // For a quoted name, the prefix sits after the opening quote, so one extra character is
        // skipped and the quote is put back.
        if (StringUtil.startsWith(name, DOUBLE_QUOTE + codeStyleSettings.FIELD_PREFIX)) {
            name = DOUBLE_QUOTE + StringUtils.substring(name, codeStyleSettings.FIELD_PREFIX.length() + 1);
        }
        if (StringUtil.startsWith(name, SINGLE_QUOTE + codeStyleSettings.FIELD_PREFIX)) {
            name = SINGLE_QUOTE + StringUtils.substring(name, codeStyleSettings.FIELD_PREFIX.length() + 1);
        }
        if (name.startsWith(DOUBLE_QUOTE)) {
            name = DOUBLE_QUOTE + codeStyleSettings.PROPERTY_PREFIX + name.substring(1);
        } else if (name.startsWith(SINGLE_QUOTE)) {
            name = SINGLE_QUOTE + codeStyleSettings.PROPERTY_PREFIX + name.substring(1);
        } else {
            name = codeStyleSettings.PROPERTY_PREFIX + name;
        }
        return name;
    }

    /**
     * @param element to search comment for
     * @return a suffix comment for the element if there is one, or null.
     */
    @Nullable
    public static PsiComment findTrailingEndOfLineComment(@NotNull final PsiElement element) {
        // A trailing comment must either touch the element or be separated only by same-line
        // whitespace. A comment on a later line gives null.
        final PsiElement sibling = PsiTreeUtil.skipWhitespacesForward(element);
        return sibling instanceof PsiComment
            && (sibling.getPrevSibling() == element || hasInlineWhitespaceBefore(sibling))
            ? (PsiComment) sibling : null;
    }

    /**
     * @see #findLeadingComment(PsiElement, boolean)
     */
    @Nullable
    public static PsiComment findLeadingComment(@NotNull final PsiElement element) {
        return findLeadingComment(element, false);
    }

    /**
     * <p>Tries to find the leading comment for {@code element}</p>
     *
     * <p>A leading comment is a comment:
     * <ul>
     *     <li>that starts on the first character of a line, and ends on the last character of a line.</li>
     *     <li>OR that starts/ends anywhere on a line so that no other comment starts/ends before/after,
     *         or any non-white-space element on the same line.</li>
     * </ul>
     * </p>
     * <p>Example - following comments are all leading comments for the element foo
     * <pre>
     * /** Doc comment &#42;/
     * foo
     *
     * // Single-line
     * {@code foo};
     * </pre>
     *
     * </p>
     *
     * @param element to search comment for
     * @param searchForContiguousElement if true, find the contiguous leading comments for the element
     * @return a comment for the element if one is found, or {@code null}.
     * Note: If {@code searchForContiguousElement = true} and multiple
     * comments are found, then the first of those comments will be returned.
     */
    @Nullable
    public static PsiComment findLeadingComment(@NotNull final PsiElement element,
        final boolean searchForContiguousElement) {
        final PsiElement comment = PsiTreeUtil.skipWhitespacesBackward(element);

        if (!searchForContiguousElement) {
            return isLeadingComment(comment) ? ObjectUtils.tryCast(comment, PsiComment.class) : null;
        }
        PsiElement foundComment = null;
        PsiElement anchor = comment;
        // Walks backwards over consecutive leading comments and keeps the earliest. A null anchor
        // fails isLeadingComment, so the loop ends at the first child.
        while (isLeadingComment(anchor)) {
            foundComment = anchor;
            anchor = PsiTreeUtil.skipWhitespacesBackward(anchor);
        }
        return ObjectUtils.tryCast(foundComment, PsiComment.class);
    }

    private static boolean isLeadingComment(@Nullable final PsiElement element) {
        if (!(element instanceof PsiComment)) {
            return false;
        }

        // A comment is leading only if whitespace directly follows it with at most one newline,
        // and nothing else precedes it on its own line. "\n\n" after the comment, meaning a blank
        // line, disqualifies it.
        final PsiElement afterComment = element.getNextSibling();
        return afterComment instanceof PsiWhiteSpace
            && StringUtil.countChars(afterComment.getText(), NEW_LINE_CHAR) <= 1
            && !hasInlineWhitespaceBefore(element);
    }

    /**
     * Returns true when the comment shares its line with something before it. That is either a
     * non-whitespace sibling directly before it, or whitespace with no newline. No previous
     * sibling counts as line start.
     */
    private static boolean hasInlineWhitespaceBefore(@NotNull final PsiElement comment) {
        final PsiElement prevSibling = comment.getPrevSibling();
        if (prevSibling == null) {
            return false;
        } else if (!(prevSibling instanceof PsiWhiteSpace)) {
            return true;
        } else {
            return !prevSibling.textContains('\n');
        }
    }

    /**
     * <p>Gets the token highlighter iterator if the specified token is
     * a block comment token (see {@link JavaScriptCommenter#isBlockCommentTokenType(IElementType)})
     * and the {@code initialOffset} is within a block comment prefix (see {@link JavaScriptCommenter#getBlockCommentPrefix()})</p>
     *
     * @param commenter  used to pull the block comment prefix.
     * @param initialOffset the offset to check for a potential token (must be found within a range defined by {@code editor})
     * @return the token highlighter, if the initial offset is within the token and the token is a part of a block comment.
     */
    @Nullable
    public static HighlighterIterator getHighlighterIteratorForComment(@NotNull final Editor editor,
        @NotNull final JavaScriptCommenter commenter, final int initialOffset) {
        final HighlighterIterator iterator = editor.getHighlighter().createIterator(initialOffset);
        if (!iterator.atEnd() && JavaScriptCommenter.isBlockCommentTokenType(iterator.getTokenType())) {
            // A null prefix counts as length zero, so any offset inside a block comment token
            // qualifies.
            final String blockCommentStart = ObjectUtils.notNull(commenter.getBlockCommentPrefix(), "");
            final int start = iterator.getStart();
            final int end = iterator.getEnd();
            // This is the offset just past the block comment prefix. With a two-character prefix
            // on a token starting at 10, it is 12. The iterator is returned only when
            // initialOffset is at least 12 and the token is at least as long as the prefix.
            final int commentStartEnd = start + blockCommentStart.length();

            if (commentStartEnd <= end && commentStartEnd <= initialOffset) {
                return iterator;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * check if getName non-null
     * @param node node
     * @param clazz clazz
     * @return boolean
     */
    public static boolean checkGetNameNonNull(ASTNode node, final @NotNull Class<? extends PsiNamedElement> clazz) {
        // Gives false for a null node, for PSI that is not of clazz (tryCast returns null), or for
        // a null name.
        return Optional.ofNullable(node)
            .map(ASTNode::getPsi)
            .map(psi -> (PsiNamedElement) ObjectUtils.tryCast(psi, clazz))
            .filter(declaration -> declaration.getName() != null)
            .isPresent();
    }
}
