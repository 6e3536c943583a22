/*
 * Adds brace pairing to C++ editing after a character has been inserted. Typing { inserts a
 * closing } when the braces around the caret are unbalanced, or }; when the context looks like a
 * class, struct or enum definition. Typing } right before an existing } inside an empty struct
 * body deletes the following one, so only one closing brace remains. Both paths return CONTINUE,
 * so other handlers still run.
 */
package com.huawei.ideacpp.editor;

import com.huawei.histudio.cpp.constant.Constants;
import com.huawei.histudio.cpp.utils.BraceMatchUtils;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CPPBraceCompletion extends TypedHandlerDelegate
{
    private static final char LBRACE_CHAR = '{';
    private static final char RBRACE_CHAR = '}';
    /**
     * A type definition gets the variant with a semicolon, which C++ requires after a class body.
     */
    private static final String SINGLE_RBRACE = "}";
    private static final String RBRACE_WITH_SEMI = "};";

    @NotNull
    @Override
    public Result charTyped(char ch, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file)
    {
        if (!(file.getLanguage() instanceof CPPLanguage))
        {
            return Result.CONTINUE;
        }
        if (ch == LBRACE_CHAR)
        {
            completionBrace(project, editor, file);
        }
        else if (ch == RBRACE_CHAR)
        {
            handleRBrace(editor, file);
        }

        return Result.CONTINUE;
    }

    private void completionBrace(Project project, Editor editor, PsiFile file)
    {
        // Committing makes the PSI tree match the document, because isClassDefine reads PSI
        // elements near the caret.
        PsiDocumentManager.getInstance(project).commitAllDocuments();
        int offset = editor.getCaretModel().getOffset();
        // Highlighter iterators are only reachable through EditorEx; other editors get no
        // completion.
        if (!(editor instanceof EditorEx))
        {
            return;
        }

        HighlighterIterator it = ((EditorEx) editor).getHighlighter().createIterator(offset);
        // At the end of the document the iterator is not stepped back; anywhere else it starts one
        // token earlier.
        final boolean isAtEndOfDocument = offset == editor.getDocument().getTextLength();
        if (!isAtEndOfDocument)
        {
            it.retreat();
        }
        // An exhausted iterator leaves no token to start from, so nothing is inserted.
        if (it.atEnd())
        {
            return;
        }

        int lparenOffset = BraceMatchUtils.findMostBrace(it, CPPElementTypes.RBRACE, CPPElementTypes.LBRACE, false);
        // A negative result is clamped so the balance check scans from the start of the document.
        if (lparenOffset < 0)
        {
            lparenOffset = 0;
        }
        it = ((EditorEx) editor).getHighlighter().createIterator(lparenOffset);
        // Nothing is inserted when braceMatched reports the braces as balanced.
        boolean isMatched = BraceMatchUtils.braceMatched(it, CPPElementTypes.LBRACE, CPPElementTypes.RBRACE, true);
        if (!isMatched && isClassDefine(editor, file))
        {
            // insert } and ;
            editor.getDocument().insertString(offset, RBRACE_WITH_SEMI);
        }
        else if (!isMatched)
        {
            // insert }
            editor.getDocument().insertString(offset, SINGLE_RBRACE);
        }
    }

    /**
     * The typed } is already in the document, so the character at the caret is the one after it.
     * When that is another } and the enclosing struct body is empty, that extra } is removed. At
     * the end of the document there is no following character to check.
     */
    private void handleRBrace(@NotNull Editor editor, PsiFile file)
    {
        int offset = editor.getCaretModel().getOffset();
        String text = editor.getDocument().getText();
        if (offset == text.length())
        {
            return;
        }
        if (text.charAt(offset) == RBRACE_CHAR && isEmptyStructBody(file, offset))
        {
            editor.getDocument().deleteString(offset, offset + 1);
        }
    }

    /**
     * judge whether the struct body around the offset is empty
     *
     * @param file   PsiFile
     * @param offset caret offset
     * @return true if struct body is empty
     */
    private boolean isEmptyStructBody(PsiFile file, int offset)
    {
        // offset - 1 is the brace just typed, and its nearest struct body ancestor decides the
        // result.
        PsiElement element = file.findElementAt(offset - 1);
        //only support struct/class
        CPPStructBody parent = PsiTreeUtil.getParentOfType(element, CPPStructBody.class);
        if (parent == null)
        {
            return false;
        }
        // Skipping back from the body's last child, the body counts as empty when the nearest
        // element that is not whitespace or a comment is its opening brace, as in { } with only
        // spaces between.
        PsiElement backward = PsiTreeUtil.skipWhitespacesAndCommentsBackward(parent.getLastChild());
        return CPPPsiUtils.checkElementType(backward, CPPElementTypes.LBRACE);

    }

    /**
     * Looks at the element just before the typed {, skipping whitespace, to tell whether the brace
     * opens a type definition. An opaque enum declaration or a base clause counts. So does a
     * preceding keyword listed in Constants.CLASS_DEFINE, or, for a first child, an enclosing
     * struct or enum specifier.
     */
    private boolean isClassDefine(Editor editor, PsiFile file)
    {
        // The caret sits after the {, so offset - 2 is the character before it; clamping to 0
        // covers a { typed at the start of the document.
        PsiElement psiElement = file.findElementAt(Math.max(0, editor.getCaretModel().getOffset() - 2));
        if (psiElement == null)
        {
            return false;
        }

        PsiElement classNameElement = psiElement;
        if (psiElement instanceof PsiWhiteSpace)
        {
            classNameElement = PsiTreeUtil.skipWhitespacesBackward(psiElement);
        }
        if (classNameElement == null)
        {
            return false;
        }

        if (classNameElement instanceof CPPOpaqueEnumDeclaration)
        {
            return true;
        }
        // A first child has no earlier sibling to test as a keyword, so its parent decides.
        if (classNameElement.getPrevSibling() == null)
        {
            return isDefineStatement(classNameElement.getParent());
        }
        PsiElement classIdentifier = PsiTreeUtil.skipWhitespacesBackward(classNameElement);

        // For example in class Foo {, the element before the brace is Foo, and the text of the
        // element before Foo, with whitespace skipped, is looked up in CLASS_DEFINE.
        return classNameElement instanceof CPPBaseClause || classIdentifier != null && Constants.CLASS_DEFINE.contains(classIdentifier.getText());
    }

    private boolean isDefineStatement(PsiElement element)
    {
        // An element that is itself a struct body yields false; any other element counts when it
        // is, or sits inside, a struct or enum specifier.
        if (element == null || (element instanceof CPPStructBody))
        {
            return false;
        }
        return element instanceof CPPStructSpecifier || element instanceof CPPEnumSpecifier
                || PsiTreeUtil.getParentOfType(element, CPPStructSpecifier.class, CPPEnumSpecifier.class) != null;
    }
}
