/*
 * Supplies syntax highlighting for the plugin's CSS language by mapping each lexer token type to
 * text attribute keys, which colour schemes resolve by their external names. A static initializer
 * fills tokenMap once, when the class loads: single token types first, then every operator token,
 * then every keyword token. The editor obtains a lexer from getHighlightingLexer. For each token
 * it produces, getTokenHighlights looks up the token type in tokenMap. Any type not registered
 * gets an empty array and so no colour from this highlighter.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.lexer.CssLexerAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Several keys share external names. ATTRIBUTE_SELECTOR uses the same name as SIMPLE_SELECTOR,
 * AT_IDENTIFIER the same as PROPERTY_VALUE, and URL_CHARACTER the same as STRING, so one colour
 * scheme entry styles each pair.
 */
public class CssSyntaxHighlighter extends SyntaxHighlighterBase {
    /**
     * 分隔符
     */
    static final TextAttributesKey SEPARATOR =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_SEPARATOR");
    /**
     * 注释
     */
    static final TextAttributesKey COMMENT =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_COMMENT");
    /**
     * 分号
     */
    static final TextAttributesKey SEMI_COLON =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_SEMI_COLON");
    /**
     * 冒号
     */
    static final TextAttributesKey COLON =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_COLON");
    /**
     * 大括号
     */
    static final TextAttributesKey BRACES =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_BRACES");
    /**
     * 数字
     */
    static final TextAttributesKey NUMBER =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_NUMBER");
    /**
     * 字符串
     */
    static final TextAttributesKey STRING =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_STRING");
    /**
     * 十六进制颜色
     */
    static final TextAttributesKey COLOR_HEX =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_COLOR_HEX");
    /**
     * 非法字符
     */
    static final TextAttributesKey BAD_CHARACTER =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_BAD_VALUE");
    /**
     * 简单选择器
     */
    static final TextAttributesKey SIMPLE_SELECTOR =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_SIMPLE_SECTOR");
    /**
     * 类选择器
     */
    static final TextAttributesKey CLASS_SELECTOR =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_CLASS_SECTOR");
    /**
     * ID选择器
     */
    static final TextAttributesKey ID_SELECTOR =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_ID_SECTOR");
    /**
     * 属性选择器
     */
    static final TextAttributesKey ATTRIBUTE_SELECTOR =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_SIMPLE_SECTOR");
    /**
     * 伪元素
     */
    static final TextAttributesKey PSEUDO_ELEMENT_SELECTOR =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_PSEUDO_ELEMENT");
    /**
     * 伪类
     */
    static final TextAttributesKey PSEUDO_CLASS_SELECTOR =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_PSEUDO_CLASS");
    /**
     * property name
     */
    static final TextAttributesKey PROPERTY_NAME =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_PROPERTY_NAME");
    /**
     * 属性值
     */
    static final TextAttributesKey PROPERTY_VALUE =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_PROPERTY_VALUE");
    /**
     * 运算符
     */
    static final TextAttributesKey OPERATION =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_OPERATION_SIGN");
    /**
     * css 单位
     */
    static final TextAttributesKey UNITS =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_CSS_UNITS");
    /**
     * 函数
     */
    static final TextAttributesKey FUNCTION =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_FUNCTION");
    /**
     * 媒体类型
     */
    static final TextAttributesKey MEDIA_TYPE =
            TextAttributesKey.createTextAttributesKey("ACE_CSS_MEDIA_TYPE");
    /**
     * 媒体特性
     */
    static final TextAttributesKey MEDIA_FEATURE=
            TextAttributesKey.createTextAttributesKey("ACE_CSS_MEDIA_FEATURE");
    /**
     * 媒体特性值
     */
    static final TextAttributesKey MEDIA_FEATURE_VALUE=
        TextAttributesKey.createTextAttributesKey("ACE_CSS_MEDIA_FEATURE_VALUE");
    /**
     * 关键帧名称
     */
    static final TextAttributesKey KEYFRAMES_NAME
        = TextAttributesKey.createTextAttributesKey("ACE_CSS_KEYFRAMES_NAME");
    /**
     * url
     */
    static final TextAttributesKey URL =
        TextAttributesKey.createTextAttributesKey("ACE_CSS_URL");
    /**
     * 圆括号
     */
    static final TextAttributesKey PARENTHESIS =
        TextAttributesKey.createTextAttributesKey("ACE_CSS_PARENTHESIS");
    /**
     * 数学符号
     */
    static final TextAttributesKey MATH_SING =
        TextAttributesKey.createTextAttributesKey("ACE_CSS_MATH_SIGN");
    /**
     * 百分比符号
     */
    static final TextAttributesKey PERCENT_SING =
        TextAttributesKey.createTextAttributesKey("ACE_CSS_PERCENT_SIGN");
    /**
     * 逗号
     */
    static final TextAttributesKey COMMA =
        TextAttributesKey.createTextAttributesKey("ACE_CSS_COMMA");
    /**
     * at标识符
     */
    static final TextAttributesKey AT_IDENTIFIER =
        TextAttributesKey.createTextAttributesKey("ACE_CSS_PROPERTY_VALUE");
    /**
     * url char
     */
    static final TextAttributesKey URL_CHARACTER =
        TextAttributesKey.createTextAttributesKey("ACE_CSS_STRING");
    /**
     * 关键词
     */
    static final TextAttributesKey KEYWORDS = TextAttributesKey.createTextAttributesKey("ACE_CSS_KEYWORDS");
    /**
     * 关键词属性键
     */
    @NotNull
    private static final TextAttributesKey[] KEYWORDS_KEY = {KEYWORDS};
    // @formatter:off
    private static final IElementType[] LOGICAL_OPER_ARRAY = {
            CssTypes.GT,
            CssTypes.LT,
            CssTypes.EQ,
            CssTypes.FROM,
            CssTypes.TO,
            CssTypes.NOT,
            CssTypes.ONLY,
            CssTypes.OR,
            CssTypes.AND,
            CssTypes.TILDA,
            CssTypes.PLUS,
            CssTypes.ASTERISK,
            CssTypes.CONTAINS,
            CssTypes.ENDS_WITH,
            CssTypes.INCLUDES,
            CssTypes.BEGINSWITH,
            CssTypes.DASHMATCH
    };
    /**
     * 关键词token数组
     */
    private static final IElementType[] KEYWORDS_ARRAY = {
        CssTypes.IMPORT,
        CssTypes.KEYFRAMES_SYM,
        CssTypes.AND,
        CssTypes.FROM,
        CssTypes.TO,
        CssTypes.NOT,
        CssTypes.ONLY,
        CssTypes.AFTER,
        CssTypes.AT,
        CssTypes.OR,
        CssTypes.MEDIA_SYM,
        CssTypes.FONT_FACE_SYM,
        CssTypes.CSS_IMPORTANT
    };
    /**
     * token类型到颜色属性键的映射
     */
    private static Map<IElementType, TextAttributesKey[]> tokenMap = new HashMap<>();

    static {
        // Each helper call builds a fresh one-element array, so every token type registered here
        // gets its own array holding the shared static key.
        tokenMap.put(CssTypes.DOT, separatorKeys());
        tokenMap.put(CssTypes.OPENING_BRACE, bracesKeys());
        // Opening and closing braces take one colour; the square brackets registered further down
        // reuse it.
        tokenMap.put(CssTypes.CLOSING_BRACE, bracesKeys());
        tokenMap.put(CssTypes.SEMICOLON, semicolonKeys());
        tokenMap.put(CssTypes.COLON, colonKeys());
        // Numbers and hex colours get separate keys, so a scheme can style a hex colour
        // differently from a plain number.
        tokenMap.put(CssTypes.NUMBER, numberKeys());
        tokenMap.put(CssTypes.COLOR_HEX, colorHexKeys());
        tokenMap.put(CssTypes.STRING, stringKeys());
        tokenMap.put(CssTypes.COMMENT, commentKeys());
        // TokenType.BAD_CHARACTER is the platform's generic type for input the lexer cannot match,
        // so such text shows in the bad-value colour.
        tokenMap.put(TokenType.BAD_CHARACTER, badCharKeys());
        tokenMap.put(CssTypes.URL,urlKeys());
        tokenMap.put(CssTypes.OPEN_PARENTHESIS,parenthesisKeys());
        tokenMap.put(CssTypes.CLOSE_PARENTHESIS,parenthesisKeys());
        // SLASH tokens take the MATH_SING colour.
        tokenMap.put(CssTypes.SLASH,mathSignKeys());
        // Percent tokens have their own key, independent of NUMBER, so a scheme can colour them
        // apart from the digits.
        tokenMap.put(CssTypes.PERCENT,percentSignKeys());
        tokenMap.put(CssTypes.COMMA,commaKeys());
        // AT_IDENTIFIER tokens use the key named like PROPERTY_VALUE, not the keyword colour given
        // to the at-rule symbols in KEYWORDS_ARRAY.
        tokenMap.put(CssTypes.AT_IDENTIFIER,atIdentifierKeys());
        // URL_CHARACTER tokens use the key named like STRING, so they look like string literals
        // under any scheme.
        tokenMap.put(CssTypes.URL_CHARACTER,urlCharacterKeys());
        // Square brackets reuse the brace colour rather than the parenthesis colour.
        tokenMap.put(CssTypes.LBRACKET,bracesKeys());
        tokenMap.put(CssTypes.RBRACKET,bracesKeys());

        // Operators are registered before keywords so the keyword loop wins on overlaps.
        // HashMap.put replaces the old value, so AND, FROM, TO, NOT, ONLY and OR, which appear in
        // both arrays, end up with KEYWORDS_KEY. Only the other eleven of the seventeen operator
        // tokens keep OPERATION.
        for (IElementType token : LOGICAL_OPER_ARRAY){
            tokenMap.put(token,operationKeys());
        }

        // Every keyword token maps to the one KEYWORDS_KEY array instance, unlike the per-call
        // arrays used above.
        for (IElementType token : KEYWORDS_ARRAY){
            tokenMap.put(token,KEYWORDS_KEY);
        }
    }
    // @formatter:on

    /**
     * 获取高亮使用的Lexer
     *
     * @return css词法分析器
     */
    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // A new adapter is built on each call, so each highlighting pass starts from its own lexer
        // state.
        return new CssLexerAdapter();
    }

    /**
     * 分隔符键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] separatorKeys() {
        // This helper and the other single-key helpers are called only from the static
        // initializer, once per put, so their arrays are allocated at class load.
        return new TextAttributesKey[] {SEPARATOR};
    }

    /**
     * 大括号键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] bracesKeys() {
        return new TextAttributesKey[] {BRACES};
    }

    /**
     * 分号键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] semicolonKeys() {
        return new TextAttributesKey[] {SEMI_COLON};
    }

    /**
     * 冒号键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] colonKeys() {
        return new TextAttributesKey[] {COLON};
    }

    /**
     * 数字键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] numberKeys() {
        return new TextAttributesKey[] {NUMBER};
    }

    /**
     * 十六进制颜色键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] colorHexKeys() {
        return new TextAttributesKey[] {COLOR_HEX};
    }

    /**
     * 字符串键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] stringKeys() {
        return new TextAttributesKey[] {STRING};
    }

    /**
     * 注释键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] commentKeys() {
        return new TextAttributesKey[] {COMMENT};
    }

    /**
     * bad char键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] badCharKeys() {
        return new TextAttributesKey[] {BAD_CHARACTER};
    }

    /**
     * 运算符键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private static TextAttributesKey[] operationKeys() {
        return new TextAttributesKey[] {OPERATION};
    }

    /**
     * 空键
     *
     * @return the text attributes key [ ]
     */
    @NotNull
    private TextAttributesKey[] emptyKeys() {
        // This is the only helper called at lookup time, and each call allocates a new zero-length
        // array for an unmapped token.
        return new TextAttributesKey[0];
    }

    /**
     * The remaining helpers follow the same pattern: one key wrapped in a new array, used only by
     * the static initializer.
     */
    @NotNull
    private static TextAttributesKey[] urlKeys(){
        return new TextAttributesKey[]{URL};
    }

    @NotNull
    private static TextAttributesKey[] parenthesisKeys(){
        return new TextAttributesKey[]{PARENTHESIS};
    }

    @NotNull
    private static TextAttributesKey[] mathSignKeys(){
        return new TextAttributesKey[]{MATH_SING};
    }

    @NotNull
    private static TextAttributesKey[] percentSignKeys(){
        return new TextAttributesKey[]{PERCENT_SING};
    }

    @NotNull
    private static TextAttributesKey[] commaKeys(){
        return new TextAttributesKey[]{COMMA};
    }

    @NotNull
    private static TextAttributesKey[] atIdentifierKeys(){
        return new TextAttributesKey[]{AT_IDENTIFIER};
    }

    @NotNull
    private static TextAttributesKey[] urlCharacterKeys(){
        return new TextAttributesKey[]{URL_CHARACTER};
    }



    /**
     * 获取令牌高亮显示
     *
     * @param tokenType 令牌类型
     * @return the token highlights
     */
    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // tokenMap is only read here after class initialization has filled it. A null tokenType
        // just misses, because HashMap allows null lookups and no null key was ever put.
        TextAttributesKey[] key = (tokenMap.get(tokenType));
        // Falling back to an empty array keeps the @NotNull contract; a token type that none of
        // the puts registered yields zero keys instead of null.
        return null == key ? emptyKeys() : key;
    }
}
