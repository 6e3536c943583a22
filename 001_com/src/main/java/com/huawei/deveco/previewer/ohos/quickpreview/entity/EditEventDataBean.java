/*
 * Mutable record of one editor change: its offset, text and edit type, plus the start line of the
 * enclosing component. A new bean starts at -1 for both numbers, with empty text and
 * EditType.EMPTY. sameWithAnother compares all four fields, so an unchanged default bean matches
 * another default bean.
 */
package com.huawei.deveco.previewer.ohos.quickpreview.entity;

import com.huawei.deveco.previewer.ohos.quickpreview.Constant;

import java.util.Objects;

public class EditEventDataBean {
    /**
     * -1 marks the offset and start line as not yet set.
     */
    private static final int DEFAULT_INTEGER = -1;
    private int editOffset;
    private int componentStartLine;
    private String editText;
    private Constant.EditType editType;

    public EditEventDataBean() {
        this.editOffset = DEFAULT_INTEGER;
        this.componentStartLine = DEFAULT_INTEGER;
        this.editText = "";
        this.editType = Constant.EditType.EMPTY;
    }

    public String getEditText() {
        return this.editText;
    }

    public void updateEditText(String editText) {
        this.editText = editText;
    }

    public int getComponentStartLine() {
        return this.componentStartLine;
    }

    public void setComponentStartLine(int componentStartLine) {
        this.componentStartLine = componentStartLine;
    }

    public int getEditOffset() {
        return this.editOffset;
    }

    public void updateEditOffset(int editOffset) {
        this.editOffset = editOffset;
    }

    public Constant.EditType getEditType() {
        return this.editType;
    }

    public void updateEditType(Constant.EditType editType) {
        this.editType = editType;
    }

    /**
     * judge whether another edit event is equal to current edit event
     *
     * @param another another edit event
     * @return true if offset, component start line, edit text and edit type are all equal, otherwise false
     */
    public boolean sameWithAnother(EditEventDataBean another) {
        // another must be non-null. The text is compared with Objects.equals, so two null texts
        // match, and the enum is compared by identity. For example, two fresh beans are equal, but
        // changing one offset from -1 to 5 makes them differ.
        return this.editOffset == another.getEditOffset()
                && this.componentStartLine == another.getComponentStartLine()
                && Objects.equals(this.editText, another.getEditText())
                && this.editType == another.getEditType();
    }

    @Override
    public String toString() {
        return "EditEventDataBean[ editOffset:" + this.editOffset
                + ", editText:" + this.editText
                + ", editType:" + this.editType
                + ", editComponentStartLine:" + this.componentStartLine + " ]";
    }
}
