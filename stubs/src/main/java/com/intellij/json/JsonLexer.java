// Stand-in for the lexer of the IDE's bundled JSON plug-in: splits JSON and JSON5 text into the
// tokens of JsonElementTypes (strings in double or single quotes, numbers including hex, Infinity
// and NaN, true/false/null, identifiers, line and block comments, punctuation, white space).
package com.intellij.json;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

public class JsonLexer extends LexerBase {
    private CharSequence myBuffer = "";
    private int myEnd;
    private int myTokenStart;
    private int myTokenEnd;
    private IElementType myTokenType;

    /**
     * This stub ignores initialState, and getState always gives 0, whereas the plug-in's JsonLexer
     * is a FlexAdapter that starts its generated lexer in the state it is passed and reports that
     * state back.
     */
    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = endOffset;
        myTokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        return myTokenType;
    }

    @Override
    public int getTokenStart() {
        return myTokenStart;
    }

    @Override
    public int getTokenEnd() {
        return myTokenEnd;
    }

    @Override
    public CharSequence getBufferSequence() {
        return myBuffer;
    }

    @Override
    public int getBufferEnd() {
        return myEnd;
    }

    @Override
    public void advance() {
        myTokenStart = myTokenEnd;
        if (myTokenStart >= myEnd) {
            myTokenType = null;
            return;
        }
        int pos = myTokenStart;
        char c = myBuffer.charAt(pos);
        if (Character.isWhitespace(c)) {
            while (pos < myEnd && Character.isWhitespace(myBuffer.charAt(pos))) {
                pos++;
            }
            finish(TokenType.WHITE_SPACE, pos);
        } else if (c == '/' && pos + 1 < myEnd && myBuffer.charAt(pos + 1) == '/') {
            while (pos < myEnd && myBuffer.charAt(pos) != '\n' && myBuffer.charAt(pos) != '\r') {
                pos++;
            }
            finish(JsonElementTypes.LINE_COMMENT, pos);
        } else if (c == '/' && pos + 1 < myEnd && myBuffer.charAt(pos + 1) == '*') {
            finish(JsonElementTypes.BLOCK_COMMENT, blockCommentEnd(pos + 2));
        } else if (c == '"' || c == '\'') {
            finish(c == '"' ? JsonElementTypes.DOUBLE_QUOTED_STRING : JsonElementTypes.SINGLE_QUOTED_STRING,
                stringEnd(pos, c));
        } else if (c == '{' || c == '}' || c == '[' || c == ']' || c == ',' || c == ':') {
            finish(punctuation(c), pos + 1);
        } else if (isNumberStart(pos)) {
            finish(JsonElementTypes.NUMBER, numberEnd(pos));
        } else if (Character.isJavaIdentifierStart(c)) {
            while (pos < myEnd && Character.isJavaIdentifierPart(myBuffer.charAt(pos))) {
                pos++;
            }
            String word = myBuffer.subSequence(myTokenStart, pos).toString();
            finish(keyword(word), pos);
        } else {
            finish(TokenType.BAD_CHARACTER, pos + 1);
        }
    }

    private void finish(IElementType type, int end) {
        myTokenType = type;
        myTokenEnd = end;
    }

    /** The end of a block comment: after its closing star and slash, or the buffer's end. */
    private int blockCommentEnd(int from) {
        for (int i = from; i + 1 < myEnd; i++) {
            if (myBuffer.charAt(i) == '*' && myBuffer.charAt(i + 1) == '/') {
                return i + 2;
            }
        }
        return myEnd;
    }

    /** The end of a string: after its closing quote, or at the line end when it is not closed. */
    private int stringEnd(int start, char quote) {
        int pos = start + 1;
        while (pos < myEnd) {
            char c = myBuffer.charAt(pos);
            if (c == '\\') {
                pos += 2;
            } else if (c == quote) {
                return pos + 1;
            } else if (c == '\n' || c == '\r') {
                return pos;
            } else {
                pos++;
            }
        }
        return myEnd;
    }

    private boolean isNumberStart(int pos) {
        char c = myBuffer.charAt(pos);
        if (c == '-' || c == '+') {
            if (pos + 1 >= myEnd) {
                return false;
            }
            c = myBuffer.charAt(pos + 1);
            return Character.isDigit(c) || c == '.' || c == 'I' || c == 'N';
        }
        return Character.isDigit(c) || (c == '.' && pos + 1 < myEnd && Character.isDigit(myBuffer.charAt(pos + 1)));
    }

    private int numberEnd(int start) {
        int pos = start;
        if (myBuffer.charAt(pos) == '-' || myBuffer.charAt(pos) == '+') {
            pos++;
        }
        if (myBuffer.charAt(pos) == 'I' || myBuffer.charAt(pos) == 'N') {
            int end = pos;
            while (end < myEnd && Character.isLetter(myBuffer.charAt(end))) {
                end++;
            }
            return end;
        }
        if (pos + 1 < myEnd && myBuffer.charAt(pos) == '0' && (myBuffer.charAt(pos + 1) | 0x20) == 'x') {
            pos += 2;
            while (pos < myEnd && Character.digit(myBuffer.charAt(pos), 16) >= 0) {
                pos++;
            }
            return pos;
        }
        while (pos < myEnd) {
            char c = myBuffer.charAt(pos);
            if (Character.isDigit(c) || c == '.') {
                pos++;
            } else if (c == 'e' || c == 'E') {
                pos++;
                if (pos < myEnd && (myBuffer.charAt(pos) == '+' || myBuffer.charAt(pos) == '-')) {
                    pos++;
                }
            } else {
                break;
            }
        }
        return pos;
    }

    private static IElementType punctuation(char c) {
        switch (c) {
            case '{':
                return JsonElementTypes.L_CURLY;
            case '}':
                return JsonElementTypes.R_CURLY;
            case '[':
                return JsonElementTypes.L_BRACKET;
            case ']':
                return JsonElementTypes.R_BRACKET;
            case ',':
                return JsonElementTypes.COMMA;
            default:
                return JsonElementTypes.COLON;
        }
    }

    private static IElementType keyword(String word) {
        switch (word) {
            case "true":
                return JsonElementTypes.TRUE;
            case "false":
                return JsonElementTypes.FALSE;
            case "null":
                return JsonElementTypes.NULL;
            case "Infinity":
            case "NaN":
                return JsonElementTypes.NUMBER;
            default:
                return JsonElementTypes.IDENTIFIER;
        }
    }
}
