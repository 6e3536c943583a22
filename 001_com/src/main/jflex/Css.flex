// Lexer of CSS style sheets: selectors (with pseudo-class and pseudo-element keywords after ':'),
// declaration blocks, @media, @import, @keyframes and @font-face. It produces the tokens of CssTypes.
package com.huawei.ace.lexer;

import static com.huawei.ace.language.psi.CssTypes.*;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;

%%

%class _CssLexer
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
    private final ArrayDeque<Integer> outer = new ArrayDeque<>();
    private int urlReturn = YYINITIAL;

    public void reset(CharSequence buffer, int start, int end, int initialState) {
        offset = start;
        outer.clear();
        urlReturn = YYINITIAL;
        yyreset(new java.io.StringReader(buffer.subSequence(start, end).toString()));
        yybegin(initialState);
    }

    public int getTokenStart() {
        return offset + (int) yychar;
    }

    public int getTokenEnd() {
        return getTokenStart() + yylength();
    }

    private IElementType open(int returnTo, int inner) {
        outer.push(returnTo);
        yybegin(inner);
        return OPENING_BRACE;
    }

    private IElementType close() {
        yybegin(outer.isEmpty() ? YYINITIAL : outer.pop());
        return CLOSING_BRACE;
    }

    private IElementType url() {
        urlReturn = yystate();
        yybegin(URL_ARG);
        return URL;
    }
%}

WHITE_SPACE=[ \t\r\n\f]+
NAME=-?[a-zA-Z_][a-zA-Z0-9_\-]*
NUMBER=([0-9]+(\.[0-9]+)?|\.[0-9]+)
STRING=\"([^\"\\\n]|\\.)*\" | \'([^\'\\\n]|\\.)*\'
COMMENT="/*" ~"*/"

%state PSEUDO, DECL, MEDIA, KEYFRAMES_NAME, KEYFRAMES, IMPORT_RULE, FONT_FACE, URL_ARG

%%

<YYINITIAL, PSEUDO, DECL, MEDIA, KEYFRAMES_NAME, KEYFRAMES, IMPORT_RULE, FONT_FACE> {
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    {COMMENT}               { return COMMENT; }
    {STRING}                { return STRING; }
}

<YYINITIAL> {
    "@media"                { yybegin(MEDIA); return MEDIA_SYM; }
    "@import"               { yybegin(IMPORT_RULE); return IMPORT; }
    "@keyframes"            { yybegin(KEYFRAMES_NAME); return KEYFRAMES_SYM; }
    "@font-face"            { yybegin(FONT_FACE); return FONT_FACE_SYM; }
    "{"                     { return open(YYINITIAL, DECL); }
    "}"                     { return close(); }
    ":"                     { yybegin(PSEUDO); return COLON; }
    "."                     { return DOT; }
    "#"                     { return POUND; }
    "["                     { return LBRACKET; }
    "]"                     { return RBRACKET; }
    "~="                    { return INCLUDES; }
    "|="                    { return DASHMATCH; }
    "^="                    { return BEGINSWITH; }
    "$="                    { return ENDS_WITH; }
    "*="                    { return CONTAINS; }
    "="                     { return EQ; }
    "*"                     { return ASTERISK; }
    ">"                     { return GT; }
    "+"                     { return PLUS; }
    "-"                     { return MINUS; }
    "~"                     { return TILDA; }
    ","                     { return COMMA; }
    ";"                     { return SEMICOLON; }
    "("                     { return OPEN_PARENTHESIS; }
    ")"                     { return CLOSE_PARENTHESIS; }
    {NUMBER}                { return NUMBER; }
    {NAME}                  { return IDENTIFIER; }
}

<PSEUDO> {
    ":"                     { return COLON; }
    "active"                { yybegin(YYINITIAL); return ACTIVE; }
    "after"                 { yybegin(YYINITIAL); return AFTER; }
    "before"                { yybegin(YYINITIAL); return BEFORE; }
    "checked"               { yybegin(YYINITIAL); return CHECKED; }
    "cue"                   { yybegin(YYINITIAL); return CUE; }
    "default"               { yybegin(YYINITIAL); return DEFAULT; }
    "defined"               { yybegin(YYINITIAL); return DEFINED; }
    "disabled"              { yybegin(YYINITIAL); return DISABLED; }
    "empty"                 { yybegin(YYINITIAL); return EMPTY; }
    "enabled"               { yybegin(YYINITIAL); return ENABLED; }
    "first-child"           { yybegin(YYINITIAL); return FIRST_CHILD; }
    "first-letter"          { yybegin(YYINITIAL); return FIRST_LETTER; }
    "first-line"            { yybegin(YYINITIAL); return FIRST_LINE; }
    "first-of-type"         { yybegin(YYINITIAL); return FIRST_OF_TYPE; }
    "focus"                 { yybegin(YYINITIAL); return FOCUS; }
    "focus-within"          { yybegin(YYINITIAL); return FOCUS_WITHIN; }
    "host"                  { yybegin(YYINITIAL); return HOST; }
    "hover"                 { yybegin(YYINITIAL); return HOVER; }
    "indeterminate"         { yybegin(YYINITIAL); return INDETERMINATE; }
    "in-range"              { yybegin(YYINITIAL); return IN_RANGE; }
    "invalid"               { yybegin(YYINITIAL); return INVALID; }
    "lang"                  { yybegin(YYINITIAL); return LANG; }
    "last-child"            { yybegin(YYINITIAL); return LAST_CHILD; }
    "last-of-type"          { yybegin(YYINITIAL); return LAST_OF_TYPE; }
    "link"                  { yybegin(YYINITIAL); return LINK; }
    "-moz-read-only"        { yybegin(YYINITIAL); return MOZ_READ_ONLY; }
    "-moz-read-write"       { yybegin(YYINITIAL); return MOZ_READ_WRITE; }
    "not"                   { yybegin(YYINITIAL); return NOT; }
    "nth-child"             { yybegin(YYINITIAL); return NTH_CHILD; }
    "nth-last-child"        { yybegin(YYINITIAL); return NTH_LAST_CHILD; }
    "nth-last-of-type"      { yybegin(YYINITIAL); return NTH_LAST_OF_TYPE; }
    "nth-of-type"           { yybegin(YYINITIAL); return NTH_OF_TYPE; }
    "only-child"            { yybegin(YYINITIAL); return ONLY_CHILD; }
    "only-of-type"          { yybegin(YYINITIAL); return ONLY_OF_TYPE; }
    "optional"              { yybegin(YYINITIAL); return OPTIONAL; }
    "out-of-range"          { yybegin(YYINITIAL); return OUT_OF_RANGE; }
    "read-only"             { yybegin(YYINITIAL); return READ_ONLY; }
    "read-write"            { yybegin(YYINITIAL); return READ_WRITE; }
    "required"              { yybegin(YYINITIAL); return REQUIRED; }
    "root"                  { yybegin(YYINITIAL); return ROOT; }
    "scope"                 { yybegin(YYINITIAL); return SCOPE; }
    "selection"             { yybegin(YYINITIAL); return SELECTION; }
    "slotted"               { yybegin(YYINITIAL); return SLOTTED; }
    "target"                { yybegin(YYINITIAL); return TARGET; }
    "valid"                 { yybegin(YYINITIAL); return VALID; }
    "visited"               { yybegin(YYINITIAL); return VISITED; }
    "waiting"               { yybegin(YYINITIAL); return WAITING; }
    {NAME}                  { yybegin(YYINITIAL); return IDENTIFIER; }
    [^]                     { yypushback(1); yybegin(YYINITIAL); }
}

<DECL> {
    "}"                     { return close(); }
    ":"                     { return COLON; }
    ";"                     { return SEMICOLON; }
    ","                     { return COMMA; }
    "/"                     { return SLASH; }
    "("                     { return OPEN_PARENTHESIS; }
    ")"                     { return CLOSE_PARENTHESIS; }
    "%"                     { return PERCENT; }
    "+"                     { return PLUS; }
    "!" {WHITE_SPACE}? "important" { return CSS_IMPORTANT; }
    "#" [0-9a-zA-Z]+        { return COLOR_HEX; }
    [uU] "+" [0-9a-fA-F?]+ ("-" [0-9a-fA-F]+)? { return UNICODE_RANGE; }
    "url" / "("             { return url(); }
    "to"                    { return TO; }
    "@" {NAME}              { return AT_IDENTIFIER; }
    -? {NUMBER}             { return NUMBER; }
    {NAME}                  { return IDENTIFIER; }
    "-"                     { return MINUS; }
}

<MEDIA> {
    "{"                     { return open(YYINITIAL, YYINITIAL); }
    "and"                   { return AND; }
    "not"                   { return NOT; }
    "only"                  { return ONLY; }
    "or"                    { return OR; }
    "("                     { return OPEN_PARENTHESIS; }
    ")"                     { return CLOSE_PARENTHESIS; }
    ":"                     { return COLON; }
    ","                     { return COMMA; }
    "<"                     { return LT; }
    ">"                     { return GT; }
    "="                     { return EQ; }
    "/"                     { return SLASH; }
    "%"                     { return PERCENT; }
    {NUMBER}                { return NUMBER; }
    {NAME}                  { return IDENTIFIER; }
}

<KEYFRAMES_NAME> {
    "{"                     { return open(YYINITIAL, KEYFRAMES); }
    {NAME}                  { return IDENTIFIER; }
}

<KEYFRAMES> {
    "{"                     { return open(KEYFRAMES, DECL); }
    "}"                     { return close(); }
    "from"                  { return FROM; }
    "to"                    { return TO; }
    "%"                     { return PERCENT; }
    ","                     { return COMMA; }
    {NUMBER}                { return NUMBER; }
}

<IMPORT_RULE> {
    ";"                     { yybegin(YYINITIAL); return SEMICOLON; }
    "url" / "("             { return url(); }
    "and"                   { return AND; }
    "not"                   { return NOT; }
    "only"                  { return ONLY; }
    "("                     { return OPEN_PARENTHESIS; }
    ")"                     { return CLOSE_PARENTHESIS; }
    ":"                     { return COLON; }
    ","                     { return COMMA; }
    {NUMBER}                { return NUMBER; }
    {NAME}                  { return IDENTIFIER; }
}

<FONT_FACE> {
    "{"                     { return open(YYINITIAL, DECL); }
}

<URL_ARG> {
    "("                     { return OPEN_PARENTHESIS; }
    ")"                     { yybegin(urlReturn); return CLOSE_PARENTHESIS; }
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    {STRING}                { return STRING; }
    [^)\'\" \t\r\n\f]+      { return URL_CHARACTER; }
}

[^]                         { return TokenType.BAD_CHARACTER; }
