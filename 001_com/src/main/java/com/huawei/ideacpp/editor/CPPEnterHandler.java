package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFile;
import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.Stack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.DocumentUtils;

public class CPPEnterHandler extends EnterHandlerDelegateAdapter {
    private static final Logger LOG = Logger.getInstance(CPPEnterHandler.class);

    /**
     * Maps each left bracket to the name of its state.
     */
    private static final HashMap<Character, String> stateMap = new HashMap<>();

    /**
     * Bracket pairs (right, left) with their nesting count.
     */
    private static final HashMap<ArrayList<Character>, Integer> recordMap = new HashMap<>();

    static {
        // These values double as the state strings that insertIdent compares against.
        stateMap.put('{', "brace");
        stateMap.put('[', "bracket");
        stateMap.put('(', "parentheses");

        recordMap.put(new ArrayList<Character>(Arrays.asList('}', '{')), 0);
        recordMap.put(new ArrayList<Character>(Arrays.asList(']', '[')), 0);
        recordMap.put(new ArrayList<Character>(Arrays.asList(')', '(')), 0);
    }

    /**
     * Offset of left bracket.
     */
    private int leftSymbolOffset = -1;

    /**
     * Kind of the enclosing bracket found before the caret.
     */
    private String state = "default";

    private boolean isEmptyBraces = false;

    @Override
    public Result preprocessEnter(@NotNull PsiFile file, @NotNull Editor editor, @NotNull Ref<Integer> caretOffsetRef, @NotNull Ref<Integer> caretAdvance, @NotNull DataContext dataContext, EditorActionHandler originalHandler) {
        // Skip the case where the enter key is pressed at the beginning or the end of the file.
        if (!(file instanceof CPPFile) || caretOffsetRef.get() == 0
                || caretOffsetRef.get() == editor.getDocument().getTextLength()) {
            return Result.Continue;
        }

        // Delete the spaces and tabs right after the caret.
        int currentCaret = editor.getCaretModel().getOffset();
        int spaceLength = 0;
        // Blanks after the caret are removed before Enter, so the text carried to the new line
        // starts at a non-blank character.
        for (int index = currentCaret; index < editor.getDocument().getTextLength(); index++) {
            if (editor.getDocument().getText().charAt(index) == ' ' || editor.getDocument().getText().charAt(index)
                    == '\t') {
                spaceLength += 1;
                continue;
            }
            break;
        }
        editor.getDocument().deleteString(currentCaret, currentCaret + spaceLength);

        // Skip the blanks remaining before the enter key
        int start = caretOffsetRef.get() - 1;
        while (start > 0 && (editor.getDocument().getText().charAt(start) == ' ' || editor.getDocument().getText()
                .charAt(start) == '\t')) {
            start--;
        }

        // Determine the bracket state of the line before the caret
        checkState(editor, start + 1);
        return Result.Continue;
    }

    @Override
    public Result postProcessEnter(@NotNull PsiFile file, @NotNull Editor editor, @NotNull DataContext dataContext) {
        int caretOffset = editor.getCaretModel().getOffset();
        if (!(file instanceof CPPFile) || !CodeInsightSettings.getInstance().SMART_INDENT_ON_ENTER || caretOffset == 0) {
            return Result.Continue;
        }

        // A null state leaves the new line as the platform indented it.
        if (state == null) {
            return Result.Continue;
        }

        insertIdent(editor, caretOffset, file);
        return Result.Continue;
    }

    @Override
    public String toString() {
        return "CPPEnterHandler";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CPPEnterHandler that = (CPPEnterHandler) obj;
        return Objects.equals(state, that.state) && Objects.equals(leftSymbolOffset,
                that.leftSymbolOffset) && Objects.equals(isEmptyBraces, that.isEmptyBraces);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, leftSymbolOffset, isEmptyBraces);
    }

    /**
     * Clear the bracket maps.
     */
    public void clearMaps() {
        // Both maps are static, so this affects every handler instance. Afterwards checkTarget
        // matches no bracket and never changes the state.
        stateMap.clear();
        recordMap.clear();
    }

    /**
     * Insert whitespace at the beginning of the new line.
     *
     * @param editor    editor of current document
     * @param caretOffset    caret offset after the enter key
     * @param file current file
     */
    private void insertIdent(@NotNull Editor editor, int caretOffset, @NotNull PsiFile file) {
        CommonCodeStyleSettings.IndentOptions indentOptions = CodeStyle.getSettings(editor).getIndentOptions(
                file.getFileType());

        if (isEmptyBraces) {
            // Count the whitespace in the next line.
            ArrayList<Integer> nextLine = countSpaceLength(editor, indentOptions,
                    DocumentUtils.offsetToLSPPos(editor, caretOffset).getLine() + 1);
            int rightBraceOffset = caretOffset;
            // A '}' always follows the caret here, because isEmptyBraces is set only when the
            // character at the caret was '}'.
            while (editor.getDocument().getText().charAt(rightBraceOffset) != '}') {
                rightBraceOffset++;
            }
            // Replace the whitespace before the right brace with the whitespace of the next line.
            replaceWhiteSpace(editor, indentOptions, rightBraceOffset, nextLine.get(0), nextLine.get(1));
            isEmptyBraces = false;
        }

        // If at "}", it is aligned to the left bracket
        if ("alignWithLeftBrace".equals(state)) {
            ArrayList<Integer> leftBrace = countSpaceLength(editor, indentOptions,
                    DocumentUtils.offsetToLSPPos(editor, leftSymbolOffset).getLine());
            ArrayList<Integer> rightBrace = countSpaceLength(editor, indentOptions,
                    DocumentUtils.offsetToLSPPos(editor, caretOffset).getLine());
            // The right brace takes the column of the left-brace line: column 0 stays 0, while
            // column 8 stays 8.
            int needWhiteSpaceLength = leftBrace.get(0);
            // Replaces the rightBrace.get(1) characters that end at the caret.
            replaceWhiteSpace(editor, indentOptions, caretOffset, needWhiteSpaceLength, rightBrace.get(1));
        }

        // Inside a brace, normalize the indentation of the current line.
        if ("brace".equals(state)) {
            ArrayList<Integer> currentLine = countSpaceLength(editor, indentOptions,
                    DocumentUtils.offsetToLSPPos(editor, caretOffset).getLine());
            // Keeps the current width but rewrites it in the configured tab or space style.
            replaceWhiteSpace(editor, indentOptions, caretOffset, currentLine.get(0), currentLine.get(1));
        }

        // Outside any bracket, normalize the indentation of the current line.
        if ("default".equals(state)) {
            ArrayList<Integer> currentLine = countSpaceLength(editor, indentOptions,
                    DocumentUtils.offsetToLSPPos(editor, caretOffset).getLine());
            replaceWhiteSpace(editor, indentOptions, caretOffset, currentLine.get(0), currentLine.get(1));
        }

        // Reset the state and the left bracket offset for the next enter.
        state = "default";
        leftSymbolOffset = -1;
    }

    /**
     * Replace the white space before the offset with the required indentation.
     *
     * @param editor    editor of current document
     * @param indentOptions    code style options
     * @param caretOffset    offset where the whitespace ends
     * @param needWhiteSpaceLength required whitespace length
     * @param currentLineWhiteSpaceOffset current whitespace length
     */
    private void replaceWhiteSpace(@NotNull Editor editor,
                                   CommonCodeStyleSettings.IndentOptions indentOptions,
                                   int caretOffset, int needWhiteSpaceLength, int currentLineWhiteSpaceOffset) {
        boolean useTabCharacter = indentOptions.USE_TAB_CHARACTER;
        int tabSize = indentOptions.TAB_SIZE;
        try {
            if (useTabCharacter) {
                // With tabs on, TAB_SIZE 4 and width 6, this gives one tab and two spaces.
                int tabNum = needWhiteSpaceLength / tabSize;
                int spaceNum = needWhiteSpaceLength % tabSize;
                String whiteSpace = String.join("", Collections.nCopies(tabNum, "\t")) + String.join("",
                        Collections.nCopies(spaceNum, " "));
                editor.getDocument()
                        .replaceString(Math.subtractExact(caretOffset, currentLineWhiteSpaceOffset), caretOffset,
                                whiteSpace);
            } else {
                String whiteSpace = String.join("", Collections.nCopies(needWhiteSpaceLength, " "));
                editor.getDocument().replaceString(Math.subtractExact(caretOffset, currentLineWhiteSpaceOffset),
                        caretOffset, whiteSpace);
            }
        } catch (ArithmeticException exception) {
            LOG.info("Integer overflow in replaceWhiteSpace");
        }
    }

    /**
     * Count the white space of a line of code.
     *
     * @param editor    editor of current document
     * @param indentOptions    code style options
     * @param line line
     * @return arrayList including whitespace length and offset
     */
    private ArrayList<Integer> countSpaceLength(@NotNull Editor editor,
                                                CommonCodeStyleSettings.IndentOptions indentOptions, int line) {
        int startOfLine = editor.getDocument().getLineStartOffset(line);
        String text = editor.getDocument().getText();
        int spaceLen = 0;

        while (startOfLine < text.length() && (text.charAt(startOfLine) == ' ' || text.charAt(startOfLine) == '\t')) {
            if (text.charAt(startOfLine) == ' ') {
                spaceLen += 1;
            } else if (text.charAt(startOfLine) == '\t') {
                spaceLen += indentOptions.TAB_SIZE;
            }
            startOfLine++;
        }

        // Returns [column width, character count]. A tab adds TAB_SIZE columns rather than
        // advancing to the next tab stop. With TAB_SIZE 4, "\t  x" gives [6, 3].
        return new ArrayList<>(Arrays.asList(spaceLen, startOfLine - editor.getDocument().getLineStartOffset(line)));
    }

    /**
     * Check the state of the line.
     *
     * @param editor    editor of current document
     * @param start The start of the content of the line
     */
    private void checkState(@NotNull Editor editor, int start) {
        int line = DocumentUtils.offsetToLSPPos(editor, start).getLine();
        int startOfLine = editor.getDocument().getLineStartOffset(line);
        List<Character> target = Arrays.asList('}', '{', ']', '[', ')', '(');
        recordMap.replaceAll((key, value) -> 0);

        // Scans right to left, so each closing bracket raises its count and each opening bracket
        // lowers it. The first opening bracket met at count zero is the innermost one still open
        // on this line. In "f(a[1], {" the '{' is hit first and the state becomes "brace".
        for (int i = start - 1; i >= startOfLine; i--) {
            char temp = editor.getDocument().getText().charAt(i);

            // A backslash as the last non-blank character before the caret ends the scan with the
            // default state.
            if (i == start - 1 && temp == '\\') {
                state = "default";
                leftSymbolOffset = i;
                break;
            }

            if (target.contains(temp)) {
                if (checkTarget(temp, i) == 0) {
                    break;
                }
            }
        }

        int currentCaret = editor.getCaretModel().getOffset();
        // Only a '}' directly at the caret triggers the brace adjustment. The end-of-text check
        // keeps charAt in range.
        if (("brace".equals(state) || "default".equals(state)) && currentCaret != editor.getDocument().getTextLength()
                && editor.getDocument().getText().charAt(currentCaret) == '}') {
            dealWithRBrace(editor, currentCaret);
        }

        // insertIdent has no branch for '[' or '(', so these fall back to the default indentation.
        state = ("bracket".equals(state) || "parentheses".equals(state)) ? "default" : state;
    }

    /**
     * Check a bracket and update its count in the recorded mapping.
     *
     * @param symbol  parenthesis symbol
     * @param index index of symbol
     * @return 0 if an unmatched left bracket is found, otherwise 1
     */
    private int checkTarget(char symbol, int index) {
        // Each symbol matches at most one pair. The loop stops at the entry for that pair, so
        // entries for other pairs are passed over unchanged.
        for (Map.Entry<ArrayList<Character>, Integer> entry : recordMap.entrySet()) {
            if (entry.getKey().get(0) == symbol) {
                int update = entry.getValue() + 1;
                recordMap.put(entry.getKey(), update);
                break;
            }

            if (entry.getKey().get(1) == symbol && entry.getValue() == 0) {
                state = stateMap.get(symbol);
                leftSymbolOffset = index;
                return 0;
            }

            if (entry.getKey().get(1) == symbol) {
                int update = entry.getValue() - 1;
                recordMap.put(entry.getKey(), update);
                break;
            }
        }
        return 1;
    }

    /**
     * Process the final adjustment of right bracket.
     *
     * @param editor editor of current document
     * @param currentOffset The offset of the right bracket.
     */
    private void dealWithRBrace(@NotNull Editor editor, int currentOffset) {
        // Any non-blank character between the left bracket and the '}' means the braces are not
        // empty. When no left bracket was found, leftSymbolOffset is -1 and the scan runs back to
        // offset 0.
        for (int i = currentOffset - 1; i > leftSymbolOffset; i--) {
            if (!Character.isWhitespace(editor.getDocument().getText().charAt(i))) {
                state = "alignWithLeftBrace";
                break;
            }
        }
        // Stays true only when nothing but whitespace separates '{' from '}'.
        isEmptyBraces = "brace".equals(state);

        HighlighterIterator iterator = editor.getHighlighter().createIterator(currentOffset);
        boolean isAtEndOfDocument = currentOffset == editor.getDocument().getTextLength();
        if (!isAtEndOfDocument) {
            // The iterator starts on the '}' at the caret; stepping back once keeps that brace off
            // the stack, so the search finds the '{' that pairs with it.
            iterator.retreat();
        }
        // With no earlier token, leftSymbolOffset keeps the value found by checkState.
        if (iterator.atEnd()) {
            return;
        }

        int lparenOffset = findPairBrace(iterator);
        if (lparenOffset >= 0) {
            leftSymbolOffset = lparenOffset;
        }
    }

    /**
     * Find the matching left brace.
     *
     * @param iterator iterator of highlighter
     * @return position of left brace, or -1 if none is found
     */
    private int findPairBrace(HighlighterIterator iterator) {
        int leftBraceOffset = -1;
        Stack<IElementType> braceStack = new Stack<>();
        // Only LBRACE and RBRACE tokens are counted, so brace characters lexed as other token
        // types never affect the match.
        while (!iterator.atEnd()) {
            IElementType tokenType = iterator.getTokenType();
            if (tokenType == CPPElementTypes.LBRACE) {
                if (braceStack.isEmpty()) {
                    leftBraceOffset = iterator.getStart();
                    break;
                } else {
                    braceStack.pop();
                }
            } else if (tokenType == CPPElementTypes.RBRACE) {
                braceStack.push(iterator.getTokenType());
            }
            iterator.retreat();
        }
        return leftBraceOffset;
    }
}
