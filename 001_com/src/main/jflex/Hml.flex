// Lexer of HML pages: markup, quoted attribute values, style declarations in style attributes, and
// script expressions between {{ and }}. It produces the tokens of HmlTypes.
package com.huawei.ace.lexer;

import static com.huawei.ace.language.psi.HmlTypes.*;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

%%

%class _HmlLexer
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
    private int exprReturn = YYINITIAL;
    private boolean styleValue;

    public void reset(CharSequence buffer, int start, int end, int initialState) {
        offset = start;
        exprReturn = YYINITIAL;
        styleValue = false;
        yyreset(new java.io.StringReader(buffer.subSequence(start, end).toString()));
        yybegin(initialState);
    }

    public int getTokenStart() {
        return offset + (int) yychar;
    }

    public int getTokenEnd() {
        return getTokenStart() + yylength();
    }

    /**
     * A quote in an expression of a value written in the same quotes ends the value: the expression
     * was left open.
     */
    private IElementType quoteInExpression(int valueState, int styleState, IElementType quote, IElementType string) {
        if (exprReturn == valueState || exprReturn == styleState) {
            yypushback(yylength() - 1);
            styleValue = false;
            yybegin(TAG);
            return quote;
        }
        return string;
    }

    private IElementType openExpression() {
        exprReturn = yystate();
        yybegin(EXPR);
        return OPENING_EXPR;
    }
%}

WHITE_SPACE=[ \t\r\n\f]+
NAME=[a-zA-Z_][a-zA-Z0-9_\-]*
ATTR_NAME=[a-zA-Z_\[\]][a-zA-Z0-9_\-\.\:\[\]]*
EVENT_NAME=[a-zA-Z_][a-zA-Z0-9_\-]*(\.[a-zA-Z_]+)*
JS_NAME=[a-zA-Z_$][a-zA-Z0-9_$]*
CSS_NAME=-?[a-zA-Z_][a-zA-Z0-9_\-]*
CSS_NUMBER=-?([0-9]+(\.[0-9]+)?|\.[0-9]+)
JS_KEYWORD=if|else|for|while|do|var|let|const|function|return|class|extends|import|export|default|switch|case|break|continue|try|catch|finally|throw|yield|await|debugger|with|enum

%state DOCTYPE_DECL, TAG_NAME, TAG, END_TAG, DQ_VALUE, SQ_VALUE, DQ_STYLE, SQ_STYLE, EXPR

%%

<YYINITIAL> {
    "<!--" ~"-->"           { return COMMENT; }
    "<!"[dD][oO][cC][tT][yY][pP][eE] { yybegin(DOCTYPE_DECL); return DOCTYPE; }
    "</"                    { yybegin(END_TAG); return LT_SLASH; }
    "<" / [a-zA-Z_]         { yybegin(TAG_NAME); return LT; }
    "{{"                    { return openExpression(); }
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    [^<{ \t\r\n\f]+ | "<" | "{" { return TOKEN; }
}

<DOCTYPE_DECL> {
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    {NAME}                  { return IDENTIFIER; }
    ">"                     { yybegin(YYINITIAL); return GT; }
}

<TAG_NAME> {
    {NAME}                  { yybegin(TAG); return IDENTIFIER; }
}

<TAG> {
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    ">"                     { yybegin(YYINITIAL); return GT; }
    "/>"                    { yybegin(YYINITIAL); return SLASH_GT; }
    "="                     { return EQ; }
    \"                      { yybegin(styleValue ? DQ_STYLE : DQ_VALUE); return DQUOTE; }
    \'                      { yybegin(styleValue ? SQ_STYLE : SQ_VALUE); return SQUOTE; }
    "style"                 { styleValue = true; return STYLE_IDENTIFIER; }
    "else"                  { styleValue = false; return ATTR_ELSE; }
    "on:" {EVENT_NAME}      { styleValue = false; return EVENT_REGISTER_ON; }
    "grab:" {EVENT_NAME}    { styleValue = false; return EVENT_REGISTER_GRAB; }
    "@" {EVENT_NAME}        { styleValue = false; return EVENT_REGISTER; }
    {ATTR_NAME}             { styleValue = false; return IDENTIFIER; }
}

<END_TAG> {
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    {NAME}                  { return IDENTIFIER; }
    ">"                     { yybegin(YYINITIAL); return GT; }
}

<DQ_VALUE> {
    \"                      { yybegin(TAG); return DQUOTE; }
    "{{"                    { return openExpression(); }
    [^\"{]+ | "{"           { return DSTRING_FRAGMENT; }
}

<SQ_VALUE> {
    \'                      { yybegin(TAG); return SQUOTE; }
    "{{"                    { return openExpression(); }
    [^\'{]+ | "{"           { return SSTRING_FRAGMENT; }
}

<DQ_STYLE> {
    \"                      { styleValue = false; yybegin(TAG); return DQUOTE; }
    \' [^\'\"]* \'          { return SSTRING; }
}

<SQ_STYLE> {
    \'                      { styleValue = false; yybegin(TAG); return SQUOTE; }
    \" [^\'\"]* \"          { return DSTRING; }
}

<DQ_STYLE, SQ_STYLE> {
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    "{{"                    { return openExpression(); }
    "/*" ~"*/"              { return CSS_COMMENT; }
    "url" / "("             { return URL; }
    {CSS_NUMBER}            { return NUMBER; }
    {CSS_NAME}              { return IDENTIFIER; }
    "#" [0-9a-fA-F]+        { return COLOR_HEX; }
    ":"                     { return COLON; }
    ";"                     { return SEMICOLON; }
    ","                     { return COMMA; }
    "%"                     { return PERCENT; }
    "("                     { return OPEN_PARENTHESIS; }
    ")"                     { return CLOSE_PARENTHESIS; }
}

<EXPR> {
    "}}"                    { yybegin(exprReturn); return CLOSING_EXPR; }
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    "true"                  { return TRUE; }
    "false"                 { return FALSE; }
    "null"                  { return NULL; }
    "undefined"             { return UNDEFINED; }
    "this"                  { return THIS; }
    "super"                 { return SUPER; }
    "new"                   { return NEW; }
    "delete"                { return DELETE; }
    "void"                  { return VOID; }
    "typeof"                { return TYPEOF; }
    "in"                    { return IN; }
    "instanceof"            { return INSTANCEOF; }
    {JS_KEYWORD}            { return KEYWORD; }
    {JS_NAME}               { return JS_IDENTIFIER; }
    0[xX][0-9a-fA-F]+       { return HEX_INTEGER; }
    0[oO][0-7]+             { return OCT_INTEGER; }
    0[bB][01]+              { return BIN_INTEGER; }
    ([0-9]+(\.[0-9]*)?|\.[0-9]+)([eE][+\-]?[0-9]+)? { return DEC_LITERAL; }
    \" ([^\"\\\n] | \\.)* \" { return quoteInExpression(DQ_VALUE, DQ_STYLE, DQUOTE, JS_DSTRING); }
    \' ([^\'\\\n] | \\.)* \' { return quoteInExpression(SQ_VALUE, SQ_STYLE, SQUOTE, JS_SSTRING); }
    \"                      { return quoteInExpression(DQ_VALUE, DQ_STYLE, DQUOTE, TokenType.BAD_CHARACTER); }
    \'                      { return quoteInExpression(SQ_VALUE, SQ_STYLE, SQUOTE, TokenType.BAD_CHARACTER); }
    ">>>="                  { return GREATER_GREATER_GREATER_ASSIGN; }
    "..."                   { return DOT_DOT_DOT; }
    "==="                   { return EQ_EQ_EQ; }
    "!=="                   { return BANG_EQ_EQ; }
    "<<="                   { return LESS_LESS_ASSIGN; }
    ">>="                   { return GREATER_GREATER_ASSIGN; }
    ">>>"                   { return GREATER_GREATER_GREATER; }
    "**="                   { return STAR_STAR_ASSIGN; }
    "=="                    { return EQ_EQ; }
    "!="                    { return BANG_EQ; }
    "<="                    { return LESS_EQ; }
    ">="                    { return GREATER_EQ; }
    "<<"                    { return LESS_LESS; }
    ">>"                    { return GREATER_GREATER; }
    "&&"                    { return AMP_AMP; }
    "||"                    { return PIPE_PIPE; }
    "**"                    { return STAR_STAR; }
    "++"                    { return PLUS_PLUS; }
    "--"                    { return MINUS_MINUS; }
    "+="                    { return PLUS_ASSIGN; }
    "-="                    { return MINUS_ASSIGN; }
    "*="                    { return STAR_ASSIGN; }
    "/="                    { return SLASH_ASSIGN; }
    "%="                    { return PERCENT_ASSIGN; }
    "&="                    { return AMP_ASSIGN; }
    "|="                    { return PIPE_ASSIGN; }
    "^="                    { return HAT_ASSIGN; }
    "="                     { return ASSIGN; }
    "<"                     { return LESS; }
    ">"                     { return GREATER; }
    "+"                     { return PLUS; }
    "-"                     { return MINUS; }
    "*"                     { return STAR; }
    "/"                     { return SLASH; }
    "%"                     { return PERCENT; }
    "&"                     { return AMP; }
    "|"                     { return PIPE; }
    "^"                     { return HAT; }
    "~"                     { return TILDE; }
    "!"                     { return BANG; }
    "?"                     { return QMARK; }
    ":"                     { return COLON; }
    ";"                     { return SEMICOLON; }
    ","                     { return COMMA; }
    "."                     { return DOT; }
    "("                     { return OPEN_PARENTHESIS; }
    ")"                     { return CLOSE_PARENTHESIS; }
    "["                     { return OPENING_BRACKET; }
    "]"                     { return CLOSING_BRACKET; }
    "{"                     { return OPENING_BRACE; }
    "}"                     { return CLOSING_BRACE; }
}

[^]                         { return TokenType.BAD_CHARACTER; }
