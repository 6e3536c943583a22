/*
 * Finds the whole statements covered by a selection and offers statement wrappers for them, from
 * if and loops through try forms to functions and blocks. Each end of the selection is moved past
 * one whitespace element. A shared parent is then found, and each end is lifted to that parent's
 * direct child. Both ends must meet those children's bounds exactly, and every child between them
 * must be a statement, whitespace or comment. Otherwise an empty array is returned, so no
 * surrounder is offered.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.query.JavaScriptStatement;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.lang.ASTNode;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScript statements surround descriptor.
 */
public class JavaScriptStatementsSurroundDescriptor implements SurroundDescriptor {
    /**
     * Returned unchanged by getSurrounders for every selection.
     */
    private static final Surrounder[] SURROUNDERS = {
        new JavaScriptWithIfSurrounder(),
        new JavaScriptWithIfElseSurrounder(),
        new JavaScriptWithWhileSurrounder(),
        new JavaScriptWithDoWhileSurrounder(),
        new JavaScriptWithForSurrounder(),
        new JavaScriptWithTryCatchSurrounder(),
        new JavaScriptWithTryFinallySurrounder(),
        new JavaScriptWithTryCatchFinallySurrounder(),
        new JavaScriptWithWithSurrounder(),
        new JavaScriptWithFunctionSurrounder(),
        new JavaScriptWithBlockSurrounder(),
        new JavaScriptWithFunctionExpressionSurrounder(),
    };

    @Override
    public @NotNull PsiElement [] getElementsToSurround(PsiFile file, int startOffset, int endOffset) {
        // Null means the selection does not cover whole statements under one parent; it becomes an
        // empty array.
        final PsiElement[] statements = getStatementsInRange(file, startOffset, endOffset);
        if (statements == null) {
            PsiElement[] result = PsiElement.EMPTY_ARRAY;
            if (result == null) {
                throw reportNull(0);
            }
            return result;
        }
        if (statements == null) {
            throw reportNull(1);
        }
        return statements;
    }

    @Override
    public @NotNull Surrounder [] getSurrounders() {
        Surrounder [] result = SURROUNDERS;
        if (result == null) {
            throw reportNull(2);
        }
        return result;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    /**
     * returns statements in the selection if they have a common parent else returns null
     */
    @Nullable
    private PsiElement [] getStatementsInRange(PsiFile file, int startOffset, int endOffset) {
        // endOffset is exclusive, so the last selected character sits at endOffset - 1.
        PsiElement startElement = file.findElementAt(startOffset);
        PsiElement endElement = file.findElementAt(endOffset - 1);

        // Only one whitespace element is skipped: a selection starting in the blank line above
        // "a();" moves its start to the "a".
        if (startElement instanceof PsiWhiteSpace) {
            startOffset = startElement.getTextRange().getEndOffset();
            startElement = file.findElementAt(startOffset);
        }

        // Likewise the end moves back to where trailing whitespace begins, so a newline after
        // "b();" is dropped.
        if (endElement instanceof PsiWhiteSpace) {
            endOffset = endElement.getTextRange().getStartOffset();
            endElement = file.findElementAt(endOffset - 1);
        }

        // findElementAt returns null for an offset outside the file's text, for example in an
        // empty file.
        if (startElement == null || endElement == null) {
            return null;
        }

        // Null here means no suitable shared parent exists, so nothing is offered.
        PsiElement parent = getParent(startElement, endElement);
        if (parent == null) {
            return null;
        }
        // Climb until startElement is a direct child of parent.
        while (!startElement.getParent().equals(parent)) {
            startElement = startElement.getParent();
        }
        // A selection starting inside a statement, such as at the "b" of "ab();", fails here
        // because the lifted statement starts earlier.
        if (startOffset != startElement.getTextRange().getStartOffset()) {
            return null;
        }

        while (!endElement.getParent().equals(parent)) {
            endElement = endElement.getParent();
        }
        // The same exactness applies to the end: a selection stopping before a statement's last
        // character yields nothing.
        if (endOffset != endElement.getTextRange().getEndOffset()) {
            return null;
        }
        return getStatements(parent, startElement, endElement);
    }

    /**
     * Starts from the nearest common ancestor of both leaves and climbs until it reaches a block,
     * or a JavaScript file containing both leaves' enclosing statements. If it meets a statement
     * first, that statement's own parent is returned at once. A selection within one statement
     * therefore targets the list holding that statement. Reaching a file that fails the test, or
     * running out of parents, returns null.
     */
    @Nullable
    private PsiElement getParent(@NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        if (startElement == null) {
            reportNull(3);
        }
        if (endElement == null) {
            reportNull(4);
        }
        JavaScriptStatement startStatement = PsiTreeUtil.getParentOfType(startElement, JavaScriptStatement.class);
        JavaScriptStatement endStatement = PsiTreeUtil.getParentOfType(endElement, JavaScriptStatement.class);
        PsiElement parent = PsiTreeUtil.findCommonParent(startElement, endElement);
        while (!(parent instanceof JavaScriptBlockStatement) &&
              (!(parent instanceof JavaScriptFile)
                || startStatement == null
                || endStatement == null
                || !(PsiTreeUtil.isAncestor(parent, startStatement, false) && PsiTreeUtil.isAncestor(parent, endStatement, false))
              )
        ) {
            if (parent instanceof JavaScriptStatement) {
                parent = parent.getParent();
                break;
            }
            if (parent == null || parent instanceof PsiFile) {
                return null;
            }
            parent = parent.getParent();
        }

        return parent;
    }

    /**
     * Keeps parent's children from startElement through endElement inclusive, and returns null if
     * any kept child is not a statement, whitespace or comment.
     */
    @Nullable
    private PsiElement[] getStatements(@NotNull PsiElement parent, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        if (parent == null) {
            reportNull(5);
        }
        if (startElement == null) {
            reportNull(6);
        }
        if (endElement == null) {
            reportNull(7);
        }
        // A null filter returns every child node, so whitespace and comment leaves are kept
        // alongside statements.
        ASTNode[] children = parent.getNode().getChildren(null);
        final List<PsiElement> elements = new ArrayList<>(children.length);
        for (ASTNode child : children) {
            elements.add(child.getPsi());
        }

        List<PsiElement> selectedStatements = new ArrayList<>();
        boolean insideRange = false;
        // Collection begins at startElement and ends after endElement; if startElement is not
        // among the children the list stays empty and an empty array is returned.
        for (final PsiElement element : elements) {
            if (element.equals(startElement)) {
                insideRange = true;
            }
            if (insideRange) {
                selectedStatements.add(element);
            }
            if (element.equals(endElement)) {
                // end of range
                break;
            }
        }
        for (final PsiElement selectedElement : selectedStatements) {
            // Any other child, such as a stray token between statements, rejects the whole
            // selection.
            if (!(selectedElement instanceof JavaScriptStatement) && !(selectedElement instanceof PsiWhiteSpace) && !(selectedElement instanceof PsiComment)) {
                return null;
            }
        }
        return PsiUtilCore.toPsiElementArray(selectedStatements);
    }

    /**
     * Indexes 0 to 2 describe a method that returned null (2 is getSurrounders, others
     * getElementsToSurround) and throw IllegalStateException. Indexes 3 to 7 name a parameter and
     * getParent or getStatements and throw IllegalArgumentException.
     */
    private static IllegalStateException reportNull(int index) {
        String message = "@NotNull method %s.%s must not return null";
        // Parameter messages need three format arguments; method messages need two.
        final Object [] args = new Object[index >= 3 && index <= 7 ? 3 : 2];
        switch (index) {
            case 3:
                args[0] = "startElement";
                break;
            case 4:
                args[0] = "endElement";
                break;
            case 5:
                args[0] = "parent";
                break;
            case 6:
                args[0] = "startElement";
                break;
            case 7:
                args[0] = "endElement";
                break;
            default:
                args[0] = "com/huawei/ace/language/surroundwith/JavaScriptStatementsSurroundDescriptor";
                break;
        }
        switch (index) {
            case 2:
                args[1] = "getSurrounders";
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                args[1] = "com/huawei/ace/language/surroundwith/JavaScriptStatementsSurroundDescriptor";
                break;
            default:
                args[1] = "getElementsToSurround";
                break;
        }
        switch (index) {
            case 0:
            case 1:
            case 2:
            default:
                break;
            case 3:
            case 4:
                args[2] = "getParent";
                break;
            case 5:
            case 6:
            case 7:
                args[2] = "getStatements";
                break;
        }
        String msg = String.format(message, args);
        switch (index) {
            case 0:
            case 1:
            case 2:
            default:
                throw new IllegalStateException(msg);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                throw new IllegalArgumentException(msg);
        }
    }
}
