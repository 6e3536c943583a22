/*
 * Shows generated code in a dialog with one tab per CodePanel and a single Convert button. While
 * the tabs are built, each panel's text is stored under its type in codesText. The Convert action
 * passes that map, the project, the file, this dialog and the isCustom flag to ConvertCodeInfo.
 * Switching tabs renders the selected panel's editor, and disposing the dialog disposes every
 * panel.
 */
package com.huawei.bitfun.uidesigner.dialog;

import com.huawei.bitfun.uidesigner.ui.CodePanel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Show code dialog.
 */
public class ShowCodeDialog extends DialogWrapper implements DumbAware {
    private static final Logger logger = Logger.getInstance(ShowCodeDialog.class);

    @NotNull
    private final Project project;

    @NotNull
    private final VirtualFile file;

    private final CodePanel[] codePanels;

    /**
     * Stays false unless the second constructor sets it; it is only passed on to ConvertCodeInfo.
     */
    private boolean isCustom = false;

    /**
     * Filled in createCenterPanel, keyed by panel type; when two panels share a type, the later
     * text replaces the earlier one.
     */
    private final Map<String, String> codesText;

    /**
     * Instantiates a new Show code dialog.
     *
     * @param project    the project
     * @param file       the file
     * @param codePanels the code panels
     */
    public ShowCodeDialog(@NotNull Project project, @NotNull VirtualFile file, CodePanel... codePanels) {
        // init() must stay last in both constructors because it builds the center panel, which
        // reads codePanels and codesText.
        super(false);
        this.project = project;
        this.file = file;
        this.codePanels = codePanels;
        codesText = new HashMap<>();
        setTitle("Code");
        init();
    }

    /**
     * Instantiates a new Show Code dialog.
     *
     * @param project the project
     * @param file the file
     * @param codePanels the codePanels
     * @param isCustom the isCustom
     */
    public ShowCodeDialog(@NotNull Project project, boolean isCustom, @NotNull VirtualFile file,
        CodePanel... codePanels) {
        super(false);
        this.project = project;
        this.file = file;
        this.codePanels = codePanels;
        codesText = new HashMap<>();
        this.isCustom = isCustom;
        setTitle("Code");
        init();
    }

    @Override
    protected void dispose() {
        super.dispose();
        // Panels are disposed after the wrapper itself, each through its own dispose method.
        Arrays.stream(codePanels).forEach(CodePanel::dispose);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setPreferredSize(new Dimension(640, 450));
        panel.setMinimumSize(new Dimension(640, 450));
        JTabbedPane pane = new JBTabbedPane();
        pane.setFocusCycleRoot(true);
        pane.setFocusable(true);
        // Only the first panel is built with getComponent(true); the rest are added with false.
        Arrays.stream(codePanels).findFirst().ifPresent(codePanel -> {
            codesText.put(codePanel.getType(), codePanel.getText());
            pane.add(codePanel.getComponent(true), codePanel.getType());
        });
        for (int i = 1; i < codePanels.length; i++) {
            CodePanel codePanel = codePanels[i];
            codesText.put(codePanel.getType(), codePanel.getText());
            pane.add(codePanel.getComponent(false), codePanel.getType());
        }
        pane.addChangeListener(changeEvent -> {
            int selectedIndex = pane.getSelectedIndex();
            // Tabs are added in array order, so the selected tab index is also the panel index.
            if (selectedIndex < codePanels.length) {
                codePanels[pane.getSelectedIndex()].renderCodeEditor();
            }
        });
        panel.add(pane, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected Action @NotNull [] createActions() {
        // The only button, marked as the default action so it is the dialog's default button.
        ConvertOKAction okAction = new ConvertOKAction();
        okAction.putValue(DialogWrapper.DEFAULT_ACTION, Boolean.TRUE);
        return new Action[] {okAction};
    }

    /**
     * The type Convert OK action.
     */
    protected class ConvertOKAction extends DialogWrapperAction {
        private final ConvertCodeInfo convertCodeInfo;

        /**
         * Instantiates a new Convert OK action.
         */
        protected ConvertOKAction() {
            super("Convert");
            // ConvertCodeInfo gets this dialog and the shared codesText map when the action is
            // constructed.
            convertCodeInfo = new ConvertCodeInfo(project, file, codesText, ShowCodeDialog.this,isCustom);
        }

        @Override
        protected void doAction(ActionEvent e) {
            // Opens the conversion dialog; this action itself does not close the code dialog.
            convertCodeInfo.showConvertDialog();
        }
    }
}
