/*
 * Builds a search bar made of one text field styled as a search variant, with a clear action, a
 * placeholder and a single bottom divider line. The field is created by a field initializer, so it
 * already exists when the constructor adds and styles it. Callers react to edits by attaching
 * document listeners through addSearchTextListener. Focus listeners turn the text gray when the
 * field is left empty and restore the theme colour on focus. On macOS, the nested TextField swaps
 * in a Darcula text field UI and border.
 */
package com.huawei.deveco.projectmgmt.agc.dialog;

import com.huawei.deveco.projectmgmt.ohos.market.util.TemplateMarketConstants;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.ide.ui.laf.darcula.ui.DarculaTextBorder;
import com.intellij.ide.ui.laf.darcula.ui.DarculaTextFieldUI;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.EmptyAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.Consumer;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TextUI;

/**
 * EventSearchPanel
 */
public class EventSearchPanel extends JPanel {
    private static final Logger LOGGER = Logger.getInstance(EventSearchPanel.class);

    private static final long serialVersionUID = 6947832107544788280L;

    /**
     * Unscaled gap; it is passed through JBUIScale.scale before being stored as the search-gap
     * client property, so it grows with the IDE scale factor.
     */
    private static final int SEARCH_GAP = 6;

    private String historySearchText = "";

    /**
     * 搜索输入文本框
     */
    protected final JBTextField textField = getAndInitTextField();

    private JPopupMenu nativeSearchPopup;

    private String noItemsText;

    public EventSearchPanel() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        textField.setForeground(JBColor.GRAY);
        textField.setText("");
        // The action manager is consulted only when an application instance exists; otherwise the
        // Escape shortcut registration is skipped.
        if (ApplicationManager.getApplication() != null) {
            final ActionManager actionManager = ActionManager.getInstance();
            if (actionManager != null) {
                // Register empty action to enable clear button, see ClearAction
                EmptyAction.registerWithShortcutSet("TextComponent.ClearAction", CommonShortcuts.ESCAPE, this);
            }
        }
        textField.setBorder(JBUI.Borders.empty());
        // Insets 0,0,1,0 draw a one-pixel line along the bottom edge only, in gray 211 for light
        // themes and 50 for dark ones.
        setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 0, 0, 1, 0));
        setBackground(TemplateMarketConstants.SEARCH_TEXT_FIELD_COLOR);
    }

    private JBTextField getAndInitTextField() {
        JBTextField jbTextField = new TextField();
        jbTextField.setColumns(15);
        addTextListener(jbTextField);
        // These client properties are read by search-variant text field UIs; the cancel action
        // clears the text with setText(""), which document listeners see as a removal.
        jbTextField.putClientProperty("JTextField.variant", "search");
        jbTextField.putClientProperty("JTextField.Search.Gap", JBUIScale.scale(SEARCH_GAP));
        ActionListener clearActionListener = event -> jbTextField.setText("");
        jbTextField.putClientProperty("JTextField.Search.CancelAction", clearActionListener);
        // The placeholder is shown only while the field is empty; its colour falls back to gray
        // 120 for light themes or 135 for dark ones when Label.infoForeground is not defined.
        jbTextField.getEmptyText().appendText(ProjectMgmtBundle.message("template.search.default.text"),
                new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor.namedColor("Label.infoForeground",
                        new JBColor(Gray._120, Gray._135))));
        return jbTextField;
    }

    /**
     * addSearchTextListener
     *
     * @param searchTextListener DocumentListener
     */
    public void addSearchTextListener(DocumentListener searchTextListener) {
        // The listener goes on the field's document, so it fires on every insert or removal,
        // including the one from the clear action.
        getTextEditor().getDocument().addDocumentListener(searchTextListener);
    }

    public JBTextField getTextEditor() {
        return textField;
    }

    private static class TextField extends JBTextField {
        private static final long serialVersionUID = -2435453623165474373L;

        @Override
        protected void processMouseEvent(MouseEvent event) {
            final TextUI ui = getUI();
            // A UI that also implements Condition can claim a mouse event; when it returns true,
            // default mouse processing is skipped for that event.
            if (ui instanceof Condition && ((Condition<MouseEvent>) ui).value(event)) {
                return;
            }
            super.processMouseEvent(event);
        }

        @Override
        public void setUI(TextUI ui) {
            // When the macOS setup installs its own UI, the UI passed in is ignored; on other
            // systems the requested UI is applied unchanged.
            final boolean handled = customSetupUIAndTextField(textUi -> super.setUI(textUi));
            if (handled) {
                return;
            }
            super.setUI(ui);
        }

        protected Rectangle getEmptyTextComponentBounds(Rectangle rectangle) {
            final Object property = getClientProperty("JTextField.Search.GapEmptyText");
            // For example, a gap of 4 turns a rectangle at x=10 with width 100 into x=14 with
            // width 92, indenting the empty text on both sides.
            if (property != null && property instanceof Integer) {
                Integer gapEmptyText = (Integer) property;
                rectangle.x += gapEmptyText.intValue();
                rectangle.width -= 2 * gapEmptyText.intValue();
            }
            return rectangle;
        }

        private boolean customSetupUIAndTextField(Consumer<? super TextUI> uiConsumer) {
            // Outside macOS this returns false, and the caller falls back to the requested UI.
            if (SystemInfo.isMac) {
                final ComponentUI ui = DarculaTextFieldUI.createUI(this);
                this.setBorder(new DarculaTextBorder());
                if (ui instanceof TextUI) {
                    uiConsumer.consume((TextUI) ui);
                }
                this.setOpaque(false);
                // The return value reports whether the Darcula UI was actually passed to the
                // consumer; the border and transparency are set either way.
                return ui instanceof TextUI;
            }
            return false;
        }
    }

    private void addTextListener(JBTextField textField) {
        textField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent event) {
                if (!(event.getSource() instanceof JTextField)) {
                    return;
                }
                JTextField textField = (JTextField) event.getSource();
                String value = textField.getText();
                // The gray colour is applied only to an empty field; any typed text keeps the
                // normal foreground after focus moves away.
                if ("".equals(value)) {
                    textField.setForeground(JBColor.GRAY);
                }
            }

            @Override
            public void focusGained(FocusEvent event) {
                if (!(event.getSource() instanceof JTextField)) {
                    return;
                }
                JTextField textField = (JTextField) event.getSource();
                // Focus gain always restores the theme foreground, whether or not the field has
                // text.
                textField.setForeground(JBColor.foreground());
            }
        });

        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                super.keyTyped(event);
                char keyChar = event.getKeyChar();
                if (keyChar == '\n') {
                }
            }
        });
    }
}
