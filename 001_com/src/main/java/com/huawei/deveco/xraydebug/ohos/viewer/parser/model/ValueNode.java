package com.huawei.deveco.xraydebug.ohos.viewer.parser.model;

import com.intellij.ui.SimpleColoredText;

import java.util.List;

/**
 * A row of the page's value tree: a tree node's name, sign and value (or a message row), the reference by which the
 * page asks for the node's children, and whether it is a leaf
 */
public class ValueNode {
    private int reference;

    private String name;

    private String sign;

    private String value;

    private String type;

    private boolean isLeaf;

    public ValueNode() {
    }

    /**
     * A node of the debugger tree as its text shows it: the name, the separator (" = ") and the value's fragments
     *
     * @param reference the node's id
     * @param text the node's text
     * @param isLeaf whether it has no children
     */
    public ValueNode(int reference, SimpleColoredText text, boolean isLeaf) {
        this.reference = reference;
        this.type = ValueNodeTypeEnum.TREE.name();
        this.isLeaf = isLeaf;
        List<String> texts = text.getTexts();
        int signIndex = texts.indexOf(" = ");
        if (signIndex < 0) {
            this.name = String.join("", texts);
            this.sign = "";
            this.value = "";
            return;
        }
        this.name = String.join("", texts.subList(0, signIndex));
        this.sign = texts.get(signIndex).trim();
        this.value = String.join("", texts.subList(signIndex + 1, texts.size()));
    }

    public int getReference() {
        return reference;
    }

    public void setReference(int reference) {
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }
}
