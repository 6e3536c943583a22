/*
 * Builds and drives a settings panel whose one control is a checkbox for running clang-tidy checks
 * through clangd, backed by the project's ClangTidySettingsState. The constructor lays out the
 * components, fetches the state and attaches a hover and click listener to the help label. init
 * rewrites the clang-tidy file, copies the stored flag into the checkbox and replaces the layout's
 * placeholder texts with localised ones. isModified compares the checkbox with the state, and
 * apply saves the flag, rewrites the clang-tidy file from the stored checks string and asks for an
 * IDE restart.
 */
package com.huawei.histudio.cpp.lsp.clangtidy;

import com.huawei.histudio.cpp.utils.CppBundle;
import com.huawei.histudio.cpp.utils.LSPBundle;
import com.huawei.histudio.cpp.utils.LspConfigUtils;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

class ClangTidySettingsForm {
    private final ClangTidySettingsState clangTidySettingsState;
    private final Project project;
    private JPanel projectSettingsPanel;
    private JCheckBox enableClangdClangTidy;
    private JLabel clangTidyHelpInfo;
    private JLabel clangTidyInspectionsLabel;

    public ClangTidySettingsForm(Project project) {
        this.project = project;
        // Must run before the listener is attached below, because it creates clangTidyHelpInfo and
        // the other components, which are null until then.
        this.$$$setupUI$$$();
        this.clangTidySettingsState = ClangTidySettingsState.getInstance(project);

        LabelListener myMouseAdapter = new LabelListener(this.clangTidyHelpInfo);
        this.clangTidyHelpInfo.addMouseListener(myMouseAdapter);
    }

    public void apply() {
        // Saving first puts the checkbox value into the state, so isModified reports false
        // afterwards and the persisted flag matches the panel.
        this.saveSelections();
        // The checks string comes from the state, not from the panel, which has no control for
        // editing it.
        LspConfigUtils.writeClangTidyFile(this.project, this.clangTidySettingsState.getClangTidyChecksString());
        LspConfigUtils.restartApplication(this.project, LSPBundle.message("Restart-IDE-to-apply-clang-tidy-checks"));
    }

    private void saveSelections() {
        this.clangTidySettingsState.setClangTidyChecksInClangdEnabled(this.enableClangdClangTidy.isSelected());
    }

    /**
     * Only the checkbox is compared; the checks string has no editor here and so never makes the
     * form dirty.
     */
    public boolean isModified() {
        return this.clangTidySettingsState.isClangTidyChecksInClangdEnabled() != this.enableClangdClangTidy.isSelected();
    }

    public void init() {
        // Writes the clang-tidy file every time the form is initialised, even when nothing has
        // changed, using the stored checks string.
        LspConfigUtils.writeClangTidyFile(this.project, this.clangTidySettingsState.getClangTidyChecksString());
        this.enableClangdClangTidy.setSelected(this.clangTidySettingsState.isClangTidyChecksInClangdEnabled());
        // Replaces the placeholder texts set in the layout code with localised messages.
        this.clangTidyInspectionsLabel.setText(LSPBundle.message("Clang-Tidy-inspections"));
        this.enableClangdClangTidy.setText(LSPBundle.message("Use-clang-tidy-via-clangd"));
        this.clangTidyHelpInfo.setText(LSPBundle.message("See-more-about-clang-tidy-checks"));
        this.clangTidyHelpInfo.setForeground(JBColor.BLUE);
    }

    public void validateWindow() {
        // Invalidating before validate forces the layout to be recomputed even if Swing considers
        // it valid, and repaint then redraws the result.
        this.projectSettingsPanel.invalidate();
        this.projectSettingsPanel.validate();
        this.projectSettingsPanel.repaint();
    }

    public JPanel getProjectSettingsPanel() {
        // Each call sets a new titled border, replacing the previous one rather than nesting
        // another.
        this.projectSettingsPanel.setBorder(new TitledBorder(LSPBundle.message("Clang-Tidy-inspections")));
        return this.projectSettingsPanel;
    }

    private void $$$setupUI$$$() {
        JPanel panel = new JPanel();
        this.projectSettingsPanel = panel;
        panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.setAlignmentX(1.0F);
        panel.setAlignmentY(1.0F);
        panel.setAutoscrolls(false);
        panel.setPreferredSize(new Dimension(500, 500));
        panel.setRequestFocusEnabled(false);
        JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new GridBagLayout());
        innerPanel.setOpaque(true);
        innerPanel.setVisible(true);
        panel.add(innerPanel, new GridConstraints(0, 0, 1, 1, 9, 0, 3, 3, null, null, null));
        JLabel inspectionsLabel = new JLabel();
        this.clangTidyInspectionsLabel = inspectionsLabel;
        inspectionsLabel.setAlignmentX(1.0F);
        inspectionsLabel.setAlignmentY(1.0F);
        // Asks for size 13 with style -1, which keeps the label's current style; the font helper
        // falls back to the current family when the named one cannot render text.
        Font labelFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 13, inspectionsLabel.getFont());
        if (labelFont != null) {
            inspectionsLabel.setFont(labelFont);
        }
        inspectionsLabel.setText("Clang-Tidy inspections");
        GridBagConstraints constraints;
        (constraints = new GridBagConstraints()).gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        // Anchor 17 is GridBagConstraints.WEST, so each component sits at the left of its cell.
        constraints.anchor = 17;
        innerPanel.add(inspectionsLabel, constraints);
        JCheckBox checkBox = new JCheckBox();
        this.enableClangdClangTidy = checkBox;
        checkBox.setAlignmentX(1.0F);
        checkBox.setAlignmentY(1.0F);
        checkBox.setText("Use clang-tidy via clangd");
        (constraints = new GridBagConstraints()).gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 3;
        constraints.anchor = 17;
        innerPanel.add(checkBox, constraints);
        JLabel helpLabel = new JLabel();
        this.clangTidyHelpInfo = helpLabel;
        helpLabel.setAlignmentX(1.0F);
        helpLabel.setAlignmentY(1.0F);
        // Placeholder text; init replaces it with the help message.
        helpLabel.setText("Label");
        (constraints = new GridBagConstraints()).gridx = 1;
        constraints.gridy = 2;
        // A weightx of 1.0 gives this cell all spare horizontal width, since the other components
        // keep weight 0.
        constraints.weightx = 1.0;
        constraints.anchor = 17;
        innerPanel.add(helpLabel, constraints);
    }

    public JComponent $$$getRootComponent$$$() {
        return this.projectSettingsPanel;
    }

    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // A null current font yields null, which the caller checks before calling setFont.
        if (currentFont == null) {
            return null;
        } else {
            String resultName;
            if (fontName == null) {
                resultName = currentFont.getName();
            } else {
                // Probes the requested family at plain 10-point; if it cannot draw both 'a' and
                // '1', the family counts as unavailable and the current font's name is kept.
                Font testFont = new Font(fontName, 0, 10);
                if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                    resultName = fontName;
                } else {
                    resultName = currentFont.getName();
                }
            }

            // A negative style or size keeps the current value, e.g. style -1 and size 13 applied
            // to a bold 12-point label give a bold 13-point font.
            Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
            boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
            // On macOS a plain Font is built from the family; elsewhere StyleContext.getFont is
            // used, which can supply a font with fallback glyphs.
            Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : (new StyleContext()).getFont(font.getFamily(), font.getStyle(), font.getSize());
            // Wrapping in FontUIResource marks the font as supplied by the UI, so a look-and-feel
            // change may replace it.
            return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
        }
    }

    static class LabelListener extends MouseAdapter {
        /**
         * Resolved once, when the class is loaded, from a resource bundle key.
         */
        private static final String CLANG_TIDY_CHECKS_URL = CppBundle.message("clangtidy.detail.url");
        JLabel label;

        public LabelListener(JLabel label) {
            this.label = label;
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Restores the default cursor (type 0) when the pointer leaves the label.
            this.label.setCursor(Cursor.getPredefinedCursor(0));
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // The hand cursor (type 12) signals that the label can be clicked.
            this.label.setCursor(Cursor.getPredefinedCursor(12));
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Opens the page in the system browser on any click, whatever the button or click
            // count.
            BrowserUtil.browse(CLANG_TIDY_CHECKS_URL);
        }
    }
}
