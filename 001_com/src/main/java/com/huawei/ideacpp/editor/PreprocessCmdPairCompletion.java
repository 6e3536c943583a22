/*
 * Auto-closes brackets and quotes typed inside preprocessor directive text of C++ files.
 * beforeCharTyped runs before the character is inserted. When the token at the caret is
 * preprocessor text, horizontal whitespace or end of line, it inserts the whole pair itself, puts
 * the caret between the two characters and returns STOP so the typed character is not inserted a
 * second time. getPairedStr maps each of the five handled characters to its two-character pair.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFile;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class PreprocessCmdPairCompletion extends TypedHandlerDelegate {

    @NotNull
    @Override
    public Result beforeCharTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @NotNull FileType fileType) {
        if ("{([\"\'".indexOf(c) == -1) {
            return Result.CONTINUE;
        }

        int offset = editor.getCaretModel().getOffset();
        // At the very start of the document, pairing is skipped and the character is typed
        // normally.
        if (offset == 0) {
            return Result.CONTINUE;
        }

        // Both checks must pass: the PSI file must be a CPPFile and its language exactly
        // CPPLanguage, so files in another language such as CLanguage are left alone.
        if (!(file instanceof CPPFile) || file.getLanguage() != CPPLanguage.INSTANCE) {
            return Result.CONTINUE;
        }

        if (!(editor instanceof EditorEx)) {
            return Result.CONTINUE;
        }
        EditorHighlighter editorHighlighter = ((EditorEx)editor).getHighlighter();
        final HighlighterIterator iterator = editorHighlighter.createIterator(offset);
        IElementType elementType = iterator.getTokenType();
        // PP_HWS and PP_EOL let pairing work when the caret sits on a space or at the end of the
        // directive line, not only inside directive text.
        if (elementType != CPPElementTypes.PP_TEXT
            && elementType != CPPElementTypes.PP_HWS
            && elementType != CPPElementTypes.PP_EOL) {
            return Result.CONTINUE;
        }

        editor.getDocument().insertString(offset, getPairedStr(c));
        // Example: typing '(' at offset 10 inserts "()" at 10 and moves the caret to 11, between
        // the two characters.
        editor.getCaretModel().moveToOffset(offset + 1);
        return Result.STOP;
    }

    private static String getPairedStr(char c) {
        switch (c) {
        case '{':
            return "{}";
        case '(':
            return "()";
        case '[':
            return "[]";
        case '"':
            return "\"\"";
        case '\'':
            return "''";
        default:
            throw new IllegalArgumentException("Should not reach here");
        }
    }
}
