package com.huawei.ace.lexer;

import static com.huawei.ace.language.psi.JavaScriptTypes.*;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Lexer of JavaScript, TypeScript and ArkTS. Every keyword of the three languages is a keyword
 * token here; the parser takes the contextual ones as names where a name is expected.
 */
%%

%public
%class _JavaScriptLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

%{
    /** A slash after one of these divides; after anything else it starts a regular expression. */
    private static final TokenSet ENDS_OPERAND = TokenSet.create(IDENTIFIER, CLOSE_PARENTHESIS, CLOSING_BRACKET,
        CLOSING_BRACE, DSTRING, SSTRING, DEC_LITERAL, HEX_INTEGER, OCT_INTEGER, BIN_INTEGER, BIG_INTEGER,
        REGEXP_LITERAL, BACK_QUOTE, THIS, SUPER, TRUE, FALSE, NULL, UNDEFINED, PLUS_PLUS, MINUS_MINUS);

    private int offset;

    private IElementType lastSignificant;

    /** Open braces counted inside each template interpolation that is still open. */
    private final Deque<int[]> interpolations = new ArrayDeque<>();

    public _JavaScriptLexer() {
        this((java.io.Reader) null);
    }

    @Override
    public void reset(CharSequence buffer, int start, int end, int initialState) {
        offset = start;
        lastSignificant = null;
        interpolations.clear();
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

    private IElementType token(IElementType type) {
        lastSignificant = type;
        return type;
    }

    private IElementType openBrace() {
        if (!interpolations.isEmpty()) {
            interpolations.peek()[0]++;
        }
        return token(OPENING_BRACE);
    }

    private IElementType closeBrace() {
        if (!interpolations.isEmpty()) {
            if (interpolations.peek()[0] == 0) {
                interpolations.pop();
                yybegin(TEMPLATE);
            } else {
                interpolations.peek()[0]--;
            }
        }
        return token(CLOSING_BRACE);
    }

    private IElementType slash(IElementType operator) {
        if (ENDS_OPERAND.contains(lastSignificant)) {
            yypushback(yylength() - (operator == SLASH ? 1 : 2));
            return token(operator);
        }
        yypushback(yylength());
        yybegin(REGEXP);
        return null;
    }
%}

%state TEMPLATE
%state REGEXP

WHITE_SPACE=[ \t\f\r\n\u00A0\uFEFF\u2028\u2029]+
IDENT_START=[:jletter:]|[$_]
IDENT_PART=[:jletterdigit:]|[$_\u200C\u200D]
IDENTIFIER={IDENT_START}{IDENT_PART}*
DIGITS=[0-9]([0-9_]*[0-9])?
EXPONENT=[eE][+-]?{DIGITS}
DEC_LITERAL=({DIGITS}(\.{DIGITS}?)?|\.{DIGITS}){EXPONENT}?
HEX_INTEGER=0[xX][0-9a-fA-F_]+
OCT_INTEGER=0[oO][0-7_]+|0[0-7]+
BIN_INTEGER=0[bB][01_]+
BIG_INTEGER=({DIGITS}|{HEX_INTEGER}|{OCT_INTEGER}|{BIN_INTEGER})n
DSTRING=\"([^\"\\\r\n]|\\[^])*\"?
SSTRING='([^'\\\r\n]|\\[^])*'?
LINE_COMMENT="//"[^\r\n]*
DOC_COMMENT="/**"([^*]|\*+[^*/])*\*+"/"|"/**/"
REGEXP_LITERAL="/"([^/\\\[\r\n*]|\\[^\r\n]|"["([^\]\\\r\n]|\\[^\r\n])*"]")([^/\\\[\r\n]|\\[^\r\n]|"["([^\]\\\r\n]|\\[^\r\n])*"]")*"/"[a-zA-Z]*
BLOCK_COMMENT="/*"([^*]|\*+[^*/])*(\*+"/")?

%%

<YYINITIAL> {
  {WHITE_SPACE}          { return TokenType.WHITE_SPACE; }
  "/**/"                 { return COMMENT; }
  {DOC_COMMENT}          { return DOC_COMMENT; }
  {BLOCK_COMMENT}        { return COMMENT; }
  {LINE_COMMENT}         { return COMMENT; }

  "`"                    { yybegin(TEMPLATE); return token(BACK_QUOTE); }
  {DSTRING}              { return token(DSTRING); }
  {SSTRING}              { return token(SSTRING); }
  {BIG_INTEGER}          { return token(BIG_INTEGER); }
  {HEX_INTEGER}          { return token(HEX_INTEGER); }
  {BIN_INTEGER}          { return token(BIN_INTEGER); }
  {OCT_INTEGER}          { return token(OCT_INTEGER); }
  {DEC_LITERAL}          { return token(DEC_LITERAL); }

  "abstract"             { return token(ABSTRACT_KEYWORD); }
  "as"                   { return token(AS); }
  "asserts"              { return token(ASSERT_KEYWORD); }
  "async"                { return token(ASYNC); }
  "await"                { return token(AWAIT); }
  "Awaited"              { return token(AWAITED_KEYWORD); }
  "break"                { return token(BREAK); }
  "case"                 { return token(CASE); }
  "catch"                { return token(CATCH); }
  "class"                { return token(CLASS); }
  "const"                { return token(CONST); }
  "constructor"          { return token(CONSTRUCTOR_KEYWORD); }
  "continue"             { return token(CONTINUE); }
  "debugger"             { return token(DEBUGGER); }
  "declare"              { return token(DECLARE_KEYWORD); }
  "default"              { return token(DEFAULT); }
  "delete"               { return token(DELETE); }
  "do"                   { return token(DO); }
  "else"                 { return token(ELSE); }
  "enum"                 { return token(ENUM_KEYWORD); }
  "export"               { return token(EXPORT); }
  "extends"              { return token(EXTENDS); }
  "false"                { return token(FALSE); }
  "finally"              { return token(FINALLY); }
  "for"                  { return token(FOR); }
  "from"                 { return token(FROM); }
  "function"             { return token(FUNCTION); }
  "get"                  { return token(GET); }
  "global"               { return token(GLOBAL_KEYWORD); }
  "if"                   { return token(IF); }
  "implements"           { return token(IMPLEMENTS_KEYWORD); }
  "import"               { return token(IMPORT); }
  "in"                   { return token(IN); }
  "infer"                { return token(INFER_KEYWORD); }
  "instanceof"           { return token(INSTANCEOF); }
  "interface"            { return token(INTERFACE_KEYWORD); }
  "is"                   { return token(IS_KEYWORD); }
  "keyof"                { return token(KEYOF_KEYWORD); }
  "let"                  { return token(LET); }
  "module"               { return token(MODULE_KEYWORD); }
  "namespace"            { return token(NAMESPACE_KEYWORD); }
  "new"                  { return token(NEW); }
  "null"                 { return token(NULL); }
  "of"                   { return token(OF); }
  "override"             { return token(OVERRIDE_KEYWORD); }
  "private"              { return token(PRIVATE_KEYWORD); }
  "protected"            { return token(PROTECTED_KEYWORD); }
  "public"               { return token(PUBLIC_KEYWORD); }
  "readonly"             { return token(READONLY_KEYWORD); }
  "require"              { return token(REQUIRE_KEYWORD); }
  "return"               { return token(RETURN); }
  "set"                  { return token(SET); }
  "static"               { return token(STATIC); }
  "struct"               { return token(STRUCT); }
  "super"                { return token(SUPER); }
  "switch"               { return token(SWITCH); }
  "symbol"               { return token(SYMBOL_KEYWORD); }
  "target"               { return token(TARGET); }
  "this"                 { return token(THIS); }
  "throw"                { return token(THROW); }
  "true"                 { return token(TRUE); }
  "try"                  { return token(TRY); }
  "type"                 { return token(TYPE_KEYWORD); }
  "typeof"               { return token(TYPEOF); }
  "undefined"            { return token(UNDEFINED); }
  "unique"               { return token(UNIQUE_KEYWORD); }
  "var"                  { return token(VAR); }
  "void"                 { return token(VOID); }
  "while"                { return token(WHILE); }
  "with"                 { return token(WITH); }
  "yield"                { return token(YIELD); }
  {IDENTIFIER}           { return token(IDENTIFIER); }

  "/="                   { IElementType t = slash(SLASH_ASSIGN); if (t != null) return t; }
  "/"                    { IElementType t = slash(SLASH); if (t != null) return t; }
  "{"                    { return openBrace(); }
  "}"                    { return closeBrace(); }
  "("                    { return token(OPEN_PARENTHESIS); }
  ")"                    { return token(CLOSE_PARENTHESIS); }
  "["                    { return token(OPENING_BRACKET); }
  "]"                    { return token(CLOSING_BRACKET); }
  "..."                  { return token(DOT_DOT_DOT); }
  "?."/[^0-9]            { return token(QMARK_DOT); }
  "."                    { return token(DOT); }
  ";"                    { return token(SEMI_COLON); }
  ","                    { return token(COMMA); }
  ":"                    { return token(COLON); }
  "@"                    { return token(AT_KEYWORD); }
  "#"                    { return token(HASH); }
  "~"                    { return token(TILDE); }
  "??="                  { return token(QMARK_QMARK_ASSIGN); }
  "??"                   { return token(QMARK_QMARK); }
  "?"                    { return token(QMARK); }
  "=>"                   { return token(EQ_GT); }
  "==="                  { return token(EQ_EQ_EQ); }
  "=="                   { return token(EQ_EQ); }
  "="                    { return token(ASSIGN); }
  "!=="                  { return token(BANG_EQ_EQ); }
  "!="                   { return token(BANG_EQ); }
  "!"                    { return token(BANG); }
  "<<="                  { return token(LESS_LESS_ASSIGN); }
  "<<"                   { return token(LESS_LESS); }
  "<="                   { return token(LESS_EQ); }
  "<"                    { return token(LESS); }
  ">="                   { return token(GREATER_EQ); }
  ">"                    { return token(GREATER); }
  "+="                   { return token(PLUS_ASSIGN); }
  "++"                   { return token(PLUS_PLUS); }
  "+"                    { return token(PLUS); }
  "-="                   { return token(MINUS_ASSIGN); }
  "--"                   { return token(MINUS_MINUS); }
  "-"                    { return token(MINUS); }
  "**="                  { return token(STAR_STAR_ASSIGN); }
  "**"                   { return token(STAR_STAR); }
  "*="                   { return token(STAR_ASSIGN); }
  "*"                    { return token(STAR); }
  "%="                   { return token(PERCENT_ASSIGN); }
  "%"                    { return token(PERCENT); }
  "&&="                  { return token(AMP_AMP_ASSIGN); }
  "&&"                   { return token(AMP_AMP); }
  "&="                   { return token(AMP_ASSIGN); }
  "&"                    { return token(AMP); }
  "||="                  { return token(PIPE_PIPE_ASSIGN); }
  "||"                   { return token(PIPE_PIPE); }
  "|="                   { return token(PIPE_ASSIGN); }
  "|"                    { return token(PIPE); }
  "^="                   { return token(HAT_ASSIGN); }
  "^"                    { return token(HAT); }
}

<TEMPLATE> {
  "`"                    { yybegin(YYINITIAL); return token(BACK_QUOTE); }
  "${"                   { interpolations.push(new int[1]); yybegin(YYINITIAL); return token(DOLLAR_OPENING_BRACE); }
  ([^`$\\]|\\[^]|"$"[^{`])+ { return TEMPLATE_CHAR; }
  "$"                    { return TEMPLATE_CHAR; }
}

<REGEXP> {
  {REGEXP_LITERAL}       { yybegin(YYINITIAL); return token(REGEXP_LITERAL); }
  "/="                   { yybegin(YYINITIAL); return token(SLASH_ASSIGN); }
  "/"                    { yybegin(YYINITIAL); return token(SLASH); }
}

[^]                      { return TokenType.BAD_CHARACTER; }
