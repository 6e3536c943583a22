// Lexer of interface-definition (Idl) files: the keywords (interface, sequenceable, oneway, in, out,
// inout), primitive type names, identifiers, numbers, strings, punctuation and comments.
package com.huawei.histudio.zidl.parser;

import static com.huawei.histudio.zidl.psi.ZidlTypes.*;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

%%

%class _ZidlLexer
%implements FlexLexer
%public
%unicode
%char
%function advance
%type IElementType
%eofval{
    return null;
%eofval}

%{
    private int offset;

    public void reset(CharSequence buffer, int start, int end, int initialState) {
        offset = start;
        yyreset(new java.io.StringReader(buffer.subSequence(start, end).toString()));
        yybegin(initialState);
    }

    public int getTokenStart() {
        return offset + (int) yychar;
    }

    public int getTokenEnd() {
        return getTokenStart() + yylength();
    }
%}

WS=[ \t\f\r\n]+

%%

{WS}                                  { return TokenType.WHITE_SPACE; }
"//"[^\r\n]*                          { return LINECOMMENT; }
"/*"([^*]|"*"+[^*/])*"*"*"*/"         { return BLOCK_COMMENT; }
"/*"([^*]|"*"+[^*/])*"*"*             { return BLOCK_COMMENT; }
"interface"                           { return INTERFACE; }
"sequenceable"                        { return SEQUENCEABLE; }
"oneway"                              { return ONEWAY; }
"inout"                               { return INOUT; }
"in"                                  { return IN; }
"out"                                 { return OUT; }
"void"|"boolean"|"byte"|"char"|"short"|"int"|"long"|"float"|"double" { return PRIMITIVE_TYPE; }
[a-zA-Z_$][a-zA-Z0-9_$]*              { return IDENT; }
[0-9]+("."[0-9]+)?                    { return NUMBER; }
\"([^\"\\\r\n]|\\[^\r\n])*\"?         { return STRING; }
";"                                   { return SEMICOLON; }
","                                   { return COMMA; }
"."                                   { return DOT; }
"("                                   { return LPAREN; }
")"                                   { return RPAREN; }
"{"                                   { return LBRACE; }
"}"                                   { return RBRACE; }
"["                                   { return LBRACKET; }
"]"                                   { return RBRACKET; }
"<"                                   { return LT; }
">"                                   { return GT; }
[^]                                   { return TokenType.BAD_CHARACTER; }
