/*
 * Builds and backs a settings page with two sections: one toggles clangd error display and has a
 * comma-separated flags editor, the other toggles clang-tidy and has a comma-separated checks
 * editor. The constructor lays out the Swing widgets through setupUI and then fetches the
 * project's ClangdSettings. createComponent later fills the widgets from those settings and wires
 * the checkbox listeners. reset copies settings into the widgets, isModified compares the two
 * field by field, and apply writes the widgets back, regenerates a clangd file for the project and
 * restarts through ClangdSettings; reads and writes of the four settings fields happen inside
 * blocks locked on the settings object.
 */
package com.huawei.histudio.cpp.lsp.clangd;

import com.huawei.histudio.cpp.utils.ClangdBundle;
import com.huawei.histudio.cpp.utils.LspConfigUtils;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.ui.TextAccessor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Widgets are built once per instance in the constructor, so every createComponent call hands back
 * the same root panel.
 */
public class ClangdSettingsConfigurable extends CppLanguageConfigurable {
    /**
     * Widget fields are assigned only in setupUI and createUIComponents; the two editor fields are
     * declared as JPanel but hold RawCommandLineEditor instances, which is why their text is
     * reached through the TextAccessor helpers below.
     */
    private JPanel myRootPanel;
    private JPanel myClangErrorsAndWarningsPanel;
    private JPanel myClangFlagsEditor;
    private JCheckBox myShowErrorsFromClangdJCheckBox;
    private JTextPane mySeeTheListOfTextPane;
    private JPanel myClangTidyChecksEditor;
    private JPanel myClangTidyChecksPanel;
    private JCheckBox myUseClangTidyJCheckBox;

    /**
     * Project passed to the constructor; used only when apply regenerates the clangd file.
     */
    private Project myProject;
    /**
     * Per-project settings object, which also serves as the lock for the grouped reads and writes
     * in saveSettings and reset.
     */
    private ClangdSettings mySettings;

    /**
     * setupUI must run before anything reads the widget fields; mySettings is assigned afterwards,
     * which works because setupUI never touches it, while createComponent and reset depend on it
     * being set.
     */
    ClangdSettingsConfigurable(Project project) {
        myProject = project;
        setupUI();
        mySettings = ClangdSettings.getInstance(project);
    }

    @Override
    public String getDisplayName() {
        return "Clangd";
    }

    @Override
    public String getId() {
        // Identifier for this page, separate from the display name returned above.
        return "language.cpp.Clangd";
    }

    /**
     * Reads an editor's text through TextAccessor; when the panel does not implement it, a single
     * space is returned instead, and that is what isModified and saveSettings then see.
     */
    private String getTextAccessorText(JPanel editor) {
        String text = " ";
        if (editor instanceof com.intellij.ui.TextAccessor) {
            text = ((TextAccessor)editor).getText();
        }
        return text;
    }

    /**
     * Counterpart of getTextAccessorText: does nothing for a panel that is not a TextAccessor.
     */
    private void setTextAccessorText(JPanel editor, String text) {
        if (editor instanceof com.intellij.ui.TextAccessor) {
            ((TextAccessor)editor).setText(text);
        }
    }

    /**
     * Copies all four widget values into mySettings while holding its lock, so other code that
     * synchronizes on the same object sees either the old set or the new set.
     */
    private void saveSettings() {
        synchronized (mySettings) {
            mySettings.setClangdShowErrors(myShowErrorsFromClangdJCheckBox.isSelected());
            mySettings.setClangFlags(getTextAccessorText(myClangFlagsEditor));
            mySettings.setUseClangTidy(myUseClangTidyJCheckBox.isSelected());
            mySettings.setClangTidyChecks(getTextAccessorText(myClangTidyChecksEditor));
        }
    }

    @Override
    public void apply() {
        // Settings are stored first so that the file write and the restart both run after the new
        // values are already in mySettings.
        saveSettings();
        LspConfigUtils.writeClangdFile(myProject);
        ClangdSettings.reStart();
    }

    @Override
    public boolean isModified() {
        // True as soon as any one of the four widget values differs from its stored counterpart;
        // for example a checked error box against a stored false marks the page modified even when
        // both text fields match. Objects.equals lets a null stored string be compared without
        // throwing.
        return myShowErrorsFromClangdJCheckBox.isSelected() != mySettings.isClangdShowErrors()
                || !Objects.equals(mySettings.getClangFlags(), getTextAccessorText(myClangFlagsEditor))
                || myUseClangTidyJCheckBox.isSelected() != mySettings.isUseClangTidy()
                || !Objects.equals(mySettings.getClangTidyChecks(), getTextAccessorText(myClangTidyChecksEditor));
    }

    /**
     * Discards edits by loading the stored values back into the widgets, under the same lock as
     * saveSettings so the four values are read as one set.
     */
    public void reset() {
        synchronized (mySettings) {
            myShowErrorsFromClangdJCheckBox.setSelected(mySettings.isClangdShowErrors());
            setTextAccessorText(myClangFlagsEditor, mySettings.getClangFlags());
            myUseClangTidyJCheckBox.setSelected(mySettings.isUseClangTidy());
            setTextAccessorText(myClangTidyChecksEditor, mySettings.getClangTidyChecks());
        }
    }

    @Override
    @Nullable
    public JComponent createComponent() {
        // initializeUI sets borders, text, stored values and listeners on the widgets built in the
        // constructor before the root panel is returned to the platform.
        initializeUI();
        return myRootPanel;
    }

    private void initializeClangErrorsAndWarningsPanel(){
        // Replaces the plain titled border set in setupUI with an IDE-style border whose title
        // comes from the bundle.
        myClangErrorsAndWarningsPanel.setBorder(IdeBorderFactory.createTitledBorder(ClangdBundle.message("language.cpp.clangd.errors.border.title"), false));
        setTextAccessorText(myClangFlagsEditor, mySettings.getClangFlags());
        // The bundle message is appended directly after an open "<body " tag, so the message
        // itself has to close that tag before its own content.
        Messages.configureMessagePaneUi(mySeeTheListOfTextPane, "<html><body " + ClangdBundle.message("clangd.configurable.link.to.diagnostics") + "</body></html>", null);
        mySeeTheListOfTextPane.addHyperlinkListener((e) -> {
            // Only ACTIVATED events open a browser; entered and exited hover events are ignored.
            // The address is taken from the link's description.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                BrowserUtil.browse(e.getDescription());
            }
        });

        // The Runnable stored in enableClangFlags passes false and so disables the flags editor
        // together with its children; the one in disableClangFlags passes true and enables them.
        Runnable enableClangFlags = () -> UIUtil.setEnabled(myClangFlagsEditor, false, true);
        Runnable disableClangFlags = () -> UIUtil.setEnabled(myClangFlagsEditor, true, true);
        // Checking the box runs the Runnable that enables the flags editor and clearing it runs
        // the one that disables it, so the flags can be edited only while clangd errors are shown.
        myShowErrorsFromClangdJCheckBox.addChangeListener((e) -> {
            if (e.getSource() instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox)e.getSource();
                if (checkBox.isSelected()) {
                    disableClangFlags.run();
                } else {
                    enableClangFlags.run();
                }
            }
        });

        // The listener is registered before this call, so a setSelected that changes the state
        // also updates the editor's children; the setEnabled after it affects only the editor
        // panel itself, not its children.
        myShowErrorsFromClangdJCheckBox.setSelected(mySettings.isClangdShowErrors());
        myClangFlagsEditor.setEnabled(myShowErrorsFromClangdJCheckBox.isSelected());
    }

    /**
     * Same wiring as the errors section, applied to the clang-tidy checkbox and the checks editor.
     */
    private void initializeClangTidyChecksPanel(){
        myClangTidyChecksPanel.setBorder(IdeBorderFactory.createTitledBorder(ClangdBundle.message("language.cpp.clangd.clangTidy.border.title"), false));
        setTextAccessorText(myClangTidyChecksEditor, mySettings.getClangTidyChecks());

        // As in the errors section, enableClangTidy passes false and disables the checks editor
        // with its children, while disablesClangTidy passes true and enables them.
        Runnable enableClangTidy = () -> UIUtil.setEnabled(myClangTidyChecksEditor, false, true);
        Runnable disablesClangTidy = () -> UIUtil.setEnabled(myClangTidyChecksEditor, true, true);
        myUseClangTidyJCheckBox.addChangeListener((e) -> {
            if (e.getSource() instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox)e.getSource();
                if (checkBox.isSelected()) {
                    disablesClangTidy.run();
                } else {
                    enableClangTidy.run();
                }
            }
        });

        myUseClangTidyJCheckBox.setSelected(mySettings.isUseClangTidy());
        // Enabled state is read from the stored setting rather than the checkbox; right after the
        // line above the two hold the same value.
        myClangTidyChecksEditor.setEnabled(mySettings.isUseClangTidy());
    }


    /**
     * Both section initializers read mySettings, so this must not run before the constructor has
     * finished.
     */
    private void initializeUI() {
        initializeClangErrorsAndWarningsPanel();
        initializeClangTidyChecksPanel();

    }

    /**
     * Creates custom UI components.
     */
    private void createUIComponents() {
        // Both editors treat their text as a comma-separated list: "-Wall,-Wextra" splits into two
        // entries and joins back into "-Wall,-Wextra". They must exist before the layout code
        // runs, because setupUI places these fields directly.
        myClangFlagsEditor = new RawCommandLineEditor((s) -> StringUtil.split(s, ","), (list) -> StringUtil.join(list, ","));
        myClangTidyChecksEditor = new RawCommandLineEditor((s) -> StringUtil.split(s, ","), (list) -> StringUtil.join(list, ","));
    }


    private void setupUI() {
        createUIComponents();
        JPanel rootPanel = new JPanel();
        this.myRootPanel = rootPanel;
        // Root grid of two rows by two columns: the errors section spans row 0, the clang-tidy
        // section sits in row 1 column 0, and a vertical spacer fills row 1 column 1.
        rootPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.setMinimumSize(new Dimension(200, 50));
        JPanel panel1 = new JPanel();
        this.myClangErrorsAndWarningsPanel = panel1;
        // Each section is a three-row grid: a header panel in row 0, the editor spanning row 1,
        // and a vertical spacer in row 2 that takes up extra height.
        panel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Clang Errors and Warnings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        JPanel textField1 = this.myClangFlagsEditor;
        textField1.setRequestFocusEnabled(true);
        textField1.setToolTipText("");
        textField1.setVisible(true);
        panel1.add(textField1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        JPanel panel2 = new JPanel();
        // Header grid of two rows by four columns: the checkbox at the left of row 0, the link
        // pane beside it, and a horizontal spacer across row 1.
        panel2.setLayout(new GridLayoutManager(2, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.setAlignmentX(0.0f);
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        JCheckBox checkBox1 = new JCheckBox();
        this.myShowErrorsFromClangdJCheckBox = checkBox1;
        checkBox1.setContentAreaFilled(false);
        checkBox1.setHideActionText(false);
        checkBox1.setHorizontalAlignment(2);
        checkBox1.setHorizontalTextPosition(11);
        // Initial selected state only; initializeClangErrorsAndWarningsPanel and reset overwrite
        // it from the stored settings.
        checkBox1.setSelected(true);
        checkBox1.setText("Show errors and warnings from clangd");
        checkBox1.setVerticalAlignment(0);
        checkBox1.setVerticalTextPosition(1);
        panel2.add(checkBox1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel2.add(spacer2, new GridConstraints(1, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        JTextPane textPane1 = new JTextPane();
        this.mySeeTheListOfTextPane = textPane1;
        textPane1.setAlignmentX(0.0f);
        textPane1.setAutoscrolls(false);
        textPane1.setEditable(false);
        textPane1.setMargin(new Insets(2, 2, 2, 2));
        // Initial text only, replaced when initializeClangErrorsAndWarningsPanel loads the HTML
        // message into the pane.
        textPane1.setText("diagnostic flags");
        textPane1.setVerifyInputWhenFocusTarget(false);
        // The preferred size of 150 by 20 gives the link pane a fixed starting size next to the
        // checkbox, while its horizontal policy lets it grow.
        panel2.add(textPane1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(150, 20), null));
        final Spacer spacer3 = new Spacer();
        rootPanel.add(spacer3, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        JPanel panel3 = new JPanel();
        this.myClangTidyChecksPanel = panel3;
        panel3.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Clang-Tidy Checks", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        JPanel textField2 = this.myClangTidyChecksEditor;
        textField2.setRequestFocusEnabled(true);
        textField2.setToolTipText("");
        textField2.setVisible(true);
        panel3.add(textField2, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer4 = new Spacer();
        panel3.add(spacer4, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        JPanel panel4 = new JPanel();
        // The clang-tidy header uses the same two-by-four grid as the errors header but holds only
        // the checkbox and a spacer.
        panel4.setLayout(new GridLayoutManager(2, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel4.setAlignmentX(0.0f);
        panel3.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        JCheckBox checkBox2 = new JCheckBox();
        this.myUseClangTidyJCheckBox = checkBox2;
        checkBox2.setContentAreaFilled(false);
        checkBox2.setHideActionText(false);
        checkBox2.setHorizontalAlignment(2);
        checkBox2.setHorizontalTextPosition(11);
        // Initial selected state only; initializeClangTidyChecksPanel and reset overwrite it from
        // the stored settings.
        checkBox2.setSelected(true);
        checkBox2.setText("Use clang-tidy via clangd to enable the following checks");
        checkBox2.setVerticalAlignment(0);
        checkBox2.setVerticalTextPosition(0);
        panel4.add(checkBox2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer5 = new Spacer();
        panel4.add(spacer5, new GridConstraints(1, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
    }
    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same root panel as createComponent, but without running initializeUI first.
        return myRootPanel; }
}
