// Stand-in for the host's ConstantNode: a template variable's value that is a fixed text.
package com.intellij.codeInsight.template.impl;

public class ConstantNode extends TextExpression {
    public ConstantNode(String value) {
        super(value);
    }
}
