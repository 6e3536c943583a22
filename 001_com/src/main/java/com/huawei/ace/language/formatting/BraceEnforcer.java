/*
 * Wraps the single-statement bodies of while, do-while, for, if, else-if and else in braces, as a
 * post-format step driven by the language's brace-force settings. Either entry point sends the
 * visitor down the PSI tree, where visitElement recurses into children and each loop or if visitor
 * first handles nested statements before its own body. The body is the child statement that
 * follows a given token, which is the closing parenthesis, do or else. replaceWithBlock swaps it
 * for a braced copy, reformats the enclosing statement and reports the length change. The shared
 * PostFormatProcessorHelper holds both the settings and the result text range that processText
 * returns.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.ace.language.psi.JavaScriptElsePart;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.ace.language.psi.impl.JavaScriptBreakStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBreakableStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptContinueStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDebuggerStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEmptyStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIfStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLabelledStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.impl.JavaScriptReturnStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptThrowStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptTryStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptVariableStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptWithStatementImpl;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessorHelper;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Forces braces on if / else / for / while / do-while statements
 */
public class BraceEnforcer extends JavaScriptVisitor {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(BraceEnforcer.class));

    /**
     * Node classes that may stand as a loop or branch body. findChildStatement goes through this
     * set, and because it is a HashSet the order of that search is not fixed.
     */
    private static final Set<Class<?>> STATEMENT_CLASS_SET = new HashSet<>(
        Arrays.asList(JavaScriptBreakStatementImpl.class, JavaScriptBreakableStatementImpl.class,
            JavaScriptContinueStatementImpl.class, JavaScriptDebuggerStatementImpl.class,
            JavaScriptEmptyStatementImpl.class, JavaScriptExpressionImpl.class,
            JavaScriptExpressionStatementImpl.class, JavaScriptIfStatementImpl.class,
            JavaScriptLabelledStatementImpl.class, JavaScriptReturnStatementImpl.class,
            JavaScriptThrowStatementImpl.class, JavaScriptTryStatementImpl.class,
            JavaScriptVariableStatementImpl.class, JavaScriptWithStatementImpl.class));

    /**
     * Holds the common code style settings for the file's language together with the result text
     * range that replacements widen or shrink.
     */
    private final PostFormatProcessorHelper myPostProcessor;

    /**
     * BraceEnforcer for javascript
     *
     * @param settings CodeStyleSettings for javascript
     * @param element PsiElement
     */
    public BraceEnforcer(CodeStyleSettings settings, PsiElement element) {
        // Works for a file or any element inside one, since the settings are looked up by the
        // containing file's language.
        final PsiFile psiFile = element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
        myPostProcessor = new PostFormatProcessorHelper(settings.getCommonSettings(psiFile.getLanguage()));
    }

    /**
     * Post process PsiElement for element reformat
     *
     * @param formatted element posted to reformat
     * @return PsiElement after reformat
     */
    public PsiElement process(PsiElement formatted) {
        LOG.assertTrue(formatted.isValid());
        formatted.accept(this);
        return formatted;
    }

    /**
     * Post process PsiElement for text reformat
     *
     * @param source Psi file element
     * @param rangeToReformat text range to reformat
     * @return text range after reformat
     */
    public TextRange processText(PsiFile source, TextRange rangeToReformat) {
        // Sets the range before the traversal, because each visit method checks statements against
        // it and each replacement adjusts it.
        myPostProcessor.setResultTextRange(rangeToReformat);
        source.accept(this);
        return myPostProcessor.getResultTextRange();
    }

    @Override
    public void visitElement(@NotNull PsiElement element) {
        // The parameter is annotated @NotNull but is still checked at runtime, so a null throws
        // IllegalArgumentException before any child is visited.
        if (element == null) {
            reportNull(0);
        }
        element.acceptChildren(this);
    }

    @Override
    public void visitWhileStatement(@NotNull JavaScriptWhileStatement statement) {
        if (statement == null) {
            reportNull(1);
        }
        // Statements lying wholly outside the range being reformatted are skipped, and so are the
        // statements nested inside them.
        if (!checkElementContainsRange(statement)) {
            return;
        }
        // The smart pointer is taken before the children are visited, because nested replacements
        // and reformatting may invalidate the direct reference.
        final SmartPsiElementPointer<JavaScriptWhileStatement> pointer = SmartPointerManager
                .getInstance(statement.getProject())
                .createSmartPsiElementPointer(statement);
        super.visitWhileStatement(statement);
        final JavaScriptWhileStatement whileStatement = pointer.getElement();
        // A null from the pointer means the statement no longer exists, and an existing block body
        // needs no braces.
        if (whileStatement == null || whileStatement.getBlockStatement() != null) {
            return;
        }
        final int option = myPostProcessor.getSettings().WHILE_BRACE_FORCE;
        if (isNotForceBrace(whileStatement, option)) {
            return;
        }
        // For a while loop the body is the statement right after the closing parenthesis, once
        // whitespace is skipped.
        PsiElement replaceElement = findChildStatement(whileStatement, JavaScriptTypes.CLOSE_PARENTHESIS);
        if (replaceElement != null) {
            replaceWithBlock(whileStatement, whileStatement, replaceElement);
        }
    }

    /**
     * Returns the first child, in the set's iteration order, whose class is in STATEMENT_CLASS_SET
     * and whose nearest real preceding node has type preElementType. Only the first child of each
     * class is tried, and null comes back when nothing matches.
     */
    private PsiElement findChildStatement(PsiElement statement, IElementType preElementType) {
        PsiElement psiElement = null;
        for (Class<?> clazz : STATEMENT_CLASS_SET) {
            psiElement = ObjectUtils.tryCast(findChildByClass(statement, clazz), PsiElement.class);
            if (psiElement == null || psiElement.getNode() == null) {
                continue;
            }
            // For the body of while (x)\n  y(); the node before the expression statement is
            // whitespace, which is skipped so that the closing parenthesis is found.
            final ASTNode prevNode = getPrevNode(psiElement.getNode());
            if (prevNode == null || prevNode.getElementType() != preElementType) {
                continue;
            }
            return psiElement;
        }
        return null;
    }

    /**
     * Does a linear scan of direct children only, in document order, and returns the first
     * instance of the class or null.
     */
    private <T> T findChildByClass(PsiElement psiElement, Class<T> clazz) {
        PsiElement cur = psiElement.getFirstChild();
        while (cur != null) {
            if (clazz.isInstance(cur)) {
                return (T) cur;
            }
            cur = cur.getNextSibling();
        }
        return null;
    }

    /**
     * Walks backwards recursively past whitespace and zero-length nodes, returning the first node
     * that has visible text, or null at the start of the parent.
     */
    private ASTNode getPrevNode(ASTNode node) {
        ASTNode prevNode = node.getTreePrev();
        if (prevNode != null && (prevNode.getElementType() == TokenType.WHITE_SPACE
                || prevNode.getTextRange().getLength() <= 0)) {
            return getPrevNode(prevNode);
        }
        return prevNode;
    }

    @Override
    public void visitDoWhileStatement(@NotNull JavaScriptDoWhileStatement statement) {
        if (statement == null) {
            reportNull(2);
        }
        if (!checkElementContainsRange(statement)) {
            return;
        }
        final SmartPsiElementPointer<JavaScriptDoWhileStatement> pointer = SmartPointerManager
                .getInstance(statement.getProject())
                .createSmartPsiElementPointer(statement);
        super.visitDoWhileStatement(statement);
        final JavaScriptDoWhileStatement doWhileStatement = pointer.getElement();
        if (doWhileStatement == null || doWhileStatement.getBlockStatement() != null) {
            return;
        }
        final int option = myPostProcessor.getSettings().DOWHILE_BRACE_FORCE;
        if (isNotForceBrace(doWhileStatement, option)) {
            return;
        }
        // A do-while body comes right after the do keyword rather than after a parenthesis.
        PsiElement replaceElement = findChildStatement(doWhileStatement, JavaScriptTypes.DO);
        if (replaceElement != null) {
            replaceWithBlock(doWhileStatement, doWhileStatement, replaceElement);
        }
    }

    @Override
    public void visitForStatement(@NotNull JavaScriptForStatement statement) {
        if (statement == null) {
            reportNull(3);
        }
        if (!checkElementContainsRange(statement)) {
            return;
        }
        final SmartPsiElementPointer<JavaScriptForStatement> pointer = SmartPointerManager
                .getInstance(statement.getProject())
                .createSmartPsiElementPointer(statement);
        super.visitForStatement(statement);
        final JavaScriptForStatement forStatement = pointer.getElement();
        if (forStatement == null || forStatement.getBlockStatement() != null) {
            return;
        }
        // The for statement has its own helper, which reads FOR_BRACE_FORCE and looks for the body
        // after the closing parenthesis.
        replaceStatement(forStatement);
    }

    private void replaceStatement(@NotNull PsiElement statement) {
        if (statement == null) {
            reportNull(4);
        }
        final int option = myPostProcessor.getSettings().FOR_BRACE_FORCE;
        if (isNotForceBrace(statement, option)) {
            return;
        }
        PsiElement replaceElement = findChildStatement(statement, JavaScriptTypes.CLOSE_PARENTHESIS);
        if (replaceElement != null) {
            replaceWithBlock(statement, statement, replaceElement);
        }
    }

    @Override
    public void visitIfStatement(@NotNull JavaScriptIfStatement statement) {
        if (statement == null) {
            reportNull(5);
        }
        if (!checkElementContainsRange(statement)) {
            return;
        }
        final SmartPsiElementPointer<JavaScriptIfStatement> pointer = SmartPointerManager
                .getInstance(statement.getProject())
                .createSmartPsiElementPointer(statement);
        // An if statement does not skip when a block is present, because each part's body is
        // checked on its own below.
        super.visitIfStatement(statement);
        final JavaScriptIfStatement ifStatement = pointer.getElement();
        if (ifStatement == null) {
            return;
        }
        final int option = myPostProcessor.getSettings().IF_BRACE_FORCE;
        if (isNotForceBrace(ifStatement, option)) {
            return;
        }
        final List<JavaScriptIfPart> ifParts = ifStatement.getIfPartList();
        // Each if and else-if part has its own body, so each is wrapped separately. Each
        // replacement reformats the whole statement, so the parts are fetched again every time.
        for (int i = 0; i < ifParts.size(); i++) {
            final JavaScriptIfStatement currentIf = pointer.getElement();
            if (currentIf == null) {
                return;
            }
            final List<JavaScriptIfPart> currentParts = currentIf.getIfPartList();
            if (i >= currentParts.size()) {
                // Stops if the statement now has fewer parts than it did at first.
                break;
            }
            final JavaScriptIfPart ifPart = currentParts.get(i);
            if (ifPart.getBlockStatement() != null) {
                continue;
            }
            PsiElement replaceElement = findChildStatement(ifPart, JavaScriptTypes.CLOSE_PARENTHESIS);
            if (replaceElement != null) {
                // The whole if statement is reformatted, and the range update measures all of
                // it.
                replaceWithBlock(currentIf, ifPart, replaceElement);
            }
        }
        // The pointer is resolved again because the replacements above may have rebuilt the
        // statement.
        final JavaScriptIfStatement ifStatementElse = pointer.getElement();
        if (ifStatementElse == null) {
            return;
        }
        final JavaScriptElsePart elsePart = ifStatementElse.getElsePart();
        if (elsePart == null || elsePart.getBlockStatement() != null) {
            return;
        }
        // The else body is found after the else keyword.
        PsiElement replaceElementElse = findChildStatement(elsePart, JavaScriptTypes.ELSE);
        if (replaceElementElse != null) {
            replaceWithBlock(ifStatementElse, elsePart, replaceElementElse);
        }
    }

    /**
     * Returns true when braces should not be added. Any option value other than 0 or 1, such as
     * the always-force setting, makes this false, so braces are added.
     */
    private boolean isNotForceBrace(@NotNull PsiElement statement, int option) {
        if (statement == null) {
            reportNull(6);
        }
        // 0: never force braces, 1: force braces only for multiline statements
        return (option == 0)
                || (option == 1
                && !PostFormatProcessorHelper.isMultiline(statement));
    }

    /**
     * Rebuilds the body's text inside braces, parses it into a new node and puts that node in
     * place of the old body within parentPart. It then reformats nodeElement, which may be larger
     * than parentPart, and reports how nodeElement's length changed.
     */
    private void replaceWithBlock(PsiElement nodeElement, PsiElement parentPart, PsiElement replaceElement) {
        final String oldText = replaceElement.getText();
        // Only the last line of the body is searched for a line comment; with no newline, the
        // search starts at index 0.
        int lastLineFeedIndex = oldText.lastIndexOf("\n");
        if (lastLineFeedIndex < 0) {
            lastLineFeedIndex = 0;
        }
        final int lastLineCommentIndex = oldText.indexOf("//", lastLineFeedIndex);
        final StringBuilder buf = new StringBuilder(oldText.length() + 5);
        buf.append("{ ").append(oldText);
        // For the body x++; // inc, "//" is found at index 5, so a line separator comes before the
        // closing brace, giving { x++; // inc plus a new line and " }", and the brace does not
        // fall inside the comment.
        if (lastLineCommentIndex >= 0) {
            buf.append(System.lineSeparator());
        }
        buf.append(" }");
        // The old length is taken before any change so that updateResultRange can measure the
        // growth.
        final int oldTextLength = nodeElement.getTextLength();
        final PsiElement newElement = JavaScriptPsiImplUtil.createJSTreeFromTextImpl(replaceElement.getProject(),
                buf.toString());
        try {
            ASTNode nodeParent = SourceTreeToPsiMap.psiElementToTree(parentPart);
            ASTNode nodeReplace = SourceTreeToPsiMap.psiElementToTree(replaceElement);
            ASTNode nodeNew = SourceTreeToPsiMap.psiElementToTree(newElement);
            // If any of the three elements has no tree node, nothing is replaced, but the finally
            // block still reports the unchanged length.
            if (nodeParent == null || nodeReplace == null || nodeNew == null) {
                return;
            }
            CodeEditUtil.replaceChild(nodeParent, nodeReplace, nodeNew);
            CodeStyleManager.getInstance(nodeElement.getProject()).reformat(nodeElement, false);
        } catch (IncorrectOperationException e) {
            LOG.error("Incorrect operation exception");
        } finally {
            // Runs even after a failure, so the result range always matches nodeElement's current
            // length.
            updateResultRange(oldTextLength, nodeElement.getTextLength());
        }
    }

    private void updateResultRange(int oldTextLength, int newTextLength) {
        myPostProcessor.updateResultRange(oldTextLength, newTextLength);
    }

    private boolean checkElementContainsRange(PsiElement element) {
        return myPostProcessor.isElementPartlyInRange(element);
    }

    private static void reportNull(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                args[0] = "statement";
                break;
            default:
                args[0] = "element";
                break;
        }
        args[1] = "com/huawei/ace/language/formatting/BraceEnforcer";
        switch (index) {
            case 1:
                args[2] = "visitWhileStatement";
                break;
            case 2:
                args[2] = "visitDoWhileStatement";
                break;
            case 3:
                args[2] = "visitForStatement";
                break;
            case 4:
                args[2] = "replaceStatement";
                break;
            case 5:
                args[2] = "visitIfStatement";
                break;
            case 6:
                args[2] = "isNotForceBrace";
                break;
            default:
                args[2] = "visitElement";
                break;
        }

        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
