/*
 * Checks whether a piece of component text is a chain of attribute calls such as
 * "width(100).height(50)". It scans one character at a time with a small state machine whose state
 * lives in instance fields. Each character is checked first for comment tokens, then for string
 * quotes, then for the start of an attribute name. Argument-list parentheses are counted only
 * outside strings and comments. isValidComponentString resets that state on entry, so one instance
 * can be reused call after call, but concurrent calls on the same instance would share the fields.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

/**
 * Component text verification class
 *
 */
public class ComponentTextValidator {
    private static final char TOKEN_DOT = '.';
    private static final char TOKEN_OPEN_PARENTHESIS = '(';
    private static final char TOKEN_CLOSE_PARENTHESIS = ')';
    private static final char TOKEN_LEFT_SLASH = '/';
    private static final char TOKEN_RIGHT_SLASH = '\\';
    private static final char TOKEN_STAR = '*';
    private static final char TOKEN_SINGLE_QUOTE = '\'';
    private static final char TOKEN_DOUBLE_QUOTE = '\"';
    private static final char TOKEN_TEMPLATE_STRING = '`';
    private static final int ASCII_NUMBER_0 = '0';
    private static final int ASCII_NUMBER_9 = '9';
    private static final int ASCII_LOWER_CASE_A = 'a';
    private static final int ASCII_UPPER_CASE_A = 'A';
    private static final int ASCII_LOWER_CASE_Z = 'z';
    private static final int ASCII_UPPER_CASE_Z = 'Z';

    private char lastChar;
    /**
     * Depth of open parentheses inside the current argument list; the call ends when it drops back
     * to 0.
     */
    private int parenthesisNum;
    private Position position;
    /**
     * Becomes true after the first name followed by '('. Text without any call, including empty
     * text, is therefore rejected.
     */
    private boolean positionChanged;
    /**
     * Set after a backslash inside a string, so the next character is skipped entirely and an
     * escaped quote does not close the string.
     */
    private boolean jumpThisChar;
    /**
     * State to return to when a comment ends.
     */
    private Position beforeComment;

    private ComponentTextValidator() {
        lastChar = TOKEN_DOT;
        parenthesisNum = 0;
        position = Position.ATTRIBUTE_NAME_START;
        positionChanged = false;
        jumpThisChar = false;
        beforeComment = Position.INITIAL;
    }

    /**
     *  Construct an instance
     *  
     * @return ComponentTextValidator instance
     */
    public static ComponentTextValidator create() {
        return new ComponentTextValidator();
    }

    /**
     * Must set the same starting values as the constructor. Validation depends on starting in
     * ATTRIBUTE_NAME_START with no open parentheses.
     */
    private void resetCache() {
        lastChar = TOKEN_DOT;
        parenthesisNum = 0;
        position = Position.ATTRIBUTE_NAME_START;
        positionChanged = false;
        jumpThisChar = false;
        beforeComment = Position.INITIAL;
    }

    /**
     * Verify the location of words or attribute names
     *
     * @param content component text to check
     * @return true if the text is a complete chain of attribute calls, else false
     */
    public boolean isValidComponentString(String content) {
        resetCache();
        for (char current : content.toCharArray()) {
            // update position of character
            if (jumpThisChar) {
                jumpThisChar = false;
            } else if (escapeCurrentChar(current)) {
                jumpThisChar = true;
            } else {
                // A state change from comment, string or name-start detection takes priority over
                // every check below.
                Position tempPos = updatePosWithStrOrAttr(current);
                if (tempPos != position) {
                    position = tempPos;
                    lastChar = current;
                } else if (isAttributeNameEnd(current)) {
                    parenthesisNum++;
                    position = Position.ARGUMENT_LIST;
                    positionChanged = true;
                    lastChar = current;
                } else {
                    // Example: "width(1)(2)" fails at the second '(', which arrives in INITIAL
                    // with no name before it. ".a-b(" fails at '-' inside the name.
                    if (invalidPosition(current)) {
                        return false;
                    }
                    // Nested calls are counted so that only the outer ')' ends the list. For
                    // "a(f(1))", the depth goes 1, 2, 1, 0.
                    if (isOpenParenthesisInsideArgumentList(current)) {
                        parenthesisNum++;
                    }
                    if (isCloseParenthesisInsideArgumentList(current)) {
                        parenthesisNum--;
                        // Back in INITIAL, characters other than '.', '(' and comment tokens are
                        // not rejected, so spaces or newlines between calls pass.
                        if (parenthesisNum == 0) {
                            position = Position.INITIAL;
                        }
                    }
                    lastChar = current;
                }
            }
        }
        // Examples: "width(100" ends in ARGUMENT_LIST and fails. "width(100) // note" ends in a
        // single-line comment opened from INITIAL and passes.
        return positionChanged && (position == Position.INITIAL || isEndWithComment());
    }

    private boolean invalidAttributeName(char current) {
        // Only letters and digits may appear in a name or right after its dot.
        return (position == Position.ATTRIBUTE_NAME && invalidCharacterForName(current))
            || (position == Position.ATTRIBUTE_NAME_START && invalidCharacterForName(current));
    }

    // the first letter of the word or attribute name is not found
    private boolean withoutAttributeName(char current) {
        return current == TOKEN_OPEN_PARENTHESIS
            && (position == Position.INITIAL || position == Position.ATTRIBUTE_NAME_START);
    }

    // boolean judgment methods set
    private boolean invalidPosition(char current) {
        return invalidAttributeName(current) || withoutAttributeName(current);
    }

    // the current character is an escape character
    private boolean escapeCurrentChar(char current) {
        // Backslashes act as escapes only inside strings; elsewhere they are ordinary characters.
        return current == TOKEN_RIGHT_SLASH && isInStringPosition();
    }

    private boolean isAttributeNameEnd(char current) {
        return current == TOKEN_OPEN_PARENTHESIS && parenthesisNum == 0 && position == Position.ATTRIBUTE_NAME;
    }

    private boolean isOpenParenthesisInsideArgumentList(char current) {
        return current == TOKEN_OPEN_PARENTHESIS && position == Position.ARGUMENT_LIST;
    }

    private boolean isCloseParenthesisInsideArgumentList(char current) {
        return current == TOKEN_CLOSE_PARENTHESIS && position == Position.ARGUMENT_LIST;
    }

    private boolean isEndWithComment() {
        // Accepts text that ends in a single-line comment entered from INITIAL, because no newline
        // arrived to leave it.
        return position == Position.SINGLE_COMMENT && beforeComment == Position.INITIAL;
    }

    // inside a quoted or template string
    private boolean isInStringPosition() {
        return position == Position.TEMPLATE_STRING || position == Position.SINGLE_QUOTE_STRING
            || position == Position.DOUBLE_QUOTE_STRING;
    }

    // judge the position
    private Position updatePosWithStrOrAttr(char current) {
        // beforeComment is recorded only here, at the moment a comment token changes the state.
        Position tempPos = updateWithComment(current);
        if (tempPos != position) {
            beforeComment = position;
            return tempPos;
        }
        tempPos = updateWithString(current);
        if (tempPos != position) {
            return tempPos;
        }
        tempPos = updateWithAttributeStart(current);
        return tempPos;
    }

    /**
     * Parsing positions within component text
     *
     */
    private enum Position {
        /**
         * Attribute Name
         */
        ATTRIBUTE_NAME,

        /**
         * Attribute Name Start
         */
        ATTRIBUTE_NAME_START,

        /**
         * Argument List
         */
        ARGUMENT_LIST,

        /**
         * Single Quo String
         */
        SINGLE_QUOTE_STRING,

        /**
         * Double Quo String
         */
        DOUBLE_QUOTE_STRING,

        /**
         * Template String
         */
        TEMPLATE_STRING,

        /**
         * SINGLE Comment
         */
        SINGLE_COMMENT,

        /**
         * Block Comment
         */
        BLOCK_COMMENT,

        /**
         * Initial
         */
        INITIAL,
    }

    // judge whether it is a number, a letter, or combined characters

    private boolean isNumberCharacter(char character) {
        // Only ASCII digits count; other Unicode digits are treated as invalid name characters.
        return character >= ASCII_NUMBER_0 && character <= ASCII_NUMBER_9;
    }

    private boolean isLetterCharacter(char character) {
        return (character >= ASCII_LOWER_CASE_A && character <= ASCII_LOWER_CASE_Z)
            || (character >= ASCII_UPPER_CASE_A && character <= ASCII_UPPER_CASE_Z);
    }

    private boolean invalidCharacterForName(char current) {
        return !isLetterCharacter(current) && !isNumberCharacter(current);
    }

    // update location information relative to string attribute name

    private Position updateWithAttributeStart(char current) {
        // A '.' starts a new name only between calls; inside an argument list it is plain text.
        if (current == TOKEN_DOT && position == Position.INITIAL) {
            return Position.ATTRIBUTE_NAME_START;
        }
        if (position == Position.ATTRIBUTE_NAME_START && isLetterCharacter(current)) {
            return Position.ATTRIBUTE_NAME;
        }
        return position;
    }


    private Position updateWithComment(char current) {
        // A single-line comment can start only from INITIAL. A block comment can start from
        // INITIAL or from inside an argument list. Neither is detected inside strings.
        if (current == TOKEN_LEFT_SLASH) {
            if (lastChar == TOKEN_LEFT_SLASH && position == Position.INITIAL) {
                return Position.SINGLE_COMMENT;
            }
            if (lastChar == TOKEN_STAR && position == Position.BLOCK_COMMENT) {
                return beforeComment;
            }
        }
        if (current == TOKEN_STAR && lastChar == TOKEN_LEFT_SLASH
            && (position == Position.INITIAL || position == Position.ARGUMENT_LIST)) {
            return Position.BLOCK_COMMENT;
        }
        if (position == Position.SINGLE_COMMENT && current == '\n') {
            return beforeComment;
        }
        return position;
    }

    // update position associated with string with quotation marks

    private Position updateWithString(char current) {
        // Quotes open a string only from inside an argument list and close only a string of the
        // same kind. A "'" inside a double-quoted string is therefore plain text.
        if (current == TOKEN_DOUBLE_QUOTE && position == Position.ARGUMENT_LIST) {
            return Position.DOUBLE_QUOTE_STRING;
        }
        if (current == TOKEN_DOUBLE_QUOTE && position == Position.DOUBLE_QUOTE_STRING) {
            return Position.ARGUMENT_LIST;
        }
        if (current == TOKEN_SINGLE_QUOTE && position == Position.ARGUMENT_LIST) {
            return Position.SINGLE_QUOTE_STRING;
        }
        if (current == TOKEN_SINGLE_QUOTE && position == Position.SINGLE_QUOTE_STRING) {
            return Position.ARGUMENT_LIST;
        }
        if (current == TOKEN_TEMPLATE_STRING && position == Position.ARGUMENT_LIST) {
            return Position.TEMPLATE_STRING;
        }
        if (current == TOKEN_TEMPLATE_STRING && position == Position.TEMPLATE_STRING) {
            return Position.ARGUMENT_LIST;
        }
        return position;
    }

}
