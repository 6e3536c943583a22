// Lexer of data-binding expressions (the text between "${" and "}" of a layout's attribute value):
// identifiers, keywords, primitive type names, number, string and character literals (in double
// quotes, single quotes or back quotes), resource references (@string/name, @ohos:color/name) and
// the operators and punctuation of the expressions.
package com.huawei.deveco.res.databind.lang.parser;

import static com.huawei.deveco.res.databind.lang.psi.DbTypes.*;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

%%

%class _DbLexer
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
ID=[a-zA-Z_$][a-zA-Z0-9_$]*
DIGITS=[0-9][0-9_]*
EXPONENT=[eE][+-]?{DIGITS}

%%

{WS}                                          { return TokenType.WHITE_SPACE; }
"true"                                        { return TRUE; }
"false"                                       { return FALSE; }
"null"                                        { return NULL; }
"void"                                        { return VOID; }
"class"                                       { return CLASS; }
"instanceof"                                  { return INSTANCEOF; }
"boolean"|"byte"|"char"|"short"|"int"|"long"|"float"|"double" { return PRIMITIVE; }
{ID}                                          { return IDENTIFIER; }
"0"[xX][0-9a-fA-F_]+[lL]?                     { return INTEGER_LITERAL; }
{DIGITS}[lL]?                                 { return INTEGER_LITERAL; }
{DIGITS}"."{DIGITS}?{EXPONENT}?[fFdD]?        { return FLOAT_LITERAL; }
"."{DIGITS}{EXPONENT}?[fFdD]?                 { return FLOAT_LITERAL; }
{DIGITS}{EXPONENT}[fFdD]?|{DIGITS}[fFdD]      { return FLOAT_LITERAL; }
\"([^\"\\\r\n]|\\[^\r\n])*\"?                 { return STRING_LITERAL; }
'([^'\\\r\n]|\\[^\r\n])*'?                    { return STRING_LITERAL; }
`[^`]*`?                                      { return STRING_LITERAL; }
"@"({ID}":")?{ID}"/"{ID}                      { return RESOURCE_REFERENCE; }
"::"                                          { return COLONCOLON; }
"->"                                          { return ARROW; }
"??"                                          { return NULL_COALESCE; }
"||"                                          { return OROR; }
"&&"                                          { return ANDAND; }
"=="                                          { return EQEQ; }
"!="                                          { return NE; }
"<="                                          { return LE; }
">="                                          { return GE; }
"<<"                                          { return LTLT; }
">>>"                                         { return GTGTGT; }
">>"                                          { return GTGT; }
"."                                           { return DOT; }
","                                           { return COMMA; }
"("                                           { return LPARENTH; }
")"                                           { return RPARENTH; }
"["                                           { return LBRACKET; }
"]"                                           { return RBRACKET; }
"?"                                           { return QUEST; }
":"                                           { return COLON; }
"|"                                           { return OR; }
"^"                                           { return XOR; }
"&"                                           { return AND; }
"<"                                           { return LT; }
">"                                           { return GT; }
"+"                                           { return PLUS; }
"-"                                           { return MINUS; }
"*"                                           { return ASTERISK; }
"/"                                           { return DIV; }
"%"                                           { return PERC; }
"!"                                           { return EXCL; }
"~"                                           { return TILDE; }
[^]                                           { return TokenType.BAD_CHARACTER; }
