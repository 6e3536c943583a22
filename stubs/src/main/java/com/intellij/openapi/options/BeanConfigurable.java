/*
 * Stand-in for the host's BeanConfigurable: a settings panel of check boxes, each bound to a property of a bean
 * through its getter and setter.
 */
package com.intellij.openapi.options;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BeanConfigurable<T> implements UnnamedConfigurable {
    private final T instance;

    private final String title;

    private final List<CheckBox> checkBoxes = new ArrayList<>();

    protected BeanConfigurable(T beanInstance) {
        this(beanInstance, null);
    }

    protected BeanConfigurable(T beanInstance, String title) {
        this.instance = beanInstance;
        this.title = title;
    }

    protected T getInstance() {
        return instance;
    }

    public String getTitle() {
        return title;
    }

    protected void checkBox(String title, Supplier<Boolean> getter, Consumer<? super Boolean> setter) {
        checkBoxes.add(new CheckBox(new JCheckBox(title), getter, setter));
    }

    @Override
    public JComponent createComponent() {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        checkBoxes.forEach(box -> panel.add(box.component));
        return panel;
    }

    @Override
    public boolean isModified() {
        return checkBoxes.stream().anyMatch(box -> box.component.isSelected() != box.getter.get());
    }

    @Override
    public void apply() {
        checkBoxes.forEach(box -> box.setter.accept(box.component.isSelected()));
    }

    @Override
    public void reset() {
        checkBoxes.forEach(box -> box.component.setSelected(box.getter.get()));
    }

    /** A check box and the property it shows. */
    private static final class CheckBox {
        private final JCheckBox component;

        private final Supplier<Boolean> getter;

        private final Consumer<? super Boolean> setter;

        CheckBox(JCheckBox component, Supplier<Boolean> getter, Consumer<? super Boolean> setter) {
            this.component = component;
            this.getter = getter;
            this.setter = setter;
        }
    }
}
