// Stand-in for the Groovy plug-in's lexer: splits a script into white space, comments, quoted
// strings, words and single symbols, the token boundaries at which GroovyParser places the nodes
// of the served Groovy parser's syntax tree.
package org.jetbrains.plugins.groovy.lang.parser;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;

public class GroovyLexer extends LexerBase {
    private CharSequence buffer;
    private int bufferEnd;
    private int tokenStart;
    private int tokenEnd;
    private IElementType tokenType;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.bufferEnd = endOffset;
        this.tokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        // Always 0, and start ignores its initial state, so relexing from any offset begins as if
        // at the top of the script; the Groovy plug-in's lexer keeps real states between tokens.
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        return tokenType;
    }

    @Override
    public int getTokenStart() {
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        return tokenEnd;
    }

    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return bufferEnd;
    }

    @Override
    public void advance() {
        tokenStart = tokenEnd;
        if (tokenStart >= bufferEnd) {
            tokenType = null;
            return;
        }
        int i = tokenStart;
        char c = buffer.charAt(i);
        if (Character.isWhitespace(c)) {
            while (i < bufferEnd && Character.isWhitespace(buffer.charAt(i))) {
                i++;
            }
            tokenType = GroovyElementTypes.WHITE_SPACE;
        } else if (startsWith(i, "//")) {
            while (i < bufferEnd && buffer.charAt(i) != '\n') {
                i++;
            }
            tokenType = GroovyElementTypes.COMMENT;
        } else if (startsWith(i, "/*")) {
            i = find(i + 2, "*/");
            tokenType = GroovyElementTypes.COMMENT;
        } else if (c == '\'' || c == '"') {
            String triple = String.valueOf(c).repeat(3);
            i = startsWith(i, triple) ? find(i + 3, triple) : quoted(i + 1, c);
            tokenType = GroovyElementTypes.STRING;
        } else if (Character.isJavaIdentifierPart(c)) {
            while (i < bufferEnd && Character.isJavaIdentifierPart(buffer.charAt(i))) {
                i++;
            }
            tokenType = GroovyElementTypes.WORD;
        } else {
            i++;
            tokenType = GroovyElementTypes.SYMBOL;
        }
        tokenEnd = i;
    }

    private boolean startsWith(int offset, String text) {
        return offset + text.length() <= bufferEnd
                && buffer.subSequence(offset, offset + text.length()).toString().equals(text);
    }

    private int find(int offset, String close) {
        for (int i = offset; i < bufferEnd; i++) {
            if (buffer.charAt(i) == '\\') {
                i++;
            } else if (startsWith(i, close)) {
                return i + close.length();
            }
        }
        return bufferEnd;
    }

    private int quoted(int offset, char quote) {
        for (int i = offset; i < bufferEnd; i++) {
            char c = buffer.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == quote) {
                return i + 1;
            } else if (c == '\n') {
                return i;
            }
        }
        return bufferEnd;
    }
}
