package com.huawei.ace.language;

import static com.huawei.ace.language.psi.JavaScriptDocTokenTypes.*;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

/**
 * Lexer of the inside of a doc comment: its start and end, the asterisks that begin its lines,
 * tag names with the value that follows them, and the text between.
 */
%%

%public
%class _JavaScriptDocLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

%{
    private int offset;

    @Override
    public void reset(CharSequence buffer, int start, int end, int initialState) {
        offset = start;
        yyreset(new java.io.CharArrayReader(buffer.subSequence(start, end).toString().toCharArray()));
        yybegin(initialState);
    }

    @Override
    public int getTokenStart() {
        return offset + (int) yychar;
    }

    @Override
    public int getTokenEnd() {
        return getTokenStart() + yylength();
    }
%}

%state LINE_START
%state TAG_VALUE

WHITE_SPACE=[ \t\f]+
NEW_LINE=\r\n|\r|\n

%%

<YYINITIAL> "/**"             { yybegin(LINE_START); return DOC_COMMENT_START; }
"*/"                          { return DOC_COMMENT_END; }
{NEW_LINE}                    { yybegin(LINE_START); return TokenType.WHITE_SPACE; }
{WHITE_SPACE}                 { return TokenType.WHITE_SPACE; }
<LINE_START> "*"+/[^/]        { yybegin(YYINITIAL); return DOC_COMMENT_ASTERISK; }
"@"[a-zA-Z][a-zA-Z0-9_-]*     { yybegin(TAG_VALUE); return DOC_TAG_NAME; }
<TAG_VALUE> [^ \t\f\r\n*]+    { yybegin(YYINITIAL); return DOC_TAG_VALUE; }
[^ \t\f\r\n*@]+|[*@]          { yybegin(YYINITIAL); return DOC_COMMENT_DATA; }
