// Stand-in for the Groovy plug-in's literal: its value is read from its text (quoted strings with
// their escapes, numbers with Groovy's suffixes, true, false, null); a string with "$" placeholders
// has no constant value.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.lang.ASTNode;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;

import java.math.BigDecimal;
import java.math.BigInteger;

public class GrLiteralImpl extends GrExpressionImpl implements GrLiteral {
    public GrLiteralImpl(ASTNode node) {
        super(node);
    }

    @Override
    public Object getValue() {
        return valueOf(getText());
    }

    static Object valueOf(String text) {
        if (text.isEmpty() || "null".equals(text)) {
            return null;
        }
        char first = text.charAt(0);
        if (first == '\'' || first == '"') {
            int quotes = text.startsWith(String.valueOf(first).repeat(3)) && text.length() >= 6 ? 3 : 1;
            String body = text.substring(quotes, Math.max(quotes, text.length() - quotes));
            return first == '"' && body.contains("$") ? null : unescape(body);
        }
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        return number(text.replace("_", ""));
    }

    private static Object number(String text) {
        char suffix = Character.toLowerCase(text.charAt(text.length() - 1));
        boolean hex = text.toLowerCase().startsWith("0x");
        String digits = "lgidf".indexOf(suffix) >= 0 && !(hex && suffix == 'd' || hex && suffix == 'f')
                ? text.substring(0, text.length() - 1) : text;
        try {
            // A whole number with a d or f suffix, such as 1d or 2f, skips this branch and comes
            // back as an Integer, where Groovy gives a Double or a Float.
            if (!hex && (digits.contains(".") || digits.toLowerCase().contains("e"))) {
                BigDecimal decimal = new BigDecimal(digits);
                return suffix == 'd' ? (Object) decimal.doubleValue() : suffix == 'f' ? (Object) decimal.floatValue() : decimal;
            }
            // Leading-zero octal and 0b binary literals are not recognised here: 010 reads as 10
            // and 0b101 gives null, unlike Groovy, which reads them as 8 and 5.
            BigInteger integer = hex ? new BigInteger(digits.substring(2), 16) : new BigInteger(digits);
            if (suffix == 'g') {
                return integer;
            }
            if (suffix == 'l' || integer.bitLength() >= 32) {
                return integer.bitLength() < 64 ? (Object) integer.longValue() : integer;
            }
            return integer.intValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String unescape(String body) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c != '\\' || i + 1 >= body.length()) {
                builder.append(c);
                continue;
            }
            char next = body.charAt(++i);
            switch (next) {
                case 'n': builder.append('\n'); break;
                case 't': builder.append('\t'); break;
                case 'r': builder.append('\r'); break;
                case 'b': builder.append('\b'); break;
                case 'f': builder.append('\f'); break;
                case 'u':
                    builder.append((char) Integer.parseInt(body.substring(i + 1, Math.min(i + 5, body.length())), 16));
                    i += 4;
                    break;
                default: builder.append(next);
            }
        }
        return builder.toString();
    }
}
