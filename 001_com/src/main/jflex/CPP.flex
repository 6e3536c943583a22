// Lexer of C, C++ and CCE files. It produces the tokens of CPPElementTypes: keywords (C++-only ones
// are identifiers in C, the CCE memory-space, target and fixed-width type names only in CCE),
// identifiers, numeric literals by radix, string and character literals split into quotes, text and
// escape sequences, punctuators, comments, and preprocessor directives ("#", the directive name,
// its horizontal white space, text and end of line). ">" is always a token of its own: the parser
// joins ">" ">" into a shift, so that nested template argument lists close one by one.
package com.huawei.ideacpp.lexer;

import static com.huawei.ideacpp.psi.CPPElementTypes.*;

import com.huawei.ideacpp.language.CurrentLanguage;
import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

%%

%class _CPPLexer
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
    private static final Map<String, IElementType> KEYWORDS = new HashMap<>();
    private static final Set<String> CPP_ONLY = Set.of("alignas", "alignof", "bool", "catch", "char16_t",
        "char32_t", "class", "const_cast", "constexpr", "decltype", "delete", "dynamic_cast", "explicit", "false",
        "final", "friend", "mutable", "namespace", "new", "noexcept", "nullptr", "operator", "override", "private",
        "protected", "public", "reinterpret_cast", "static_assert", "static_cast", "template", "this",
        "thread_local", "throw", "true", "try", "typeid", "typename", "using", "virtual", "wchar_t");
    private static final Set<String> CCE_ONLY = Set.of("half", "int8_t", "int16_t", "int32_t", "int64_t",
        "uint8_t", "uint16_t", "uint32_t", "uint64_t", "__gm__", "__sm__", "__cbuf__", "__ca__", "__cb__",
        "__cc__", "__ubuf__", "__global__", "host", "aicore", "aicpu");

    static {
        IElementType[] keywords = {ALIGNAS, ALIGNOF, ASM, AUTO, BOOL, BREAK, CASE, CATCH, CHAR, CHAR16_T, CHAR32_T,
            CLASS, COMPLEX, CONST, CONSTEXPR, CONST_CAST, CONTINUE, DECLTYPE, DEFAULT, DELETE, DO, DOUBLE,
            DYNAMIC_CAST, ENUM, EXPLICIT, EXTERN, FALSE, FINAL, FLOAT, FOR, FRIEND, GOTO, INLINE, INT, LONG,
            MUTABLE, NAMESPACE, NEW, NOEXCEPT, NULLPTR, OPERATOR, OVERRIDE, PRIVATE, PROTECTED, PUBLIC,
            REGISTER, REINTERPRET_CAST, RESTRICT, RETURN, SHORT, SIGNED, SIZEOF, STATIC, STATIC_ASSERT,
            STATIC_CAST, STRUCT, SWITCH, TEMPLATE, THIS, THREAD_LOCAL, THROW, TRUE, TRY, TYPEDEF, TYPEID,
            TYPENAME, UNION, UNSIGNED, USING, VIRTUAL, VOID, VOLATILE, WCHAR_T, WHILE, CCET_HALF, CCET_INT8,
            CCET_INT16, CCET_INT32, CCET_INT64, CCET_UINT8, CCET_UINT16, CCET_UINT32, CCET_UINT64,
            MSQ_GLOBAL_MEMORY, MSQ_SHARED_MEMORY, MSQ_CUBE_BUFFER, MSQ_CUBE_INPUT_A, MSQ_CUBE_INPUT_B,
            MSQ_CUBE_ACCUMULATOR, MSQ_UNIFIED_BUFFER, TS_GLOBAL, TS_HOST, TS_AICORE, TS_AICPU};
        for (IElementType keyword : keywords) {
            KEYWORDS.put(((com.huawei.ideacpp.psi.CPPTokenType) keyword).getElementText(), keyword);
        }
        // the debug names of these differ from their spelling
        KEYWORDS.put("if", IF);
        KEYWORDS.put("else", ELSE);
        KEYWORDS.put("_Complex", COMPLEX);
        KEYWORDS.put("__restrict", RESTRICT);
        KEYWORDS.put("__restrict__", RESTRICT);
        KEYWORDS.put("__attribute__", LEGACY_ATTRIBUTE_TOKEN);
        KEYWORDS.put("__asm__", ASM);
        KEYWORDS.put("__inline", INLINE);
    }

    /** True while only white space has been seen on the current line, where "#" starts a directive. */
    private boolean lineStart = true;
    private int offset;

    public void reset(CharSequence buffer, int start, int end, int initialState) {
        offset = start;
        lineStart = start == 0 || buffer.charAt(start - 1) == '\n';
        yyreset(new java.io.StringReader(buffer.subSequence(start, end).toString()));
        yybegin(initialState);
    }

    public int getTokenStart() {
        return offset + (int) yychar;
    }

    public int getTokenEnd() {
        return getTokenStart() + yylength();
    }

    private IElementType word(String text) {
        IElementType keyword = KEYWORDS.get(text);
        if (keyword == null) {
            return IDENT;
        }
        String language = CurrentLanguage.getLanguage();
        if ("C".equals(language) && CPP_ONLY.contains(text)) {
            return IDENT;
        }
        if (!"CCE".equals(language) && CCE_ONLY.contains(text)) {
            return IDENT;
        }
        return keyword;
    }

    private IElementType token(IElementType type) {
        lineStart = false;
        return type;
    }
%}

WS=[ \t\f]
NL=\r\n|\r|\n
IDENT=[a-zA-Z_$][a-zA-Z0-9_$]*
INT_SUFFIX=([uU]([lL]|ll|LL|[zZ])?|([lL]|ll|LL|[zZ])[uU]?)?
DIGITS=[0-9]([0-9']*[0-9])?
EXP=[eE][+-]?[0-9]+
FLOAT_SUFFIX=[fFlL]?
ESCAPE=\\([ntvbrfa\\?'\"]|[0-7]{1,3}|x[0-9a-fA-F]+|u[0-9a-fA-F]{4}|U[0-9a-fA-F]{8})
STR_PREFIX=L|u8|u|U

%state PP_NAME PP_DEFINE_NAME PP_PARAMS PP_REST IN_STRING IN_CHAR

%%

<YYINITIAL> {
  {WS}+                      { return TokenType.WHITE_SPACE; }
  {NL}({WS}|{NL})*           { lineStart = true; return TokenType.WHITE_SPACE; }
  "\\"{NL}                   { return LINE_CONTINUATION; }
  "//"[^\r\n]*               { return LINE_COMMENT; }
  "/*"([^*]|"*"+[^*/])*"*"*"*/" { return BLOCK_COMMENT; }
  "/*"([^*]|"*"+[^*/])*"*"*  { return BLOCK_COMMENT; }
  "#"                        { if (lineStart) { lineStart = false; yybegin(PP_NAME); return PP_POUND; }
                               return token(TokenType.BAD_CHARACTER); }

  {STR_PREFIX}?\"            { yybegin(IN_STRING); return token(DOUBLE_QUOTE); }
  {STR_PREFIX}?'             { yybegin(IN_CHAR); return token(SINGLE_QUOTE); }

  0[bB][01]([01']*[01])?{INT_SUFFIX}                                 { return token(BINARY_CONSTANT); }
  0[xX][0-9a-fA-F']*"."?[0-9a-fA-F']*[pP][+-]?[0-9]+{FLOAT_SUFFIX}   { return token(FLOATING_HEX_CONSTANT); }
  0[xX][0-9a-fA-F]([0-9a-fA-F']*[0-9a-fA-F])?{INT_SUFFIX}            { return token(HEX_CONSTANT); }
  {DIGITS}"."{DIGITS}?{EXP}{FLOAT_SUFFIX} | "."{DIGITS}{EXP}{FLOAT_SUFFIX} | {DIGITS}{EXP}{FLOAT_SUFFIX}
                                                                     { return token(FLOATING_EXP_CONSTANT); }
  {DIGITS}"."{DIGITS}?{FLOAT_SUFFIX} | "."{DIGITS}{FLOAT_SUFFIX}     { return token(FLOATING_CONSTANT); }
  0[0-7']*{INT_SUFFIX}                                               { return token(OCTAL_CONSTANT); }
  [1-9]([0-9']*[0-9])?{INT_SUFFIX}                                   { return token(DECIMAL_CONSTANT); }

  {IDENT}                    { return token(word(yytext().toString())); }

  "..."                      { return token(VARARGS); }
  "::"                       { return token(NS_SEP); }
  "->*"                      { return token(PM_ARROW); }
  ".*"                       { return token(PM_DOT); }
  "->"                       { return token(ARROW); }
  "++"                       { return token(INCREMENT); }
  "--"                       { return token(DECREMENT); }
  "<<="                      { return token(LEFT_SHIFT_ASSIGN); }
  "<<"                       { return token(LEFT_SHIFT); }
  "<="                       { return token(LE); }
  ">="                       { return token(GE); }
  "=="                       { return token(EQUAL); }
  "!="                       { return token(NOT_EQUAL); }
  "&&"                       { return token(LOGICAL_AND); }
  "||"                       { return token(LOGICAL_OR); }
  "+="                       { return token(PLUS_ASSIGN); }
  "-="                       { return token(MINUS_ASSIGN); }
  "*="                       { return token(MULTIPLY_ASSIGN); }
  "/="                       { return token(DIVIDE_ASSIGN); }
  "%="                       { return token(MODULO_ASSIGN); }
  "&="                       { return token(AND_ASSIGN); }
  "|="                       { return token(OR_ASSIGN); }
  "^="                       { return token(XOR_ASSIGN); }
  "{"                        { return token(LBRACE); }
  "}"                        { return token(RBRACE); }
  "["                        { return token(LBRACKET); }
  "]"                        { return token(RBRACKET); }
  "("                        { return token(LPAREN); }
  ")"                        { return token(RPAREN); }
  ";"                        { return token(SEMICOLON); }
  ":"                        { return token(COLON); }
  ","                        { return token(COMMA); }
  "."                        { return token(DOT); }
  "?"                        { return token(COND); }
  "="                        { return token(ASSIGN); }
  "<"                        { return token(LT); }
  ">"                        { return token(GT); }
  "+"                        { return token(PLUS); }
  "-"                        { return token(MINUS); }
  "*"                        { return token(MULTIPLY); }
  "/"                        { return token(DIVIDE); }
  "%"                        { return token(MODULO); }
  "&"                        { return token(AND); }
  "|"                        { return token(OR); }
  "^"                        { return token(XOR); }
  "~"                        { return token(COMPLEMENT); }
  "!"                        { return token(NOT); }
  [^]                        { return token(TokenType.BAD_CHARACTER); }
}

<IN_STRING> {
  [^\"\\\r\n]+               { return STRING_TEXT; }
  {ESCAPE}                   { return ESCAPE_SEQUENCE; }
  "\\"{NL}                   { return LINE_CONTINUATION; }
  "\\"[^\r\n]                { return INVALID_ESCAPE_SEQUENCE; }
  \"                         { yybegin(YYINITIAL); return DOUBLE_QUOTE; }
  {NL}                       { yybegin(YYINITIAL); lineStart = true; return TokenType.WHITE_SPACE; }
}

<IN_CHAR> {
  [^'\\\r\n]+                { return CHAR_TEXT; }
  {ESCAPE}                   { return ESCAPE_SEQUENCE; }
  "\\"[^\r\n]                { return INVALID_ESCAPE_SEQUENCE; }
  '                          { yybegin(YYINITIAL); return SINGLE_QUOTE; }
  {NL}                       { yybegin(YYINITIAL); lineStart = true; return TokenType.WHITE_SPACE; }
}

<PP_NAME> {
  {WS}+                      { return PP_HWS; }
  "include"|"include_next"|"import" { yybegin(PP_REST); return PP_INCLUDE; }
  "define"                   { yybegin(PP_DEFINE_NAME); return PP_DEFINE; }
  "undef"                    { yybegin(PP_REST); return PP_UNDEF; }
  "ifdef"                    { yybegin(PP_REST); return PP_IFDEF; }
  "ifndef"                   { yybegin(PP_REST); return PP_IFNDEF; }
  "if"                       { yybegin(PP_REST); return PP_IF; }
  "elif"                     { yybegin(PP_REST); return PP_ELIF; }
  "line"                     { yybegin(PP_REST); return PP_LINE; }
  "error"|"warning"          { yybegin(PP_REST); return PP_ERROR; }
  "pragma"                   { yybegin(PP_REST); return PP_PRAGMA; }
  "else"                     { yybegin(YYINITIAL); return PP_ELSE; }
  "endif"                    { yybegin(YYINITIAL); return PP_ENDIF; }
  [0-9]+                     { yybegin(PP_REST); return PP_LINE; }
  {IDENT}                    { yybegin(PP_REST); return BAD_PP_DIRECTIVE; }
  {NL}                       { yybegin(YYINITIAL); lineStart = true; return PP_EOL; }
  [^]                        { yybegin(PP_REST); return BAD_PP_DIRECTIVE; }
}

<PP_DEFINE_NAME> {
  {WS}+                      { return PP_HWS; }
  {IDENT}"("                 { yypushback(1); yybegin(PP_PARAMS); return IDENT; }
  {IDENT}                    { yybegin(PP_REST); return IDENT; }
  "\\"{NL}                   { return LINE_CONTINUATION; }
  {NL}                       { yybegin(YYINITIAL); lineStart = true; return PP_EOL; }
  [^]                        { yybegin(PP_REST); return PP_TEXT; }
}

<PP_PARAMS> {
  {WS}+                      { return PP_HWS; }
  "("                        { return LPAREN; }
  ","                        { return COMMA; }
  "..."                      { return VARARGS; }
  {IDENT}                    { return IDENT; }
  ")"                        { yybegin(PP_REST); return RPAREN; }
  "\\"{NL}                   { return LINE_CONTINUATION; }
  {NL}                       { yybegin(YYINITIAL); lineStart = true; return PP_EOL; }
  [^]                        { yybegin(PP_REST); return PP_TEXT; }
}

<PP_REST> {
  {WS}+                      { return PP_HWS; }
  "\\"{NL}                   { return LINE_CONTINUATION; }
  "//"[^\r\n]*               { return LINE_COMMENT; }
  "/*"([^*]|"*"+[^*/])*"*"*"*/" { return BLOCK_COMMENT; }
  {NL}                       { yybegin(YYINITIAL); lineStart = true; return PP_EOL; }
  [^ \t\f\r\n\\/]+           { return PP_TEXT; }
  [^]                        { return PP_TEXT; }
}
