/*
 * Provides the Imports tab of a code style page, with three checkboxes bound to the merge-imports,
 * sort-members and sort-module-name flags of a custom settings object. The constructor builds the
 * Swing tree first and then adds the checkboxes to it. After that, resetImpl copies the stored
 * flags into the boxes, isModified compares the boxes with the stored flags, and apply writes the
 * boxes back. Every one of these goes through getCustomSettings. That method uses the file type
 * given at construction to choose the eTS, TypeScript or plain JavaScript settings object, so one
 * panel class serves all three languages.
 */
package com.huawei.ace.language.codestyle;

import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.codestyle.extendtypescript.ExtendTypeScriptCodeStyleSettings;
import com.huawei.ace.language.codestyle.typescript.TypeScriptCodeStyleSettings;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.openapi.application.ApplicationBundle;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.ui.OptionGroup;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptCodeStyleImportsPanel extends CodeStyleAbstractPanel {

    /**
     * Chooses which settings object getCustomSettings reads and writes, and is what getFileType
     * reports.
     */
    private final FileType fileType;

    /**
     * Root built by setupUI; getPanel wraps it and $$$getRootComponent$$$ returns it directly.
     */
    private JPanel wholePanel;

    /**
     * BorderLayout container inside the scroll pane; init puts the option group at its top.
     */
    private JPanel mainPanel;

    private JBCheckBox mergeImports;

    private JBCheckBox sortMembers;

    private JBCheckBox sortModuleName;

    public JavaScriptCodeStyleImportsPanel(@NotNull final CodeStyleSettings settings,
            @NotNull final FileType fileType) {
        super(settings);
        this.fileType = fileType;
        // setupUI must come before init, because init adds to mainPanel and mainPanel is still
        // null until setupUI creates it.
        setupUI();
        init();
    }

    private void init() {
        OptionGroup optionGroup = new OptionGroup();

        mergeImports = new JBCheckBox(JavaScriptBundle.message("javascript.import.options.merge.import"));
        sortMembers = new JBCheckBox(JavaScriptBundle.message("javascript.import.options.sort.members"));
        sortModuleName = new JBCheckBox(JavaScriptBundle.message("javascript.import.options.sort.module.name"));

        optionGroup.add(mergeImports);
        optionGroup.add(sortMembers);
        optionGroup.add(sortModuleName);
        // NORTH keeps the group at its preferred height at the top instead of stretching it over
        // the whole area.
        mainPanel.add(optionGroup.createPanel(), BorderLayout.NORTH);
    }

    @Override
    protected int getRightMargin() {
        return 0;
    }

    @Nullable
    @Override
    protected EditorHighlighter createHighlighter(final EditorColorsScheme scheme) {
        return null;
    }

    @NotNull
    @Override
    protected FileType getFileType() {
        return fileType;
    }

    @NonNls
    @Nullable
    @Override
    protected String getPreviewText() {
        return null;
    }

    @Override
    public JPanel getPanel() {
        // Each call makes a new wrapper around the same wholePanel, and a Swing component has only
        // one parent, so a later call moves wholePanel into the newer wrapper.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(wholePanel, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public boolean isModified(@NotNull final CodeStyleSettings settings) {
        JavaScriptCodeStyleSettings customSettings = getCustomSettings(settings);
        // True as soon as any one box differs; for example, MERGE_IMPORTS stored as true with its
        // box unchecked gives true.
        return mergeImports.isSelected() != customSettings.MERGE_IMPORTS
                || sortMembers.isSelected() != customSettings.IMPORT_SORT_MEMBERS
                || sortModuleName.isSelected() != customSettings.IMPORT_SORT_MODULE_NAME;
    }

    @Override
    public void apply(@NotNull final CodeStyleSettings settings) {
        // Writes into the object chosen by file type, so a TypeScript tab changes TypeScript
        // settings and leaves the JavaScript ones alone.
        JavaScriptCodeStyleSettings customSettings = getCustomSettings(settings);
        customSettings.MERGE_IMPORTS = mergeImports.isSelected();
        customSettings.IMPORT_SORT_MEMBERS = sortMembers.isSelected();
        customSettings.IMPORT_SORT_MODULE_NAME = sortModuleName.isSelected();
    }

    @Override
    public void resetImpl(@NotNull final CodeStyleSettings settings) {
        JavaScriptCodeStyleSettings customSettings = getCustomSettings(settings);
        // Order of the three calls does not matter; each box mirrors exactly one flag.
        mergeImports.setSelected(customSettings.MERGE_IMPORTS);
        sortMembers.setSelected(customSettings.IMPORT_SORT_MEMBERS);
        sortModuleName.setSelected(customSettings.IMPORT_SORT_MODULE_NAME);
    }

    @NotNull
    @Override
    protected String getTabTitle() {
        return ApplicationBundle.message("title.imports");
    }

    @NotNull
    private JavaScriptCodeStyleSettings getCustomSettings(@NotNull final CodeStyleSettings settings) {
        // Compares by identity against the singleton file types; any other type, such as the
        // JavaScript file type passed by the main panel, falls back to the plain JavaScript
        // settings. The eTS and TypeScript classes can be returned here because they are
        // assignable to JavaScriptCodeStyleSettings.
        if (fileType == ExtendTypeScriptFileType.INSTANCE) {
            return settings.getCustomSettings(ExtendTypeScriptCodeStyleSettings.class);
        } else if (fileType == TypeScriptFileType.INSTANCE) {
            return settings.getCustomSettings(TypeScriptCodeStyleSettings.class);
        }
        return settings.getCustomSettings(JavaScriptCodeStyleSettings.class);
    }

    /**
     * Builds the Swing component tree of this panel.
     */
    private void setupUI() {
        wholePanel = new JPanel();
        // One cell with no insets, which the scroll pane fills in both directions.
        wholePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JScrollPane scrollPane1 = new JBScrollPane();
        wholePanel.add(scrollPane1,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                        null));
        // Titled border over an empty border with no title, so the scroll pane shows no visible
        // frame or caption.
        scrollPane1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel1 = new JPanel();
        // One row, two columns and a 10-pixel inset; mainPanel spans both columns, so the
        // checkboxes sit 10 pixels in from every edge.
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(10, 10, 10, 10), -1, -1, false, false));
        scrollPane1.setViewportView(panel1);
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(-1, -1));
        panel1.add(mainPanel,
                new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                        null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return wholePanel;
    }

}
