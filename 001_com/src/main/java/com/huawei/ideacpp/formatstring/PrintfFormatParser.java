/*
 * Checks a printf-style format string and works out, in argument order, the type each argument
 * must have. parse jumps from one '%' to the next. Each directive other than "%%" is first run
 * through every sub-parser by handleArray, only to find errors. The cursor is then rolled back,
 * and the same sub-parsers run again, this time reading values with get(), which can no longer
 * fail. Argument position, width and precision add to the list of wanted types, while
 * handleSeenArray and the seen array stop numbered and sequential references from being mixed. The
 * result is the type list or the first error, with its span in the string.
 */
package com.huawei.ideacpp.formatstring;

import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PrintfFormatParser implements FormatParser {
    @NotNull
    @Override
    public ParseResult<List<CPPType>> parse(String str) {
        // Slot i holds the type wanted for argument i after the format string; numbered directives
        // may leave null gaps until a later directive fills them.
        List<CPPType> wantedTypes = new ArrayList<>();
        Parser parser = new Parser(str);
        boolean hasSeenByIdx = false;
        boolean hasSeenByPos = false;
        // seen[0] records a numbered "%n$" directive and seen[1] a sequential one or a '*' width
        // or precision. The two styles cannot be mixed. The two locals only seed the array.
        boolean[] seen = new boolean[]{hasSeenByIdx, hasSeenByPos};

        // For example, "%d %s" gives [INT, char pointer], and "%*d" gives [INT, INT] because the
        // star width takes its own int slot first.
        while (parser.consumeTo('%')) {
            // A '%' as the last character has no directive after it.
            if (parser.peek() == '\0') {
                return parser.error("Unterminated format string");
            }

            // Take note in case there is an error consuming the directive
            // It'll mark where the %... is
            parser.mark();

            // "%%" prints a percent sign and takes no argument, so it changes neither the types
            // nor the seen flags.
            if (parser.consume('%')) {
                // Just '%'
                continue;
            }

            // Validate the whole directive first, then parse it again from its start
            parser.save();
            // handleArray runs all six sub-parsers even when an early one fails, then returns the
            // first error; the savepoint lets the cursor go back to the start of the directive
            // afterwards.
            ParseResult<List<CPPType>> arrayResult = handleArray(parser);
            if (arrayResult != null) {
                return arrayResult;
            }
            parser.rollback();

            // Reading with get() is fine here because the first pass found no error in this
            // directive, and the sub-parsers do the same thing on the same text.
            int argPos = parseArgPos(parser).get();
            // Flags only move the cursor here; duplicate flags were already reported in the first
            // pass.
            parseFlags(parser);

            ParseResult<List<CPPType>> seenResult = handleSeenArray(argPos, parser, seen, wantedTypes);
            if (seenResult != null) {
                return seenResult;
            }

            // The precision value is not used, but a '*' precision takes an int argument slot.
            if (parsePrecision(parser).get() == -1) {
                // A star precision counts as a sequential reference, so it is rejected after a
                // numbered one: "%1$.*f" fails here.
                if (seen[0]) {
                    return parser.error("Cannot mix positional and by-index parameters");
                }
                seen[1] = true;
                wantedTypes.add(BuiltinType.INT);
            }
            String length = parseLength(parser).get();
            char typeC = parseType(parser).get();
            // null for any letter without a mapped type. An 'l' length turns "%d" into a long.
            CPPType type = getType(typeC);
            // Only the single "l" length changes the type, and only for INT, so "%ld" wants LONG.
            if ("l".equals(length) && type == BuiltinType.INT) {
                type = BuiltinType.LONG;
            }

            if (type != null) {
                if (argPos == -1) {
                    wantedTypes.add(type);
                } else {
                    // A numbered directive may fill a slot past the end of the list, fill a null
                    // gap, or repeat a slot with exactly the same type. "%1$d %1$d" is accepted,
                    // while "%1$d %1$s" is a mismatch.
                    if (argPos >= wantedTypes.size()
                            || (wantedTypes.get(argPos) == null)
                            || wantedTypes.get(argPos).isExactly(type)) {
                        setOrGrowAtPos(wantedTypes, argPos, type);
                    } else {
                        return parser.error(
                                "Mismatch: printf argument " + (argPos + 1) + " previously wanted " +
                                        "type " + wantedTypes.get(argPos) + " conflicts with now wanted " +
                                        "type " + type);
                    }
                }
            } else {
                if (argPos != -1) {
                    return parser.error("Printf type " + typeC + " cannot refer to an argument");
                }
            }
        }

        return new ParseResultValue<>(wantedTypes);
    }

    /**
     * Checks that the directive's argument reference matches the style seen so far, then parses
     * the width, since a '*' width also counts as a sequential reference and adds an int slot.
     * seen is updated in place and so carries across directives. Returns null when all is well, or
     * else the error for parse to return; "%1$*d" fails because its star width is sequential.
     */
    private ParseResult<List<CPPType>> handleSeenArray(int argPos, Parser parser, boolean[] seen,
            List<CPPType> types) {
        if (argPos == -1) {
            if (seen[0]) {
                return parser.error("Cannot mix positional and by-index parameters");
            } else {
                seen[1] = true;
            }
        } else {
            if (seen[1]) {
                return parser.error("Cannot mix positional and by-index parameters");
            } else {
                seen[0] = true;
            }
        }

        // The width value itself is not used; only a '*' (-1) matters here, and it adds its INT
        // before the directive's own type.
        if (parseWidth(parser).get() == -1) {
            if (seen[0]) {
                return parser.error("Cannot mix positional and by-index parameters");
            } else {
                seen[1] = true;
            }
            // width in arg takes up an arg index
            types.add(BuiltinType.INT);
        }

        return null;
    }

    /**
     * First pass over one directive, only to find errors. The array initializer evaluates the
     * calls left to right in directive order, each moving the cursor, so each sub-parser sees the
     * text left by the one before.
     */
    private ParseResult<List<CPPType>> handleArray(Parser parser) {
        //noinspection unchecked,rawtypes
        ParseResult<?>[] parseResults = new ParseResult[]{
                parseArgPos(parser),
                parseFlags(parser),
                parseWidth(parser),
                parsePrecision(parser),
                parseLength(parser),
                parseType(parser),
        };

        for (ParseResult<?> parseResult : parseResults) {
            if (parseResult instanceof ParseResultError) {
                return ((ParseResultError<?>) parseResult).cast();
            }
        }

        return null;
    }

    /**
     * Pads with nulls up to pos and then stores the type: on an empty list, pos 2 gives [null,
     * null, type].
     */
    private void setOrGrowAtPos(List<CPPType> types, int pos, CPPType type) {
        while (types.size() <= pos) {
            types.add(null);
        }
        types.set(pos, type);
    }

    /**
     * Parses the <argument-position>
     * @param parser Parser working over the format string
     * @return index of the argument referred by the format string starting at 0, or -1 in case of no
     *         argument position present in the format string.
     */
    private ParseResult<Integer> parseArgPos(Parser parser) {
        // Without a leading digit the directive has no position.
        if (!parser.peekInt()) {
            return new ParseResultValue<>(-1);
        }

        parser.save();
        // Digits count as a position only when '$' follows; otherwise the rollback hands them
        // back. In "%05d", "05" is read, no '$' follows, and the rollback leaves it for the '0'
        // flag and width 5.
        int pos = parser.parseInt();
        if (parser.consume('$')) {
            // Subtract because %1$... refers to the first argument
            if (pos == 0) {
                return parser.error("Invalid argument position: 0");
            }

            parser.commit();
            return new ParseResultValue<>(pos - 1);
        } else {
            parser.rollback();
            return new ParseResultValue<>(-1);
        }
    }

    /**
     * Printf flags; toString gives the readable text used in the duplicate-flag message.
     */
    enum Flag {
        LEFT_ALIGN,
        PREPEND_PLUS,
        PAD_WITH_SPACE,
        PAD_WITH_ZERO,
        THOUSAND_SEP,
        HASH;

        @Override
        public String toString() {
            switch (this) {
                case LEFT_ALIGN:
                    return "Left-align (-)";
                case PREPEND_PLUS:
                    return "Prepend a plus (+)";
                case PAD_WITH_SPACE:
                    return "Pad with space ( )";
                case PAD_WITH_ZERO:
                    return "Pad with zero (0)";
                case THOUSAND_SEP:
                    return "Include thousands separator (')";
                case HASH:
                    return "Alternate form (#)";
                default:
                    throw new IllegalStateException("Illegal Printf Flag");
            }
        }
    }

    /**
     * Reads flags until a character that is not a flag. Each flag may appear once, so "%--d" fails
     * with "Duplicate flag: Left-align (-)".
     */
    private ParseResult<Set<Flag>> parseFlags(Parser parser) {
        Set<Flag> flags = new HashSet<>();

        Flag flag;
        while ((flag = getFlag(parser)) != null) {
            if (!flags.add(flag)) {
                return parser.error("Duplicate flag: " + flag);
            }
        }

        return new ParseResultValue<>(flags);
    }

    @Nullable
    private PrintfFormatParser.Flag getFlag(Parser parser) {
        // consumeAny returns '\0' when the next character is none of the six, which the default
        // branch turns into null, ending the flag loop.
        char flag = parser.consumeAny("-+ 0'#");
        switch (flag) {
            case '-':
                return Flag.LEFT_ALIGN;
            case '+':
                return Flag.PREPEND_PLUS;
            case ' ':
                return Flag.PAD_WITH_SPACE;
            case '0':
                return Flag.PAD_WITH_ZERO;
            case '\'':
                return Flag.THOUSAND_SEP;
            case '#':
                return Flag.HASH;
            default:
                return null;
        }
    }

    /**
     * <width>
     *
     * @param parser Parser working over the format string
     * @return -1 for star, 0 for no digit, positive int for immediate value
     */
    private ParseResult<Integer> parseWidth(Parser parser) {
        // The star is checked first; otherwise any digits after the flags form the width, so
        // "%-8s" gives 8.
        if (parser.consume('*')) {
            return new ParseResultValue<>(-1);
        }

        if (!parser.peekInt()) {
            return new ParseResultValue<>(0);
        } else {
            int width = parser.parseInt();
            return new ParseResultValue<>(width);
        }
    }

    /**
     * <precision>
     * @param parser Parser working over the format string
     * @return -1 for star, 0 for no value, and the digit value (0 or more) otherwise
     */
    private ParseResult<Integer> parsePrecision(Parser parser) {
        // No '.' means no precision. After a '.', either '*' or at least one digit must follow, so
        // "%.d" is an error while "%.0d" gives 0.
        if (!parser.consume('.')) {
            return new ParseResultValue<>(0);
        }

        if (parser.consume('*')) {
            return new ParseResultValue<>(-1);
        }

        if (!parser.peekInt()) {
            return parser.error("Invalid precision");
        }

        int precision = parser.parseInt();
        if (precision < 0) {
            return parser.error("Invalid precision");
        }

        return new ParseResultValue<>(precision);
    }

    /**
     * <length>
     * @param parser Parser working over the format string
     * @return "" for no modifier, any (>= 1) length (e.g. "h", "ll") otherwise
     */
    private ParseResult<String> parseLength(Parser parser) {
        // Single-letter lengths are tried first, then 'h' and 'l', which may be doubled ("hh",
        // "ll"), then 'I' with an optional "32" or "64". "%I64d" gives "I64", and "%I3d" gives "I"
        // with "3" left for the type parser, which then fails.
        char ch;
        if ((ch = parser.consumeAny("Lzjtq")) != '\0') {
            return new ParseResultValue<>(ch + "");
        } else if ((ch = parser.consumeAny("hl")) != '\0') {
            if (parser.consume(ch)) {
                return new ParseResultValue<>(ch + "" + ch);
            } else {
                return new ParseResultValue<>(ch + "");
            }
        } else if (parser.consume('I')) {
            if (parser.consume("32")) {
                return new ParseResultValue<>("I32");
            } else if (parser.consume("64")) {
                return new ParseResultValue<>("I64");
            } else {
                return new ParseResultValue<>("I");
            }
        } else {
            return new ParseResultValue<>("");
        }
    }

    private ParseResult<Character> parseType(Parser parser) {
        // The accepted conversion letters.
        char type = parser.consumeAny("diufFeEgGxXoscpaAn");
        if (type != '\0') {
            return new ParseResultValue<>(type);
        }

        // The offending character is consumed before the error is built, so the span covers it; at
        // the end of the text, consume gives '\0'.
        return parser.error("Unrecognized format type " + parser.consume());
    }

    @Nullable
    private CPPType getType(char ch) {
        switch (ch) {
            case 'd':
            case 'i':
                return BuiltinType.INT;
            case 's':
                return new PointerType(BuiltinType.CHAR);
            case 'o':
            case 'u':
            case 'x':
            case 'X':
                return BuiltinType.UNSIGNED_INT;
            case 'c':
                return BuiltinType.CHAR;
            case 'p':
                return new PointerType(BuiltinType.VOID);
            case 'f':
            case 'F':
            case 'e':
            case 'E':
            case 'g':
            case 'G':
            case 'a':
            case 'A':
                return BuiltinType.DOUBLE;
            case 'n':
                return new PointerType(BuiltinType.INT);
            default:
                return null;
        }
    }
}
