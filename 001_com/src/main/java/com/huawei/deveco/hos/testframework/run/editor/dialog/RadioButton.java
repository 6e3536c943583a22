/*
 * Holds three JRadioButton references, one each for the Java, JavaScript and ets options, so they
 * can be passed around as one object; the getters and setters only read and replace each
 * reference, with no grouping or selection logic of their own.
 */
package com.huawei.deveco.hos.testframework.run.editor.dialog;

import javax.swing.JRadioButton;

/**
 * language radio buttons
 *
 */
public class RadioButton {
    private JRadioButton javaRadioButton;
    private JRadioButton javaScriptRadioButton;
    private JRadioButton etsRadioButton;

    /**
     * No argument is checked, so any of the three may be null.
     */
    public RadioButton(JRadioButton javaRadioButton, JRadioButton javaScriptRadioButton, JRadioButton etsRadioButton) {
        this.javaRadioButton = javaRadioButton;
        this.javaScriptRadioButton = javaScriptRadioButton;
        this.etsRadioButton = etsRadioButton;
    }

    public JRadioButton getJavaRadioButton() {
        return javaRadioButton;
    }

    public void setJavaRadioButton(JRadioButton javaRadioButton) {
        this.javaRadioButton = javaRadioButton;
    }

    public JRadioButton getJavaScriptRadioButton() {
        return javaScriptRadioButton;
    }

    public void setJavaScriptRadioButton(JRadioButton javaScriptRadioButton) {
        this.javaScriptRadioButton = javaScriptRadioButton;
    }

    public JRadioButton getEtsRadioButton() {
        return etsRadioButton;
    }

    public void setEtsRadioButton(JRadioButton etsRadioButton) {
        this.etsRadioButton = etsRadioButton;
    }
}
