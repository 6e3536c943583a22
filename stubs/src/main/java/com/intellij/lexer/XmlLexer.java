// Stand-in for the host's XML lexer (absent from intellij-core): splits XML text into the tokens of
// XmlTokenType: tags (start, end, empty end, names, '=', quoted attribute values), text and entity
// references, comments, processing instructions, CDATA sections and DOCTYPE declarations.
// The state is where the lexer stands: in content, inside a tag, or inside a quoted value.
package com.intellij.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

public class XmlLexer extends LexerBase {
    private static final int CONTENT = 0;
    private static final int TAG = 1;
    private static final int VALUE_DOUBLE = 2;
    private static final int VALUE_SINGLE = 3;
    private static final int COMMENT = 4;
    private static final int CDATA = 5;
    private static final int PROCESSING_INSTRUCTION = 6;

    private CharSequence myBuffer = "";
    private int myEnd;
    private int myTokenStart;
    private int myTokenEnd;
    private int myState;
    private int myTokenState;
    private IElementType myTokenType;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = endOffset;
        myTokenEnd = startOffset;
        myState = initialState;
        advance();
    }

    @Override
    public int getState() {
        return myTokenState;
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
        myTokenState = myState;
        if (myTokenStart >= myEnd) {
            myTokenType = null;
            return;
        }
        switch (myState) {
            case TAG:
                lexTag();
                break;
            case VALUE_DOUBLE:
            case VALUE_SINGLE:
                lexValue(myState == VALUE_DOUBLE ? '"' : '\'');
                break;
            case COMMENT:
                lexUntil("-->", XmlTokenType.XML_COMMENT_CHARACTERS, XmlTokenType.XML_COMMENT_END);
                break;
            case CDATA:
                lexUntil("]]>", XmlTokenType.XML_DATA_CHARACTERS, XmlTokenType.XML_CDATA_END);
                break;
            case PROCESSING_INSTRUCTION:
                lexProcessingInstruction();
                break;
            default:
                lexContent();
        }
    }

    private void lexContent() {
        int i = myTokenStart;
        char c = myBuffer.charAt(i);
        if (Character.isWhitespace(c)) {
            token(TokenType.WHITE_SPACE, skipWhitespace(i));
        } else if (startsWith(i, "<!--")) {
            token(XmlTokenType.XML_COMMENT_START, i + 4);
            myState = COMMENT;
        } else if (startsWith(i, "<![CDATA[")) {
            token(XmlTokenType.XML_CDATA_START, i + 9);
            myState = CDATA;
        } else if (startsWith(i, "<!")) {
            // Any `<!` declaration, DOCTYPE included, becomes one XML_DOCTYPE_START token that
            // runs through the first '>' or to the end of the buffer. Its name, ids and internal
            // subset get no tokens of their own, so a '>' inside an internal subset ends the token
            // early. The platform's XML lexer gives XML_DOCTYPE_START for `<!DOCTYPE` alone and
            // lexes the rest up to XML_DOCTYPE_END.
            int close = indexOf(i, ">");
            token(XmlTokenType.XML_DOCTYPE_START, close < 0 ? myEnd : close + 1);
        } else if (startsWith(i, "<?")) {
            // An XML declaration such as `<?xml version="1.0"?>` comes through here as an ordinary
            // processing instruction. It lexes as XML_PI_START, then XML_PI_TARGET "xml", then one
            // XML_TAG_CHARACTERS token for the rest up to XML_PI_END. The platform's lexer starts
            // it with XML_DECL_START and lexes its attributes as in a tag.
            token(XmlTokenType.XML_PI_START, i + 2);
            myState = PROCESSING_INSTRUCTION;
        } else if (startsWith(i, "</")) {
            token(XmlTokenType.XML_END_TAG_START, i + 2);
            myState = TAG;
        } else if (c == '<') {
            token(XmlTokenType.XML_START_TAG_START, i + 1);
            myState = TAG;
        } else if (c == '&') {
            int semi = i + 1;
            while (semi < myEnd && (isNameChar(myBuffer.charAt(semi)) || myBuffer.charAt(semi) == '#')) {
                semi++;
            }
            if (semi < myEnd && myBuffer.charAt(semi) == ';' && semi > i + 1) {
                token(myBuffer.charAt(i + 1) == '#' ? XmlTokenType.XML_CHAR_ENTITY_REF : XmlTokenType.XML_ENTITY_REF_TOKEN, semi + 1);
            } else {
                token(XmlTokenType.XML_DATA_CHARACTERS, i + 1);
            }
        } else {
            int j = i;
            while (j < myEnd && myBuffer.charAt(j) != '<' && myBuffer.charAt(j) != '&' && !Character.isWhitespace(myBuffer.charAt(j))) {
                j++;
            }
            token(XmlTokenType.XML_DATA_CHARACTERS, j);
        }
    }

    private void lexTag() {
        int i = myTokenStart;
        char c = myBuffer.charAt(i);
        if (Character.isWhitespace(c)) {
            token(TokenType.WHITE_SPACE, skipWhitespace(i));
        } else if (c == '>') {
            token(XmlTokenType.XML_TAG_END, i + 1);
            myState = CONTENT;
        } else if (startsWith(i, "/>")) {
            token(XmlTokenType.XML_EMPTY_ELEMENT_END, i + 2);
            myState = CONTENT;
        } else if (c == '=') {
            token(XmlTokenType.XML_EQ, i + 1);
        } else if (c == '"' || c == '\'') {
            token(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, i + 1);
            myState = c == '"' ? VALUE_DOUBLE : VALUE_SINGLE;
        } else if (c == '<') {
            // a tag left open: the content goes on from here
            myState = CONTENT;
            lexContent();
        } else if (isNameChar(c)) {
            int j = i;
            while (j < myEnd && isNameChar(myBuffer.charAt(j))) {
                j++;
            }
            token(XmlTokenType.XML_NAME, j);
        } else {
            token(XmlTokenType.XML_BAD_CHARACTER, i + 1);
        }
    }

    private void lexValue(char quote) {
        int i = myTokenStart;
        if (myBuffer.charAt(i) == quote) {
            token(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, i + 1);
            myState = TAG;
            return;
        }
        int j = i;
        while (j < myEnd && myBuffer.charAt(j) != quote && myBuffer.charAt(j) != '<') {
            j++;
        }
        token(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, j);
        if (j < myEnd && myBuffer.charAt(j) == '<') {
            myState = CONTENT;
        }
    }

    /** The body of a comment or CDATA section up to its end mark, then the end mark. */
    private void lexUntil(String endMark, IElementType body, IElementType end) {
        int close = indexOf(myTokenStart, endMark);
        if (close == myTokenStart) {
            token(end, close + endMark.length());
            myState = CONTENT;
        } else {
            token(body, close < 0 ? myEnd : close);
        }
    }

    /** The target name of a processing instruction, its characters, and its end. */
    private void lexProcessingInstruction() {
        int i = myTokenStart;
        if (startsWith(i, "?>")) {
            token(XmlTokenType.XML_PI_END, i + 2);
            myState = CONTENT;
        } else if (myBuffer.charAt(i - 1) == '?' && isNameChar(myBuffer.charAt(i))) {
            int j = i;
            while (j < myEnd && isNameChar(myBuffer.charAt(j))) {
                j++;
            }
            token(XmlTokenType.XML_PI_TARGET, j);
        } else {
            int close = indexOf(i, "?>");
            token(XmlTokenType.XML_TAG_CHARACTERS, close < 0 ? myEnd : close);
        }
    }

    private void token(IElementType type, int end) {
        myTokenType = type;
        myTokenEnd = Math.min(end, myEnd);
    }

    private int skipWhitespace(int i) {
        while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) {
            i++;
        }
        return i;
    }

    private boolean startsWith(int at, String prefix) {
        if (at + prefix.length() > myEnd) {
            return false;
        }
        for (int k = 0; k < prefix.length(); k++) {
            if (myBuffer.charAt(at + k) != prefix.charAt(k)) {
                return false;
            }
        }
        return true;
    }

    private int indexOf(int from, String text) {
        for (int i = from; i + text.length() <= myEnd; i++) {
            if (startsWith(i, text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.' || c == '$';
    }
}
