/*
 * Generates a documentation comment skeleton in the IntelliJ Platform editor when Enter is pressed
 * after a doc-comment opening prefix, in two phases. preprocessEnter runs before the default
 * Enter: it checks through the highlighter token at the caret that the caret follows the prefix,
 * then inserts a line-prefix line and the closing suffix. postProcessEnter runs after the default
 * Enter: it confirms the comment is still an empty skeleton, finds the declaration that follows
 * it, and writes @param lines and, when a value is returned, an @returns line. Every helper shares
 * one indent string, taken from the comment's first non-blank column. Each insertion returns or
 * threads its end offset, so parameter lines go in first and the return tag is placed after them.
 */
package com.huawei.ace.language.editoractions.enter;

import com.huawei.ace.language.JavaScriptCommenter;
import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptAmbientDeclaration;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.ace.language.psi.JavaScriptCaseBlock;
import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptCaseClauses;
import com.huawei.ace.language.psi.JavaScriptCatchBlock;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptConstructorType;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptDocComment;
import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFinallyBlock;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionType;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptIterationStatement;
import com.huawei.ace.language.psi.JavaScriptLabelledStatement;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptPredefinedType;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypeMemberList;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableDeclarationList;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.huawei.ace.language.psi.impl.JavaScriptParameterImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableStatementImpl;
import com.huawei.ace.language.psi.lang.JavaScriptPsiCreator;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.CharArrayUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes a documentation comment when Enter is pressed after its opening prefix,
 * filling in parameter and return tags for the following declaration.
 */
public class JavaScriptEnterAfterDocPrefixHandler extends EnterHandlerDelegateAdapter {
    /**
     * Used only by insertParameters, to log names that contain neither a question mark nor a
     * colon.
     */
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptEnterAfterDocPrefixHandler.class));
    /**
     * Only spaces and tabs count as indentation. A line break is not in this set, so scanning a
     * blank line stops at its end and stays on that line.
     */
    private static final String WHITESPACE = " \t";
    private static final String LINE_SEPARATOR = "\n";
    private static final String DOT_DOT_DOT = "...";
    private static final String QUESTION_MARK = "?";
    private static final String COLON = ":";
    private static final String RETURN_TAG = "@returns";
    private static final String PARAM_TAG = "@param";
    private static final String SIMPLE_COMMENT = "/**\n" +
            "*\n" +
            "*/";
    /**
     * Function-like node types that getChildFunction looks for as direct children of a declaration
     * wrapper. The first one found wins.
     */
    private static final Class<?>[] JS_FUNCTION_CLASSES = new Class<?>[]{
            JavaScriptFunction.class,
            JavaScriptMethodDefinition.class,
            JavaScriptAsyncMethod.class,
            JavaScriptConstructorDeclaration.class
    };

    /**
     * Node types that postProcessEnter passes straight to insertTraditionsFunction without
     * unwrapping.
     */
    private static final Class<?>[] ALL_FUNCTION_CLASSES = new Class<?>[]{
            JavaScriptFunction.class,
            JavaScriptComponentFunction.class,
            JavaScriptComponentMethod.class
    };

    /**
     * The two arrow forms. They are searched under primary expressions, and they select the
     * single-bare-parameter handling when no parameter list exists.
     */
    private static final Class<?>[] ARROW_FUNCTION_CLASSES = new Class<?>[]{
            JavaScriptArrowFunction.class,
            JavaScriptAsyncArrowFunction.class
    };

    /**
     * Wrapper nodes that getChildFunction accepts. For any other node it returns null, and
     * postProcessEnter moves on to its later checks.
     */
    private static final Class<?>[] FUNCTION_PARENT_CLASSES = new Class<?>[]{
            JavaScriptAmbientDeclaration.class,
            JavaScriptExportDeclaration.class,
            JavaScriptExportDefaultAssignment.class,
            JavaScriptObjectKeyValue.class,
            JavaScriptAssignExpression.class,
            JavaScriptExpressionStatement.class,
            JavaScriptPropertyDefinition.class,
            JavaScriptClassElement.class
    };

    /**
     * Statements whose body is a block statement.
     */
    private static final Class<?>[] BLOCK_STATEMENT_PARENT_STATEMENT = new Class<?>[]{
            JavaScriptIfPart.class, JavaScriptElsePart.class,
            JavaScriptWithStatement.class, JavaScriptWhileStatement.class,
            JavaScriptDoWhileStatement.class, JavaScriptForStatement.class,
            JavaScriptTryStatement.class, JavaScriptTryStatement.class,
            JavaScriptCatchBlock.class, JavaScriptFinallyBlock.class,
            JavaScriptCaseClause.class, JavaScriptDefaultClause.class,
            JavaScriptLabelledStatement.class
    };

    /**
     * Returns Continue, leaving Enter untouched, when the file has no commenter or the caret is
     * not right after a doc prefix. Otherwise it inserts the body line and the closing suffix, and
     * returns DefaultForceIndent.
     */
    @Override
    public Result preprocessEnter(final @NotNull PsiFile file, final @NotNull Editor editor,
                                  final @NotNull Ref<Integer> caretOffsetRef, final @NotNull Ref<Integer> caretAdvance, final @NotNull DataContext dataContext,
                                  final EditorActionHandler originalHandler) {
        final JavaScriptCommenter commenter = JavaScriptEnterInCommentUtil.getJavaScriptCommenter(file);
        if (commenter == null) {
            return Result.Continue;
        }
        final int caretOffset = caretOffsetRef.get();
        // Only the sign of the result is used. Any negative value means the caret is not at a
        // point where a new doc comment is being opened.
        final int prefixStartOffset = getDocumentationCommentStartOffset(editor, caretOffset, commenter);
        if (prefixStartOffset < 0) {
            return Result.Continue;
        }
        return complementJavaScriptDoc(editor, caretOffset, caretAdvance, commenter);
    }

    /**
     * Returns the start offset of the highlighter token at the caret, or -1 if any check fails.
     * The checks are: the token is a doc comment, the caret is past the prefix, the caret is not
     * after a closing suffix, and the token text begins with the prefix.
     */
    private static int getDocumentationCommentStartOffset(final @NotNull Editor editor, final int offset,
                                                          final @NotNull JavaScriptCommenter commenter) {
        final EditorHighlighter highlighter = editor.getHighlighter();
        final HighlighterIterator iterator = highlighter.createIterator(offset);
        // If atEnd is true, the caret lies past the last token. Besides finished doc-comment
        // tokens, the commenter's own block-doc-start token is accepted, which is what an
        // unfinished comment may be lexed as.
        if (iterator.atEnd()
                || iterator.getTokenType() != JavaScriptTypes.DOC_COMMENT
                && iterator.getTokenType() != commenter.getBlockDocStartTokenType()) {
            return -1;
        }
        // A null prefix becomes an empty string, which makes the later length arithmetic and the
        // slice comparisons trivially pass.
        final String prefix = ObjectUtils.notNull(commenter.getDocumentationCommentPrefix(), "");
        final int tokenStart = iterator.getStart();
        final int tokenEnd = iterator.getEnd();
        final int prefixEnd = tokenStart + prefix.length();

        // The prefix must fit inside the token, and the caret must not sit inside it. For example,
        // with a three-character prefix and a token starting at offset 10, prefixEnd is 13, so a
        // caret at 12 gives -1 and a caret at 13 continues.
        if (prefixEnd > tokenEnd || prefixEnd > offset) {
            return -1;
        }

        Document document = editor.getDocument();
        // When the caret is on a later line than the token start, the caret's own line must begin,
        // after spaces and tabs, with the prefix. If it doesn't, the Enter is treated as ordinary
        // typing inside an existing comment.
        if (document.getLineNumber(tokenStart) != document.getLineNumber(offset)
                && JavaScriptEnterAfterDocPrefixHandler.enterAfterCommentPrefixNotTheFirstLine(offset, document, prefix)) {
            return -1;
        }

        final String suffix = ObjectUtils.notNull(commenter.getBlockCommentSuffix(), "");
        final CharSequence text = editor.getDocument().getImmutableCharSequence();
        // The suffix test looks at the token's text. Only when the token ends with the
        // suffix is a caret inside or after the token's closing suffix rejected.
        if (StringUtil.endsWith(text.subSequence(tokenStart, tokenEnd), suffix)) {
            final int suffixStart = tokenEnd - suffix.length();
            if (offset > suffixStart) {
                return -1;
            }
        }

        final String documentationCommentPrefix = ObjectUtils.notNull(commenter.getDocumentationCommentPrefix(), "");

        // The slice read here stays in bounds because the earlier check already ensured prefixEnd
        // does not exceed tokenEnd.
        if (!isStartWithPrefix(tokenStart, document, documentationCommentPrefix)) {
            return -1;
        }

        return tokenStart;
    }

    /**
     * Compares the prefix-length slice at tokenStart with the prefix, ignoring case. The caller
     * must ensure that tokenStart plus the prefix length stays within the document.
     */
    private static boolean isStartWithPrefix(int tokenStart, Document document, String docCommentPrefix) {
        final CharSequence text = document.getImmutableCharSequence();
        return docCommentPrefix.equalsIgnoreCase(text.subSequence(tokenStart, tokenStart + docCommentPrefix.length()).toString());
    }

    /**
     * True when the caret's line, after leading spaces and tabs, does not start with the prefix.
     * When fewer characters than the prefix length remain, it returns false, so that case is not
     * rejected.
     */
    private static boolean enterAfterCommentPrefixNotTheFirstLine(int caretOffset, Document document, String docCommentPrefix) {
        final CharSequence text = document.getImmutableCharSequence();
        int startOffsetNoSpace = getStartOffsetNoSpace(document, caretOffset);
        if (text.length() < startOffsetNoSpace + docCommentPrefix.length()) {
            return false;
        }
        return !docCommentPrefix.equalsIgnoreCase(
                text.subSequence(startOffsetNoSpace, startOffsetNoSpace + docCommentPrefix.length()).toString());
    }

    /**
     * Makes two insertions at the caret. The first is a line-prefix line ending in a line break.
     * The second is placed right after the first, so the indented closing suffix lands on the
     * following line.
     */
    private static Result complementJavaScriptDoc(
            final @NotNull Editor editor,
            final int caretOffset,
            final @NotNull Ref<Integer> caretAdvance,
            final @NotNull JavaScriptCommenter commenter) {
        final Document document = editor.getDocument();
        // For example, if the line prefix were "*", this would be " * " followed by a line break.
        // The trailing space means the caret line already has text to type after.
        final String insertCommentLinePrefix = " " + commenter.getDocumentationCommentLinePrefix() + " " + LINE_SEPARATOR;
        final String insertCommentLineSuffix = " " + commenter.getDocumentationCommentSuffix();
        final String insertIndent = getIndentJsDoc(editor, caretOffset);
        document.insertString(caretOffset, insertCommentLinePrefix);
        document.insertString(caretOffset + insertCommentLinePrefix.length(), insertIndent + insertCommentLineSuffix);
        // The caret advance equals the length of the first insertion only, so the caret moves past
        // the new body line and never past the closing suffix.
        caretAdvance.set(insertCommentLinePrefix.length());
        return Result.DefaultForceIndent;
    }

    private static String getIndentJsDoc(final @NotNull Editor editor, final int offset) {
        if (offset < 0) {
            return "";
        }
        final Document document = editor.getDocument();
        final int tokenStart = getStartOffsetNoSpace(document, offset);
        final int lineStart = document.getLineStartOffset(document.getLineNumber(tokenStart));
        final int indentLength = tokenStart - lineStart;
        // Guards against negative positions. An empty indent is used rather than passing a
        // negative count to nCopies.
        if (lineStart < 0 || tokenStart < 0 || indentLength < 0) {
            return "";
        }
        return String.join("", Collections.nCopies(indentLength, " "));
    }

    /**
     * Returns the offset of the first character on the caret's line that is neither a space nor a
     * tab. On a blank line this is the line's end.
     */
    private static int getStartOffsetNoSpace(Document document, int caretOffset) {
        final int lineNumber = document.getLineNumber(caretOffset);
        final int startOffset = document.getLineStartOffset(lineNumber);
        final CharSequence text = document.getImmutableCharSequence();
        return CharArrayUtil.shiftForward(text, startOffset, WHITESPACE);
    }

    /**
     * Takes the first direct child that is a function, method, async method or constructor. If
     * there is none, it looks for an arrow function under the element's first primary expression.
     * When the found function itself holds an async method child, that child is returned instead.
     */
    @Nullable
    private static PsiElement getChildFunction(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement).filter(
                        element -> PsiTreeUtil.instanceOf(element, FUNCTION_PARENT_CLASSES)).map(
                        element -> {
                            PsiElement javaScriptFunction = JavaScriptEnterAfterDocPrefixHandler.findFunction(element, JS_FUNCTION_CLASSES);
                            if (javaScriptFunction == null) {
                                JavaScriptPrimaryExpression primaryExpression = PsiTreeUtil.getChildOfType(element, JavaScriptPrimaryExpression.class);
                                if (primaryExpression != null) {
                                    // When the lookup finds nothing, the map result is null, so
                                    // the Optional becomes empty and orElse returns null.
                                    return JavaScriptEnterAfterDocPrefixHandler.findFunction(primaryExpression, ARROW_FUNCTION_CLASSES);
                                }
                            }
                            PsiElement javaScriptAsyncMethod = PsiTreeUtil.getChildOfType(javaScriptFunction, JavaScriptAsyncMethod.class);
                            return javaScriptAsyncMethod != null ? javaScriptAsyncMethod : javaScriptFunction;
                        }
                ).orElse(null);
    }

    @Nullable
    private static <T extends PsiElement> PsiElement findFunction(@NotNull PsiElement element, @NotNull Class<?>[] classes) {
        // Returns the first direct child of any listed class, or null if there is none. The class
        // array is cast unchecked to the element-class array type that PsiTreeUtil expects.
        return PsiTreeUtil.getChildrenOfAnyType(element, (Class<? extends PsiElement>[]) classes)
                .stream().findFirst().orElse(null);
    }

    private static IElementType getIdentifier() {
        return JavaScriptTypes.IDENTIFIER;
    }

    /**
     * Accepts full parameter nodes as well as bare identifier leaves. Punctuation siblings such as
     * parentheses and commas fail both tests, so insertFunctionParam skips them.
     */
    private static boolean isParameter(PsiElement element) {
        return element instanceof JavaScriptParameterImpl
                || Optional.ofNullable(element).map(psiElement ->
                        ObjectUtils.tryCast(psiElement, LeafPsiElement.class))
                .map(TreeElement::getElementType)
                .filter(elementType -> elementType == getIdentifier())
                .isPresent();
    }

    /**
     * Has a side effect. A whitespace node without a line break is deleted from the document and
     * false is returned. Whitespace that contains a line break, or has null text, returns true.
     * Any non-whitespace node returns false, with no change.
     */
    private static boolean isWhiteSpace(Document document, PsiElement element) {
        String elementText = Optional.of(element).map(PsiElement::getText).orElse(null);
        if (element instanceof PsiWhiteSpaceImpl) {
            if (elementText == null || elementText.contains(LINE_SEPARATOR)) {
                return true;
            }
            int startOffset = element.getTextOffset();
            int endOffset = startOffset + elementText.length();
            // Removes the same-line gap between the comment and the declaration, so the line break
            // inserted later by ifNeedLineFeed is the only separator.
            document.deleteString(startOffset, endOffset);
            return false;
        }
        return false;
    }

    private static boolean isVariableStatement(PsiElement element) {
        return element instanceof JavaScriptVariableStatementImpl;
    }

    private static int insertFunctionParam(PsiElement param, Document document, int offset, String insertIndent) {
        int currentOffset = offset;
        PsiElement currentParam = param;
        while (currentParam != null) {
            if (!isParameter(currentParam)) {
                currentParam = currentParam.getNextSibling();
                continue;
            }
            String insertText = insertParameters(document, currentParam, currentOffset, insertIndent);
            currentOffset += insertText.length();
            currentParam = currentParam.getNextSibling();
        }
        return currentOffset;
    }

    private static void insertFunctionReturn(
            @NotNull JavaScriptFunction function,
            @NotNull Document document,
            int offset,
            String insertIndent) {
        // If the function has a type annotation, that annotation alone decides the return tag, so
        // a void type suppresses it. Without an annotation, the body is scanned for a return
        // statement that carries a value.
        JavaScriptTypeAnnotation typeAnnotation = PsiTreeUtil.getChildOfType(function, JavaScriptTypeAnnotation.class);
        if (typeAnnotation != null) {
            insertReturnIfHasValidReturnType(function, document, offset, insertIndent);
        } else {
            JavaScriptBlockStatement blockStatement = PsiTreeUtil.getChildOfType(function, JavaScriptBlockStatement.class);
            if (!hasReturnValue(blockStatement)) {
                return;
            }
            insertReturnTag(document, offset, insertIndent);
        }
    }

    private static void insertArrowFunctionReturn(
            @NotNull PsiElement arrowFunction,
            @NotNull Document document,
            int offset,
            String insertIndent) {
        // An expression child means a concise body such as "x => x * 2", which always yields a
        // value, so the tag is written without scanning.
        JavaScriptExpression expression = PsiTreeUtil.getChildOfType(arrowFunction, JavaScriptExpression.class);
        if (expression != null) {
            insertReturnTag(document, offset, insertIndent);
        } else {
            JavaScriptBlockStatement blockStatement = PsiTreeUtil.getChildOfType(arrowFunction, JavaScriptBlockStatement.class);
            if (!hasReturnValue(blockStatement)) {
                return;
            }
            insertReturnTag(document, offset, insertIndent);
        }
    }

    private static void insertReturnTag(@NotNull Document document,
                                        int offset,
                                        @NotNull String insertIndent) {
        // Every generated line has the same layout: the shared indent, " * ", the tag, and a line
        // break. The return line also has a trailing space after the tag.
        String insertText = insertIndent + " * " + RETURN_TAG + " " + LINE_SEPARATOR;
        document.insertString(offset, insertText);
    }

    /**
     * Recursively searches for a return statement that carries an expression. Null and any element
     * type not handled below yield false.
     */
    private static boolean hasReturnValue(@Nullable PsiElement element) {
        if (element == null) {
            return false;
        }
        // Only the first direct return child is inspected. A bare "return;" has no expression
        // child, so it does not count.
        JavaScriptReturnStatement returnStatement = PsiTreeUtil.getChildOfType(element, JavaScriptReturnStatement.class);
        if (returnStatement != null) {
            if (PsiTreeUtil.getChildOfType(returnStatement, JavaScriptExpression.class) != null) {
                return true;
            }
        }
        if (element instanceof JavaScriptBlockStatement) {
            return JavaScriptEnterAfterDocPrefixHandler.hasReturnValueInBlockStatement(element);
        }
        // Control statements that own a block recurse into their first block child. If that block
        // is absent, as can happen for a case clause, the call receives null and yields false.
        if (PsiTreeUtil.instanceOf(element, BLOCK_STATEMENT_PARENT_STATEMENT)) {
            return hasReturnValue(PsiTreeUtil.getChildOfType(element, JavaScriptBlockStatement.class));
        }
        // Breakable statements wrap either an iteration statement, whose first child is the loop
        // itself and is handled by the block-parent rule, or a switch statement. Any other wrapped
        // content yields false.
        if (element instanceof JavaScriptBreakableStatement) {
            final PsiElement firstChild = element.getFirstChild();
            if (firstChild instanceof JavaScriptIterationStatement) {
                return hasReturnValue(firstChild.getFirstChild());
            }
            if (firstChild instanceof JavaScriptSwitchStatement) {
                return JavaScriptEnterAfterDocPrefixHandler.hasReturnValueInSwitchStatement(firstChild);
            }
            return false;
        }
        // Every if part is checked before the else part. A missing else part gives null, which
        // yields false.
        if (element instanceof JavaScriptIfStatement) {
            final JavaScriptIfStatement ifStatement = (JavaScriptIfStatement) element;
            List<JavaScriptIfPart> ifPartList = ifStatement.getIfPartList();
            for (JavaScriptIfPart ifPart : ifPartList) {
                if (hasReturnValue(ifPart)) {
                    return true;
                }
            }
            return hasReturnValue(ifStatement.getElsePart());
        }
        return false;
    }

    /**
     * Scans the statements between the braces in order, skipping the opening brace and stopping at
     * the closing brace, and returns true at the first statement that returns a value.
     */
    private static boolean hasReturnValueInBlockStatement(@NotNull PsiElement statement) {
        PsiElement child = statement.getFirstChild();
        while (child != null) {
            if (JavaScriptPsiUtil.isElementType(child, JavaScriptTypes.OPENING_BRACE)) {
                child = child.getNextSibling();
                continue;
            }
            if (JavaScriptPsiUtil.isElementType(child, JavaScriptTypes.CLOSING_BRACE)) {
                return false;
            }
            if (hasReturnValue(child)) {
                return true;
            }
            child = child.getNextSibling();
        }
        return false;
    }

    /**
     * Checks every case clause in every clause group, then every default clause. A switch without
     * a case block yields false.
     */
    private static boolean hasReturnValueInSwitchStatement(@NotNull PsiElement statement) {
        JavaScriptCaseBlock caseBlock = PsiTreeUtil.getChildOfType(statement, JavaScriptCaseBlock.class);
        if (caseBlock == null) {
            return false;
        }
        List<JavaScriptCaseClauses> caseClausesList = caseBlock.getCaseClausesList();
        for (JavaScriptCaseClauses scriptCaseClauses : caseClausesList) {
            List<JavaScriptCaseClause> list = scriptCaseClauses.getCaseClauseList();
            for (JavaScriptCaseClause caseClause : list) {
                if (hasReturnValue(caseClause)) {
                    return true;
                }
            }
        }
        List<JavaScriptDefaultClause> defaultClauseList = caseBlock.getDefaultClauseList();
        for (JavaScriptDefaultClause defaultClause : defaultClauseList) {
            if (hasReturnValue(defaultClause)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Derives the documented name from the parameter text. Anything up to and including "..." is
     * dropped, then the text is cut at the first "?" or, failing that, at the first ":". For
     * example, "...args: string[]" becomes "args" and "opt?: number" becomes "opt". Returns the
     * inserted text so that callers can advance their offset.
     */
    private static String insertParameters(@NotNull Document document, @NotNull PsiElement currentParam, int currentOffset, String insertIndent) {
        String paramText = currentParam.getText();
        if (StringUtils.isNotEmpty(paramText)) {
            if (paramText.contains(DOT_DOT_DOT)) {
                paramText = paramText.substring(paramText.indexOf(DOT_DOT_DOT) + DOT_DOT_DOT.length()).trim();
            }
            if (paramText.contains(QUESTION_MARK)) {
                paramText = paramText.substring(0, paramText.indexOf(QUESTION_MARK)).trim();
            } else if (paramText.contains(COLON)) {
                paramText = paramText.substring(0, paramText.indexOf(COLON)).trim();
            } else {
                LOG.info("Document comment parameter processing");
            }
        }
        String insertText = insertIndent + " * " + PARAM_TAG + " " + paramText + LINE_SEPARATOR;

        document.insertString(currentOffset, insertText);
        return insertText;
    }

    /**
     * If the element is not a variable statement, the node two siblings on is tried instead. Only
     * a variable statement found there is searched for an arrow parameter list, and otherwise null
     * is returned.
     */
    @Nullable
    private static PsiElement getES6FunctionParameterList(PsiElement element) {
        PsiElement currentElement = element;
        if (!isVariableStatement(currentElement)) {
            currentElement = Optional.of(currentElement).map(PsiElement::getNextSibling)
                    .map(PsiElement::getNextSibling)
                    .orElse(null);
            if (isVariableStatement(currentElement)) {
                return getArrowParameterList(currentElement);
            }
            return null;
        }
        return getArrowParameterList(currentElement);
    }

    /**
     * Searches depth first: the first child's subtree, then the node itself, then the next
     * sibling. It returns the first ARROW_PARAMETER_LIST found. The walk continues across later
     * siblings of the starting node, not only through its subtree.
     */
    @Nullable
    private static PsiElement getArrowParameterList(PsiElement currentElement) {
        while (currentElement != null) {
            final PsiElement childNode = currentElement.getFirstChild();
            if (childNode != null) {
                final PsiElement returnType = getArrowParameterList(childNode);
                if (returnType != null && returnType.getNode().getElementType() == JavaScriptTypes.ARROW_PARAMETER_LIST) {
                    return returnType;
                }
            }
            if (currentElement.getNode().getElementType() == JavaScriptTypes.ARROW_PARAMETER_LIST) {
                return currentElement;
            }
            currentElement = currentElement.getNextSibling();
        }
        return null;
    }

    /**
     * Returns true only when it inserted a line break plus indent at the comment's end. That
     * happens when the next sibling was not whitespace containing a line break. postProcessEnter
     * uses the result to decide whether the declaration is one sibling or two siblings after the
     * comment.
     */
    private static boolean ifNeedLineFeed(
            @NotNull Editor editor,
            @NotNull JavaScriptDocComment docComment,
            int tokenEnd,
            String insertIndent) {
        PsiElement whiteSpaceElement = Optional.of(docComment).map(PsiElement::getNextSibling).orElse(null);
        // A comment with no following sibling needs no separation and the document is left
        // unchanged.
        if (whiteSpaceElement == null) {
            return false;
        }
        Document document = editor.getDocument();
        if (!isWhiteSpace(document, whiteSpaceElement)) {
            document.insertString(tokenEnd, LINE_SEPARATOR + insertIndent);
            return true;
        }
        return false;
    }

    private static Result insertFunction(@NotNull Editor editor,
                                         JavaScriptParameterList parameterList,
                                         int caretOffset,
                                         String insertIndent) {
        if (parameterList == null) {
            return Result.DefaultForceIndent;
        }
        PsiElement param = parameterList.getFirstChild();
        Document document = editor.getDocument();
        // Lines are written starting at the beginning of the line after the caret's line, which is
        // the new empty comment line created by the default Enter.
        int insertOffset = document.getLineEndOffset(document.getLineNumber(caretOffset)) + 1;
        insertOffset = insertFunctionParam(param, document, insertOffset, insertIndent);
        JavaScriptFunction function = ObjectUtils.tryCast(parameterList.getParent(), JavaScriptFunction.class);
        // Constructors get parameter lines only, with no return tag.
        if (function != null && !(function instanceof JavaScriptConstructorDeclaration)) {
            insertFunctionReturn(function, document, insertOffset, insertIndent);
        }
        // The arrow checks run independently of the function check. Each one writes its return tag
        // at the same offset, just after the parameter lines.
        JavaScriptArrowFunction arrowFunction = ObjectUtils.tryCast(parameterList.getParent(), JavaScriptArrowFunction.class);
        if (arrowFunction != null) {
            insertArrowFunctionReturn(arrowFunction, document, insertOffset, insertIndent);
        }
        JavaScriptAsyncArrowFunction asyncArrowFunction = ObjectUtils.tryCast(parameterList.getParent(), JavaScriptAsyncArrowFunction.class);
        if (asyncArrowFunction != null) {
            insertArrowFunctionReturn(asyncArrowFunction, document, insertOffset, insertIndent);
        }
        return Result.DefaultForceIndent;
    }

    private static boolean isIdentifier(@NotNull PsiElement element) {
        return Optional.of(element).map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(JavaScriptTypes.IDENTIFIER::equals)
                .isPresent();
    }

    /**
     * Routes by whether the element has a parameter list. Without one, an arrow function has a
     * single bare parameter, and a plain function gets only a return tag, written one character
     * past the caret rather than at the start of the next line.
     */
    private static Result insertTraditionsFunction(
            @NotNull Editor editor,
            @NotNull PsiElement functionElement,
            int caretOffset,
            String insertIndent) {
        JavaScriptParameterList parameterList = PsiTreeUtil.getChildOfType(functionElement, JavaScriptParameterList.class);
        if (parameterList == null) {
            if (PsiTreeUtil.instanceOf(functionElement, ARROW_FUNCTION_CLASSES)) {
                insertArrowFunctionSingleParameter(editor, functionElement, caretOffset, insertIndent);
                return Result.DefaultForceIndent;
            }
            if (functionElement instanceof JavaScriptFunction) {
                insertFunctionReturn((JavaScriptFunction) functionElement, editor.getDocument(), caretOffset + 1, insertIndent);
                return Result.DefaultForceIndent;
            }
            return Result.DefaultForceIndent;
        }
        return insertFunction(editor, parameterList, caretOffset, insertIndent);
    }

    /**
     * Follows the first declaration list, then its first declaration, then its initializer. Any
     * missing step yields an empty Optional, so only the first declarator in the statement is
     * examined.
     */
    private static Optional<PsiElement> getVariableStatementInitializer(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement).filter(
                        element -> element instanceof JavaScriptVariableStatement)
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptVariableDeclarationList.class))
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptVariableDeclaration.class))
                .map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptInitializer.class));
    }

    private static Result insertVariableStatementFunction(
            @NotNull Editor editor,
            @NotNull PsiElement functionElement,
            int caretOffset,
            String insertIndent) {
        // A function expression in the initializer is tried first. An arrow function under a
        // primary expression is tried second. If neither is found, no tags are written.
        Optional<PsiElement> initializer = JavaScriptEnterAfterDocPrefixHandler.getVariableStatementInitializer(functionElement);
        Optional<PsiElement> function = initializer.map(element -> PsiTreeUtil.getChildOfType(element, JavaScriptFunction.class));
        if (function.isPresent()) {
            return insertTraditionsFunction(editor, function.get(), caretOffset, insertIndent);
        }
        Optional<PsiElement> arrowFunction = initializer.map(element ->
                        PsiTreeUtil.getChildOfType(element, JavaScriptPrimaryExpression.class))
                .map(element -> JavaScriptEnterAfterDocPrefixHandler.findFunction(element, ARROW_FUNCTION_CLASSES));
        if (arrowFunction.isPresent()) {
            return insertTraditionsFunction(editor, arrowFunction.get(), caretOffset, insertIndent);
        }
        return Result.DefaultForceIndent;
    }

    private static void insertArrowFunctionSingleParameter(@NotNull Editor editor, PsiElement arrowFunction, int caretOffset, String insertIndent) {
        if (!PsiTreeUtil.instanceOf(arrowFunction, ARROW_FUNCTION_CLASSES)) {
            return;
        }
        Document document = editor.getDocument();
        int insertOffset = document.getLineEndOffset(document.getLineNumber(caretOffset)) + 1;
        PsiElement child = arrowFunction.getFirstChild();
        if (JavaScriptPsiUtil.isElementType(child, JavaScriptTypes.ASYNC)) {
            child = child.getNextSibling();
        }
        while (child != null) {
            // Reaching a parenthesis ends the scan, since a parenthesized parameter would have
            // formed a parameter list.
            if (JavaScriptPsiUtil.isElementType(child, JavaScriptTypes.OPEN_PARENTHESIS)
                    || JavaScriptPsiUtil.isElementType(child, JavaScriptTypes.CLOSE_PARENTHESIS)) {
                break;
            }
            // Keywords are accepted as parameter names, as well as identifier nodes and identifier
            // tokens. Only the first such child is documented.
            if (child instanceof JavaScriptIdentifierName || isIdentifier(child)
                    || JavaScriptPsiCreator.KEYWORDS.contains(child.getNode().getElementType())) {
                String newText = insertParameters(document, child, insertOffset, insertIndent);
                insertOffset += newText.length();
                break;
            }
            child = child.getNextSibling();
        }
        insertArrowFunctionReturn(arrowFunction, document, insertOffset, insertIndent);
    }

    private static int insertES6FunctionParameter(
            @NotNull Document document,
            PsiElement es6ElementParameterList,
            int caretOffset,
            String insertIndent) {
        int currentCaretOffset = caretOffset;
        PsiElement current = es6ElementParameterList;
        while (current != null) {
            final PsiElement childNode = current.getFirstChild();
            if (childNode != null) {
                currentCaretOffset = JavaScriptEnterAfterDocPrefixHandler.insertES6FunctionParameter(document, childNode, currentCaretOffset, insertIndent);
            }
            if (current.getNode().getElementType() == JavaScriptTypes.IDENTIFIER) {
                String insertText = insertIndent + " * " + PARAM_TAG + " " + current.getText() + LINE_SEPARATOR;
                document.insertString(currentCaretOffset, insertText);
                currentCaretOffset += insertText.length();
                return currentCaretOffset;
            }
            current = current.getNextSibling();
        }
        return currentCaretOffset;
    }

    private static Result insertES6Function(@NotNull Document document, PsiElement es6ElementParameterList, int caretOffset, String insertIndent) {
        // Writing starts one character past the caret. No return tag is generated on this path.
        JavaScriptEnterAfterDocPrefixHandler.insertES6FunctionParameter(document, es6ElementParameterList.getFirstChild(), caretOffset + 1, insertIndent);
        return Result.DefaultForceIndent;
    }

    /**
     * Runs after the default Enter and fills in the skeleton. Returns Continue when there is no
     * commenter, the caret is not inside a doc comment, or the comment already has content.
     * Otherwise it returns DefaultForceIndent, whether or not any tags were written.
     */
    public Result postProcessEnter(final @NotNull PsiFile file, final @NotNull Editor editor, final @NotNull DataContext dataContext) {
        final int caretOffset = Optional.of(editor).map(Editor::getCaretModel).map(CaretModel::getOffset).orElse(-1);
        JavaScriptCommenter commenter = JavaScriptEnterInCommentUtil.getJavaScriptCommenter(file);
        PsiElement element = file.findElementAt(caretOffset);
        JavaScriptDocComment docComment = PsiTreeUtil.getParentOfType(element, JavaScriptDocComment.class);
        if (commenter == null || docComment == null) {
            return Result.Continue;
        }

        // Only spaces are stripped, so a comment body indented with tabs does not match the empty
        // skeleton and is left alone.
        String commentNoSpace = docComment.getText().replace(" ", "");
        // The length check runs first so the substring below never gets a negative start index.
        if (commentNoSpace.length() - SIMPLE_COMMENT.length() < 0
                || !SIMPLE_COMMENT.equals(commentNoSpace.substring(commentNoSpace.length() - SIMPLE_COMMENT.length()))) {
            return Result.Continue;
        }

        if (!(editor instanceof EditorEx)) {
            return Result.Continue;
        }
        final EditorHighlighter highlighter = ((EditorEx) editor).getHighlighter();
        final HighlighterIterator iterator = highlighter.createIterator(caretOffset);
        // The start of the token at the caret supplies the indent, through the first non-blank
        // column of its line. The token's end is where a separating line break may be inserted.
        int tokenStart = iterator.getStart();
        int tokenEnd = iterator.getEnd();
        String insertIndent = getIndentJsDoc(editor, tokenStart);
        PsiElement functionElement;
        // When a line break was inserted, the declaration is the comment's next sibling. Otherwise
        // the next sibling is whitespace containing a line break, and the declaration is the node
        // after it.
        if (ifNeedLineFeed(editor, docComment, tokenEnd, insertIndent)) {
            functionElement = Optional.of(docComment).map(PsiElement::getNextSibling).orElse(null);
        } else {
            functionElement = Optional.of(docComment).map(PsiElement::getNextSibling).map(PsiElement::getNextSibling).orElse(null);
        }

        if (functionElement == null) {
            // When no element follows the comment, the skeleton is kept without any tags.
            return Result.DefaultForceIndent;
        }

        // The checks go in a fixed order: bare functions, declaration wrappers, variable
        // statements, arrow parameter lists, and finally interface members. Because variable
        // statements are handled first, the arrow-list search is reached only for other nodes,
        // where it looks two siblings on.
        if (PsiTreeUtil.instanceOf(functionElement, ALL_FUNCTION_CLASSES)) {
            return insertTraditionsFunction(editor, functionElement, caretOffset, insertIndent);
        }

        PsiElement childFunction = getChildFunction(functionElement);
        if (childFunction != null) {
            return insertTraditionsFunction(editor, childFunction, caretOffset, insertIndent);
        }
        if (isVariableStatement(functionElement)) {
            return insertVariableStatementFunction(editor, functionElement, caretOffset, insertIndent);
        }
        PsiElement es6ElementParameterList = getES6FunctionParameterList(functionElement);
        if (es6ElementParameterList != null) {
            Document document = editor.getDocument();
            return insertES6Function(document, es6ElementParameterList, caretOffset, insertIndent);
        }
        insertInterfaceMember(editor, functionElement, caretOffset, insertIndent);
        return Result.DefaultForceIndent;
    }

    /**
     * Unwraps a type member list to its first property, construct or method signature. Method and
     * construct signatures get parameter and return lines. A property gets lines only if its type
     * is a function or constructor type. Anything else is left untouched.
     */
    private static void insertInterfaceMember(@NotNull Editor editor,
                                              @NotNull PsiElement sourceElement,
                                              int caretOffset,
                                              String insertIndent) {
        PsiElement memberElement = sourceElement;
        if (memberElement instanceof JavaScriptTypeMemberList) {
            memberElement = PsiTreeUtil.getChildOfAnyType(memberElement, new Class[]{
                    JavaScriptPropertySignature.class,
                    JavaScriptConstructSignature.class,
                    JavaScriptMethodSignature.class
            });
        }
        if (memberElement == null) {
            return;
        }
        if (memberElement instanceof JavaScriptConstructSignature
                || memberElement instanceof JavaScriptMethodSignature) {
            insertInterfaceMethodParamAndReturn(editor, memberElement, caretOffset, insertIndent);
        } else if (memberElement instanceof JavaScriptPropertySignature) {
            insertInterfacePropertyParamAndReturn(editor, memberElement, caretOffset, insertIndent);
        }
    }

    private static void insertInterfacePropertyParamAndReturn(@NotNull Editor editor,
                                                              @NotNull PsiElement functionElement,
                                                              int caretOffset,
                                                              String insertIndent) {
        // Only properties whose annotated type is a function or constructor type are documented. A
        // property typed "number", for example, gets no tags.
        JavaScriptTypeAnnotation typeAnnotation = PsiTreeUtil.getChildOfType(functionElement, JavaScriptTypeAnnotation.class);
        if (typeAnnotation == null) {
            return;
        }
        JavaScriptType type = (JavaScriptType) PsiTreeUtil.getChildOfAnyType(typeAnnotation, new Class[]{
                JavaScriptFunctionType.class,
                JavaScriptConstructorType.class
        });
        if (type == null) {
            return;
        }
        Document document = editor.getDocument();
        int insertOffset = document.getLineEndOffset(document.getLineNumber(caretOffset)) + 1;

        JavaScriptParameterList parameterList = PsiTreeUtil.getChildOfType(type, JavaScriptParameterList.class);
        if (parameterList != null) {
            insertOffset = insertFunctionParam(parameterList.getFirstChild(), document, insertOffset, insertIndent);
        }
        // A void return type suppresses the tag. For example, "handler: (e: Event) => void" yields
        // "@param e" and no @returns line.
        JavaScriptPredefinedType returnType = PsiTreeUtil.getChildOfType(type, JavaScriptPredefinedType.class);
        if (returnType != null && returnType.getNode().findChildByType(JavaScriptTypes.VOID) != null) {
            return;
        }

        insertReturnTag(document, insertOffset, insertIndent);
    }

    private static void insertInterfaceMethodParamAndReturn(@NotNull Editor editor,
                                                            @NotNull PsiElement functionElement,
                                                            int caretOffset,
                                                            String insertIndent) {
        Document document = editor.getDocument();
        // Lines go at the start of the line after the caret, and the return tag follows any
        // parameter lines.
        int insertOffset = document.getLineEndOffset(document.getLineNumber(caretOffset)) + 1;
        JavaScriptParameterList parameterList = PsiTreeUtil.getChildOfType(functionElement, JavaScriptParameterList.class);
        if (parameterList != null) {
            PsiElement parameter = parameterList.getFirstChild();
            insertOffset = insertFunctionParam(parameter, document, insertOffset, insertIndent);
        }
        insertReturnIfHasValidReturnType(functionElement, document, insertOffset, insertIndent);
    }

    private static void insertReturnIfHasValidReturnType(@NotNull PsiElement parent, @NotNull Document document, int insertOffset, String insertIndent) {
        JavaScriptTypeAnnotation typeAnnotation = PsiTreeUtil.getChildOfType(parent, JavaScriptTypeAnnotation.class);
        if (typeAnnotation == null) {
            return;
        }
        JavaScriptType returnType = PsiTreeUtil.getChildOfType(typeAnnotation, JavaScriptType.class);
        if (returnType == null) {
            return;
        }
        if (returnType instanceof JavaScriptPredefinedType && returnType.getNode().findChildByType(JavaScriptTypes.VOID) != null) {
            return;
        }
        insertReturnTag(document, insertOffset, insertIndent);
    }
}
