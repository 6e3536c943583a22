/*
 * Holds a function's format attribute: the kind of format string, the 1-based position of that
 * string among the call arguments, and where the variadic arguments start. When the attribute text
 * is malformed, it holds an error message instead. parseAttribute builds it from the attribute
 * text. getFormatStringEl then picks the format string out of a call's arguments, and parse turns
 * that literal's text into the list of argument types it wants, using PrintfFormatParser. An
 * errored instance has a null archetype and a format index of 0.
 */
package com.huawei.ideacpp.formatstring;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class FormatData {
    public final FormatArchetype archetype;
    public final int formatIdx;
    protected final int argStartIdx;
    @Nullable protected final String error;

    public FormatData(FormatArchetype archetype, int formatIdx, int argStartIdx) {
        this(archetype, formatIdx, argStartIdx, null);
    }

    /**
     * Errored form: archetype is null, so parse throws, and formatIdx is 0, so getFormatStringEl
     * reports an invalid index.
     */
    public FormatData(@Nullable String error) {
        this(null, 0, 0, error);
    }

    private FormatData(FormatArchetype archetype, int formatIdx, int argStartIdx, @Nullable String error) {
        this.archetype = archetype;
        this.formatIdx = formatIdx;
        this.argStartIdx = argStartIdx;
        this.error = error;
    }

    public static FormatData parseAttribute(String data) {
        // Splits on commas only. parts[0] is then compared untrimmed, so the archetype name must
        // have no surrounding spaces, while the two numbers may have them. "printf,2" gives 2
        // parts and is rejected.
        String[] parts = data.split(",");
        if (parts.length != 3) {
            return new FormatData("Format attribute wants 3 elements");
        }

        switch (parts[0]) {
            case "printf":
            case "__printf__":
            case "gnu_printf":
                FormatArchetype archetype = FormatArchetype.PRINTF;
                int formatIdx;
                try {
                    formatIdx = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException e) {
                    return new FormatData("Format string argument index is invalid");
                }

                int argStartIdx;
                try {
                    argStartIdx = Integer.parseInt(parts[2].trim());
                } catch (NumberFormatException e) {
                    return new FormatData("Format arguments start index is invalid");
                }

                // Indices are 1-based: "printf, 2, 3" means the format string is the second
                // argument and the variadic ones start at the third. A start index of 0 means there
                // are no variadic arguments to check; otherwise equal or reversed indices are
                // rejected.
                if (argStartIdx != 0 && argStartIdx <= formatIdx) {
                    return new FormatData("Format arguments must be after the format string " +
                        "(format string at " + formatIdx + ", arguments at " + argStartIdx + ").");
                }

                return new FormatData(archetype, formatIdx, argStartIdx);
            default:
                return new FormatData("Unknown format type: '" + parts[0] + "'");
        }
    }

    /**
     * Maps the 1-based formatIdx onto the argument array. With formatIdx 2 and three arguments it
     * returns arguments[1]; with a single argument it returns an error asking for at least 2.
     */
    public ParseResult<PsiElement> getFormatStringEl(PsiElement[] arguments) {
        if (formatIdx < 1) {
            return new ParseResultError<>("Format string argument index is invalid");
        } else if (arguments.length < formatIdx) {
            return new ParseResultError<>("You should pass at least " + formatIdx + " arguments");
        } else {
            return new ParseResultValue<>(arguments[formatIdx - 1]);
        }
    }

    public ParseResult<List<CPPType>> parse(CPPStringLiteral formatStringEl) {
        if (archetype == null) {
            throw new IllegalStateException("Format data is errored");
        }

        switch (archetype) {
            case PRINTF:
                FormatParser parser = new PrintfFormatParser();
                // Only the STRING_TEXT child tokens of the literal are joined, so any other child
                // tokens are left out of the text handed to the parser.
                String formatString = Arrays.stream(formatStringEl.getNode().getChildren(
                            TokenSet.create(CPPElementTypes.STRING_TEXT)))
                        .map(ASTNode::getText)
                        .collect(Collectors.joining());

                return parser.parse(formatString);
            default:
                throw new IllegalStateException("Unknown archetype");
        }
    }
}
