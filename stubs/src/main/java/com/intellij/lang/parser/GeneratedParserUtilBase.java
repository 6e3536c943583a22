/*
 * Stand-in for the host's runtime of generated recursive-descent parsers (absent from intellij-core).
 * Here: the helpers the project's parsers call, working for real on a PsiBuilder: sections with
 * markers, pins, predicates (_AND_/_NOT_), left-operand wrapping (_LEFT_), collapsing of one-child
 * nodes (_COLLAPSE_), recursion and empty-loop guards, expected-token error messages and recovery.
 */
package com.intellij.lang.parser;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.impl.PsiBuilderAdapter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GeneratedParserUtilBase {
    public static final int _NONE_ = 0x0;
    public static final int _COLLAPSE_ = 0x1;
    public static final int _LEFT_ = 0x2;
    public static final int _LEFT_INNER_ = 0x4;
    public static final int _AND_ = 0x8;
    public static final int _NOT_ = 0x10;
    public static final int _UPPER_ = 0x20;

    private static final int MAX_RECURSION_LEVEL = 1000;

    /** Element type of the blocks some parsers leave for the formatter to skip. */
    public static final IElementType DUMMY_BLOCK = new IElementType("DUMMY_BLOCK", null);

    public static final Parser TRUE_CONDITION = (builder, level) -> true;

    /** One rule or predicate that a section calls back. */
    public interface Parser {
        boolean parse(PsiBuilder builder, int level);
    }

    /** A builder that carries the parse state of one run. */
    public static class Builder extends PsiBuilderAdapter {
        public final ErrorState state;
        public final PsiParser parser;

        public Builder(PsiBuilder builder, ErrorState state, PsiParser parser) {
            super(builder);
            this.state = state;
            this.parser = parser;
        }

        public int getPosition() {
            return rawTokenIndex();
        }
    }

    /** The state of one parse: open sections, predicate nesting, what was expected where. */
    public static class ErrorState {
        TokenSet[] extendsSets = new TokenSet[0];
        Frame currentFrame;
        int predicateCount;
        boolean predicateSign = true;
        int variantsAt = -1;
        final Set<String> variants = new LinkedHashSet<>();
        int lastErrorAt = -1;

        /** Sets up the state of a parse of the root's tree, with the parser's element type extension sets. */
        public static void initState(ErrorState state, PsiBuilder builder, IElementType root, TokenSet[] extendsSets) {
            // Builder and root are ignored in this stub; grammar-kit's initState also reads
            // completion and language settings through the builder.
            state.extendsSets = extendsSets != null ? extendsSets : new TokenSet[0];
        }

        /**
         * This stub walks the adapter delegates to find the Builder, and with none it gives a new,
         * unshared state, so any expected tokens and predicate nesting recorded there are lost;
         * grammar-kit's get simply casts to Builder and fails on any other builder.
         */
        public static ErrorState get(PsiBuilder builder) {
            PsiBuilder b = builder;
            while (b instanceof PsiBuilderAdapter) {
                if (b instanceof Builder) {
                    return ((Builder) b).state;
                }
                b = ((PsiBuilderAdapter) b).getDelegate();
            }
            return new ErrorState();
        }

        boolean typeExtends(IElementType child, IElementType parent) {
            if (child == parent) {
                return true;
            }
            for (TokenSet set : extendsSets) {
                if (set.contains(child) && set.contains(parent)) {
                    return true;
                }
            }
            return false;
        }

        void expect(int position, String text) {
            if (predicateCount > 0 || text == null) {
                return;
            }
            if (position > variantsAt) {
                variants.clear();
                variantsAt = position;
            }
            if (position == variantsAt) {
                variants.add(text);
            }
        }
    }

    static class Frame {
        Frame parent;
        int position;
        int level;
        int modifiers;
        IElementType elementType;
        String name;
        int errorReportedAt = -1;
        PsiBuilder.Marker leftMarker;
    }

    public static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder, PsiParser parser) {
        return adapt_builder_(root, builder, parser, null);
    }

    public static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder, PsiParser parser, TokenSet[] extendsSets) {
        // Root is ignored and initState is never called in this stub; grammar-kit's adapt_builder_
        // passes the root, builder and sets to initState.
        ErrorState state = new ErrorState();
        if (extendsSets != null) {
            state.extendsSets = extendsSets;
        }
        return new Builder(builder, state, parser);
    }

    public static TokenSet create_token_set_(IElementType... tokenTypes) {
        return TokenSet.create(tokenTypes);
    }

    public static boolean recursion_guard_(PsiBuilder builder, int level, String funcName) {
        if (level > MAX_RECURSION_LEVEL) {
            builder.mark().error("Maximum recursion level (" + MAX_RECURSION_LEVEL + ") reached in '" + funcName + "'");
            return false;
        }
        return true;
    }

    public static int current_position_(PsiBuilder builder) {
        return builder.rawTokenIndex();
    }

    public static boolean empty_element_parsed_guard_(PsiBuilder builder, String funcName, int position) {
        if (position == current_position_(builder)) {
            builder.error("Empty element parsed in '" + funcName + "' at offset " + builder.getCurrentOffset());
            return false;
        }
        return true;
    }

    public static boolean eof(PsiBuilder builder, int level) {
        return builder.eof();
    }

    public static void addVariant(PsiBuilder builder, String text) {
        ErrorState.get(builder).expect(builder.rawTokenIndex(), text);
    }

    /** How a token type is named in an error message: quoted, unless it already names a rule ("<rule>"). */
    private static String describe(IElementType type) {
        String text = type.toString();
        return text.matches("<[a-z].*>") || text.startsWith("'") ? text : "'" + text + "'";
    }

    public static boolean nextTokenIs(PsiBuilder builder, IElementType token) {
        boolean result = builder.getTokenType() == token;
        if (!result) {
            addVariant(builder, describe(token));
        }
        return result;
    }

    public static boolean nextTokenIs(PsiBuilder builder, String frameName, IElementType... tokens) {
        IElementType current = builder.getTokenType();
        for (IElementType token : tokens) {
            if (current == token) {
                return true;
            }
        }
        if (frameName != null && !frameName.isEmpty()) {
            addVariant(builder, frameName);
        } else {
            for (IElementType token : tokens) {
                addVariant(builder, describe(token));
            }
        }
        return false;
    }

    public static boolean nextTokenIsSmart(PsiBuilder builder, IElementType token) {
        return builder.getTokenType() == token;
    }

    public static boolean nextTokenIsSmart(PsiBuilder builder, IElementType... tokens) {
        IElementType current = builder.getTokenType();
        for (IElementType token : tokens) {
            if (current == token) {
                return true;
            }
        }
        return false;
    }

    public static boolean consumeToken(PsiBuilder builder, IElementType token) {
        if (nextTokenIs(builder, token)) {
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    public static boolean consumeToken(PsiBuilder builder, String text) {
        // Matches one token's whole text exactly; grammar-kit's version follows the language's
        // case sensitivity and can match text spanning several tokens.
        String current = builder.getTokenText();
        if (current != null && current.equals(text)) {
            builder.advanceLexer();
            return true;
        }
        addVariant(builder, "'" + text + "'");
        return false;
    }

    /** Consumes the token without naming it among the expected ones (operators after an operand). */
    public static boolean consumeTokenSmart(PsiBuilder builder, IElementType token) {
        return consumeTokenFast(builder, token);
    }

    public static boolean consumeTokenFast(PsiBuilder builder, IElementType token) {
        if (builder.getTokenType() == token) {
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    public static boolean consumeToken(PsiBuilder builder, TokenSet tokens) {
        if (tokens.contains(builder.getTokenType())) {
            builder.advanceLexer();
            return true;
        }
        for (IElementType token : tokens.getTypes()) {
            addVariant(builder, describe(token));
        }
        return false;
    }

    /**
     * Consumes the tokens in order. Once pin tokens have matched (pin above 0), a later miss is
     * reported as an error and the result still counts as matched.
     */
    public static boolean consumeTokens(PsiBuilder builder, int pin, IElementType... tokens) {
        boolean result = true;
        boolean pinned = false;
        for (int i = 0; i < tokens.length && (result || pinned); i++) {
            if (pin > 0 && i == pin) {
                pinned = result;
            }
            if (!result) {
                break;
            }
            if (!consumeToken(builder, tokens[i])) {
                result = false;
                if (pinned) {
                    report_error_(builder, false);
                }
            }
        }
        return pinned || result;
    }

    public static PsiBuilder.Marker enter_section_(PsiBuilder builder) {
        return builder.mark();
    }

    public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, String frameName) {
        return enter_section_(builder, level, modifiers, null, frameName);
    }

    public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers) {
        return enter_section_(builder, level, modifiers, null, null);
    }

    public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, IElementType elementType,
            String frameName) {
        ErrorState state = ErrorState.get(builder);
        Frame frame = new Frame();
        frame.parent = state.currentFrame;
        frame.position = builder.rawTokenIndex();
        frame.level = level;
        frame.modifiers = modifiers;
        frame.elementType = elementType;
        frame.name = frameName;
        state.currentFrame = frame;
        if ((modifiers & (_LEFT_ | _LEFT_INNER_)) != 0) {
            LighterASTNode left = builder.getLatestDoneMarker();
            if (left instanceof PsiBuilder.Marker) {
                frame.leftMarker = (PsiBuilder.Marker) left;
            }
        }
        if ((modifiers & (_AND_ | _NOT_)) != 0) {
            frame.modifiers |= state.predicateSign ? 0 : 0x100;
            state.predicateCount++;
            state.predicateSign = (modifiers & _NOT_) != 0 ? !state.predicateSign : state.predicateSign;
        }
        return builder.mark();
    }

    public static void exit_section_(PsiBuilder builder, PsiBuilder.Marker marker, IElementType elementType, boolean result) {
        if (marker == null) {
            return;
        }
        if (!result) {
            marker.rollbackTo();
            forgetErrorsFrom(builder, builder.rawTokenIndex());
        } else if (elementType != null) {
            marker.done(elementType);
        } else {
            marker.drop();
        }
    }

    public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, boolean result, boolean pinned,
            Parser eatMore) {
        exit_section_(builder, level, marker, null, result, pinned, eatMore);
    }

    public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, IElementType elementType,
            boolean result, boolean pinned, Parser eatMore) {
        ErrorState state = ErrorState.get(builder);
        Frame frame = state.currentFrame;
        if (frame == null) {
            exit_section_(builder, marker, elementType, result || pinned);
            return;
        }
        state.currentFrame = frame.parent;
        IElementType type = elementType != null ? elementType : frame.elementType;
        if ((frame.modifiers & (_AND_ | _NOT_)) != 0) {
            state.predicateCount--;
            state.predicateSign = (frame.modifiers & 0x100) == 0;
            marker.rollbackTo();
            return;
        }
        if (!result && pinned && state.lastErrorAt < builder.rawTokenIndex() && frame.errorReportedAt < 0) {
            reportError(builder, state, frame);
        }
        close(builder, state, frame, marker, type, result || pinned);
        if (eatMore != null && state.predicateCount == 0 && !builder.eof() && eatMore.parse(builder, level + 1)) {
            boolean failed = !result && !pinned;
            String message = failed ? expected(builder, state, frame) : null;
            PsiBuilder.Marker error = builder.mark();
            String unexpected = builder.getTokenText();
            while (!builder.eof() && eatMore.parse(builder, level + 1)) {
                int position = builder.rawTokenIndex();
                builder.advanceLexer();
                if (position == builder.rawTokenIndex()) {
                    break;
                }
            }
            error.error(message != null ? message : "'" + unexpected + "' unexpected");
            state.lastErrorAt = builder.rawTokenIndex();
        }
    }

    private static void close(PsiBuilder builder, ErrorState state, Frame frame, PsiBuilder.Marker marker, IElementType type,
            boolean keep) {
        if (marker == null) {
            return;
        }
        if (!keep) {
            marker.rollbackTo();
            forgetErrorsFrom(builder, frame.position);
            return;
        }
        if (type == null) {
            marker.drop();
            return;
        }
        if ((frame.modifiers & _COLLAPSE_) != 0) {
            LighterASTNode last = builder.getLatestDoneMarker();
            if (last instanceof PsiBuilder.Marker && last != frame.leftMarker && last.getStartOffset() == offsetOf(builder, frame)
                    && last.getEndOffset() == builder.getCurrentOffset() && state.typeExtends(last.getTokenType(), type)) {
                marker.drop();
                return;
            }
        }
        if ((frame.modifiers & _UPPER_) != 0) {
            marker.drop();
            for (Frame f = frame.parent; f != null; f = f.parent) {
                if (f.elementType != null) {
                    f.elementType = type;
                    break;
                }
            }
        } else if ((frame.modifiers & _LEFT_INNER_) != 0 && frame.leftMarker != null) {
            marker.done(type);
            IElementType leftType = ((LighterASTNode) frame.leftMarker).getTokenType();
            frame.leftMarker.precede().done(leftType);
            frame.leftMarker.drop();
        } else if ((frame.modifiers & _LEFT_) != 0 && frame.leftMarker != null) {
            marker.drop();
            frame.leftMarker.precede().done(type);
        } else {
            marker.done(type);
        }
    }

    /** Errors reported from the position on went with a rolled-back section: they may be reported again. */
    private static void forgetErrorsFrom(PsiBuilder builder, int position) {
        ErrorState state = ErrorState.get(builder);
        if (state.lastErrorAt >= position) {
            state.lastErrorAt = position - 1;
        }
    }

    private static int offsetOf(PsiBuilder builder, Frame frame) {
        int steps = frame.position - builder.rawTokenIndex();
        return builder.rawTokenTypeStart(steps);
    }

    /** Reports what was expected at the current token, once per position; returns the result. */
    public static boolean report_error_(PsiBuilder builder, boolean result) {
        if (!result) {
            ErrorState state = ErrorState.get(builder);
            if (state.predicateCount == 0 && state.lastErrorAt < builder.rawTokenIndex()) {
                reportError(builder, state, state.currentFrame);
            }
        }
        return result;
    }

    private static void reportError(PsiBuilder builder, ErrorState state, Frame frame) {
        if (state.predicateCount > 0) {
            return;
        }
        String message = expected(builder, state, frame);
        builder.error(message);
        state.lastErrorAt = builder.rawTokenIndex();
        if (frame != null) {
            frame.errorReportedAt = builder.rawTokenIndex();
        }
    }

    private static String expected(PsiBuilder builder, ErrorState state, Frame frame) {
        List<String> names = new ArrayList<>();
        if (state.variantsAt == builder.rawTokenIndex()) {
            names.addAll(state.variants);
        }
        if (names.isEmpty() && frame != null && frame.name != null) {
            names.add(frame.name);
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                text.append(i == names.size() - 1 ? " or " : ", ");
            }
            text.append(names.get(i));
        }
        if (text.length() == 0) {
            text.append("<token>");
        }
        text.append(" expected, ");
        IElementType current = builder.getTokenType();
        text.append(current == null ? "unexpected end of file" : "got '" + builder.getTokenText() + "'");
        return text.toString();
    }
}
