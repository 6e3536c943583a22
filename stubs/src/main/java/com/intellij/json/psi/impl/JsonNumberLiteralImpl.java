// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a number node (JSON5 hex, Infinity, NaN too).
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonNumberLiteral;
import com.intellij.lang.ASTNode;

public class JsonNumberLiteralImpl extends JsonValueImpl implements JsonNumberLiteral {
    public JsonNumberLiteralImpl(ASTNode node) {
        super(node);
    }

    @Override
    public double getValue() {
        String text = getText();
        String digits = text.startsWith("-") || text.startsWith("+") ? text.substring(1) : text;
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            double value = Long.parseLong(digits.substring(2), 16);
            return text.startsWith("-") ? -value : value;
        }
        return Double.parseDouble(text);
    }
}
