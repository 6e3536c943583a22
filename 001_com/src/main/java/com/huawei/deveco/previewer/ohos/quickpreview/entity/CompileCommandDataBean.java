/*
 * Holder for one compile request: the changed PSI component, its file path, its text, and whether
 * the change came from the attribute table. Fields are set only by the constructors, and toString
 * gives a short log summary.
 */
package com.huawei.deveco.previewer.ohos.quickpreview.entity;

import com.intellij.psi.PsiElement;

public class CompileCommandDataBean {
    private PsiElement component;
    private String filePath;
    private String componentText;
    private boolean isFromAttrTable;

    public CompileCommandDataBean(PsiElement component, String filePath, String componentText, boolean isFromAttrTable) {
        this.component = component;
        this.filePath = filePath;
        this.componentText = componentText;
        this.isFromAttrTable = isFromAttrTable;
    }

    public CompileCommandDataBean() {}

    public PsiElement getComponent() {
        return component;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getComponentText() {
        return componentText;
    }

    public boolean isFromAttrTable() {
        return isFromAttrTable;
    }

    @Override
    public String toString() {
        // Text, component and path must all be set, so a bean from the no-arg constructor prints
        // the placeholder. Otherwise the type is the text before the first '(': Text('hi') gives
        // type Text and length 10, and text without '(' gives an empty type.
        if (!(componentText != null && component != null && filePath != null)) {
            return "[empty CompileCommandDataBean]";
        }
        return "CompileCommandDataBean - component type:"
                + (componentText.contains("(")
                ? componentText.substring(0, componentText.indexOf("("))
                : "")
                + ", component offset:" + component.getTextOffset() + ", component length:"
                + componentText.length();
    }
}
