/*
 * Builds a PSI tree for CSS from a PsiBuilder token stream by recursive descent. parseLight opens
 * a root section and calls cssFile, which calls styleSheet: an import list, then any number of
 * style rules, bare blocks, keyframes, media and font-face statements. Each static rule method
 * matches one grammar rule, may wrap the match in a marker typed from CssTypes, and returns
 * whether it matched. The rule methods take the builder b and a depth l and pass l + 1 to what
 * they call; most call recursion_guard_ with it first. Unpinned sections rewind their tokens on
 * failure, pinned ones commit after their leading tokens and report what is missing, and the
 * recover* predicates set where skipping of bad input stops.
 */
package com.huawei.ace.language.parser;

import static com.huawei.ace.language.psi.CssTypes.*;
import static com.huawei.ace.language.psi.impl.CssParserUtil.*;

import com.huawei.ace.language.psi.impl.CssParserUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

/**
 * Serves as both the full and the light parser entry point. It has no fields, so all parse state
 * lives in the PsiBuilder and the static rule methods can be called from anywhere with just a
 * builder and a depth.
 */
public class CssParser
    implements PsiParser, LightPsiParser
{

    /**
     * Does no parsing of its own: it runs parseLight and then returns the tree the builder
     * assembled from the markers that parseLight closed.
     */
    @Override
    public ASTNode parse(IElementType t, PsiBuilder b) {
        parseLight(t, b);
        return b.getTreeBuilt();
    }

    @Override
    public void parseLight(IElementType t, PsiBuilder b) {
        // The returned builder replaces the caller's object for the rest of the parse, so every
        // helper below works on the adapted builder.
        b = CssParserUtil.adapt_builder_(t, b, this, null);
        // The root section is opened at depth 0 and is closed below with element type t, so the
        // whole file becomes one node of the requested type.
        Marker m = CssParserUtil.enter_section_(b, 0, _COLLAPSE_, null);
        boolean r;
        r = parse_root_(t, b);
        // TRUE_CONDITION is passed as the recovery predicate and never says stop, so tokens still
        // left after cssFile returns are taken into the root node instead of lying outside the
        // tree.
        CssParserUtil.exit_section_(b, 0, m, t, r, true, TRUE_CONDITION);
    }

    /**
     * Instance hook that forwards to the static root parser at depth 0; the static overload then
     * adds one level before calling cssFile.
     */
    protected boolean parse_root_(final IElementType t, final PsiBuilder b) {
        return parse_root_(t, b, 0);
    }

    static boolean parse_root_(IElementType t, PsiBuilder b, int l) {
        return cssFile(b, l + 1);
    }

    /**
     * root: STRING | IDENTIFIER
     */
    public static boolean attributeRside(PsiBuilder b, int l) {
        // The guard compares l with the allowed nesting depth and returns false when it is
        // exceeded, so deeply nested input fails instead of overflowing the stack.
        if (!CssParserUtil.recursion_guard_(b, l, "attributeRside")) return false;
        // The lookahead check rejects any token other than the two allowed ones before a marker is
        // opened, and records '<attribute rside>' as the expected item.
        if (!CssParserUtil.nextTokenIs(b, "<attribute rside>", IDENTIFIER, STRING)) return false;
        boolean r;
        Marker m = CssParserUtil.enter_section_(b, l, _NONE_, ATTRIBUTE_RSIDE, "<attribute rside>");
        // STRING is tried before IDENTIFIER. Exactly one token is consumed on success, such as the
        // quoted value in [type="text"] or the bare word in [lang=en], and it is wrapped as
        // ATTRIBUTE_RSIDE.
        r = consumeToken(b, STRING);
        if (!r) r = consumeToken(b, IDENTIFIER);
        CssParserUtil.exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root ::= '[' IDENTIFIER (logicalOpera attributeRside)? IDENTIFIER? ']'
     */
    public static boolean attributeSelector(PsiBuilder b, int l) {
        // Trace for [type="text" i]: LBRACKET and IDENTIFIER, then EQ and STRING through
        // attributeSelector_2, then the trailing IDENTIFIER through attributeSelector_3, then
        // RBRACKET; all are wrapped as ATTRIBUTE_SELECTOR.
        if (!recursion_guard_(b, l, "attributeSelector")) return false;
        if (!nextTokenIs(b, LBRACKET)) return false;
        boolean r;
        Marker m = enter_section_(b);
        // consumeTokens with pin 0 is all-or-nothing, so a '[' without an IDENTIFIER after it
        // fails and leaves r false.
        r = consumeTokens(b, 0, LBRACKET, IDENTIFIER);
        r = r && attributeSelector_2(b, l + 1);
        r = r && attributeSelector_3(b, l + 1);
        r = r && consumeToken(b, RBRACKET);
        // When any step failed, exit_section_ discards the marker and rewinds to the '[', so a
        // malformed bracket leaves no partial node and no consumed tokens.
        exit_section_(b, m, ATTRIBUTE_SELECTOR, r);
        return r;
    }

    // (logicalOpera attributeRside)?
    private static boolean attributeSelector_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "attributeSelector_2")) return false;
        // The operator-value pair is optional: its result is ignored and true is returned, so
        // [disabled] matches with no operator at all.
        attributeSelector_2_0(b, l + 1);
        return true;
    }

    // logicalOpera attributeRside
    private static boolean attributeSelector_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "attributeSelector_2_0")) return false;
        boolean r;
        // Operator and value form one unit. For [a=] the EQ is consumed, attributeRside fails, and
        // this marker rewinds past the EQ; the enclosing rule then finds EQ where it needs
        // RBRACKET and fails as a whole.
        Marker m = enter_section_(b);
        r = logicalOpera(b, l + 1);
        r = r && attributeRside(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // IDENTIFIER?
    private static boolean attributeSelector_3(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "attributeSelector_3")) return false;
        // An optional extra identifier after the value, as the i in [type="text" i]; a missing one
        // leaves the builder unchanged.
        consumeToken(b, IDENTIFIER);
        return true;
    }

    /**
     * root: <block>
     */
    public static boolean block(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "block")) return false;
        boolean r, p;
        // The BLOCK section is opened before any token is checked, so '<block>' is what an error
        // names as expected when the brace is absent.
        Marker m = enter_section_(b, l, _NONE_, BLOCK, "<block>");
        r = consumeToken(b, OPENING_BRACE);
        // Pinning on '{' means the block is kept from here on even when its content or closing
        // brace is wrong: missing parts are reported and the method still returns true through r
        // || p.
        p = r; // pin = 1
        // block_1 itself always returns true; errors inside the braces come from the property
        // rules it calls, not from this call.
        r = r && report_error_(b, block_1(b, l + 1));
        // The operands are ordered so the '}' is still looked for after a content failure:
        // consumeToken runs before '&& r', and only p must be true for it to run.
        r = p && consumeToken(b, CLOSING_BRACE) && r;
        // recoverBlock sets where skipping stops for a broken block: at the start of a selector,
        // at a brace, or at an at-rule keyword.
        exit_section_(b, l, m, r, p, CssParser::recoverBlock);
        return r || p;
    }

    // (property | propertyBogus)*
    private static boolean block_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "block_1")) return false;
        // Zero or more declarations. c holds the position before each pass;
        // empty_element_parsed_guard_ ends the loop when a pass reports success without moving the
        // builder, which propertyBogus can do because its pin needs no consumed token.
        int c = current_position_(b);
        while (true) {
            if (!block_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "block_1", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // property | propertyBogus
    private static boolean block_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "block_1_0")) return false;
        boolean r;
        // property is tried first. propertyBogus gets a turn only when the next token cannot begin
        // a property, and it returns false at '}' or any other token in validResumeProperty, which
        // is how the loop ends just before the closing brace.
        Marker m = enter_section_(b);
        r = property(b, l + 1);
        if (!r) r = propertyBogus(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: <class selector>
     * classSelector ::= DOT IDENTIFIER?
     */
    public static boolean classSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "classSelector")) return false;
        // A lone DOT still succeeds because the identifier after it is optional: '.' not followed
        // by an IDENTIFIER yields a CLASS_SELECTOR holding only the dot.
        if (!nextTokenIs(b, DOT)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, DOT);
        r = r && classSelector_1(b, l + 1);
        exit_section_(b, m, CLASS_SELECTOR, r);
        return r;
    }

    // IDENTIFIER?
    private static boolean classSelector_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "classSelector_1")) return false;
        consumeToken(b, IDENTIFIER);
        return true;
    }

    /**
     * root: <color stop para>
     */
    public static boolean colorStopPara(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "colorStopPara")) return false;
        // Fast rejection for anything that cannot start either alternative below: COLOR_HEX, or
        // the IDENTIFIER that begins a function call.
        if (!nextTokenIs(b, "<color stop para>", COLOR_HEX, IDENTIFIER)) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, COLOR_STOP_PARA, "<color stop para>");
        // Colour, then an optional position. COLOR_HEX NUMBER PERCENT, as in #fff 0%, gives a stop
        // with a percentage; a call alone also matches because the number is optional, so a nested
        // call reached through termItem is wrapped as COLOR_STOP_PARA.
        r = colorStopPara_0(b, l + 1);
        r = r && colorStopPara_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // COLOR_HEX | function
    private static boolean colorStopPara_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "colorStopPara_0")) return false;
        boolean r;
        r = consumeToken(b, COLOR_HEX);
        // For an IDENTIFIER not followed by '(', function fails and rewinds, colorStopPara fails,
        // and termItem falls through to propertyValue, which takes the IDENTIFIER as a plain
        // value.
        if (!r) r = function(b, l + 1);
        return r;
    }

    // numberItem?
    private static boolean colorStopPara_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "colorStopPara_1")) return false;
        colorStopPara_1_0(b, l + 1);
        return true;
    }

    // (numberItem)
    private static boolean colorStopPara_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "colorStopPara_1_0")) return false;
        boolean r;
        // When no length or percentage follows the colour, nothing is consumed here and
        // colorStopPara_1 still reports success, so the stop ends at the colour.
        Marker m = enter_section_(b);
        r = numberItem(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: <comment txt>
     * 注释匹配
     */
    public static boolean commentTxt(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "commentTxt")) return false;
        // The COMMENT token must be followed directly by an AT token. consumeTokens with pin 0
        // makes the pair all-or-nothing, so a COMMENT followed by anything else fails and is
        // rewound.
        if (!nextTokenIs(b, COMMENT)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, COMMENT, AT);
        exit_section_(b, m, COMMENT_TXT, r);
        return r;
    }

    /**
     * root: styleSheet
     */
    static boolean cssFile(PsiBuilder b, int l) {
        // No guard or marker of its own: the file rule is styleSheet one level deeper.
        return styleSheet(b, l + 1);
    }

    /**
     * root: classSelector | idSelector | attributeSelector | pseudoClass | pseudoElement
     */
    public static boolean cssSelectorSuffix(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "cssSelectorSuffix")) return false;
        boolean r;
        // Whichever alternative succeeds is wrapped in a CSS_SELECTOR_SUFFIX node; if all five
        // fail, nothing has been consumed and no node is made.
        Marker m = enter_section_(b, l, _NONE_, CSS_SELECTOR_SUFFIX, "<css selector suffix>");
        // Order decides how colons are read. With :hover, pseudoClass takes COLON and HOVER. With
        // ::before, pseudoClass takes one COLON, finds another COLON where a keyword must be, and
        // rewinds; pseudoElement then takes both colons. A single colon before a name pseudoClass
        // does not know falls through to pseudoElement, whose pin turns it into a PSEUDO_ELEMENT
        // with an error.
        r = classSelector(b, l + 1);
        if (!r) r = idSelector(b, l + 1);
        if (!r) r = attributeSelector(b, l + 1);
        if (!r) r = pseudoClass(b, l + 1);
        if (!r) r = pseudoElement(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root: cssSelectorSuffix (<no space> cssSelectorSuffix)*
     */
    static boolean cssSelectorSuffixList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "cssSelectorSuffixList")) return false;
        boolean r;
        // One suffix is required, then more only while each touches the one before. For .a.b both
        // suffixes join one list; for .a .b the whitespace before the second DOT ends the list
        // after .a, and selector_1 then parses .b as the next simple selector.
        Marker m = enter_section_(b);
        r = cssSelectorSuffix(b, l + 1);
        r = r && cssSelectorSuffixList_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (<no space> cssSelectorSuffix)*
    private static boolean cssSelectorSuffixList_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "cssSelectorSuffixList_1")) return false;
        // Zero or more further suffixes; the guard ends the loop if a pass reports success without
        // consuming a token.
        int c = current_position_(b);
        while (true) {
            if (!cssSelectorSuffixList_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "cssSelectorSuffixList_1", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // <no space> cssSelectorSuffix
    private static boolean cssSelectorSuffixList_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "cssSelectorSuffixList_1_0")) return false;
        boolean r;
        // A no-space check and a suffix form one unit, so when the check passes but no suffix
        // follows, nothing is kept and the loop stops.
        Marker m = enter_section_(b);
        r = cssSelectorSuffixList_1_0_0(b, l + 1);
        r = r && cssSelectorSuffix(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // <! space>
    private static boolean cssSelectorSuffixList_1_0_0(PsiBuilder b, int l) {
        // The _NOT_ section makes this a pure check that keeps no tokens. It succeeds only when
        // isAfterWhiteSpace does not report whitespace before the next token.
        if (!recursion_guard_(b, l, "cssSelectorSuffixList_1_0_0")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        r = !isAfterWhiteSpace(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root ::= TO IDENTIFIER+
     */
    public static boolean directionPara(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "directionPara")) return false;
        // TO followed by one or more identifiers, as in to left top (TO IDENTIFIER IDENTIFIER). A
        // bare TO with no identifier after it fails, and the marker rewinds the TO.
        if (!nextTokenIs(b, TO)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, TO);
        r = r && directionPara_1(b, l + 1);
        exit_section_(b, m, DIRECTION_PARA, r);
        return r;
    }

    // IDENTIFIER+
    private static boolean directionPara_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "directionPara_1")) return false;
        // The first IDENTIFIER is mandatory and the loop takes every further one. If the first is
        // missing, r is false and the marker leaves nothing consumed.
        Marker m = enter_section_(b);
        boolean r = consumeToken(b, IDENTIFIER);
        while (r) {
            int c = current_position_(b);
            if (!consumeToken(b, IDENTIFIER)) break;
            if (!empty_element_parsed_guard_(b, "directionPara_1", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: FONT_FACE_SYM block
     * 字体规则匹配
     */
    public static boolean fontFace(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "fontFace")) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, FONT_FACE, "<font face>");
        // FONT_FACE_SYM alone commits the rule. A missing or broken block after it is reported,
        // the FONT_FACE node is kept, and recoverRuleStatement sets where skipping stops: at the
        // next at-rule keyword or selector-starting token.
        r = consumeToken(b, FONT_FACE_SYM);
        p = r; // pin = 1
        r = r && block(b, l + 1);
        exit_section_(b, l, m, r, p, CssParser::recoverRuleStatement);
        return r || p;
    }

    /**
     * root: NUMBER SLASH NUMBER
     */
    static boolean fraction(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "fraction")) return false;
        // Three tokens, all or nothing, as in 16/9. No node is made, so the tokens become direct
        // children of the caller's node.
        if (!nextTokenIs(b, NUMBER)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NUMBER, SLASH, NUMBER);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: IDENTIFIER OPEN_PARENTHESIS termList CLOSE_PARENTHESIS
     */
    public static boolean function(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "function")) return false;
        // IDENTIFIER and '(' must both be present, or the call fails and rewinds. This lets
        // propertyValue_0 and colorStopPara_0 try function first and fall back to a plain
        // IDENTIFIER.
        if (!nextTokenIs(b, IDENTIFIER)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, IDENTIFIER, OPEN_PARENTHESIS);
        // termList needs at least one term, so IDENTIFIER '(' ')' with nothing inside does not
        // match as a call; the marker rewinds to the name.
        r = r && termList(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, FUNCTION, r);
        return r;
    }

    /**
     * root: <id selector>
     * POUND IDENTIFIER
     */
    public static boolean idSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "idSelector")) return false;
        // Fast rejection for any token other than POUND.
        if (!nextTokenIs(b, POUND)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, ID_SELECTOR, null);
        // With pin 1, consumeTokens commits after POUND: '#' not followed by an IDENTIFIER is
        // still kept as an ID_SELECTOR, with the missing name reported, and the method returns
        // true.
        r = consumeTokens(b, 1, POUND, IDENTIFIER);
        p = r; // pin = 1
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /**
     * importDeclaration ::= STRING | importUrlStyle
     */
    public static boolean importDeclaration(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importDeclaration")) return false;
        // Only STRING or URL can start either form, so anything else is rejected before a marker
        // is opened.
        if (!nextTokenIs(b, "<import declaration>", STRING, URL)) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, IMPORT_DECLARATION, "<import declaration>");
        // A quoted STRING is taken directly; otherwise the url(...) form is parsed. Either way the
        // result is wrapped as IMPORT_DECLARATION.
        r = consumeToken(b, STRING);
        if (!r) r = importUrlStyle(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root: IMPORT importDeclaration mediumList? SEMICOLON
     */
    public static boolean importItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importItem")) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, IMPORT_ITEM, "<import item>");
        r = consumeToken(b, IMPORT);
        // IMPORT commits the item. Each later part is still tried after an earlier one fails,
        // because its call is evaluated before '&& r'. For IMPORT STRING with no SEMICOLON, the
        // declaration and the empty media list succeed, the semicolon is reported, and
        // recoverImportItem sets where skipping stops.
        p = r; // pin = 1
        r = r && report_error_(b, importDeclaration(b, l + 1));
        r = p && report_error_(b, importItem_2(b, l + 1)) && r;
        r = p && consumeToken(b, SEMICOLON) && r;
        // recoverImportItem stops skipping at ';', another IMPORT, an at-rule keyword or a token
        // that can begin a selector, so a broken import does not consume the rules that follow it.
        exit_section_(b, l, m, r, p, CssParser::recoverImportItem);
        return r || p;
    }

    // mediumList?
    private static boolean importItem_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importItem_2")) return false;
        // The media list is optional: its result is ignored, so IMPORT STRING SEMICOLON is
        // complete.
        importItem_2_0(b, l + 1);
        return true;
    }

    // mediumList
    private static boolean importItem_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importItem_2_0")) return false;
        boolean r;
        // mediumList may consume tokens before it fails; this marker rewinds them, so the optional
        // part leaves the builder where it was.
        Marker m = enter_section_(b);
        r = mediumList(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: importItem*
     */
    public static boolean importList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importList")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, IMPORT_LIST, "<import list>");
        // Zero or more imports, always true. Because importItem is pinned on IMPORT, the loop
        // continues over broken items and stops at the first token that is not IMPORT.
        int c = current_position_(b);
        while (true) {
            if (!importItem(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "importList", c)) break;
            c = current_position_(b);
        }
        r = true;
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root: URL OPEN_PARENTHESIS (STRING | urlCharacterContent) CLOSE_PARENTHESIS
     */
    public static boolean importUrlStyle(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importUrlStyle")) return false;
        // Fast rejection for any token other than URL.
        if (!nextTokenIs(b, URL)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, IMPORT_URL_STYLE, null);
        // consumeTokens with pin 1 commits after URL, so a missing '(' is reported inside an
        // IMPORT_URL_STYLE node instead of rewinding the URL; a missing argument or ')' is
        // likewise reported while the node is kept.
        r = consumeTokens(b, 1, URL, OPEN_PARENTHESIS);
        p = r; // pin = 1
        r = r && report_error_(b, importUrlStyle_2(b, l + 1));
        r = p && consumeToken(b, CLOSE_PARENTHESIS) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // STRING | urlCharacterContent
    private static boolean importUrlStyle_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importUrlStyle_2")) return false;
        boolean r;
        // A quoted STRING is preferred. Unquoted content goes through urlCharacterContent, which
        // takes URL_CHARACTER tokens and probes anything else as bogus.
        r = consumeToken(b, STRING);
        if (!r) r = urlCharacterContent(b, l + 1);
        return r;
    }

    /**
     * root: KEYFRAMES_SYM IDENTIFIER OPENING_BRACE keyFramesBlockList CLOSING_BRACE {pin=1}
     * 动画定义
     */
    public static boolean keyFrames(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFrames")) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, KEY_FRAMES, "<key frames>");
        // consumeTokens pins after KEYFRAMES_SYM, so a missing name or '{' is reported while the
        // KEY_FRAMES node is kept and the rest is still tried.
        r = consumeTokens(b, 1, KEYFRAMES_SYM, IDENTIFIER, OPENING_BRACE);
        p = r; // pin = 1
        // keyFrames_3 ignores the list's result, so an empty pair of braces is a complete
        // keyframes rule.
        r = r && report_error_(b, keyFrames_3(b, l + 1));
        r = p && consumeToken(b, CLOSING_BRACE) && r;
        exit_section_(b, l, m, r, p, CssParser::recoverRuleStatement);
        return r || p;
    }

    // keyFramesBlockList?
    private static boolean keyFrames_3(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFrames_3")) return false;
        keyFramesBlockList(b, l + 1);
        return true;
    }

    /**
     * root: rule+
     * 一些动画块
     */
    public static boolean keyFramesBlockList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesBlockList")) return false;
        boolean r;
        // One or more rules, each a selector list plus an optional block. A stop such as from or
        // 50% reaches keyFramesSelector through rule, selectorList, selector and simpleSelector,
        // so ordinary selectors are also accepted inside keyframes.
        Marker m = enter_section_(b, l, _NONE_, KEY_FRAMES_BLOCK_LIST, "<key frames block list>");
        r = rule(b, l + 1);
        // The loop runs only when the first rule matched; with none, r stays false and the
        // caller's optional wrapper still succeeds.
        while (r) {
            int c = current_position_(b);
            if (!rule(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "keyFramesBlockList", c)) break;
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * key frames selector
     * root: from/to or percentage
     */
    public static boolean keyFramesSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesSelector")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, KEY_FRAMES_SELECTOR, "<key frames selector>");
        // FROM, then TO, then a run of percentages. For 0%, 50% the whole run, commas included, is
        // taken here, so that comma never reaches selector's separator loop.
        r = consumeToken(b, FROM);
        if (!r) r = consumeToken(b, TO);
        if (!r) r = keyFramesSelector_2(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // <percentage> (COMMA <percentage>)*
    private static boolean keyFramesSelector_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesSelector_2")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = percentage(b, l + 1);
        r = r && keyFramesSelector_2_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (COMMA <percentage>)*
    private static boolean keyFramesSelector_2_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesSelector_2_1")) return false;
        int c = current_position_(b);
        while (true) {
            if (!keyFramesSelector_2_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "keyFramesSelector_2_1", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // COMMA <percentage>
    private static boolean keyFramesSelector_2_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesSelector_2_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // For 0%, followed by something that is not a percentage, the COMMA is consumed,
        // percentage fails and the marker rewinds the comma, leaving it for selector_1 to read as
        // a separator.
        r = consumeToken(b, COMMA);
        r = r && percentage(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: NUMBER <no space> IDENTIFIER
     */
    static boolean length(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "length")) return false;
        // A NUMBER directly followed by a unit IDENTIFIER: 10px matches, while 10 px fails at the
        // no-space check and is rewound to before the NUMBER. No node is made; numberItem supplies
        // the NUMBER_ITEM wrapper.
        if (!nextTokenIs(b, NUMBER)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, NUMBER);
        r = r && length_1(b, l + 1);
        r = r && consumeToken(b, IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    // <! space>
    private static boolean length_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "length_1")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        r = !isAfterWhiteSpace(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root: EQ | CONTAINS | ENDS_WITH | INCLUDES | BEGINSWITH | DASHMATCH
     */
    static boolean logicalOpera(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "logicalOpera")) return false;
        boolean r;
        // Each alternative is a single distinct token type, so order does not change which one
        // matches, and a failure consumes nothing.
        r = consumeToken(b, EQ);
        if (!r) r = consumeToken(b, CONTAINS);
        if (!r) r = consumeToken(b, ENDS_WITH);
        if (!r) r = consumeToken(b, INCLUDES);
        if (!r) r = consumeToken(b, BEGINSWITH);
        if (!r) r = consumeToken(b, DASHMATCH);
        return r;
    }

    /**
     * root: MEDIA_SYM mediumList OPENING_BRACE mediaBlockList CLOSING_BRACE {pin=1}
     * 媒体查询
     */
    public static boolean media(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "media")) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, MEDIA, "<media>");
        // MEDIA_SYM commits the rule. Every later part is evaluated before '&& r', so after a bad
        // media list the '{', the block list and the '}' are still looked for.
        r = consumeToken(b, MEDIA_SYM);
        p = r; // pin = 1
        r = r && report_error_(b, mediumList(b, l + 1));
        r = p && report_error_(b, consumeToken(b, OPENING_BRACE)) && r;
        // The block list is optional (media_3 ignores its result), so MEDIA_SYM, a query and an
        // empty pair of braces form a complete MEDIA node.
        r = p && report_error_(b, media_3(b, l + 1)) && r;
        r = p && consumeToken(b, CLOSING_BRACE) && r;
        // After a failure, recoverRuleStatement sets where skipping stops: at the next at-rule
        // keyword or selector-starting token.
        exit_section_(b, l, m, r, p, CssParser::recoverRuleStatement);
        return r || p;
    }

    // mediaBlockList?
    private static boolean media_3(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "media_3")) return false;
        mediaBlockList(b, l + 1);
        return true;
    }

    /**
     * root ::= <mediaInParens> (AND <mediaInParens>)+
     */
    static boolean mediaAnd(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaAnd")) return false;
        // Matches chains such as (a) and (b), with at least one AND part required. A single
        // parenthesised group with no AND after it fails here after being parsed once, and is
        // rewound for the next alternative in mediaExpression.
        if (!nextTokenIs(b, OPEN_PARENTHESIS)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = mediaInParens(b, l + 1);
        r = r && mediaAnd_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (AND <mediaInParens>)+
    private static boolean mediaAnd_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaAnd_1")) return false;
        // The first AND part is required and later ones repeat. An AND not followed by a
        // parenthesised group is rewound by mediaAnd_1_0, and the chain ends before it.
        Marker m = enter_section_(b);
        boolean r = mediaAnd_1_0(b, l + 1);
        while (r) {
            int c = current_position_(b);
            if (!mediaAnd_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "mediaAnd_1", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // AND <mediaInParens>
    private static boolean mediaAnd_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaAnd_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, AND);
        r = r && mediaInParens(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: rule+
     * 媒体风格块匹配
     */
    public static boolean mediaBlockList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaBlockList")) return false;
        boolean r;
        // Same shape as keyFramesBlockList: at least one rule, then more while each pass consumes
        // tokens. With no rule, r stays false and media_3 still reports success.
        Marker m = enter_section_(b, l, _NONE_, MEDIA_BLOCK_LIST, "<media block list>");
        r = rule(b, l + 1);
        while (r) {
            int c = current_position_(b);
            if (!rule(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "mediaBlockList", c)) break;
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root ::= <mediaNot> | <mediaAnd> | <mediaOr> | <mediaInParens>
     */
    public static boolean mediaExpression(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaExpression")) return false;
        // Only NOT or '(' can start any of the four forms, so other tokens are rejected before a
        // marker is opened.
        if (!nextTokenIs(b, "<media expression>", NOT, OPEN_PARENTHESIS)) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, MEDIA_EXPRESSION, "<media expression>");
        // Longer forms go first. For (a) or (b): mediaNot fails on the lookahead, mediaAnd parses
        // (a), finds no AND and rewinds, then mediaOr parses (a) again followed by or (b). A lone
        // (a) fails both chain forms and is parsed a third time by mediaInParens.
        r = mediaNot(b, l + 1);
        if (!r) r = mediaAnd(b, l + 1);
        if (!r) r = mediaOr(b, l + 1);
        if (!r) r = mediaInParens(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root: mediaExpression*
     */
    public static boolean mediaExpressionList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaExpressionList")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, MEDIA_EXPRESSION_LIST, "<media expression list>");
        // Zero or more expressions, always true; the loop stops at the first token that is neither
        // NOT nor '('.
        int c = current_position_(b);
        while (true) {
            if (!mediaExpression(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "mediaExpressionList", c)) break;
            c = current_position_(b);
        }
        r = true;
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root: mfRange | mfPlain | mfBoolean
     * 媒体功能项
     */
    public static boolean mediaFeature(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaFeature")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, MEDIA_FEATURE, "<media feature>");
        // mfRange goes first because its forms begin with a name or value that mfPlain and
        // mfBoolean would also take. For IDENTIFIER COLON NUMBER IDENTIFIER, as in (width: 600px),
        // each range form fails at the ':' and rewinds, then mfPlain takes the name, the colon and
        // the length.
        r = mfRange(b, l + 1);
        if (!r) r = mfPlain(b, l + 1);
        if (!r) r = mfBoolean(b, l + 1);
        // recoverMediaFeature stops skipping at ')', so a broken feature does not swallow the
        // parenthesis that mediaInParens needs to close the group.
        exit_section_(b, l, m, r, false, CssParser::recoverMediaFeature);
        return r;
    }

    /**
     * root: OPEN_PARENTHESIS (<mediaFeature> | <mediaExpression>) CLOSE_PARENTHESIS
     */
    static boolean mediaInParens(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaInParens")) return false;
        if (!nextTokenIs(b, OPEN_PARENTHESIS)) return false;
        boolean r;
        // '(' and ')' belong to the same rewindable unit as the content, so an unclosed group
        // leaves nothing consumed.
        Marker m = enter_section_(b);
        r = consumeToken(b, OPEN_PARENTHESIS);
        r = r && mediaInParens_1(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    // <mediaFeature> | <mediaExpression>
    private static boolean mediaInParens_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaInParens_1")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // A feature is tried before a nested expression. A nested group such as ((a) and (b)) has
        // '(' where every feature form needs an IDENTIFIER or NUMBER, so it falls through to
        // mediaExpression.
        r = mediaFeature(b, l + 1);
        if (!r) r = mediaExpression(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root ::= NOT <mediaInParens>
     */
    static boolean mediaNot(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaNot")) return false;
        // Only the parenthesised form: NOT must be followed by a group in parentheses. A query
        // such as not screen fails here, is rewound, and is handled by mediaQuery_1 as an optional
        // NOT before a media type.
        if (!nextTokenIs(b, NOT)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, NOT);
        r = r && mediaInParens(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root ::= <mediaInParens> (OR <mediaInParens>)+
     */
    static boolean mediaOr(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaOr")) return false;
        // Mirror of mediaAnd with OR; when reached from mediaExpression, the first group has
        // already been parsed once and rewound by mediaAnd.
        if (!nextTokenIs(b, OPEN_PARENTHESIS)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = mediaInParens(b, l + 1);
        r = r && mediaOr_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (OR <mediaInParens>)+
    private static boolean mediaOr_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaOr_1")) return false;
        // At least one OR part is required; an OR not followed by a parenthesised group is rewound
        // and ends the chain.
        Marker m = enter_section_(b);
        boolean r = mediaOr_1_0(b, l + 1);
        while (r) {
            int c = current_position_(b);
            if (!mediaOr_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "mediaOr_1", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // OR <mediaInParens>
    private static boolean mediaOr_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaOr_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, OR);
        r = r && mediaInParens(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: <media query>
     * 媒体参数匹配
     */
    public static boolean mediaQuery(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, MEDIA_QUERY, "<media query>");
        // Trace for IDENTIFIER AND '(' ... ')', as in screen and (width: 600px): mediaExpression
        // fails at once on the IDENTIFIER, then mediaQuery_1 skips the absent NOT or ONLY, takes
        // the IDENTIFIER as media type, and the AND branch parses the group through
        // mediaExpressionList.
        r = mediaExpression(b, l + 1);
        if (!r) r = mediaQuery_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // ((NOT | ONLY)? mediaType (AND mediaExpressionList)?)
    private static boolean mediaQuery_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = mediaQuery_1_0(b, l + 1);
        r = r && mediaType(b, l + 1);
        r = r && mediaQuery_1_2(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (NOT | ONLY)?
    private static boolean mediaQuery_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1_0")) return false;
        mediaQuery_1_0_0(b, l + 1);
        return true;
    }

    // NOT | ONLY
    private static boolean mediaQuery_1_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1_0_0")) return false;
        boolean r;
        r = consumeToken(b, NOT);
        if (!r) r = consumeToken(b, ONLY);
        return r;
    }

    // (AND mediaExpressionList)?
    private static boolean mediaQuery_1_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1_2")) return false;
        mediaQuery_1_2_0(b, l + 1);
        return true;
    }

    // AND mediaExpressionList
    private static boolean mediaQuery_1_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1_2_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // mediaExpressionList always returns true, so AND followed by anything is accepted with an
        // empty expression list.
        r = consumeToken(b, AND);
        r = r && mediaExpressionList(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: IDENTIFIER
     */
    static boolean mediaType(PsiBuilder b, int l) {
        // A single IDENTIFIER with no guard, marker or node type; inside mediaQuery_1 the token
        // ends up directly under the MEDIA_QUERY node.
        return consumeToken(b, IDENTIFIER);
    }

    /**
     * 媒体使用介质列表
     * root: <media query> (COMMA <media query>)*
     */
    public static boolean mediumList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediumList")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, MEDIUM_LIST, "<medium list>");
        // One query is required, then any number of ', query' pairs. A trailing comma with no
        // query after it is rewound by mediumList_1_0 and left for the caller.
        r = mediaQuery(b, l + 1);
        r = r && mediumList_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // (COMMA <media query>)*
    private static boolean mediumList_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediumList_1")) return false;
        int c = current_position_(b);
        while (true) {
            if (!mediumList_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "mediumList_1", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // COMMA <media query>
    private static boolean mediumList_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediumList_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, COMMA);
        r = r && mediaQuery(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: mfName
     */
    static boolean mfBoolean(PsiBuilder b, int l) {
        // A bare feature name such as (color); it is the last feature form, so it applies only
        // after mfRange and mfPlain have failed.
        return mfName(b, l + 1);
    }

    /**
     * root: IDENTIFIER
     */
    static boolean mfName(PsiBuilder b, int l) {
        return consumeToken(b, IDENTIFIER);
    }

    /**
     * root: mfName COLON mfValue
     */
    static boolean mfPlain(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfPlain")) return false;
        // Name, ':' and value in order, all or nothing; the lookahead rejects anything not
        // starting with an IDENTIFIER before a marker is opened.
        if (!nextTokenIs(b, IDENTIFIER)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = mfName(b, l + 1);
        r = r && consumeToken(b, COLON);
        r = r && mfValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: <mfRange 0> | <mfRange 1> | <mfRange 2> | <mfRange 3>
     */
    static boolean mfRange(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange")) return false;
        // Four comparison shapes, longest first. For 400px < width <= 700px, mfRange_0 matches:
        // value 400px, LT, no EQ, the name, LT, EQ, value 700px. The grammar reads <= as an LT
        // token followed by an optional EQ token.
        if (!nextTokenIs(b, "", IDENTIFIER, NUMBER)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = mfRange_0(b, l + 1);
        if (!r) r = mfRange_1(b, l + 1);
        if (!r) r = mfRange_2(b, l + 1);
        if (!r) r = mfRange_3(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // <mfValue> LT EQ? <mfName> LT EQ? <mfValue>
    private static boolean mfRange_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // mfValue tries IDENTIFIER before any number, so a leading name is taken as a value here.
        // When no LT follows, the whole form rewinds and mfRange_2 gets to try the name-first
        // shape.
        r = mfValue(b, l + 1);
        r = r && consumeToken(b, LT);
        r = r && mfRange_0_2(b, l + 1);
        r = r && mfName(b, l + 1);
        r = r && consumeToken(b, LT);
        r = r && mfRange_0_5(b, l + 1);
        r = r && mfValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // EQ?
    private static boolean mfRange_0_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_0_2")) return false;
        consumeToken(b, EQ);
        return true;
    }

    // EQ?
    private static boolean mfRange_0_5(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_0_5")) return false;
        consumeToken(b, EQ);
        return true;
    }

    // <mfValue> GT EQ? <mfName> GT EQ? <mfValue>
    private static boolean mfRange_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_1")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Mirror of mfRange_0 with GT, for forms such as 700px > width >= 400px.
        r = mfValue(b, l + 1);
        r = r && consumeToken(b, GT);
        r = r && mfRange_1_2(b, l + 1);
        r = r && mfName(b, l + 1);
        r = r && consumeToken(b, GT);
        r = r && mfRange_1_5(b, l + 1);
        r = r && mfValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // EQ?
    private static boolean mfRange_1_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_1_2")) return false;
        consumeToken(b, EQ);
        return true;
    }

    // EQ?
    private static boolean mfRange_1_5(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_1_5")) return false;
        consumeToken(b, EQ);
        return true;
    }

    // <mfName> (LT | GT) EQ? <mfValue>
    private static boolean mfRange_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_2")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Name-first single comparison, as in width >= 600px (IDENTIFIER GT EQ NUMBER IDENTIFIER);
        // the EQ is optional, so '>' alone also fits.
        r = mfName(b, l + 1);
        r = r && mfRange_2_1(b, l + 1);
        r = r && mfRange_2_2(b, l + 1);
        r = r && mfValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // LT | GT
    private static boolean mfRange_2_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_2_1")) return false;
        boolean r;
        r = consumeToken(b, LT);
        if (!r) r = consumeToken(b, GT);
        return r;
    }

    // EQ?
    private static boolean mfRange_2_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_2_2")) return false;
        consumeToken(b, EQ);
        return true;
    }

    // <mfValue> (LT | GT) EQ? <mfName>
    private static boolean mfRange_3(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_3")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Value-first single comparison. For 600px < width: mfRange_0 reads value, LT and name,
        // then fails for lack of a second LT and rewinds; mfRange_1 fails at LT; mfRange_2 fails
        // because a NUMBER is not a name; this form then matches.
        r = mfValue(b, l + 1);
        r = r && mfRange_3_1(b, l + 1);
        r = r && mfRange_3_2(b, l + 1);
        r = r && mfName(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // LT | GT
    private static boolean mfRange_3_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_3_1")) return false;
        boolean r;
        r = consumeToken(b, LT);
        if (!r) r = consumeToken(b, GT);
        return r;
    }

    // EQ?
    private static boolean mfRange_3_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_3_2")) return false;
        consumeToken(b, EQ);
        return true;
    }

    /**
     * root: IDENTIFIER | <number item> | <percentage> | <fraction> | NUMBER
     */
    static boolean mfValue(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfValue")) return false;
        // Only IDENTIFIER or NUMBER can start a value, so anything else is rejected before the
        // alternatives run.
        if (!nextTokenIs(b, "", IDENTIFIER, NUMBER)) return false;
        boolean r;
        // Order matters because most forms start with NUMBER. For 16/9: numberItem fails (length
        // needs a unit IDENTIFIER, percentage a PERCENT), percentage fails again, and fraction
        // takes NUMBER SLASH NUMBER. The bare NUMBER comes last so it cannot cut a longer form
        // short.
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = numberItem(b, l + 1);
        if (!r) r = percentage(b, l + 1);
        if (!r) r = fraction(b, l + 1);
        if (!r) r = consumeToken(b, NUMBER);
        return r;
    }

    /**
     * root: length | percentage
     * 数值
     */
    public static boolean numberItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "numberItem")) return false;
        // length before percentage: for 50%, length takes the NUMBER, finds PERCENT instead of an
        // IDENTIFIER, and rewinds; percentage then succeeds. Either way the tokens end up under
        // one NUMBER_ITEM node.
        if (!nextTokenIs(b, NUMBER)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = length(b, l + 1);
        if (!r) r = percentage(b, l + 1);
        exit_section_(b, m, NUMBER_ITEM, r);
        return r;
    }

    /**
     * root: NUMBER <no space> PERCENT
     */
    static boolean percentage(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "percentage")) return false;
        // A NUMBER directly followed by PERCENT; 50 % fails at the no-space check and is rewound.
        // No node of its own.
        if (!nextTokenIs(b, NUMBER)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, NUMBER);
        r = r && percentage_1(b, l + 1);
        r = r && consumeToken(b, PERCENT);
        exit_section_(b, m, null, r);
        return r;
    }

    // <! space>
    private static boolean percentage_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "percentage_1")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        r = !isAfterWhiteSpace(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root ::= IDENTIFIER COLON <propertyValueList> CSS_IMPORTANT? property_4 {pin=1}
     * 单个属性匹配
     */
    public static boolean property(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property")) return false;
        // Example: IDENTIFIER COLON IDENTIFIER CSS_IMPORTANT SEMICOLON, as in color: red
        // !important;. Anything not starting with an IDENTIFIER is rejected here and left to
        // propertyBogus.
        if (!nextTokenIs(b, IDENTIFIER)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, PROPERTY, null);
        // consumeTokens pins after the IDENTIFIER, so a name without ':' still yields a PROPERTY
        // node with the colon reported, and the later parts are still tried.
        r = consumeTokens(b, 1, IDENTIFIER, COLON);
        p = r; // pin = 1
        // propertyValueList stops before an IDENTIFIER that has ':' right after it, so with a
        // missing semicolon the next declaration's name is not taken into this value.
        r = r && report_error_(b, propertyValueList(b, l + 1));
        r = p && report_error_(b, property_3(b, l + 1)) && r;
        // The terminator check is not wrapped in report_error_. If it fails, r is false, but the
        // pin keeps the PROPERTY node and the method still returns true.
        r = p && property_4(b, l + 1) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // CSS_IMPORTANT?
    private static boolean property_3(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property_3")) return false;
        consumeToken(b, CSS_IMPORTANT);
        return true;
    }

    // (SEMICOLON+ <not before '}'>) | (SEMICOLON* <before '}'>)
    private static boolean property_4(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property_4")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Accepts one or more semicolons anywhere, or none when isJustBeforeTokenClosingBrace
        // holds. a: 1; before another declaration takes the first branch; a: 1; } fails the first
        // branch at the brace check, rewinds, and takes the second with one semicolon; a: 1 }
        // takes the second with none; a: 1 b: 2 fails both.
        r = property_4_0(b, l + 1);
        if (!r) r = property_4_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // SEMICOLON+ <not before '}'>
    private static boolean property_4_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property_4_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = property_4_0_0(b, l + 1);
        r = r && property_4_0_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // SEMICOLON+
    private static boolean property_4_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property_4_0_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Repeated semicolons such as ;; are all consumed into the same property.
        r = consumeToken(b, SEMICOLON);
        while (r) {
            int c = current_position_(b);
            if (!consumeToken(b, SEMICOLON)) break;
            if (!empty_element_parsed_guard_(b, "property_4_0_0", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // <not before '}'>
    private static boolean property_4_0_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property_4_0_1")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        r = !isJustBeforeTokenClosingBrace(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // SEMICOLON* <before '}'>
    private static boolean property_4_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property_4_1")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = property_4_1_0(b, l + 1);
        r = r && isJustBeforeTokenClosingBrace(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // SEMICOLON*
    private static boolean property_4_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property_4_1_0")) return false;
        int c = current_position_(b);
        while (true) {
            if (!consumeToken(b, SEMICOLON)) break;
            if (!empty_element_parsed_guard_(b, "property_4_1_0", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // Malformed property: anything that cannot start a valid property, skipped up to the next one
    static boolean propertyBogus(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus")) return false;
        boolean r, p;
        // _NONE_ with no element type: this section makes no node of its own.
        Marker m = enter_section_(b, l, _NONE_);
        // propertyBogus_0 is a lookahead that keeps no token, so the pin is set without consuming
        // anything; from then on the method returns true. For a leading ';' right after '{', the
        // lookahead passes and propertyBogus_1 consumes the semicolon; for a NUMBER there,
        // propertyBogus_1 fails and propertyBogusRecover sets where skipping stops.
        r = propertyBogus_0(b, l + 1);
        p = r; // pin = 1
        r = r && propertyBogus_1(b, l + 1);
        exit_section_(b, l, m, r, p, CssParser::propertyBogusRecover);
        return r || p;
    }

    // <! validResumeProperty>
    private static boolean propertyBogus_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus_0")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        // Succeeds only when the next token is none of those listed in validResumeProperty; the
        // _NOT_ section rewinds whatever that check consumed.
        r = !validResumeProperty(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // (SEMICOLON+ <not before '}'>) | (SEMICOLON* <before '}'>)
    private static boolean propertyBogus_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus_1")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Same terminator choice as property_4, so a run of stray semicolons where a declaration
        // should start is consumed as one bogus item.
        r = propertyBogus_1_0(b, l + 1);
        if (!r) r = propertyBogus_1_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // SEMICOLON+ <not before '}'>
    private static boolean propertyBogus_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = propertyBogus_1_0_0(b, l + 1);
        r = r && propertyBogus_1_0_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (';')+
    private static boolean propertyBogus_1_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus_1_0_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, SEMICOLON);
        while (r) {
            int c = current_position_(b);
            if (!consumeToken(b, SEMICOLON)) break;
            if (!empty_element_parsed_guard_(b, "propertyBogus_1_0_0", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // <not before '}'>
    private static boolean propertyBogus_1_0_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus_1_0_1")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        r = !isJustBeforeTokenClosingBrace(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // SEMICOLON* <before '}'>
    private static boolean propertyBogus_1_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus_1_1")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = propertyBogus_1_1_0(b, l + 1);
        r = r && isJustBeforeTokenClosingBrace(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (';')*
    private static boolean propertyBogus_1_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus_1_1_0")) return false;
        int c = current_position_(b);
        while (true) {
            if (!consumeToken(b, SEMICOLON)) break;
            if (!empty_element_parsed_guard_(b, "propertyBogus_1_1_0", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // recovery: stop at IDENTIFIER or CLOSING_BRACE
    static boolean propertyBogusRecover(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogusRecover")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        // Predicate form: true while the next token is neither IDENTIFIER nor '}', so skipping
        // ends where a new declaration or the end of the block can be parsed. The _NOT_ section
        // rewinds the probe.
        r = !propertyBogusRecover_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // IDENTIFIER | CLOSING_BRACE
    private static boolean propertyBogusRecover_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogusRecover_0")) return false;
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, CLOSING_BRACE);
        return r;
    }

    /**
     * root: <property value>
     * 属性值
     */
    public static boolean propertyValue(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValue")) return false;
        boolean r;
        // Each value is one token or small construct followed by the not-before-colon check; the
        // PROPERTY_VALUE node covers just that one value.
        Marker m = enter_section_(b, l, _NONE_, PROPERTY_VALUE, "<property value>");
        r = propertyValue_0(b, l + 1);
        r = r && propertyValue_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // function | AT_IDENTIFIER | IDENTIFIER | STRING | UNICODE_RANGE | COLOR_HEX | <number item> | NUMBER | directionPara | importUrlStyle
    private static boolean propertyValue_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValue_0")) return false;
        boolean r;
        // function comes before IDENTIFIER so a name followed by '(' is read as a call, and
        // numberItem comes before NUMBER so 10px and 50% stay whole. For an IDENTIFIER not
        // followed by '(', function rewinds and the IDENTIFIER branch takes the token.
        r = function(b, l + 1);
        if (!r) r = consumeToken(b, AT_IDENTIFIER);
        if (!r) r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, STRING);
        if (!r) r = consumeToken(b, UNICODE_RANGE);
        if (!r) r = consumeToken(b, COLOR_HEX);
        if (!r) r = numberItem(b, l + 1);
        if (!r) r = consumeToken(b, NUMBER);
        if (!r) r = directionPara(b, l + 1);
        if (!r) r = importUrlStyle(b, l + 1);
        return r;
    }

    // <! justBeforeTokenColon>
    private static boolean propertyValue_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValue_1")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        // Example color: red background: blue with the semicolon missing: after red, the value
        // loop tries background, the IDENTIFIER branch matches, this check sees ':' next and
        // fails, so that value is rewound and the list ends at red.
        r = !isJustBeforeTokenColon(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root ::= <property value> (COMMA <property value> | <property value>)*
     */
    public static boolean propertyValueList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValueList")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, PROPERTY_VALUE_LIST, "<property value list>");
        // Values may be comma-separated or just placed side by side, as in 1px solid followed by a
        // colour, or a, b; at least one value is required.
        r = propertyValue(b, l + 1);
        r = r && propertyValueList_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // (propertyValueList_1_0)*
    private static boolean propertyValueList_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValueList_1")) return false;
        int c = current_position_(b);
        while (true) {
            if (!propertyValueList_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "propertyValueList_1", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // propertyValueList_1_0_0 | property value
    private static boolean propertyValueList_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValueList_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Comma form first. For a trailing ',' with no value after it, the comma is rewound, the
        // plain form fails on it, and the loop ends with the comma left for property_4, which then
        // fails on it.
        r = propertyValueList_1_0_0(b, l + 1);
        if (!r) r = propertyValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // <,property value>
    private static boolean propertyValueList_1_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValueList_1_0_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, COMMA);
        r = r && propertyValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: COLON pseudoClassKeyword
     */
    public static boolean pseudoClass(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClass")) return false;
        // ':' plus one known keyword. An unknown keyword fails and the marker rewinds the colon,
        // leaving it for pseudoElement when called from cssSelectorSuffix.
        if (!nextTokenIs(b, COLON)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, COLON);
        r = r && pseudoClassKeyword(b, l + 1);
        exit_section_(b, m, PSEUDO_CLASS, r);
        return r;
    }

    /**
     * root: DISABLED | LINK | VISITED | HOVER | ACTIVE | FOCUS | WAITING | CHECKED | DEFAULT | DEFINED | EMPTY | ENABLED | FIRST_CHILD | FIRST_OF_TYPE | FOCUS_WITHIN | HOST | INDETERMINATE | IN_RANGE | INVALID | LAST_CHILD | LAST_OF_TYPE | ONLY_CHILD | ONLY_OF_TYPE | OPTIONAL | OUT_OF_RANGE | READ_ONLY | MOZ_READ_ONLY | READ_WRITE | MOZ_READ_WRITE | REQUIRED | ROOT | SCOPE | TARGET | VALID | pseudoClassLange | pseudoClassNthChild | pseudoClassNthLastChild | pseudoClassNthOfType | pseudoClassNthLastOfType | pseudoClassNot
     */
    static boolean pseudoClassKeyword(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassKeyword")) return false;
        boolean r;
        // Single-token keywords first, then the forms with arguments. Each alternative starts with
        // its own token type and the argument forms rewind on failure, so every attempt starts
        // from the same position.
        r = consumeToken(b, DISABLED);
        if (!r) r = consumeToken(b, LINK);
        if (!r) r = consumeToken(b, VISITED);
        if (!r) r = consumeToken(b, HOVER);
        if (!r) r = consumeToken(b, ACTIVE);
        if (!r) r = consumeToken(b, FOCUS);
        if (!r) r = consumeToken(b, WAITING);
        if (!r) r = consumeToken(b, CHECKED);
        if (!r) r = consumeToken(b, DEFAULT);
        if (!r) r = consumeToken(b, DEFINED);
        if (!r) r = consumeToken(b, EMPTY);
        if (!r) r = consumeToken(b, ENABLED);
        if (!r) r = consumeToken(b, FIRST_CHILD);
        if (!r) r = consumeToken(b, FIRST_OF_TYPE);
        if (!r) r = consumeToken(b, FOCUS_WITHIN);
        if (!r) r = consumeToken(b, HOST);
        if (!r) r = consumeToken(b, INDETERMINATE);
        if (!r) r = consumeToken(b, IN_RANGE);
        if (!r) r = consumeToken(b, INVALID);
        if (!r) r = consumeToken(b, LAST_CHILD);
        if (!r) r = consumeToken(b, LAST_OF_TYPE);
        if (!r) r = consumeToken(b, ONLY_CHILD);
        if (!r) r = consumeToken(b, ONLY_OF_TYPE);
        if (!r) r = consumeToken(b, OPTIONAL);
        if (!r) r = consumeToken(b, OUT_OF_RANGE);
        if (!r) r = consumeToken(b, READ_ONLY);
        if (!r) r = consumeToken(b, MOZ_READ_ONLY);
        if (!r) r = consumeToken(b, READ_WRITE);
        if (!r) r = consumeToken(b, MOZ_READ_WRITE);
        if (!r) r = consumeToken(b, REQUIRED);
        if (!r) r = consumeToken(b, ROOT);
        if (!r) r = consumeToken(b, SCOPE);
        if (!r) r = consumeToken(b, TARGET);
        if (!r) r = consumeToken(b, VALID);
        if (!r) r = pseudoClassLange(b, l + 1);
        if (!r) r = pseudoClassNthChild(b, l + 1);
        if (!r) r = pseudoClassNthLastChild(b, l + 1);
        if (!r) r = pseudoClassNthOfType(b, l + 1);
        if (!r) r = pseudoClassNthLastOfType(b, l + 1);
        if (!r) r = pseudoClassNot(b, l + 1);
        return r;
    }

    /**
     * root ::= LANG (OPEN_PARENTHESIS IDENTIFIER CLOSE_PARENTHESIS)?
     */
    static boolean pseudoClassLange(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassLange")) return false;
        // LANG alone or with a parenthesised IDENTIFIER. A '(' not followed by IDENTIFIER and ')'
        // is rewound, and LANG still matches on its own.
        if (!nextTokenIs(b, LANG)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, LANG);
        r = r && pseudoClassLange_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (OPEN_PARENTHESIS IDENTIFIER CLOSE_PARENTHESIS)?
    private static boolean pseudoClassLange_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassLange_1")) return false;
        pseudoClassLange_1_0(b, l + 1);
        return true;
    }

    // OPEN_PARENTHESIS IDENTIFIER CLOSE_PARENTHESIS
    private static boolean pseudoClassLange_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassLange_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, OPEN_PARENTHESIS, IDENTIFIER, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root ::= NOT OPEN_PARENTHESIS <selector list> CLOSE_PARENTHESIS
     */
    static boolean pseudoClassNot(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNot")) return false;
        // Recurses into selectorList, so :not(.a, .b) parses as one selector with a COMMA
        // separator inside. The stop set of selectorList's recovery includes ')', which keeps a
        // bad inner selector from passing the closing parenthesis.
        if (!nextTokenIs(b, NOT)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NOT, OPEN_PARENTHESIS);
        r = r && selectorList(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root ::= NTH_CHILD OPEN_PARENTHESIS (IDENTIFIER|NUMBER|PLUS|MINUS)+ CLOSE_PARENTHESIS
     */
    static boolean pseudoClassNthChild(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthChild")) return false;
        // The argument is any non-empty run of IDENTIFIER, NUMBER, PLUS and MINUS tokens in any
        // order; no structure beyond that is checked. An empty run or a missing ')' rewinds the
        // whole pseudo-class.
        if (!nextTokenIs(b, NTH_CHILD)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NTH_CHILD, OPEN_PARENTHESIS);
        r = r && pseudoClassNthChild_2(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    // (IDENTIFIER|NUMBER|PLUS|MINUS)+
    private static boolean pseudoClassNthChild_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthChild_2")) return false;
        boolean r;
        // The first token is required; each later pass consumes exactly one token, so the
        // empty-element guard only backs up the loop condition.
        Marker m = enter_section_(b);
        r = pseudoClassNthChild_2_0(b, l + 1);
        while (r) {
            int c = current_position_(b);
            if (!pseudoClassNthChild_2_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "pseudoClassNthChild_2", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // IDENTIFIER | NUMBER | PLUS | MINUS
    private static boolean pseudoClassNthChild_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthChild_2_0")) return false;
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, NUMBER);
        if (!r) r = consumeToken(b, PLUS);
        if (!r) r = consumeToken(b, MINUS);
        return r;
    }

    /**
     * root ::= NTH_LAST_CHILD OPEN_PARENTHESIS (IDENTIFIER|NUMBER|PLUS|MINUS)+ CLOSE_PARENTHESIS
     */
    static boolean pseudoClassNthLastChild(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthLastChild")) return false;
        // Same shape as pseudoClassNthChild, led by NTH_LAST_CHILD, with the same token-run
        // argument.
        if (!nextTokenIs(b, NTH_LAST_CHILD)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NTH_LAST_CHILD, OPEN_PARENTHESIS);
        r = r && pseudoClassNthLastChild_2(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    // (IDENTIFIER|NUMBER|PLUS|MINUS)+
    private static boolean pseudoClassNthLastChild_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthLastChild_2")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = pseudoClassNthLastChild_2_0(b, l + 1);
        while (r) {
            int c = current_position_(b);
            if (!pseudoClassNthLastChild_2_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "pseudoClassNthLastChild_2", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // IDENTIFIER | NUMBER | PLUS | MINUS
    private static boolean pseudoClassNthLastChild_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthLastChild_2_0")) return false;
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, NUMBER);
        if (!r) r = consumeToken(b, PLUS);
        if (!r) r = consumeToken(b, MINUS);
        return r;
    }

    /**
     * root ::= NTH_LAST_OF_TYPE OPEN_PARENTHESIS (IDENTIFIER|NUMBER|PLUS|MINUS)+ CLOSE_PARENTHESIS
     */
    static boolean pseudoClassNthLastOfType(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthLastOfType")) return false;
        // Same shape as pseudoClassNthChild, led by NTH_LAST_OF_TYPE.
        if (!nextTokenIs(b, NTH_LAST_OF_TYPE)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NTH_LAST_OF_TYPE, OPEN_PARENTHESIS);
        r = r && pseudoClassNthLastOfType_2(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    // (IDENTIFIER|NUMBER|PLUS|MINUS)+
    private static boolean pseudoClassNthLastOfType_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthLastOfType_2")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = pseudoClassNthLastOfType_2_0(b, l + 1);
        while (r) {
            int c = current_position_(b);
            if (!pseudoClassNthLastOfType_2_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "pseudoClassNthLastOfType_2", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // IDENTIFIER | NUMBER | PLUS | MINUS
    private static boolean pseudoClassNthLastOfType_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthLastOfType_2_0")) return false;
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, NUMBER);
        if (!r) r = consumeToken(b, PLUS);
        if (!r) r = consumeToken(b, MINUS);
        return r;
    }

    /**
     * root ::= NTH_OF_TYPE OPEN_PARENTHESIS (IDENTIFIER|NUMBER|PLUS|MINUS)+ CLOSE_PARENTHESIS
     */
    static boolean pseudoClassNthOfType(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthOfType")) return false;
        // Same shape as pseudoClassNthChild, led by NTH_OF_TYPE.
        if (!nextTokenIs(b, NTH_OF_TYPE)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NTH_OF_TYPE, OPEN_PARENTHESIS);
        r = r && pseudoClassNthOfType_2(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    // (IDENTIFIER|NUMBER|PLUS|MINUS)+
    private static boolean pseudoClassNthOfType_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthOfType_2")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = pseudoClassNthOfType_2_0(b, l + 1);
        while (r) {
            int c = current_position_(b);
            if (!pseudoClassNthOfType_2_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "pseudoClassNthOfType_2", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // IDENTIFIER | NUMBER | PLUS | MINUS
    private static boolean pseudoClassNthOfType_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassNthOfType_2_0")) return false;
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, NUMBER);
        if (!r) r = consumeToken(b, PLUS);
        if (!r) r = consumeToken(b, MINUS);
        return r;
    }

    /**
     * root: COLON (COLON)? pseudoElementKeyword, pinned after the colons
     */
    public static boolean pseudoElement(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElement")) return false;
        if (!nextTokenIs(b, COLON)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, PSEUDO_ELEMENT, null);
        r = consumeToken(b, COLON);
        r = r && pseudoElement_1(b, l + 1);
        // p is set after the optional second COLON, which always succeeds, so the element is
        // committed once the first COLON is consumed. In cssSelectorSuffix, pseudoClass runs
        // first, so any colon it rejects ends here as a PSEUDO_ELEMENT with the missing keyword
        // reported.
        p = r; // pin = 2
        r = r && pseudoElementKeyword(b, l + 1);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // (COLON)?
    private static boolean pseudoElement_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElement_1")) return false;
        consumeToken(b, COLON);
        return true;
    }

    // CUE (OPEN_PARENTHESIS <selector list> CLOSE_PARENTHESIS)?
    static boolean pseudoElementCue(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElementCue")) return false;
        // CUE alone or with a parenthesised selector list; as with LANG, a failed argument is
        // rewound and CUE still matches on its own.
        if (!nextTokenIs(b, CUE)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, CUE);
        r = r && pseudoElementCue_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // (OPEN_PARENTHESIS <selector list> CLOSE_PARENTHESIS)?
    private static boolean pseudoElementCue_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElementCue_1")) return false;
        pseudoElementCue_1_0(b, l + 1);
        return true;
    }

    // OPEN_PARENTHESIS <selector list> CLOSE_PARENTHESIS
    private static boolean pseudoElementCue_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElementCue_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, OPEN_PARENTHESIS);
        r = r && selectorList(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: FIRST_LINE | FIRST_LETTER | BEFORE | AFTER | SELECTION | pseudoElementSlotted | pseudoElementCue
     */
    static boolean pseudoElementKeyword(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElementKeyword")) return false;
        boolean r;
        // Single-token keywords first, then SLOTTED and CUE with their arguments; each starts with
        // a distinct token, so failures consume nothing.
        r = consumeToken(b, FIRST_LINE);
        if (!r) r = consumeToken(b, FIRST_LETTER);
        if (!r) r = consumeToken(b, BEFORE);
        if (!r) r = consumeToken(b, AFTER);
        if (!r) r = consumeToken(b, SELECTION);
        if (!r) r = pseudoElementSlotted(b, l + 1);
        if (!r) r = pseudoElementCue(b, l + 1);
        return r;
    }

    // SLOTTED OPEN_PARENTHESIS <selector list> CLOSE_PARENTHESIS
    static boolean pseudoElementSlotted(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElementSlotted")) return false;
        // Unlike CUE, the parenthesised selector list is required here; without it the SLOTTED
        // token is rewound.
        if (!nextTokenIs(b, SLOTTED)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, SLOTTED, OPEN_PARENTHESIS);
        r = r && selectorList(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * recovery for block: stop at a selector, a brace or an at-rule keyword
     */
    static boolean recoverBlock(PsiBuilder b, int l) {
        // Recovery predicate for block: true, meaning keep skipping, while none of
        // recoverBlock_0's alternatives match; the _NOT_ section rewinds whatever the probes
        // consumed.
        if (!recursion_guard_(b, l, "recoverBlock")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        r = !recoverBlock_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // selector | OPENING_BRACE | CLOSING_BRACE | KEYFRAMES_SYM | MEDIA_SYM | FONT_FACE_SYM
    private static boolean recoverBlock_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverBlock_0")) return false;
        boolean r;
        // A whole selector parse is run as a probe before the single-token checks, so any position
        // where selector succeeds, such as a type name, a class or a keyframe stop, ends the skip.
        r = selector(b, l + 1);
        if (!r) r = consumeToken(b, OPENING_BRACE);
        if (!r) r = consumeToken(b, CLOSING_BRACE);
        if (!r) r = consumeToken(b, KEYFRAMES_SYM);
        if (!r) r = consumeToken(b, MEDIA_SYM);
        if (!r) r = consumeToken(b, FONT_FACE_SYM);
        return r;
    }

    /**
     * root: SEMICOLON | IMPORT | KEYFRAMES_SYM | MEDIA_SYM | FONT_FACE_SYM | IDENTIFIER | DOT | POUND | COLON | LBRACKET | ASTERISK
     */
    static boolean recoverImportItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverImportItem")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        // Keeps skipping while none of the eleven stop tokens is next; the probe's consumption is
        // always rewound.
        r = !recoverImportItem_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // SEMICOLON | IMPORT | KEYFRAMES_SYM | MEDIA_SYM | FONT_FACE_SYM | IDENTIFIER | DOT | POUND | COLON | LBRACKET | ASTERISK
    private static boolean recoverImportItem_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverImportItem_0")) return false;
        boolean r;
        r = consumeToken(b, SEMICOLON);
        if (!r) r = consumeToken(b, IMPORT);
        if (!r) r = consumeToken(b, KEYFRAMES_SYM);
        if (!r) r = consumeToken(b, MEDIA_SYM);
        if (!r) r = consumeToken(b, FONT_FACE_SYM);
        if (!r) r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, DOT);
        if (!r) r = consumeToken(b, POUND);
        if (!r) r = consumeToken(b, COLON);
        if (!r) r = consumeToken(b, LBRACKET);
        if (!r) r = consumeToken(b, ASTERISK);
        return r;
    }

    // recovery: stop at CLOSE_PARENTHESIS
    static boolean recoverMediaFeature(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverMediaFeature")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        // Only ')' stops the skip; the probe is rewound, so the ')' stays for mediaInParens to
        // consume.
        r = !consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * recovery for at-rules: stop at the start of the next rule statement
     */
    static boolean recoverRuleStatement(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverRuleStatement")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        // Same stop set as recoverImportItem without ';' and IMPORT: an at-rule keyword or a
        // selector-starting token. Braces are not in the set.
        r = !recoverRuleStatement_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // KEYFRAMES_SYM | MEDIA_SYM | FONT_FACE_SYM | IDENTIFIER | DOT | POUND | COLON | LBRACKET | ASTERISK
    private static boolean recoverRuleStatement_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverRuleStatement_0")) return false;
        boolean r;
        r = consumeToken(b, KEYFRAMES_SYM);
        if (!r) r = consumeToken(b, MEDIA_SYM);
        if (!r) r = consumeToken(b, FONT_FACE_SYM);
        if (!r) r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, DOT);
        if (!r) r = consumeToken(b, POUND);
        if (!r) r = consumeToken(b, COLON);
        if (!r) r = consumeToken(b, LBRACKET);
        if (!r) r = consumeToken(b, ASTERISK);
        return r;
    }

    /**
     * recovery for selector list: stop at selector tokens, separators, '{', comments or ')'
     */
    static boolean recoverSelectorList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverSelectorList")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        // Stop set for selectorList: selector-starting tokens, combinators, keyframe stops, '{',
        // COMMENT and ')'. '{' lets a rule's block still be parsed after a bad selector, and ')'
        // keeps a bad selector inside :not(...), ::slotted(...) or ::cue(...) from running past
        // the closing parenthesis.
        r = !recoverSelectorList_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // IDENTIFIER | DOT | POUND | COLON | FROM | TO | GT | TILDA | COMMA | PLUS | percentage | OPENING_BRACE | COMMENT | CLOSE_PARENTHESIS
    private static boolean recoverSelectorList_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverSelectorList_0")) return false;
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, DOT);
        if (!r) r = consumeToken(b, POUND);
        if (!r) r = consumeToken(b, COLON);
        if (!r) r = consumeToken(b, FROM);
        if (!r) r = consumeToken(b, TO);
        if (!r) r = consumeToken(b, GT);
        if (!r) r = consumeToken(b, TILDA);
        if (!r) r = consumeToken(b, COMMA);
        if (!r) r = consumeToken(b, PLUS);
        // percentage is a two-token probe, NUMBER then PERCENT with no space between; a NUMBER on
        // its own does not stop the skip.
        if (!r) r = percentage(b, l + 1);
        if (!r) r = consumeToken(b, OPENING_BRACE);
        if (!r) r = consumeToken(b, COMMENT);
        if (!r) r = consumeToken(b, CLOSE_PARENTHESIS);
        return r;
    }

    /**
     * rule := selector_list ( block )?
     */
    public static boolean rule(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "rule")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, RULE, "<rule>");
        // Selector list first, then an optional block. rule_1 ignores block's result, so a
        // selector with no '{' after it is still a complete RULE.
        r = selectorList(b, l + 1);
        r = r && rule_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // ( block )?
    private static boolean rule_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "rule_1")) return false;
        block(b, l + 1);
        return true;
    }

    /**
     * rule_statement ::= (rule | block | keyFrames | media | fontFace)*
     */
    public static boolean ruleStatement(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "ruleStatement")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, RULE_STATEMENT, "<rule statement>");
        // Zero or more statements, always true. The loop ends when no alternative matches or when
        // a pass reports success without consuming a token.
        int c = current_position_(b);
        while (true) {
            if (!ruleStatement_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "ruleStatement", c)) break;
            c = current_position_(b);
        }
        r = true;
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // rule | block | keyFrames | media | fontFace
    private static boolean ruleStatement_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "ruleStatement_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // rule comes first, so a position where a selector parses always becomes a style rule. The
        // bare block alternative takes a '{' with no selector before it, and the at-rules are
        // tried only after rule and block have failed.
        r = rule(b, l + 1);
        if (!r) r = block(b, l + 1);
        if (!r) r = keyFrames(b, l + 1);
        if (!r) r = media(b, l + 1);
        if (!r) r = fontFace(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root ::= <simple selector> (separator? <simple selector>)*
     */
    public static boolean selector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, SELECTOR, "<selector>");
        // COMMA is one of the separators, so h1, h2 > p is a single SELECTOR: simple selector h1,
        // then COMMA h2, then GT p. selectorList therefore wraps exactly one selector, and a comma
        // group appears as separators inside it.
        r = simpleSelector(b, l + 1);
        r = r && selector_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // (separator? <simple selector>)*
    private static boolean selector_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector_1")) return false;
        int c = current_position_(b);
        while (true) {
            if (!selector_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "selector_1", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // separator? <simple selector>
    private static boolean selector_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // The separator is optional, so two simple selectors with nothing between them, as in div
        // p, join directly. If a separator is consumed but no simple selector follows, as with a
        // trailing ',', the marker rewinds the separator and the loop ends.
        r = selector_1_0_0(b, l + 1);
        r = r && simpleSelector(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // separator?
    private static boolean selector_1_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector_1_0_0")) return false;
        selector_1_0_0_0(b, l + 1);
        return true;
    }

    // separator
    private static boolean selector_1_0_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector_1_0_0_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = separator(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root ::= <selector>
     */
    public static boolean selectorList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selectorList")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, SELECTOR_LIST, "<selector list>");
        // Wraps one selector in SELECTOR_LIST and attaches recoverSelectorList, whose stop set
        // governs how far a broken selector is skipped.
        r = selector(b, l + 1);
        exit_section_(b, l, m, r, false, CssParser::recoverSelectorList);
        return r;
    }

    /**
     * root: COMMA | GT | TILDA | PLUS
     */
    static boolean separator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "separator")) return false;
        boolean r;
        // Single-token combinators only; whitespace is never matched here, so a descendant
        // relation comes from the separator being optional in selector_1_0.
        r = consumeToken(b, COMMA);
        if (!r) r = consumeToken(b, GT);
        if (!r) r = consumeToken(b, TILDA);
        if (!r) r = consumeToken(b, PLUS);
        return r;
    }

    /**
     * simple_selector ::= (IDENTIFIER | ASTERISK) cssSelectorSuffixList? | cssSelectorSuffixList | keyFramesSelector
     */
    public static boolean simpleSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, SIMPLE_SELECTOR, "<simple selector>");
        // Three shapes: a type name or '*' with optional suffixes (a.b, *:hover), suffixes alone
        // (.a#b), or a keyframe stop (from, to, 0%). For IDENTIFIER or ASTERISK the first shape
        // always succeeds because the suffixes are optional, so the keyframes branch is reached
        // only for FROM, TO or a NUMBER.
        r = simpleSelector_0(b, l + 1);
        if (!r) r = cssSelectorSuffixList(b, l + 1);
        if (!r) r = keyFramesSelector(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // (IDENTIFIER | ASTERISK) <cssSelectorSuffixList>?
    private static boolean simpleSelector_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = simpleSelector_0_0(b, l + 1);
        r = r && simpleSelector_0_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // IDENTIFIER | ASTERISK
    private static boolean simpleSelector_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector_0_0")) return false;
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, ASTERISK);
        return r;
    }

    // <cssSelectorSuffixList>?
    private static boolean simpleSelector_0_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector_0_1")) return false;
        // The first suffix is taken even when whitespace precedes it; the no-space check in
        // cssSelectorSuffixList applies only between suffixes.
        cssSelectorSuffixList(b, l + 1);
        return true;
    }

    /**
     * root ::= <import list> <rule statement>
     * 所有css语句匹配
     */
    public static boolean styleSheet(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "styleSheet")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, STYLE_SHEET, "<style sheet>");
        // importList and ruleStatement both always return true. ruleStatement has no IMPORT
        // alternative, so an import after the first rule is not matched here and is left for the
        // root section.
        r = importList(b, l + 1);
        r = r && ruleStatement(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * root: directionPara | colorStopPara | propertyValue
     */
    static boolean termItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termItem")) return false;
        boolean r;
        // directionPara first, then colorStopPara, then any propertyValue. For IDENTIFIER '(' TO
        // IDENTIFIER COMMA COLOR_HEX NUMBER PERCENT ')', as in a gradient call, function reads the
        // name and '(', the first term is directionPara, then termList_1 takes COMMA plus a
        // colorStopPara holding the colour and its percentage.
        r = directionPara(b, l + 1);
        if (!r) r = colorStopPara(b, l + 1);
        if (!r) r = propertyValue(b, l + 1);
        return r;
    }

    /**
     * root ::= <term item> (COMMA <term item> | <term item>)*
     */
    public static boolean termList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termList")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, TERM_LIST, "<term list>");
        // At least one term; later terms may be comma-separated or juxtaposed, the same shape as
        // propertyValueList.
        r = termItem(b, l + 1);
        r = r && termList_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // (termList_1_0_0 | <term item>)*
    private static boolean termList_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termList_1")) return false;
        int c = current_position_(b);
        while (true) {
            if (!termList_1_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "termList_1", c)) break;
            c = current_position_(b);
        }
        return true;
    }

    // termList_1_0_0 | <term item>
    private static boolean termList_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termList_1_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Comma form first. A trailing comma before ')' is rewound, the plain form fails on it,
        // and function then finds COMMA where it needs ')' and fails as a whole.
        r = termList_1_0_0(b, l + 1);
        if (!r) r = termItem(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // <,term item>
    private static boolean termList_1_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termList_1_0_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, COMMA);
        r = r && termItem(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * root: IDENTIFIER
     */
    static boolean typeSelector(PsiBuilder b, int l) {
        // Consumes one IDENTIFIER with no guard, marker or node type.
        return consumeToken(b, IDENTIFIER);
    }

    /**
     * root: <url character bogus>
     */
    static boolean urlCharacterBogus(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "urlCharacterBogus")) return false;
        boolean r;
        // The _NOT_ section makes this a probe that keeps no tokens: it succeeds when the next
        // token is neither URL_CHARACTER nor ')'. urlCharacterBogusRecover is passed as this
        // section's recovery predicate and holds until one of those two tokens is next.
        Marker m = enter_section_(b, l, _NOT_);
        r = !validResumeUrlCharacter(b, l + 1);
        exit_section_(b, l, m, r, false, CssParser::urlCharacterBogusRecover);
        return r;
    }

    // recovery: stop at URL_CHARACTER or CLOSE_PARENTHESIS
    static boolean urlCharacterBogusRecover(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "urlCharacterBogusRecover")) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NOT_);
        // True while the next token is neither URL_CHARACTER nor ')'; the probe is rewound.
        r = !urlCharacterBogusRecover_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // URL_CHARACTER | CLOSE_PARENTHESIS
    private static boolean urlCharacterBogusRecover_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "urlCharacterBogusRecover_0")) return false;
        boolean r;
        r = consumeToken(b, URL_CHARACTER);
        if (!r) r = consumeToken(b, CLOSE_PARENTHESIS);
        return r;
    }

    /**
     * root: (URL_CHARACTER | <url character bogus>)+
     */
    static boolean urlCharacterContent(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "urlCharacterContent")) return false;
        boolean r;
        // One or more pieces, each a URL_CHARACTER or a bogus probe. The probe takes no token
        // itself, so the loop relies on empty_element_parsed_guard_ to stop when a pass leaves the
        // position unchanged. At ')' right after '(' both alternatives fail, r is false, and
        // importUrlStyle reports the missing content.
        Marker m = enter_section_(b);
        r = urlCharacterContent_0(b, l + 1);
        while (r) {
            int c = current_position_(b);
            if (!urlCharacterContent_0(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, "urlCharacterContent", c)) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // URL_CHARACTER | <url character bogus>
    private static boolean urlCharacterContent_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "urlCharacterContent_0")) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, URL_CHARACTER);
        if (!r) r = urlCharacterBogus(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // tokens at which parsing of a property can resume
    static boolean validResumeProperty(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "validResumeProperty")) return false;
        boolean r;
        // In propertyBogus_0 it runs inside a negated probe, so the token it consumes is rewound
        // there. The set lists the tokens at which propertyBogus refuses to start, which ends
        // block_1's loop before '}' and before a STRING or other value token.
        r = consumeToken(b, IDENTIFIER);
        if (!r) r = consumeToken(b, PERCENT);
        if (!r) r = consumeToken(b, CLOSE_PARENTHESIS);
        if (!r) r = consumeToken(b, STRING);
        if (!r) r = consumeToken(b, UNICODE_RANGE);
        if (!r) r = consumeToken(b, COLOR_HEX);
        if (!r) r = consumeToken(b, CLOSING_BRACE);
        return r;
    }

    /**
     * root: (URL_CHARACTER | CLOSE_PARENTHESIS)
     */
    static boolean validResumeUrlCharacter(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "validResumeUrlCharacter")) return false;
        // Fast lookahead check, then one of the two tokens is consumed; in urlCharacterBogus it
        // runs inside a _NOT_ probe that rewinds it.
        if (!nextTokenIs(b, "", CLOSE_PARENTHESIS, URL_CHARACTER)) return false;
        boolean r;
        r = consumeToken(b, URL_CHARACTER);
        if (!r) r = consumeToken(b, CLOSE_PARENTHESIS);
        return r;
    }

}
