/*
 * Token strings for graph nodes, plus lookup tables that map control-structure tokens to source
 * keywords and to bracket skeletons. Most control tokens reuse the NodeTypeConstants strings, so a
 * control node's type also serves as its token. For example, IF here is the same "<If>" string.
 * The static block fills the two mutable collections when the class is initialised, after the
 * field initialisers above it have run.
 */
package com.huawei.deveco.pacore.type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 节点token常量
 *
 */
public class NodeTokenConstants {
    /**
     * token常量-start
     */
    public static final String START = "<START>";

    /**
     * token常量-eos
     */
    public static final String EOS = "<EOS>";

    /**
     * A mutable ArrayList that the static block fills with START and then EOS, in that order.
     */
    public static final List<String> START_AND_EOS = new ArrayList<>();

    public static final String SEMI_COLON = ";";
    public static final String LEFT_PARENTHESIS = "(";
    public static final String RIGHT_PARENTHESIS = ")";
    public static final String LEFT_BRACE = "{";
    public static final String RIGHT_BRACE = "}";
    /**
     * An empty brace pair, used in the skeleton strings below.
     */
    public static final String BRACE = "{}";

    /**
     * These reuse the type strings verbatim, so a token compares equal to its node type with
     * String.equals.
     */
    public static final String WHILE = NodeTypeConstants.WHILE;
    public static final String DO = NodeTypeConstants.DO;
    public static final String FOR = NodeTypeConstants.FOR;
    public static final String FOR_AWAIT = NodeTypeConstants.FOR_AWAIT;

    public static final String IF = NodeTypeConstants.IF;
    public static final String ELSE_IF = NodeTypeConstants.ELSE_IF;
    public static final String ELSE = NodeTypeConstants.ELSE;

    public static final String SWITCH = NodeTypeConstants.SWITCH;
    public static final String CASE = NodeTypeConstants.CASE;
    public static final String DEFAULT = NodeTypeConstants.DEFAULT;

    public static final String TRY = NodeTypeConstants.TRY;
    public static final String CATCH = NodeTypeConstants.CATCH;
    public static final String FINALLY = NodeTypeConstants.FINALLY;

    public static final String CONDITION = NodeTypeConstants.CONDITION;
    public static final String THEN = NodeTypeConstants.THEN;
    public static final String BODY = NodeTypeConstants.BODY;
    public static final String OUT_CONTROL = NodeTypeConstants.OUT_CONTROL;

    /**
     * 数据标识符
     */
    public static final String HOLE = "<Hole>";
    public static final String ENDING = "<ending>";
    public static final String APPEND = "<append>";

    /**
     * 字符串常量替换
     */
    public static final String QUOTATION = "<quotation>";
    public static final String BACKSLASH = "<backslash>";

    /**
     * with
     */
    public static final String WITH = NodeTypeConstants.WITH;

    /**
     * Maps a control token to a skeleton string, e.g. IF to " () {}" and ELSE to " {}". Tokens not
     * put in by the static block, such as FOR_AWAIT, CONDITION or WITH, have no entry, so get
     * returns null for them.
     */
    public static final Map<String, String> TOKEN_TO_REPLACEMENT = new HashMap<>();

    /**
     * Built with Map.ofEntries, so the map cannot be modified, and a duplicate key would fail
     * class initialisation. ELSE_IF maps to "elseif" with no space. FOR_AWAIT and WITH have no
     * entry.
     */
    public static final Map<String, String> CONSTANT_VALUE =
        Map.ofEntries(Map.entry(WHILE, "while"), Map.entry(DO, "do"), Map.entry(FOR, "for"), Map.entry(IF, "if"),
            Map.entry(ELSE_IF, "elseif"), Map.entry(ELSE, "else"), Map.entry(SWITCH, "switch"),
            Map.entry(CASE, "case"), Map.entry(DEFAULT, "default"), Map.entry(TRY, "try"),
            Map.entry(CATCH, "catch"), Map.entry(FINALLY, "finally"));

    static {
        START_AND_EOS.add(START);
        START_AND_EOS.add(EOS);

        TOKEN_TO_REPLACEMENT.put(WHILE, " () " + BRACE);
        // DO puts the braces before the parentheses, " {} ()", matching the body-then-condition
        // order of a do-while loop.
        TOKEN_TO_REPLACEMENT.put(DO, " " + BRACE + " ()");
        TOKEN_TO_REPLACEMENT.put(FOR, " () " + BRACE);

        TOKEN_TO_REPLACEMENT.put(IF, " () " + BRACE);
        TOKEN_TO_REPLACEMENT.put(ELSE_IF, " () " + BRACE);
        TOKEN_TO_REPLACEMENT.put(ELSE, " " + BRACE);

        TOKEN_TO_REPLACEMENT.put(SWITCH, " () " + BRACE);
        // Case and default get only " :", with no parentheses or braces.
        TOKEN_TO_REPLACEMENT.put(CASE, " :");
        TOKEN_TO_REPLACEMENT.put(DEFAULT, " :");

        // Try, else and finally take no parenthesised part, only " {}"; catch gets " () {}" like
        // the conditional statements.
        TOKEN_TO_REPLACEMENT.put(TRY, " " + BRACE);
        TOKEN_TO_REPLACEMENT.put(CATCH, " () " + BRACE);
        TOKEN_TO_REPLACEMENT.put(FINALLY, " " + BRACE);
    }

    private NodeTokenConstants() {
    }
}
