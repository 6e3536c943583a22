/*
 * Stand-in for the IDE's TextComponentAccessor: reads and writes the text of a component that a chooser fills in.
 */
package com.intellij.openapi.ui;

import java.awt.Component;

import javax.swing.JTextField;

public interface TextComponentAccessor<T extends Component> {
    TextComponentAccessor<JTextField> TEXT_FIELD_WHOLE_TEXT = new TextComponentAccessor<>() {
        @Override
        public String getText(JTextField component) {
            return component.getText();
        }

        @Override
        public void setText(JTextField component, String text) {
            component.setText(text);
        }
    };

    TextComponentAccessor<javax.swing.JComboBox> STRING_COMBOBOX_WHOLE_TEXT = new TextComponentAccessor<>() {
        @Override
        public String getText(javax.swing.JComboBox component) {
            Object item = component.getEditor().getItem();
            return item == null ? "" : item.toString();
        }

        @Override
        public void setText(javax.swing.JComboBox component, String text) {
            component.getEditor().setItem(text);
        }
    };

    String getText(T component);

    void setText(T component, String text);
}
