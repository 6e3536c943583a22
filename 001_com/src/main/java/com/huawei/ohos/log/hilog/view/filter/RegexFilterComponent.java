/*
 * Text filter field with a Regex check box on its east side. The box and the string field isRegex
 * mirror each other, and the typed text is checked as a regular expression only while the box is
 * ticked. Callers register listeners through addListenerToMessage and addListenerToCheckBox, then
 * call filter(). filter() either paints the editor red or restores its colour and notifies every
 * RegexFilterComponentListener. dispose() empties the listener list.
 */
package com.huawei.ohos.log.hilog.view.filter;

import com.huawei.ohos.log.hilog.view.exception.LogViewException;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ex.CheckboxAction;
import com.intellij.ui.FilterComponent;
import com.intellij.ui.LightColors;
import com.intellij.util.EventDispatcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemListener;
import java.util.EventListener;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Search filter component implementation
 */
public class RegexFilterComponent extends FilterComponent implements Disposable {
    /**
     * Serves as the default history property name, the check box label and the suffix added by
     * getCurrentInput.
     */
    private static final String REGEX = "Regex";

    private static final String LOG_VIEW_EXCEPTION_MESSAGE = "RegexSearchComponent create failed!";

    /**
     * Dispatcher of regex filter component
     */
    private final EventDispatcher<RegexFilterComponentListener> regexFilterComponentDispatcher =
            EventDispatcher.create(RegexFilterComponentListener.class);

    /**
     * Regex check box.
     */
    private final JCheckBox regexCheckBox;

    /**
     * Control search pattern mode.
     */
    private String isRegex = "true";

    public RegexFilterComponent() {
        // Uses "Regex" as the history property name and keeps 5 history entries.
        this(REGEX, 5);
    }

    public RegexFilterComponent(@NonNls String propertyName, int historyLength) {
        super(propertyName, historyLength);

        // The action reads isRegex and writes it through setRegex, so toggling through the action
        // keeps the field and the box in step.
        CheckboxAction regex = new CheckboxAction("Regex") {
            @Override
            public boolean isSelected(@NotNull AnActionEvent e) {
                return Boolean.parseBoolean(isRegex);
            }

            @Override
            public void setSelected(@NotNull AnActionEvent e, boolean state) {
                setRegex(Boolean.toString(state));
            }
        };

        // The action must yield a JCheckBox; otherwise construction fails with LogViewException,
        // which keeps the final regexCheckBox assigned whenever an instance exists.
        Component regexComponent = regex.createCustomComponent(regex.getTemplatePresentation(), "unknown");
        if (regexComponent instanceof JCheckBox) {
            regexCheckBox = (JCheckBox) regexComponent;
            regexCheckBox.setText(REGEX);
            add(regexCheckBox, BorderLayout.EAST);
            regexCheckBox.setSelected(Boolean.parseBoolean(isRegex));
        } else {
            throw new LogViewException(LOG_VIEW_EXCEPTION_MESSAGE);
        }
    }

    /**
     * An empty filter gives ""; "abc" with the box ticked gives "abc(Regex)"; "abc" unticked gives
     * "abc".
     */
    public String getCurrentInput() {
        if (getFilter().isEmpty()) {
            return "";
        }
        if (regexCheckBox.isSelected()) {
            return getFilter() + "(" + REGEX + ")";
        }

        return getFilter();
    }

    public String isRegex() {
        return isRegex;
    }

    /**
     * Stores the string first, then ticks the box only if it parses as true: "TRUE" ticks it,
     * "yes" unticks it.
     */
    public void setRegex(String isRegex) {
        this.isRegex = isRegex;
        regexCheckBox.setSelected(Boolean.parseBoolean(isRegex));
    }

    public void addListenerToMessage(RegexFilterComponentListener regexFilterComponentListener) {
        this.regexFilterComponentDispatcher.addListener(regexFilterComponentListener);
    }

    public void addListenerToCheckBox(ItemListener itemListener) {
        this.regexCheckBox.addItemListener(itemListener);
    }

    /**
     * Reports invalid input only when the box is ticked and compiling fails, e.g. "a(b" ticked
     * gives true and unticked gives false; empty text compiles and counts as valid.
     */
    public boolean isInputMessageInvalid() {
        if (regexCheckBox.isSelected()) {
            try {
                Pattern.compile(this.getFilter());
            } catch (PatternSyntaxException patternSyntaxException) {
                return true;
            }
        }

        return false;
    }

    /**
     * Invalid input notifies no listener, so listeners keep acting on the last valid filter.
     */
    public void filter() {
        if (isInputMessageInvalid()) {
            this.setErrorBackground();
        } else {
            this.setDefaultBackground();
            this.regexFilterComponentDispatcher.getMulticaster().onComponentChanged(this);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Runs after the parent's dispose and drops every registered listener from the dispatcher.
        this.regexFilterComponentDispatcher.getListeners().clear();
    }

    public void setErrorBackground() {
        JTextField textField = getTextEditor();
        // Compares by reference and calls setBackground only when the colour differs, which avoids
        // redundant updates.
        if (textField.getBackground() != LightColors.RED) {
            textField.setBackground(LightColors.RED);
        }
    }

    public void setDefaultBackground() {
        // The component's own background is the colour the editor returns to after an error.
        Color color = getBackground();
        JTextField textField = getTextEditor();
        if (textField.getBackground() != color) {
            textField.setBackground(color);
        }
    }

    public interface RegexFilterComponentListener extends EventListener {
        void onComponentChanged(RegexFilterComponent regexFilterComponent);
    }
}
