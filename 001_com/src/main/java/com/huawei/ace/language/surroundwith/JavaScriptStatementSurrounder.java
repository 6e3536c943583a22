/*
 * Carries the shared steps for wrapping selected code in a new statement built from text, such as
 * a loop or try block. A subclass supplies the template text, the node inside the new statement
 * before which the selected elements are moved, and the editor range to select afterwards. It may
 * also choose to wrap the parent of a lone expression and to reshape the inserted node.
 * surroundElements parses the template in the context of the first element, inserts it before that
 * element, moves every selected element into it, then reformats the result.
 */
package com.huawei.ace.language.surroundwith;

import com.huawei.ace.language.JavaScriptChangeUtil;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.Locale;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScript statement surrounder.
 */
public abstract class JavaScriptStatementSurrounder implements Surrounder {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptStatementSurrounder.class));

    /**
     * Accepts every selection without inspecting it.
     */
    @Override
    public boolean isApplicable(PsiElement [] elements) {
        return true;
    }

    @Override
    public @Nullable TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, PsiElement [] elements) throws IncorrectOperationException {
        // Argument checks go through reportNull, which throws IllegalArgumentException.
        if (project == null) {
            reportNull(0);
        }
        if (editor == null) {
            reportNull(1);
        }
        PsiElement firstElement = elements[ 0 ];
        // The template is parsed with the first element as context before any tree change, so a
        // parse failure leaves the document untouched.
        PsiElement newElement = createJSSourceElement(getStatementTemplate(project, firstElement), firstElement);
        if (newElement == null) {
            return null;
        }

        // Use the enclosing statement of a single expression if we're configured for it
        if (elements.length == 1 && firstElement instanceof JavaScriptExpression && willWrapExpression()) {
            // The parent then serves both as the insertion anchor and as the only element moved.
            firstElement = firstElement.getParent();
            elements = new PsiElement[] { firstElement };
        }
        PsiElement commonParent = firstElement.getParent();
        ASTNode node = newElement.getNode();
        if (node == null) {
            return null;
        }
        // The new statement is added under the same parent just before the first element, so it
        // takes that element's place once the originals are removed.
        commonParent.getNode().addChild(node, firstElement.getNode());

        // Looked up after insertion so the subclass navigates the inserted node.
        ASTNode insertBeforeElem = getInsertBeforeNode(node);
        // Each element is copied, removed from its old place, and added before the same insertion
        // node, so selected a and b land in order as a, b.
        for (PsiElement element : elements) {
            ASTNode astElement = element.getNode();
            ASTNode copyElement = astElement.copyElement();
            commonParent.getNode().removeChild(astElement);
            insertBeforeElem.getTreeParent().addChild(copyElement, insertBeforeElem);
        }
        // cleanup may return a different node; everything after uses the returned one.
        node = cleanup(node);

        // Formats the new statement itself, then the whitespace joining it to its surroundings.
        CodeStyleManager.getInstance(project).reformat(node.getPsi());
        CodeStyleManager.getInstance(project).reformatNewlyAddedElement(node.getTreeParent(), node);
        return getSurroundSelectionRange(node);
    }

    // Creates a JS PSI element (for the given context) from the template text
    // Returns null if the element can't be created for any reason
    private static @Nullable PsiElement createJSSourceElement(@NotNull String text, @NotNull PsiElement client) {
        if (text == null) {
            reportNull(2);
        }
        if (client == null) {
            reportNull(3);
        }
        // Two failure cases, no AST node or a node without PSI, each log a warning and return
        // null.
        ASTNode statement = JavaScriptChangeUtil.createStatementFromTextWithContext(text, client);
        if (statement == null) {
            Language language = client.getLanguage();
            LOG.warn(
                    String.format(Locale.ROOT, "cannot create a PsiElement from text: %s; language: %s, %s", text, language.getID(), language.getDisplayName()));
            return null;
        } else {
            PsiElement newStatement = statement.getPsi();
            if (newStatement == null) {
                LOG.warn("expected to create PsiElement, but psi is null");
                return null;
            } else {
                return newStatement;
            }
        }
    }

    /**
     * Default false: a lone selected expression is moved as it is, not its parent.
     */
    protected boolean willWrapExpression() {
        return false;
    }

    /**
     * Hook for subclasses to reshape the inserted node; the default returns it unchanged.
     */
    protected ASTNode cleanup(@NotNull ASTNode node) {
        if (node == null) {
            reportNull(4);
        }
        return node;
    }

    /**
     * Text of the wrapping statement, parsed in the context of the first selected element.
     */
    protected abstract @NonNls String getStatementTemplate(@NotNull Project project, @NotNull PsiElement element);

    /**
     * Node in the inserted statement before which the selected elements are placed; its tree
     * parent receives them.
     */
    protected abstract ASTNode getInsertBeforeNode(@NotNull ASTNode node);

    /**
     * Range left selected in the editor, computed from the node returned by cleanup.
     */
    protected abstract TextRange getSurroundSelectionRange(@NotNull ASTNode node);

    /**
     * Picks the parameter name and method for the message, then throws IllegalArgumentException;
     * index 0 and unknown indexes both report project in surroundElements.
     */
    private static void reportNull(int index) {
        String message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        final Object [] args = new Object[3];
        switch (index) {
            case 1:
                args[0] = "editor";
                break;
            case 2:
                args[0] = "text";
                break;
            case 3:
                args[0] = "context";
                break;
            case 4:
                args[0] = "node";
                break;
            default:
                args[0] = "project";
                break;
        }
        args[1] = "com/huawei/ace/language/surroundwith/JavaScriptStatementSurrounder";
        switch (index) {
            case 0:
            case 1:
            default:
                args[2] = "surroundElements";
                break;
            case 2:
            case 3:
                args[2] = "createJSSourceElement";
                break;
            case 4:
                args[2] = "cleanup";
                break;
        }
        String msg = String.format(message, args);
        throw new IllegalArgumentException(msg);
    }
}
