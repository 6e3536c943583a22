/*
 * Parses a CSS-like style language into a PSI tree for the IntelliJ Platform by recursive descent
 * over a PsiBuilder, using the GeneratedParserUtilBase helpers for markers, lookahead and error
 * recovery. parseLight opens the root section, then styleSheet reads an import list followed by
 * any number of rules, keyframes, media and font-face statements, descending through selectors,
 * declaration blocks, property values, function terms and media queries. Every rule method takes
 * the shared builder b and a nesting level l and returns whether it matched. On a match it closes
 * its marker, as a CssTypes node or as an untyped group; on a miss it rolls back, so the caller
 * can try its next alternative at the same position. Pinned rules commit after their leading
 * tokens and lean on the recovery predicates held in the static Parser fields at the bottom to
 * skip bad input.
 */
package com.huawei.ace.language.parser;

import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import static com.huawei.ace.language.psi.CssTypes.*;
import static com.intellij.lang.parser.GeneratedParserUtilBase.*;

/**
 * Holds no instance state: every grammar rule is static and works on the one PsiBuilder passed
 * down, so the instance methods only serve as the PsiParser and LightPsiParser entry points.
 */
public class CssParser implements PsiParser, LightPsiParser {

    /**
     * Fills the builder through parseLight, then asks it for the finished tree; the returned
     * ASTNode holds only what parseLight placed on b.
     */
    public ASTNode parse(IElementType t, PsiBuilder b) {
        parseLight(t, b);
        return b.getTreeBuilt();
    }

    public void parseLight(IElementType t, PsiBuilder b) {
        boolean r;
        // adapt_builder_ attaches the parser's error state to b before any marker is opened, so
        // every later helper call must use the returned builder rather than the one passed in.
        b = adapt_builder_(t, b, this, null);
        Marker m = enter_section_(b, 0, _COLLAPSE_, null);
        r = parse_root_(t, b);
        // TRUE_CONDITION is the recovery predicate of the root section, so tokens left over after
        // cssFile are still taken into the root element of type t, and a false r does not stop the
        // tree from being finished.
        exit_section_(b, 0, m, t, r, true, TRUE_CONDITION);
    }

    /**
     * Forwards to the static root rule at level 0; the level grows by one on each nested call, and
     * recursion_guard_ uses it to cap the depth.
     */
    protected boolean parse_root_(final IElementType t, final PsiBuilder b) {
        return parse_root_(t, b, 0);
    }

    /**
     * The root type t is not used here: the file grammar is the same whatever element type the
     * caller asks for.
     */
    static boolean parse_root_(IElementType t, PsiBuilder b, int l) {
        return cssFile(b, l + 1);
    }

    public static boolean attributeRside(PsiBuilder b, int l) {
        // recursion_guard_ fails the rule once l passes the helper's depth limit, so deeply nested
        // input ends in an error instead of a stack overflow; every guarded rule in this class
        // starts this way.
        if (!recursion_guard_(b, l, "attributeRside")) {
            return false;
        }
        // Cheap lookahead before any marker is opened: if the current token is neither STRING nor
        // IDENTIFIER, the rule fails at once, and the label lets a failed check list both expected
        // tokens.
        if (!nextTokenIs(b, "<attribute rside>", CssTypes.IDENTIFIER, CssTypes.STRING)) {
            return false;
        }
        boolean r;
        // The named frame with _NONE_ closes as an ATTRIBUTE_RSIDE node on success and rolls back
        // on failure. Example: in LBRACKET IDENTIFIER EQ STRING RBRACKET, this rule takes only the
        // STRING.
        Marker m = enter_section_(b, l, _NONE_, ATTRIBUTE_RSIDE, "<attribute rside>");
        r = consumeToken(b, CssTypes.STRING);
        if (!r) {
            r = consumeToken(b, CssTypes.IDENTIFIER);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * Matches LBRACKET IDENTIFIER, then an optional operator with its value, then an optional
     * trailing IDENTIFIER, then RBRACKET. Example: LBRACKET IDENTIFIER INCLUDES IDENTIFIER
     * RBRACKET consumes all five tokens, and LBRACKET IDENTIFIER RBRACKET skips both optional
     * parts and still succeeds.
     */
    public static boolean attributeSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "attributeSelector")) {
            return false;
        }
        if (!nextTokenIs(b, CssTypes.LBRACKET)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        // Pin 0 means no commitment: both tokens must be present, and if RBRACKET is missing
        // later, the section rollback undoes everything, so the caller sees no match and nothing
        // consumed.
        r = consumeTokens(b, 0, CssTypes.LBRACKET, CssTypes.IDENTIFIER);
        r = r && attributeSelector_2(b, l + 1);
        r = r && attributeSelector_3(b, l + 1);
        r = r && consumeToken(b, CssTypes.RBRACKET);
        exit_section_(b, m, ATTRIBUTE_SELECTOR, r);
        return r;
    }

    /**
     * The operator and value may be absent, so the result of attributeSelector_2_0 is ignored and
     * true is returned; only the recursion guard can make this fail.
     */
    private static boolean attributeSelector_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "attributeSelector_2")) {
            return false;
        }
        attributeSelector_2_0(b, l + 1);
        return true;
    }

    /* ********************************************************** */
    // logicalOpera attributeRside
    private static boolean attributeSelector_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "attributeSelector_2_0")) {
            return false;
        }
        // Own marker, so that an operator without a valid value after it is rolled back together
        // and the operator is never consumed alone.
        Marker m = enter_section_(b);
        boolean r;
        r = logicalOpera(b, l + 1);
        r = r && attributeRside(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * Optional trailing IDENTIFIER before RBRACKET; it always returns true, so its absence does
     * not fail the attribute selector.
     */
    private static boolean attributeSelector_3(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "attributeSelector_3")) {
            return false;
        }
        consumeToken(b, CssTypes.IDENTIFIER);
        return true;
    }

    /* ********************************************************** */
    // OPENING_BRACE block_1 CLOSING_BRACE
    public static boolean block(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "block")) {
            return false;
        }
        boolean r, p;
        // The section pins on OPENING_BRACE: once the brace is consumed, block returns true even
        // if the body or CLOSING_BRACE is broken, and recoverBlock then decides which tokens to
        // skip.
        Marker m = enter_section_(b, l, _NONE_, BLOCK, "<block>");
        r = consumeToken(b, CssTypes.OPENING_BRACE);
        p = r; // pin = 1
        // report_error_ records an error if the body fails while the pin keeps the rule going;
        // block_1 only returns false when the recursion guard trips.
        r = r && report_error_(b, block_1(b, l + 1));
        // p is tested instead of r, so the closing brace is still looked for after an earlier
        // failure; the trailing && r keeps that earlier failure in the result.
        r = p && consumeToken(b, CssTypes.CLOSING_BRACE) && r;
        exit_section_(b, l, m, r, p, recoverBlock_parser_);
        return r || p;
    }

    // block_1_0*
    private static boolean block_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "block_1")) {
            return false;
        }
        int c = current_position_(b);
        while (true) {
            if (!block_1_0(b, l + 1)) {
                break;
            }
            // empty_element_parsed_guard_ ends the loop when an iteration succeeded without moving
            // past c, as propertyBogus can do at end of input when it pins on a lookahead that
            // consumes nothing; without it the loop would spin on the same spot.
            if (!empty_element_parsed_guard_(b, "block_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        return true;
    }

    // property | propertyBogus
    private static boolean block_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "block_1_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        // property commits as soon as its leading IDENTIFIER is read, so propertyBogus is only
        // reached when a declaration does not start with IDENTIFIER, such as a stray SEMICOLON or
        // NUMBER.
        r = property(b, l + 1);
        if (!r) {
            r = propertyBogus(b, l + 1);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // DOT IDENTIFIER
    public static boolean classSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "classSelector")) {
            return false;
        }
        if (!nextTokenIs(b, DOT)) {
            return false;
        }
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, CLASS_SELECTOR, null);
        // With pin 1, DOT alone commits the match: DOT followed by something other than IDENTIFIER
        // still yields a CLASS_SELECTOR node with an error, and p makes the method return true, so
        // no later suffix alternative is tried.
        r = consumeTokens(b, 1, DOT, IDENTIFIER);
        p = r; // pin = 1
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /* ********************************************************** */
    // (COLOR_HEX | function) colorStopPara_1
    public static boolean colorStopPara(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "colorStopPara")) {
            return false;
        }
        // IDENTIFIER passes the quick check because function starts with IDENTIFIER. A lone
        // IDENTIFIER not followed by OPEN_PARENTHESIS fails inside function, this section rolls
        // back, and termItem then hands the token to propertyValue.
        if (!nextTokenIs(b, "<color stop para>", CssTypes.COLOR_HEX, CssTypes.IDENTIFIER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, COLOR_STOP_PARA, "<color stop para>");
        // Example: COLOR_HEX NUMBER PERCENT becomes one COLOR_STOP_PARA, with NUMBER PERCENT as
        // its NUMBER_ITEM; COLOR_HEX followed by COMMA takes no stop and still succeeds.
        r = colorStopPara_0(b, l + 1);
        r = r && colorStopPara_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // COLOR_HEX | function
    private static boolean colorStopPara_0(PsiBuilder b, int l) {
        // No marker of its own: a failed consumeToken moves nothing and function rolls itself
        // back, and colorStopPara's section undoes anything beyond that.
        if (!recursion_guard_(b, l, "colorStopPara_0")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, CssTypes.COLOR_HEX);
        if (!r) {
            r = function(b, l + 1);
        }
        return r;
    }

    /**
     * Optional stop position after the colour; always true, so a colour with no position is
     * accepted.
     */
    private static boolean colorStopPara_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "colorStopPara_1")) {
            return false;
        }
        colorStopPara_1_0(b, l + 1);
        return true;
    }

    // numberItem
    private static boolean colorStopPara_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "colorStopPara_1_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = numberItem(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // COMMENT AT
    public static boolean commentTxt(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "commentTxt")) {
            return false;
        }
        // Matches COMMENT immediately followed by AT as one COMMENT_TXT node; with pin 0, a
        // COMMENT not followed by AT is rolled back and nothing is consumed.
        if (!nextTokenIs(b, COMMENT)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, COMMENT, AT);
        exit_section_(b, m, COMMENT_TXT, r);
        return r;
    }

    /* ********************************************************** */
    // styleSheet
    static boolean cssFile(PsiBuilder b, int l) {
        // No guard or marker here: this is a straight pass to styleSheet, which guards and marks
        // itself.
        return styleSheet(b, l + 1);
    }

    /* ********************************************************** */
    // realCssSelectorSuffix | selectorBogus
    public static boolean cssSelectorSuffix(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "cssSelectorSuffix")) {
            return false;
        }
        boolean r;
        // The real suffix forms are tried first. selectorBogus is a negated lookahead that
        // matches, without consuming, when the next token is not listed in validResumeSelector, so
        // stray input inside a selector still yields a suffix section that carries
        // selectorBogusRecover.
        Marker m = enter_section_(b, l, _NONE_, CSS_SELECTOR_SUFFIX, "<css selector suffix>");
        r = realCssSelectorSuffix(b, l + 1);
        if (!r) {
            r = selectorBogus(b, l + 1);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // NUMBER IDENTIFIER
    static boolean dimension(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "dimension")) {
            return false;
        }
        // Requires NUMBER directly followed by IDENTIFIER; pin 0 rolls back a NUMBER without a
        // unit, so mfValue can try percentage, fraction and a bare NUMBER at the same spot.
        if (!nextTokenIs(b, NUMBER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NUMBER, IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // TO directionPara_1
    public static boolean directionPara(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "directionPara")) {
            return false;
        }
        // Example: TO IDENTIFIER IDENTIFIER becomes one DIRECTION_PARA covering all three tokens;
        // TO with no IDENTIFIER after it fails and is rolled back.
        if (!nextTokenIs(b, TO)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, TO);
        r = r && directionPara_1(b, l + 1);
        exit_section_(b, m, DIRECTION_PARA, r);
        return r;
    }

    // IDENTIFIER+
    private static boolean directionPara_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "directionPara_1")) {
            return false;
        }
        // One-or-more loop: the first consumeToken must match, and only then does the while loop
        // gather further IDENTIFIER tokens; c moves after each one, so the progress guard always
        // compares against the latest position.
        Marker m = enter_section_(b);
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        int c = current_position_(b);
        while (r) {
            if (!consumeToken(b, IDENTIFIER)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "directionPara_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // FONT_FACE_SYM block
    public static boolean fontFace(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "fontFace")) {
            return false;
        }
        boolean r, p;
        // Pinned on FONT_FACE_SYM: a malformed block still yields a FONT_FACE node, and
        // recoverRuleStatement skips tokens until the next at-rule keyword or something that
        // parses as a selector.
        Marker m = enter_section_(b, l, _NONE_, FONT_FACE, "<font face>");
        r = consumeToken(b, FONT_FACE_SYM);
        p = r; // pin = 1
        r = r && block(b, l + 1);
        exit_section_(b, l, m, r, p, recoverRuleStatement_parser_);
        return r || p;
    }

    /* ********************************************************** */
    // NUMBER MATHSEICLON NUMBER
    static boolean fraction(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "fraction")) {
            return false;
        }
        // NUMBER MATHSEICLON NUMBER with pin 0; all three must be present, or the NUMBER is left
        // for the bare NUMBER branch of mfValue.
        if (!nextTokenIs(b, NUMBER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NUMBER, MATHSEICLON, NUMBER);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // IDENTIFIER OPEN_PARENTHESIS termList CLOSE_PARENTHESIS
    public static boolean function(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "function")) {
            return false;
        }
        // Example: IDENTIFIER OPEN_PARENTHESIS COLOR_HEX COMMA COLOR_HEX CLOSE_PARENTHESIS yields
        // a FUNCTION node holding a TERM_LIST of two colour stops. termList can reach function
        // again through colorStopPara, so nested calls parse recursively and are bounded only by
        // recursion_guard_.
        if (!nextTokenIs(b, IDENTIFIER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, IDENTIFIER, OPEN_PARENTHESIS);
        r = r && termList(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, FUNCTION, r);
        return r;
    }

    /* ********************************************************** */
    // function+
    static boolean functionList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "functionList")) {
            return false;
        }
        // One or more FUNCTION nodes in a row, with no separator between them; if the first call
        // fails, the whole list rolls back and property_2 falls through to propertyValueList.
        if (!nextTokenIs(b, IDENTIFIER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = function(b, l + 1);
        int c = current_position_(b);
        while (r) {
            if (!function(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "functionList", c)) {
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // POUND IDENTIFIER
    public static boolean idSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "idSelector")) {
            return false;
        }
        if (!nextTokenIs(b, POUND)) {
            return false;
        }
        boolean r, p;
        // Same pin-1 shape as classSelector, but on POUND: POUND commits the ID_SELECTOR even when
        // the IDENTIFIER after it is missing.
        Marker m = enter_section_(b, l, _NONE_, ID_SELECTOR, null);
        r = consumeTokens(b, 1, POUND, IDENTIFIER);
        p = r; // pin = 1
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /* ********************************************************** */
    // STRING | importUrlStyle
    public static boolean importDeclaration(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importDeclaration")) {
            return false;
        }
        // The quick check accepts STRING or URL; a URL token must then complete importUrlStyle, or
        // the IMPORT_DECLARATION section fails, and importItem reports that through report_error_
        // while keeping its pin.
        if (!nextTokenIs(b, "<import declaration>", CssTypes.STRING, CssTypes.URL)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, IMPORT_DECLARATION, "<import declaration>");
        r = consumeToken(b, STRING);
        if (!r) {
            r = importUrlStyle(b, l + 1);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // IMPORT importDeclaration importItem_2? SEMICOLON
    public static boolean importItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importItem")) {
            return false;
        }
        boolean r, p;
        // Pinned on IMPORT: every later part is tried even after one fails, so IMPORT STRING with
        // no SEMICOLON still becomes an IMPORT_ITEM with an error, and recoverImportItem then
        // skips to the next SEMICOLON, IMPORT, at-rule keyword or selector start.
        Marker m = enter_section_(b, l, _NONE_, IMPORT_ITEM, "<import item>");
        r = consumeToken(b, IMPORT);
        p = r; // pin = 1
        r = r && report_error_(b, importDeclaration(b, l + 1));
        // importItem_2 is optional and returns false only when the recursion guard trips. Example:
        // IMPORT URL OPEN_PARENTHESIS STRING CLOSE_PARENTHESIS IDENTIFIER SEMICOLON reads the
        // IDENTIFIER as a media type here, then ends on SEMICOLON.
        r = p && report_error_(b, importItem_2(b, l + 1)) && r;
        r = p && consumeToken(b, SEMICOLON) && r;
        exit_section_(b, l, m, r, p, recoverImportItem_parser_);
        return r || p;
    }

    private static boolean importItem_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importItem_2")) {
            return false;
        }
        importItem_2_0(b, l + 1);
        return true;
    }

    /* ********************************************************** */
    // mediumList
    private static boolean importItem_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importItem_2_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = mediumList(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // importItem*
    public static boolean importList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importList")) {
            return false;
        }
        // Zero or more importItem. Because importItem only commits on IMPORT, the loop stops at
        // the first other token without consuming it, and that position passes on to
        // ruleStatement.
        Marker m = enter_section_(b, l, _NONE_, IMPORT_LIST, "<import list>");
        int c = current_position_(b);
        while (true) {
            if (!importItem(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "importList", c)) {
                break;
            }
            c = current_position_(b);
        }
        // Closed with true unconditionally, so the section is still closed as an IMPORT_LIST when
        // no import is present, and styleSheet carries on.
        exit_section_(b, l, m, true, false, null);
        return true;
    }

    /* ********************************************************** */
    // URL OPEN_PARENTHESIS importUrlStyle_2 CLOSE_PARENTHESIS
    public static boolean importUrlStyle(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importUrlStyle")) {
            return false;
        }
        // URL, OPEN_PARENTHESIS, then a STRING or IDENTIFIER argument, then CLOSE_PARENTHESIS;
        // with no pin, a partial match is rolled back as a whole.
        if (!nextTokenIs(b, URL)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, URL, OPEN_PARENTHESIS);
        r = r && importUrlStyle_2(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, IMPORT_URL_STYLE, r);
        return r;
    }

    /* ********************************************************** */
    // STRING | IDENTIFIER
    private static boolean importUrlStyle_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "importUrlStyle_2")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, STRING);
        if (!r) {
            r = consumeToken(b, IDENTIFIER);
        }
        return r;
    }

    /* ********************************************************** */
    // KEYFRAMES_SYM IDENTIFIER OPENING_BRACE keyFrames_3 CLOSING_BRACE
    public static boolean keyFrames(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFrames")) {
            return false;
        }
        boolean r, p;
        // consumeTokens with pin 1 commits on KEYFRAMES_SYM; a missing name or OPENING_BRACE is
        // reported, and the body and CLOSING_BRACE are still tried because the later steps test p.
        Marker m = enter_section_(b, l, _NONE_, KEY_FRAMES, "<key frames>");
        r = consumeTokens(b, 1, KEYFRAMES_SYM, IDENTIFIER, OPENING_BRACE);
        p = r; // pin = 1
        // Example: KEYFRAMES_SYM IDENTIFIER OPENING_BRACE FROM OPENING_BRACE CLOSING_BRACE
        // CLOSING_BRACE gives a KEY_FRAMES node whose block list holds one RULE selected by FROM.
        r = r && report_error_(b, keyFrames_3(b, l + 1));
        r = p && consumeToken(b, CLOSING_BRACE) && r;
        exit_section_(b, l, m, r, p, recoverRuleStatement_parser_);
        return r || p;
    }

    // keyFramesBlockList
    private static boolean keyFrames_3(PsiBuilder b, int l) {
        // keyFramesBlockList needs at least one rule; ignoring its result here lets an empty
        // keyframes body through.
        if (!recursion_guard_(b, l, "keyFrames_3")) {
            return false;
        }
        keyFramesBlockList(b, l + 1);
        return true;
    }

    /* ********************************************************** */
    // rule+
    public static boolean keyFramesBlockList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesBlockList")) {
            return false;
        }
        boolean r;
        // One or more rules; returns false on an empty body, which keyFrames_3 tolerates. Each
        // rule's selector reaches keyFramesSelector through simpleSelector, so FROM, TO and
        // percentage lists serve as frame selectors.
        Marker m = enter_section_(b, l, _NONE_, KEY_FRAMES_BLOCK_LIST, "<key frames block list>");
        r = rule(b, l + 1);
        int c = current_position_(b);
        while (r) {
            if (!rule(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "keyFramesBlockList", c)) {
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // FROM | TO | percentage keyFramesSelector_2_1
    public static boolean keyFramesSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesSelector")) {
            return false;
        }
        boolean r;
        // FROM and TO are single tokens; anything else must be a percentage list. Example: NUMBER
        // PERCENT COMMA NUMBER PERCENT is taken whole by keyFramesSelector_2, while a lone NUMBER
        // fails every branch.
        Marker m = enter_section_(b, l, _NONE_, KEY_FRAMES_SELECTOR, "<key frames selector>");
        r = consumeToken(b, FROM);
        if (!r) {
            r = consumeToken(b, TO);
        }
        if (!r) {
            r = keyFramesSelector_2(b, l + 1);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // percentage keyFramesSelector_2_1
    private static boolean keyFramesSelector_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesSelector_2")) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = percentage(b, l + 1);
        r = r && keyFramesSelector_2_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean keyFramesSelector_2_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesSelector_2_1")) {
            return false;
        }
        // Zero or more COMMA percentage pairs; a COMMA with no percentage after it is rolled back
        // by keyFramesSelector_2_1_0 and left for selector, which treats COMMA as a separator.
        int c = current_position_(b);
        while (true) {
            if (!keyFramesSelector_2_1_0(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "keyFramesSelector_2_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        return true;
    }

    /* ********************************************************** */
    // COMMA percentage
    private static boolean keyFramesSelector_2_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "keyFramesSelector_2_1_0")) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, COMMA);
        r = r && percentage(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // NUMBER IDENTIFIER
    static boolean length(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "length")) {
            return false;
        }
        // Same token shape as dimension, NUMBER then IDENTIFIER; numberItem tries this before
        // percentage, so NUMBER IDENTIFIER becomes a NUMBER_ITEM.
        if (!nextTokenIs(b, NUMBER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NUMBER, IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // EQ | CONTAINS | ENDS_WITH | INCLUDES | BEGINSWITH | DASHMATCH
    static boolean logicalOpera(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "logicalOpera")) {
            return false;
        }
        // Each consumeToken advances only on a match, so this chain needs no marker; the first
        // operator found wins, and at most one token is consumed.
        boolean r;
        r = consumeToken(b, EQ);
        if (!r) {
            r = consumeToken(b, CONTAINS);
        }
        if (!r) {
            r = consumeToken(b, ENDS_WITH);
        }
        if (!r) {
            r = consumeToken(b, INCLUDES);
        }
        if (!r) {
            r = consumeToken(b, BEGINSWITH);
        }
        if (!r) {
            r = consumeToken(b, DASHMATCH);
        }
        return r;
    }

    /* ********************************************************** */
    // MEDIA_SYM mediumList OPENING_BRACE media_3 CLOSING_BRACE
    public static boolean media(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "media")) {
            return false;
        }
        boolean r, p;
        // Pinned on MEDIA_SYM; each of the four later parts is then checked with p, so one missing
        // piece does not hide errors in the rest.
        Marker m = enter_section_(b, l, _NONE_, MEDIA, "<media>");
        r = consumeToken(b, MEDIA_SYM);
        p = r; // pin = 1
        r = r && report_error_(b, mediumList(b, l + 1));
        // Example: MEDIA_SYM IDENTIFIER OPENING_BRACE CLOSING_BRACE reads the IDENTIFIER as a
        // media type through mediaQuery_1, accepts the empty body through media_3, and then
        // consumes CLOSING_BRACE.
        r = p && report_error_(b, consumeToken(b, OPENING_BRACE)) && r;
        r = p && report_error_(b, media_3(b, l + 1)) && r;
        r = p && consumeToken(b, CLOSING_BRACE) && r;
        exit_section_(b, l, m, r, p, recoverRuleStatement_parser_);
        return r || p;
    }

    // mediaBlockList
    private static boolean media_3(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "media_3")) {
            return false;
        }
        // mediaBlockList needs at least one rule; its result is ignored, so a media block with no
        // rules still parses.
        mediaBlockList(b, l + 1);
        return true;
    }

    /* ********************************************************** */
    // mediaInParens mediaAnd_1
    static boolean mediaAnd(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaAnd")) {
            return false;
        }
        // Needs at least one AND after the first group: a lone parenthesised group fails here, is
        // rolled back, and is later taken by the plain mediaInParens branch of mediaExpression.
        if (!nextTokenIs(b, OPEN_PARENTHESIS)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = mediaInParens(b, l + 1);
        r = r && mediaAnd_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // mediaAnd_1_0+
    private static boolean mediaAnd_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaAnd_1")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = mediaAnd_1_0(b, l + 1);
        int c = current_position_(b);
        while (r) {
            if (!mediaAnd_1_0(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "mediaAnd_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // AND mediaInParens
    private static boolean mediaAnd_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaAnd_1_0")) {
            return false;
        }
        // An AND with no group after it is rolled back with this section, so the loop in
        // mediaAnd_1 stops before the AND and leaves it unconsumed.
        Marker m = enter_section_(b);
        boolean r;
        r = consumeToken(b, AND);
        r = r && mediaInParens(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // rule+
    public static boolean mediaBlockList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaBlockList")) {
            return false;
        }
        boolean r;
        // Same rule+ shape as keyFramesBlockList, closed as MEDIA_BLOCK_LIST; it returns false on
        // an empty body, which media_3 tolerates.
        Marker m = enter_section_(b, l, _NONE_, MEDIA_BLOCK_LIST, "<media block list>");
        r = rule(b, l + 1);
        int c = current_position_(b);
        while (r) {
            if (!rule(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "mediaBlockList", c)) {
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // mediaNot | mediaAnd | mediaOr | mediaInParens
    public static boolean mediaExpression(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaExpression")) {
            return false;
        }
        if (!nextTokenIs(b, "<media expression>", NOT, OPEN_PARENTHESIS)) {
            return false;
        }
        boolean r;
        // Order matters because mediaAnd, mediaOr and mediaInParens all begin with the same group.
        // Example: OPEN_PARENTHESIS IDENTIFIER CLOSE_PARENTHESIS OR OPEN_PARENTHESIS IDENTIFIER
        // CLOSE_PARENTHESIS: mediaNot fails its quick check, mediaAnd parses the first group,
        // finds no AND and rolls back, and mediaOr takes all seven tokens. With a single group,
        // both mediaAnd and mediaOr roll back, and mediaInParens takes it.
        Marker m = enter_section_(b, l, _NONE_, MEDIA_EXPRESSION, "<media expression>");
        r = mediaNot(b, l + 1);
        if (!r) {
            r = mediaAnd(b, l + 1);
        }
        if (!r) {
            r = mediaOr(b, l + 1);
        }
        if (!r) {
            r = mediaInParens(b, l + 1);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // mediaExpression*
    public static boolean mediaExpressionList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaExpressionList")) {
            return false;
        }
        // Zero or more expressions after AND in mediaQuery_1_2_0; always true, so AND followed by
        // nothing that parses still counts as matched.
        Marker m = enter_section_(b, l, _NONE_, MEDIA_EXPRESSION_LIST, "<media expression list>");
        int c = current_position_(b);
        while (true) {
            if (!mediaExpression(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "mediaExpressionList", c)) {
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, l, m, true, false, null);
        return true;
    }

    /* ********************************************************** */
    // mfRange | mfPlain | mfBoolean
    public static boolean mediaFeature(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaFeature")) {
            return false;
        }
        boolean r;
        // mfRange goes first because its forms begin with the same IDENTIFIER or NUMBER as the
        // others and would be cut short; mfPlain comes before mfBoolean because mfBoolean would
        // take the IDENTIFIER and leave COLON behind. recoverMediaFeature bounds any skipping at
        // CLOSE_PARENTHESIS.
        Marker m = enter_section_(b, l, _NONE_, MEDIA_FEATURE, "<media feature>");
        r = mfRange(b, l + 1);
        if (!r) {
            r = mfPlain(b, l + 1);
        }
        if (!r) {
            r = mfBoolean(b, l + 1);
        }
        exit_section_(b, l, m, r, false, recoverMediaFeature_parser_);
        return r;
    }

    /* ********************************************************** */
    // OPEN_PARENTHESIS mediaInParens_1 CLOSE_PARENTHESIS
    static boolean mediaInParens(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaInParens")) {
            return false;
        }
        // The parentheses are consumed here rather than in mediaFeature, so the feature's recovery
        // stops at CLOSE_PARENTHESIS and leaves it for the closing consumeToken below.
        if (!nextTokenIs(b, OPEN_PARENTHESIS)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, OPEN_PARENTHESIS);
        r = r && mediaInParens_1(b, l + 1);
        r = r && consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    // mediaFeature | mediaExpression
    private static boolean mediaInParens_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaInParens_1")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        // A feature is tried before a nested expression; a group that opens with NOT or another
        // OPEN_PARENTHESIS fails as a feature and is parsed as a nested mediaExpression.
        r = mediaFeature(b, l + 1);
        if (!r) {
            r = mediaExpression(b, l + 1);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // NOT mediaInParens
    static boolean mediaNot(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaNot")) {
            return false;
        }
        // NOT must be followed directly by a parenthesised group; NOT before a media type fails
        // here, rolls back, and is consumed by mediaQuery_1_0_0 instead.
        if (!nextTokenIs(b, NOT)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, NOT);
        r = r && mediaInParens(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // mediaInParens mediaOr_1
    static boolean mediaOr(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaOr")) {
            return false;
        }
        // Same shape as mediaAnd, with OR in place of AND; it is tried after mediaAnd, so it only
        // sees a group that is not followed by AND.
        if (!nextTokenIs(b, OPEN_PARENTHESIS)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = mediaInParens(b, l + 1);
        r = r && mediaOr_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // mediaOr_1_0+
    private static boolean mediaOr_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaOr_1")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = mediaOr_1_0(b, l + 1);
        int c = current_position_(b);
        while (r) {
            if (!mediaOr_1_0(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "mediaOr_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // OR mediaInParens
    private static boolean mediaOr_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaOr_1_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = consumeToken(b, OR);
        r = r && mediaInParens(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // mediaExpression | mediaQuery_1
    public static boolean mediaQuery(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery")) {
            return false;
        }
        boolean r;
        // The expression form is tried first, then the media-type form. Example: IDENTIFIER AND
        // OPEN_PARENTHESIS IDENTIFIER CLOSE_PARENTHESIS fails mediaExpression's quick check at
        // once, then mediaQuery_1 reads IDENTIFIER as the type and AND plus the group through
        // mediaQuery_1_2_0. For NOT IDENTIFIER, mediaNot rolls back at the IDENTIFIER, and
        // mediaQuery_1_0_0 consumes NOT as a prefix.
        Marker m = enter_section_(b, l, _NONE_, MEDIA_QUERY, "<media query>");
        r = mediaExpression(b, l + 1);
        if (!r) {
            r = mediaQuery_1(b, l + 1);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // mediaQuery_1_0 mediaType mediaQuery_1_2
    private static boolean mediaQuery_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = mediaQuery_1_0(b, l + 1);
        r = r && mediaType(b, l + 1);
        r = r && mediaQuery_1_2(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // [ mediaQuery_1_0_0 ]
    private static boolean mediaQuery_1_0(PsiBuilder b, int l) {
        // Optional NOT or ONLY prefix; always true, so a bare media type is accepted.
        if (!recursion_guard_(b, l, "mediaQuery_1_0")) {
            return false;
        }
        mediaQuery_1_0_0(b, l + 1);
        return true;
    }

    // NOT | ONLY
    private static boolean mediaQuery_1_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1_0_0")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, NOT);
        if (!r) {
            r = consumeToken(b, ONLY);
        }
        return r;
    }

    // [ mediaQuery_1_2_0 ]
    private static boolean mediaQuery_1_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1_2")) {
            return false;
        }
        mediaQuery_1_2_0(b, l + 1);
        return true;
    }

    // AND mediaExpressionList
    private static boolean mediaQuery_1_2_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediaQuery_1_2_0")) {
            return false;
        }
        // An AND with nothing usable after it still matches, because mediaExpressionList accepts
        // zero items.
        Marker m = enter_section_(b);
        boolean r;
        r = consumeToken(b, AND);
        r = r && mediaExpressionList(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // IDENTIFIER
    static boolean mediaType(PsiBuilder b, int l) {
        // Plain IDENTIFIER with no guard or marker; a failed consumeToken moves nothing, so there
        // is nothing to roll back.
        return consumeToken(b, IDENTIFIER);
    }

    /* ********************************************************** */
    // mediaQuery mediumList_1
    public static boolean mediumList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediumList")) {
            return false;
        }
        boolean r;
        // One or more queries separated by COMMA; shared by media and by the optional media list
        // of importItem.
        Marker m = enter_section_(b, l, _NONE_, MEDIUM_LIST, "<medium list>");
        r = mediaQuery(b, l + 1);
        r = r && mediumList_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // mediumList_1_0*
    private static boolean mediumList_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediumList_1")) {
            return false;
        }
        int c = current_position_(b);
        while (true) {
            if (!mediumList_1_0(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "mediumList_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        return true;
    }

    // COMMA mediaQuery
    private static boolean mediumList_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mediumList_1_0")) {
            return false;
        }
        // A COMMA with no query after it is rolled back, so the loop in mediumList_1 stops before
        // it.
        Marker m = enter_section_(b);
        boolean r;
        r = consumeToken(b, COMMA);
        r = r && mediaQuery(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // mfName
    static boolean mfBoolean(PsiBuilder b, int l) {
        // A bare feature name, tried last in mediaFeature, after both longer forms have rolled
        // back.
        return mfName(b, l + 1);
    }

    /* ********************************************************** */
    // IDENTIFIER
    static boolean mfName(PsiBuilder b, int l) {
        return consumeToken(b, IDENTIFIER);
    }

    /* ********************************************************** */
    // mfName COLON mfValue
    static boolean mfPlain(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfPlain")) {
            return false;
        }
        // Example: IDENTIFIER COLON NUMBER IDENTIFIER gives the name, the colon and a dimension
        // value; if no value follows COLON, the section rolls back to the IDENTIFIER, so mfBoolean
        // can still take it.
        if (!nextTokenIs(b, IDENTIFIER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = mfName(b, l + 1);
        r = r && consumeToken(b, COLON);
        r = r && mfValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // mfRange_0 | mfRange_1 | mfRange_2 | mfRange_3
    static boolean mfRange(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange")) {
            return false;
        }
        if (!nextTokenIs(b, "", IDENTIFIER, NUMBER)) {
            return false;
        }
        boolean r;
        // The three-part forms mfRange_0 and mfRange_1 are tried before the two-part ones, since
        // mfRange_3 would otherwise match their first half (value, operator, name) and leave the
        // rest. Example: NUMBER IDENTIFIER LT IDENTIFIER LT EQ NUMBER IDENTIFIER is taken whole by
        // mfRange_0, its values read as dimensions.
        Marker m = enter_section_(b);
        r = mfRange_0(b, l + 1);
        if (!r) {
            r = mfRange_1(b, l + 1);
        }
        if (!r) {
            r = mfRange_2(b, l + 1);
        }
        if (!r) {
            r = mfRange_3(b, l + 1);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // mfValue LT mfRange_0_2 mfName LT mfRange_0_5 mfValue
    private static boolean mfRange_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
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
        // Optional EQ right after the comparison token; always true, so the range works with or
        // without it.
        if (!recursion_guard_(b, l, "mfRange_0_2")) {
            return false;
        }
        consumeToken(b, EQ);
        return true;
    }

    // EQ?
    private static boolean mfRange_0_5(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_0_5")) {
            return false;
        }
        consumeToken(b, EQ);
        return true;
    }

    // mfValue GT mfRange_1_2 mfName GT mfRange_1_5 mfValue
    private static boolean mfRange_1(PsiBuilder b, int l) {
        // Same as mfRange_0 but with GT in both comparison slots; a three-part range that mixes LT
        // and GT matches neither form.
        if (!recursion_guard_(b, l, "mfRange_1")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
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
        if (!recursion_guard_(b, l, "mfRange_1_2")) {
            return false;
        }
        consumeToken(b, EQ);
        return true;
    }

    // EQ?
    private static boolean mfRange_1_5(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_1_5")) {
            return false;
        }
        consumeToken(b, EQ);
        return true;
    }

    // mfName mfRange_2_1 mfRange_2_2 mfValue
    private static boolean mfRange_2(PsiBuilder b, int l) {
        // Example: IDENTIFIER GT EQ NUMBER: mfRange_0 reads IDENTIFIER as a value and fails at LT,
        // mfRange_1 fails when mfName meets the NUMBER, both roll back, and this form then reads
        // the name, GT, EQ and the NUMBER value.
        if (!recursion_guard_(b, l, "mfRange_2")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = mfName(b, l + 1);
        r = r && mfRange_2_1(b, l + 1);
        r = r && mfRange_2_2(b, l + 1);
        r = r && mfValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // LT | GT
    private static boolean mfRange_2_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_2_1")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, LT);
        if (!r) {
            r = consumeToken(b, GT);
        }
        return r;
    }

    // EQ?
    private static boolean mfRange_2_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_2_2")) {
            return false;
        }
        consumeToken(b, EQ);
        return true;
    }

    // mfValue mfRange_3_1 mfRange_3_2 mfName
    private static boolean mfRange_3(PsiBuilder b, int l) {
        // Value first and name last, as in NUMBER LT IDENTIFIER; it is reached only after
        // mfRange_0 has read that same prefix, failed for want of a second LT, and rolled back.
        if (!recursion_guard_(b, l, "mfRange_3")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = mfValue(b, l + 1);
        r = r && mfRange_3_1(b, l + 1);
        r = r && mfRange_3_2(b, l + 1);
        r = r && mfName(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // LT | GT
    private static boolean mfRange_3_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_3_1")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, LT);
        if (!r) {
            r = consumeToken(b, GT);
        }
        return r;
    }

    // EQ?
    private static boolean mfRange_3_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfRange_3_2")) {
            return false;
        }
        consumeToken(b, EQ);
        return true;
    }

    /* ********************************************************** */
    // IDENTIFIER | dimension | percentage | fraction | NUMBER
    static boolean mfValue(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "mfValue")) {
            return false;
        }
        if (!nextTokenIs(b, "", IDENTIFIER, NUMBER)) {
            return false;
        }
        // The multi-token NUMBER forms come before the bare NUMBER, which would otherwise stop
        // before a unit, PERCENT or MATHSEICLON. Example: NUMBER MATHSEICLON NUMBER fails
        // dimension and percentage, each rolled back by its own section, and is taken whole by
        // fraction.
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) {
            r = dimension(b, l + 1);
        }
        if (!r) {
            r = percentage(b, l + 1);
        }
        if (!r) {
            r = fraction(b, l + 1);
        }
        if (!r) {
            r = consumeToken(b, NUMBER);
        }
        return r;
    }

    /* ********************************************************** */
    // length | percentage
    public static boolean numberItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "numberItem")) {
            return false;
        }
        // NUMBER followed by IDENTIFIER or PERCENT becomes a NUMBER_ITEM; a NUMBER followed by
        // anything else fails here and, in propertyValue, falls through to the bare NUMBER branch.
        if (!nextTokenIs(b, NUMBER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = length(b, l + 1);
        if (!r) {
            r = percentage(b, l + 1);
        }
        exit_section_(b, m, NUMBER_ITEM, r);
        return r;
    }

    /* ********************************************************** */
    // NUMBER PERCENT
    static boolean percentage(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "percentage")) {
            return false;
        }
        // NUMBER then PERCENT, both required; used by numberItem, mfValue, the keyframe selectors
        // and selectorBogusRecover.
        if (!nextTokenIs(b, NUMBER)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, NUMBER, PERCENT);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // IDENTIFIER COLON property_2 SEMICOLON
    public static boolean property(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property")) {
            return false;
        }
        if (!nextTokenIs(b, IDENTIFIER)) {
            return false;
        }
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, PROPERTY, null);
        // Pin 1 commits on the IDENTIFIER, so any declaration that starts with IDENTIFIER becomes
        // a PROPERTY node even when COLON, the value or SEMICOLON is missing; errors are reported,
        // and no recovery predicate is given, so the block loop resumes at whatever token is left.
        r = consumeTokens(b, 1, IDENTIFIER, COLON);
        p = r; // pin = 1
        // Example: IDENTIFIER COLON IDENTIFIER IDENTIFIER SEMICOLON: the value list takes both
        // IDENTIFIER tokens, then SEMICOLON closes the declaration.
        r = r && report_error_(b, property_2(b, l + 1));
        r = p && consumeToken(b, SEMICOLON) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // urlPropertyValue | functionList | propertyValueList
    private static boolean property_2(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "property_2")) {
            return false;
        }
        // urlPropertyValue and functionList each need a fixed two-token start and roll back
        // otherwise, so a plain value such as IDENTIFIER before SEMICOLON ends up in
        // propertyValueList; each alternative cleans up after itself, so no marker is needed.
        boolean r;
        r = urlPropertyValue(b, l + 1);
        if (!r) {
            r = functionList(b, l + 1);
        }
        if (!r) {
            r = propertyValueList(b, l + 1);
        }
        return r;
    }

    /* ********************************************************** */
    // !validResumeProperty SEMICOLON, recovering with propertyBogusRecover
    static boolean propertyBogus(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus")) {
            return false;
        }
        boolean r, p;
        // Handles a declaration that does not start with IDENTIFIER. The section pins on the
        // lookahead propertyBogus_0, which consumes nothing, and then expects SEMICOLON;
        // propertyBogusRecover bounds the skipping at the next IDENTIFIER or CLOSING_BRACE.
        // Example: SEMICOLON IDENTIFIER COLON: the lookahead passes, the stray SEMICOLON is
        // consumed, and the next pass of the block loop reads the IDENTIFIER as a property.
        Marker m = enter_section_(b, l, _NONE_);
        r = propertyBogus_0(b, l + 1);
        p = r; // pin = 1
        r = r && consumeToken(b, SEMICOLON);
        exit_section_(b, l, m, r, p, propertyBogusRecover_parser_);
        return r || p;
    }

    // !validResumeProperty
    private static boolean propertyBogus_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogus_0")) {
            return false;
        }
        // A _NOT_ section is a lookahead: its marker is always rolled back, so the token
        // validResumeProperty consumed is undone and only the negated result remains. It fails
        // when the next token is one a declaration can resume from, such as CLOSING_BRACE, and
        // that ends the block loop.
        Marker m = enter_section_(b, l, _NOT_);
        boolean r;
        r = !validResumeProperty(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // !(IDENTIFIER|CLOSING_BRACE)
    static boolean propertyBogusRecover(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogusRecover")) {
            return false;
        }
        // Recovery predicate: true while the next token is neither IDENTIFIER nor CLOSING_BRACE,
        // so skipping stops where a new declaration or the end of the block begins; like the other
        // negated rules, it never keeps the token it tests.
        Marker m = enter_section_(b, l, _NOT_);
        boolean r;
        r = !propertyBogusRecover_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // IDENTIFIER|CLOSING_BRACE
    private static boolean propertyBogusRecover_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyBogusRecover_0")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) {
            r = consumeToken(b, CLOSING_BRACE);
        }
        return r;
    }

    /* ********************************************************** */
    // IDENTIFIER | STRING | UNICODE_RANGE | COLOR_HEX | numberItem | NUMBER | directionPara
    public static boolean propertyValue(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValue")) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, PROPERTY_VALUE, "<property value>");
        // Single-token kinds come first, then numberItem before the bare NUMBER so NUMBER
        // IDENTIFIER and NUMBER PERCENT keep their unit, then directionPara for a TO list.
        // Example: NUMBER PERCENT gives a PROPERTY_VALUE wrapping a NUMBER_ITEM.
        r = consumeToken(b, IDENTIFIER);
        if (!r) {
            r = consumeToken(b, STRING);
        }
        if (!r) {
            r = consumeToken(b, UNICODE_RANGE);
        }
        if (!r) {
            r = consumeToken(b, COLOR_HEX);
        }
        if (!r) {
            r = numberItem(b, l + 1);
        }
        if (!r) {
            r = consumeToken(b, NUMBER);
        }
        if (!r) {
            r = directionPara(b, l + 1);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // propertyValue propertyValueList_1
    public static boolean propertyValueList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValueList")) {
            return false;
        }
        boolean r;
        // Example: IDENTIFIER COMMA IDENTIFIER NUMBER gives three PROPERTY_VALUE nodes in one
        // list; commas and plain adjacency may be mixed, because each further item is either COMMA
        // plus a value or a value alone.
        Marker m = enter_section_(b, l, _NONE_, PROPERTY_VALUE_LIST, "<property value list>");
        r = propertyValue(b, l + 1);
        r = r && propertyValueList_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // propertyValueList_1_0*
    private static boolean propertyValueList_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValueList_1")) {
            return false;
        }
        int c = current_position_(b);
        while (true) {
            if (!propertyValueList_1_0(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "propertyValueList_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        return true;
    }

    // propertyValueList_1_0_0 | propertyValue
    private static boolean propertyValueList_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValueList_1_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        // COMMA plus a value is tried first; if no value follows the COMMA, that branch rolls
        // back, the bare-value branch then fails on the COMMA, and the loop ends before it.
        r = propertyValueList_1_0_0(b, l + 1);
        if (!r) {
            r = propertyValue(b, l + 1);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    // COMMA propertyValue
    private static boolean propertyValueList_1_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "propertyValueList_1_0_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = consumeToken(b, COMMA);
        r = r && propertyValue(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // COLON pseudoClassKeyword
    public static boolean pseudoClass(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClass")) {
            return false;
        }
        if (!nextTokenIs(b, COLON)) {
            return false;
        }
        boolean r;
        // No pin: COLON followed by a token that is not a pseudo-class keyword rolls back
        // completely, so COLON COLON BEFORE or COLON BEFORE falls through to pseudoElement, which
        // realCssSelectorSuffix tries next.
        Marker m = enter_section_(b);
        r = consumeToken(b, COLON);
        r = r && pseudoClassKeyword(b, l + 1);
        exit_section_(b, m, PSEUDO_CLASS, r);
        return r;
    }

    /* ********************************************************** */
    // DISABLED | LINK | VISITED | HOVER | ACTIVE | FOCUS | WAITING | CHECKED
    static boolean pseudoClassKeyword(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoClassKeyword")) {
            return false;
        }
        // Eight keyword tokens, at most one consumed; no marker is needed, because consumeToken
        // moves nothing on a miss.
        boolean r;
        r = consumeToken(b, DISABLED);
        if (!r) {
            r = consumeToken(b, LINK);
        }
        if (!r) {
            r = consumeToken(b, VISITED);
        }
        if (!r) {
            r = consumeToken(b, HOVER);
        }
        if (!r) {
            r = consumeToken(b, ACTIVE);
        }
        if (!r) {
            r = consumeToken(b, FOCUS);
        }
        if (!r) {
            r = consumeToken(b, WAITING);
        }
        if (!r) {
            r = consumeToken(b, CHECKED);
        }
        return r;
    }

    /* ********************************************************** */
    // COLON COLON? pseudoElementKeyword
    public static boolean pseudoElement(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElement")) {
            return false;
        }
        if (!nextTokenIs(b, COLON)) {
            return false;
        }
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, PSEUDO_ELEMENT, null);
        r = consumeToken(b, COLON);
        r = r && pseudoElement_1(b, l + 1);
        // pin = 2 counts the optional second COLON as step two, and since COLON? always succeeds,
        // the rule is committed as soon as the first COLON is read. COLON IDENTIFIER therefore
        // becomes a PSEUDO_ELEMENT node with an error at the IDENTIFIER, not a failed suffix.
        p = r; // pin = 2
        r = r && pseudoElementKeyword(b, l + 1);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // COLON?
    private static boolean pseudoElement_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElement_1")) {
            return false;
        }
        consumeToken(b, COLON);
        return true;
    }

    /* ********************************************************** */
    // FIRST_LINE | FIRST_LETTER | BEFORE | AFTER | SLOTTED | SELECTION
    static boolean pseudoElementKeyword(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "pseudoElementKeyword")) {
            return false;
        }
        // Six keyword tokens, at most one consumed, the same way as pseudoClassKeyword.
        boolean r;
        r = consumeToken(b, FIRST_LINE);
        if (!r) {
            r = consumeToken(b, FIRST_LETTER);
        }
        if (!r) {
            r = consumeToken(b, BEFORE);
        }
        if (!r) {
            r = consumeToken(b, AFTER);
        }
        if (!r) {
            r = consumeToken(b, SLOTTED);
        }
        if (!r) {
            r = consumeToken(b, SELECTION);
        }
        return r;
    }

    /* ********************************************************** */
    // classSelector | idSelector | attributeSelector | pseudoClass | pseudoElement
    static boolean realCssSelectorSuffix(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "realCssSelectorSuffix")) {
            return false;
        }
        // Each alternative starts with a distinct token (DOT, POUND, LBRACKET, COLON), except the
        // two COLON forms, where pseudoClass must come first because pseudoElement commits on the
        // first COLON.
        boolean r;
        r = classSelector(b, l + 1);
        if (!r) {
            r = idSelector(b, l + 1);
        }
        if (!r) {
            r = attributeSelector(b, l + 1);
        }
        if (!r) {
            r = pseudoClass(b, l + 1);
        }
        if (!r) {
            r = pseudoElement(b, l + 1);
        }
        return r;
    }

    /* ********************************************************** */
    // !(recoverBlock_0)
    static boolean recoverBlock(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverBlock")) {
            return false;
        }
        // Recovery predicate for block: true while the input does not start a selector, a brace or
        // an at-rule keyword, so after a broken block, tokens are skipped up to the next place a
        // statement can begin; as a _NOT_ section, the selector parse inside it is always undone.
        Marker m = enter_section_(b, l, _NOT_);
        boolean r;
        r = !recoverBlock_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // selector | OPENING_BRACE | CLOSING_BRACE | KEYFRAMES_SYM | MEDIA_SYM | FONT_FACE_SYM
    private static boolean recoverBlock_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverBlock_0")) {
            return false;
        }
        boolean r;
        // selector is parsed in full only to test whether one starts here; the outer lookahead
        // throws the result away.
        r = selector(b, l + 1);
        if (!r) {
            r = consumeToken(b, OPENING_BRACE);
        }
        if (!r) {
            r = consumeToken(b, CLOSING_BRACE);
        }
        if (!r) {
            r = consumeToken(b, KEYFRAMES_SYM);
        }
        if (!r) {
            r = consumeToken(b, MEDIA_SYM);
        }
        if (!r) {
            r = consumeToken(b, FONT_FACE_SYM);
        }
        return r;
    }

    /* ********************************************************** */
    // !(recoverImportItem_0)
    static boolean recoverImportItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverImportItem")) {
            return false;
        }
        // True until SEMICOLON, another IMPORT, an at-rule keyword or a selector start, so
        // skipping after a broken import stops at the first of these.
        Marker m = enter_section_(b, l, _NOT_);
        boolean r;
        r = !recoverImportItem_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // SEMICOLON | IMPORT | KEYFRAMES_SYM | MEDIA_SYM | FONT_FACE_SYM | selector
    private static boolean recoverImportItem_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverImportItem_0")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, SEMICOLON);
        if (!r) {
            r = consumeToken(b, IMPORT);
        }
        if (!r) {
            r = consumeToken(b, KEYFRAMES_SYM);
        }
        if (!r) {
            r = consumeToken(b, MEDIA_SYM);
        }
        if (!r) {
            r = consumeToken(b, FONT_FACE_SYM);
        }
        if (!r) {
            r = selector(b, l + 1);
        }
        return r;
    }

    /* ********************************************************** */
    // !(CLOSE_PARENTHESIS)
    static boolean recoverMediaFeature(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverMediaFeature")) {
            return false;
        }
        // Stops the skipping at CLOSE_PARENTHESIS, so the enclosing mediaInParens can still
        // consume it.
        Marker m = enter_section_(b, l, _NOT_);
        boolean r;
        r = !consumeToken(b, CLOSE_PARENTHESIS);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // !(recoverRuleStatement_0)
    static boolean recoverRuleStatement(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverRuleStatement")) {
            return false;
        }
        // Shared by keyFrames, media and fontFace: skipping stops at the next at-rule keyword or
        // selector start, which is where ruleStatement can try its next statement.
        Marker m = enter_section_(b, l, _NOT_);
        boolean r;
        r = !recoverRuleStatement_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // KEYFRAMES_SYM | MEDIA_SYM | FONT_FACE_SYM | selector
    private static boolean recoverRuleStatement_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "recoverRuleStatement_0")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, KEYFRAMES_SYM);
        if (!r) {
            r = consumeToken(b, MEDIA_SYM);
        }
        if (!r) {
            r = consumeToken(b, FONT_FACE_SYM);
        }
        if (!r) {
            r = selector(b, l + 1);
        }
        return r;
    }

    /* ********************************************************** */
    // selectorList block
    public static boolean rule(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "rule")) {
            return false;
        }
        boolean r;
        // No pin: a selector list with no block after it fails and rolls back as a whole, letting
        // ruleStatement_0 try its other alternatives at the same position. Example: DOT IDENTIFIER
        // OPENING_BRACE IDENTIFIER COLON COLOR_HEX SEMICOLON CLOSING_BRACE yields a RULE with one
        // SELECTOR_LIST and one BLOCK holding a PROPERTY.
        Marker m = enter_section_(b, l, _NONE_, RULE, "<rule>");
        r = selectorList(b, l + 1);
        r = r && block(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // ruleStatement_0*
    public static boolean ruleStatement(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "ruleStatement")) {
            return false;
        }
        // Zero or more statements; closed with true, so a file with only imports, or with nothing,
        // still parses, and the progress guard ends the loop if a pinned alternative matched
        // without advancing.
        Marker m = enter_section_(b, l, _NONE_, RULE_STATEMENT, "<rule statement>");
        int c = current_position_(b);
        while (true) {
            if (!ruleStatement_0(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "ruleStatement", c)) {
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, l, m, true, false, null);
        return true;
    }

    // rule | keyFrames | media | fontFace
    private static boolean ruleStatement_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "ruleStatement_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        // rule is tried first. An at-rule keyword cannot start a selector: validResumeSelector
        // lists KEYFRAMES_SYM, MEDIA_SYM and FONT_FACE_SYM, which keeps selectorBogus from
        // matching there, so rule fails and the keyword reaches its own alternative.
        r = rule(b, l + 1);
        if (!r) {
            r = keyFrames(b, l + 1);
        }
        if (!r) {
            r = media(b, l + 1);
        }
        if (!r) {
            r = fontFace(b, l + 1);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // simpleSelector selector_1
    public static boolean selector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector")) {
            return false;
        }
        boolean r;
        // Example: IDENTIFIER COMMA DOT IDENTIFIER GT IDENTIFIER is one SELECTOR of three simple
        // selectors. COMMA is one of the separators, so a comma list of selectors stays inside a
        // single SELECTOR node, and selectorList wraps that one node.
        Marker m = enter_section_(b, l, _NONE_, SELECTOR, "<selector>");
        r = simpleSelector(b, l + 1);
        r = r && selector_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // selector_1_0*
    private static boolean selector_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector_1")) {
            return false;
        }
        int c = current_position_(b);
        while (true) {
            if (!selector_1_0(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "selector_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        return true;
    }

    // selector_1_0_0 simpleSelector
    private static boolean selector_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector_1_0")) {
            return false;
        }
        // The separator is optional, so IDENTIFIER IDENTIFIER parses as two simple selectors with
        // none between them; a separator with no simple selector after it, as before
        // OPENING_BRACE, is rolled back together with this section.
        Marker m = enter_section_(b);
        boolean r;
        r = selector_1_0_0(b, l + 1);
        r = r && simpleSelector(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // selector_1_0_0_0?
    private static boolean selector_1_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector_1_0_0")) {
            return false;
        }
        selector_1_0_0_0(b, l + 1);
        return true;
    }

    // separator
    private static boolean selector_1_0_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selector_1_0_0_0")) {
            return false;
        }
        Marker m = enter_section_(b);
        boolean r;
        r = separator(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // !(selectorBogus_0)
    static boolean selectorBogus(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selectorBogus")) {
            return false;
        }
        // Negated lookahead over validResumeSelector: true, without consuming, when the next token
        // is not one a selector, block or statement could resume from; it hands
        // selectorBogusRecover to exit_section_ as its recovery predicate.
        Marker m = enter_section_(b, l, _NOT_);
        boolean r;
        r = !selectorBogus_0(b, l + 1);
        exit_section_(b, l, m, r, false, selectorBogusRecover_parser_);
        return r;
    }

    // validResumeSelector
    private static boolean selectorBogus_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selectorBogus_0")) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = validResumeSelector(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // !(IDENTIFIER | DOT | POUND | COLON | FROM | TO | GT | TILDA | COMMA | PLUS | percentage
    //  | OPENING_BRACE)
    static boolean selectorBogusRecover(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selectorBogusRecover")) {
            return false;
        }
        // True while the next token can neither start nor continue a selector and is not
        // OPENING_BRACE; percentage is in the stop set, so keyframe offsets also end the skipping.
        Marker m = enter_section_(b, l, _NOT_);
        boolean r;
        r = !selectorBogusRecover_0(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // IDENTIFIER | DOT | POUND | COLON | FROM | TO | GT | TILDA | COMMA | PLUS | percentage
    //  | OPENING_BRACE
    private static boolean selectorBogusRecover_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selectorBogusRecover_0")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) {
            r = consumeToken(b, DOT);
        }
        if (!r) {
            r = consumeToken(b, POUND);
        }
        if (!r) {
            r = consumeToken(b, COLON);
        }
        if (!r) {
            r = consumeToken(b, FROM);
        }
        if (!r) {
            r = consumeToken(b, TO);
        }
        if (!r) {
            r = consumeToken(b, GT);
        }
        if (!r) {
            r = consumeToken(b, TILDA);
        }
        if (!r) {
            r = consumeToken(b, COMMA);
        }
        if (!r) {
            r = consumeToken(b, PLUS);
        }
        if (!r) {
            r = percentage(b, l + 1);
        }
        if (!r) {
            r = consumeToken(b, OPENING_BRACE);
        }
        return r;
    }

    /* ********************************************************** */
    // selector
    public static boolean selectorList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "selectorList")) {
            return false;
        }
        boolean r;
        // Wraps exactly one selector in a SELECTOR_LIST node; comma-separated selectors are
        // handled inside selector through separator.
        Marker m = enter_section_(b, l, _NONE_, SELECTOR_LIST, "<selector list>");
        r = selector(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // COMMA | GT | TILDA | PLUS
    static boolean separator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "separator")) {
            return false;
        }
        // COMMA, GT, TILDA or PLUS; at most one is consumed, and a miss moves nothing.
        boolean r;
        r = consumeToken(b, COMMA);
        if (!r) {
            r = consumeToken(b, GT);
        }
        if (!r) {
            r = consumeToken(b, TILDA);
        }
        if (!r) {
            r = consumeToken(b, PLUS);
        }
        return r;
    }

    /* ********************************************************** */
    // (IDENTIFIER | ASTERISK) cssSelectorSuffix* | cssSelectorSuffix+ | keyFramesSelector
    public static boolean simpleSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector")) {
            return false;
        }
        boolean r;
        // Three forms are tried in order. ASTERISK DOT IDENTIFIER takes the first, a type with
        // suffixes; DOT IDENTIFIER COLON HOVER takes the second, two suffixes alone. FROM fails
        // the second because validResumeSelector includes keyFramesSelector, so selectorBogus does
        // not match there, and the third form takes it.
        Marker m = enter_section_(b, l, _NONE_, SIMPLE_SELECTOR, "<simple selector>");
        r = simpleSelector_0(b, l + 1);
        if (!r) {
            r = simpleSelector_1(b, l + 1);
        }
        if (!r) {
            r = keyFramesSelector(b, l + 1);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // (IDENTIFIER | ASTERISK) cssSelectorSuffix*
    private static boolean simpleSelector_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector_0")) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = simpleSelector_0_0(b, l + 1);
        r = r && simpleSelector_0_1(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // IDENTIFIER | ASTERISK
    private static boolean simpleSelector_0_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector_0_0")) {
            return false;
        }
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) {
            r = consumeToken(b, ASTERISK);
        }
        return r;
    }

    // cssSelectorSuffix*
    private static boolean simpleSelector_0_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector_0_1")) {
            return false;
        }
        int c = current_position_(b);
        while (true) {
            if (!cssSelectorSuffix(b, l + 1)) {
                break;
            }
            // selectorBogus can succeed without moving, so this progress guard is what ends the
            // suffix loop after such a match.
            if (!empty_element_parsed_guard_(b, "simpleSelector_0_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        return true;
    }

    // cssSelectorSuffix+
    private static boolean simpleSelector_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "simpleSelector_1")) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = cssSelectorSuffix(b, l + 1);
        int c = current_position_(b);
        while (r) {
            if (!cssSelectorSuffix(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "simpleSelector_1", c)) {
                // Same progress check as in simpleSelector_0_1; it stops the repeat once a suffix,
                // such as a selectorBogus lookahead, matches without advancing.
                break;
            }
            c = current_position_(b);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // importList ruleStatement
    public static boolean styleSheet(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "styleSheet")) {
            return false;
        }
        boolean r;
        // Both parts return true unless the recursion guard trips, so styleSheet accepts any
        // input, and anything left unparsed is taken in by the root section in parseLight.
        Marker m = enter_section_(b, l, _NONE_, STYLE_SHEET, "<style sheet>");
        r = importList(b, l + 1);
        r = r && ruleStatement(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /* ********************************************************** */
    // (directionPara | colorStopPara | propertyValue)
    static boolean termItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termItem")) {
            return false;
        }
        // directionPara goes first as the only form starting with TO, and colorStopPara comes
        // before propertyValue so a colour with its stop stays grouped. Example: TO IDENTIFIER
        // COMMA COLOR_HEX NUMBER PERCENT COMMA COLOR_HEX gives a DIRECTION_PARA, a COLOR_STOP_PARA
        // with a NUMBER_ITEM, then a COLOR_STOP_PARA without one.
        boolean r;
        r = directionPara(b, l + 1);
        if (!r) {
            r = colorStopPara(b, l + 1);
        }
        if (!r) {
            r = propertyValue(b, l + 1);
        }
        return r;
    }

    /* ********************************************************** */
    // termItem termList_1
    public static boolean termList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termList")) {
            return false;
        }
        boolean r;
        // One item, then any number of COMMA-led items; unlike propertyValueList, items here must
        // be separated by COMMA.
        Marker m = enter_section_(b, l, _NONE_, TERM_LIST, "<term list>");
        r = termItem(b, l + 1);
        r = r && termList_1(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // termList_1_0*
    private static boolean termList_1(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termList_1")) {
            return false;
        }
        int c = current_position_(b);
        while (true) {
            if (!termList_1_0(b, l + 1)) {
                break;
            }
            if (!empty_element_parsed_guard_(b, "termList_1", c)) {
                break;
            }
            c = current_position_(b);
        }
        return true;
    }

    // COMMA termItem
    private static boolean termList_1_0(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "termList_1_0")) {
            return false;
        }
        // A COMMA with no item after it is rolled back, leaving the COMMA before
        // CLOSE_PARENTHESIS, so the enclosing function fails on its closing token and rolls back
        // too.
        Marker m = enter_section_(b);
        boolean r;
        r = consumeToken(b, COMMA);
        r = r && termItem(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // IDENTIFIER
    static boolean typeSelector(PsiBuilder b, int l) {
        // Single IDENTIFIER, with no guard or marker, the same way as mediaType and mfName.
        return consumeToken(b, IDENTIFIER);
    }

    /* ********************************************************** */
    // URL OPEN_PARENTHESIS STRING CLOSE_PARENTHESIS
    static boolean urlPropertyValue(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "urlPropertyValue")) {
            return false;
        }
        // Four fixed tokens with pin 0, all or nothing; only a STRING argument matches here, while
        // importUrlStyle also takes IDENTIFIER.
        if (!nextTokenIs(b, URL)) {
            return false;
        }
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokens(b, 0, URL, OPEN_PARENTHESIS, STRING, CLOSE_PARENTHESIS);
        exit_section_(b, m, null, r);
        return r;
    }

    /* ********************************************************** */
    // IDENTIFIER | PERCENT | CLOSE_PARENTHESIS | STRING | UNICODE_RANGE | COLOR_HEX | CLOSING_BRACE
    static boolean validResumeProperty(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "validResumeProperty")) {
            return false;
        }
        // Tokens that stop a declaration from being treated as bogus; this is tested only inside
        // the negated lookahead of propertyBogus_0, so the token consumed here is always undone.
        boolean r;
        r = consumeToken(b, IDENTIFIER);
        if (!r) {
            r = consumeToken(b, PERCENT);
        }
        if (!r) {
            r = consumeToken(b, CLOSE_PARENTHESIS);
        }
        if (!r) {
            r = consumeToken(b, STRING);
        }
        if (!r) {
            r = consumeToken(b, UNICODE_RANGE);
        }
        if (!r) {
            r = consumeToken(b, COLOR_HEX);
        }
        if (!r) {
            r = consumeToken(b, CLOSING_BRACE);
        }
        return r;
    }

    /* ********************************************************** */
    // OPENING_BRACE | GT | TILDA | COMMA | PLUS | IDENTIFIER | KEYFRAMES_SYM | FONT_FACE_SYM
    //  | MEDIA_SYM | keyFramesSelector | CLOSING_BRACE
    static boolean validResumeSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "validResumeSelector")) {
            return false;
        }
        // Tokens that can begin or continue selector parts, plus the at-rule keywords, keyframe
        // selectors and both braces; selectorBogus matches only when none of these is next, and
        // its lookahead undoes whatever is consumed here.
        boolean r;
        r = consumeToken(b, OPENING_BRACE);
        if (!r) {
            r = consumeToken(b, GT);
        }
        if (!r) {
            r = consumeToken(b, TILDA);
        }
        if (!r) {
            r = consumeToken(b, COMMA);
        }
        if (!r) {
            r = consumeToken(b, PLUS);
        }
        if (!r) {
            r = consumeToken(b, IDENTIFIER);
        }
        if (!r) {
            r = consumeToken(b, KEYFRAMES_SYM);
        }
        if (!r) {
            r = consumeToken(b, FONT_FACE_SYM);
        }
        if (!r) {
            r = consumeToken(b, MEDIA_SYM);
        }
        if (!r) {
            r = keyFramesSelector(b, l + 1);
        }
        if (!r) {
            r = consumeToken(b, CLOSING_BRACE);
        }
        return r;
    }

    /**
     * Recovery predicates are wrapped as Parser objects so exit_section_ can call them, and each
     * raises the level by one before delegating; this one serves propertyBogus.
     */
    final static Parser propertyBogusRecover_parser_ = new Parser() {
        public boolean parse(PsiBuilder b, int l) {
            return propertyBogusRecover(b, l + 1);
        }
    };
    /**
     * Serves block; skipping stops at selectors, braces and at-rule keywords.
     */
    final static Parser recoverBlock_parser_ = new Parser() {
        public boolean parse(PsiBuilder b, int l) {
            return recoverBlock(b, l + 1);
        }
    };
    /**
     * Serves importItem.
     */
    final static Parser recoverImportItem_parser_ = new Parser() {
        public boolean parse(PsiBuilder b, int l) {
            return recoverImportItem(b, l + 1);
        }
    };
    /**
     * Serves mediaFeature; skipping stops at CLOSE_PARENTHESIS.
     */
    final static Parser recoverMediaFeature_parser_ = new Parser() {
        public boolean parse(PsiBuilder b, int l) {
            return recoverMediaFeature(b, l + 1);
        }
    };
    /**
     * Shared by keyFrames, media and fontFace.
     */
    final static Parser recoverRuleStatement_parser_ = new Parser() {
        public boolean parse(PsiBuilder b, int l) {
            return recoverRuleStatement(b, l + 1);
        }
    };
    /**
     * Serves selectorBogus.
     */
    final static Parser selectorBogusRecover_parser_ = new Parser() {
        public boolean parse(PsiBuilder b, int l) {
            return selectorBogusRecover(b, l + 1);
        }
    };
}
