/*
 * Builds and backs the Hvigor project settings page. It has a log-level toggle with a level list,
 * plus parallel, incremental, build script type check and daemon toggles, each with a grayed tip
 * line. Widgets are created in $$$setupUI$$$ from the constructor, and createComponent wraps them
 * once in a titled panel, fills the level list and loads current values. The log level and its
 * toggle come from HvigorLogManager and the four other toggles from HvigorSettings. isModified
 * compares widget state with those stored values, apply writes widget state back, and reset copies
 * stored values into the widgets again.
 */
package com.huawei.hvigor.settings;

import com.huawei.hvigor.HvigorBundle;
import com.huawei.hvigor.service.HvigorLogManager;
import com.huawei.hvigor.utils.HvigorBrandUtil;
import com.intellij.openapi.externalSystem.util.ExternalSystemBundle;
import com.intellij.openapi.externalSystem.util.ExternalSystemUiUtil;
import com.intellij.openapi.externalSystem.util.PaintAwarePanel;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.ui.TitledSeparator;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.GridBag;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HvigorProjectConfigurable implements SearchableConfigurable {
    /**
     * This order is the order shown in the list; a stored level is shown as selected only when it
     * equals one of these strings exactly, case included.
     */
    private static final String[] LOG_LEVELS = new String[]{"Debug", "Info", "Warn", "Error"};
    private com.intellij.openapi.externalSystem.util.PaintAwarePanel myComponent;
    private JPanel myPanel;
    private JCheckBox useLogLevelCheckBox;
    private JComboBox<String> logLevelComboBox;
    private JCheckBox parallelCheckBox;
    private JCheckBox incrementalCheckBox;
    private JCheckBox hvigorTypeCheckCheckBox;
    private JCheckBox daemonCheckBox;
    private JLabel parallelCheckBoxTips;
    private JLabel incrementalCheckBoxTips;
    private JLabel hvigorTypeCheckCheckBoxTips;
    private JLabel daemonCheckBoxTips;
    private final HvigorLogManager logManager;
    private final HvigorSettings hvigorSettings;

    public HvigorProjectConfigurable(@NotNull Project project) {
        // Widgets must exist before createComponent or reset touch them, so $$$setupUI$$$ runs
        // before the services are fetched.
        $$$setupUI$$$();
        this.logManager = HvigorLogManager.getInstance(project);
        this.hvigorSettings = HvigorSettings.getInstance(project);
    }

    @Nls
    public String getDisplayName() {
        return HvigorBrandUtil.HVIGOR_NAME;
    }

    @Nullable
    public JComponent createComponent() {
        // The wrapper is built only once and later calls return the same component, so the
        // checkbox listener below is registered a single time.
        if (this.myComponent == null) {
            this.myComponent = new com.intellij.openapi.externalSystem.util.PaintAwarePanel(new BorderLayout());
            com.intellij.openapi.externalSystem.util.PaintAwarePanel myTitlePanel = new PaintAwarePanel();
            GridBag constraints = (new GridBag()).weightx(1.0D).coverLine().fillCellHorizontally().anchor(17);
            constraints.insetBottom(4);
            constraints = ExternalSystemUiUtil.getFillLineConstraints(0);
            // The same constraints are used for both the separator and the form panel below, with
            // the top inset set to zero.
            constraints.insets.top = 0;

            myTitlePanel.add(new TitledSeparator(ExternalSystemBundle.message("settings.title.system.settings")), constraints);
            myTitlePanel.add(this.myPanel, constraints);
            // At NORTH of a BorderLayout the title panel keeps its preferred height at the top
            // instead of stretching to fill the page.
            this.myComponent.add(myTitlePanel, BorderLayout.NORTH);

            // The list is emptied before the four levels are added so it holds exactly LOG_LEVELS.
            // The first item added becomes selected, and it stays selected if the stored level
            // matches none of them.
            this.logLevelComboBox.removeAllItems();
            Arrays.stream(LOG_LEVELS).forEach(logLevel -> this.logLevelComboBox.addItem(logLevel));
            this.logLevelComboBox.setSelectedItem(this.logManager.getLogLevel());
            this.useLogLevelCheckBox.setSelected(this.logManager.getUseLogLevel());
            // The level list is enabled only while the toggle is on, both at load time and after
            // each click through the listener.
            this.logLevelComboBox.setEnabled(this.useLogLevelCheckBox.isSelected());
            this.useLogLevelCheckBox.addActionListener(e -> this.logLevelComboBox.setEnabled(this.useLogLevelCheckBox.isSelected()));

            this.parallelCheckBox.setSelected(this.hvigorSettings.isEnableParallel());
            this.incrementalCheckBox.setSelected(this.hvigorSettings.isEnableIncremental());
            this.hvigorTypeCheckCheckBox.setSelected(this.hvigorSettings.isEnableTypeCheck());
            this.daemonCheckBox.setSelected(this.hvigorSettings.isEnableDaemon());

            // Bundle texts replace the English placeholder texts set in $$$setupUI$$$.
            this.useLogLevelCheckBox.setText(HvigorBundle.message("hvigor.settings.use.log.level.label"));
            this.parallelCheckBox.setText(HvigorBundle.message("hvigor.settings.parallel.mode.description"));
            this.parallelCheckBoxTips.setText(HvigorBundle.message("hvigor.settings.parallel.mode.tips"));
            this.incrementalCheckBox.setText(HvigorBundle.message("hvigor.settings.incremental.mode.description"));
            this.incrementalCheckBoxTips.setText(HvigorBundle.message("hvigor.settings.incremental.mode.tips"));
            this.hvigorTypeCheckCheckBox.setText(HvigorBundle.message("hvigor.settings.type.check.description"));
            this.hvigorTypeCheckCheckBoxTips.setText(HvigorBundle.message("hvigor.settings.type.check.tips"));
            this.daemonCheckBox.setText(HvigorBundle.message("hvigor.settings.daemon.mode.description"));
            this.daemonCheckBoxTips.setText(HvigorBundle.message("hvigor.settings.daemon.mode.tips"));
        }

        return this.myComponent;
    }

    public boolean isModified() {
        String selected = null;
        // getSelectedItem is null when nothing is selected. selected then stays null, and since
        // equals(null) is false the page reports itself modified.
        if (this.logLevelComboBox.getSelectedItem() instanceof String) {
            selected = (String) this.logLevelComboBox.getSelectedItem();
        }

        // True if any of the six values differs, e.g. stored level Info with Warn picked in the
        // list, or only the daemon box toggled.
        return !this.logManager.getLogLevel().equals(selected)
                || this.logManager.getUseLogLevel() != this.useLogLevelCheckBox.isSelected()
                || this.hvigorSettings.isEnableParallel() != this.parallelCheckBox.isSelected()
                || this.hvigorSettings.isEnableIncremental() != this.incrementalCheckBox.isSelected()
                || this.hvigorSettings.isEnableTypeCheck() != this.hvigorTypeCheckCheckBox.isSelected()
                || this.hvigorSettings.isEnableDaemon() != this.daemonCheckBox.isSelected();
    }

    public void apply() throws ConfigurationException {
        String selected = null;
        if (this.logLevelComboBox.getSelectedItem() instanceof String) {
            selected = (String) this.logLevelComboBox.getSelectedItem();
        }

        // With no selection the stored level is kept, while the toggles below are still written.
        if (selected != null) {
            this.logManager.setLevel(selected);
        }

        // setLevel and setUseLogLevel both update the manager's cached value and store it through
        // HvigorConfig, so the next getter returns the new value without reading config again.
        this.logManager.setUseLogLevel(this.useLogLevelCheckBox.isSelected());
        this.hvigorSettings.setEnableParallel(this.parallelCheckBox.isSelected());
        this.hvigorSettings.setEnableIncremental(this.incrementalCheckBox.isSelected());
        this.hvigorSettings.setEnableTypeCheck(this.hvigorTypeCheckCheckBox.isSelected());
        this.hvigorSettings.setEnableDaemon(this.daemonCheckBox.isSelected());
    }

    public void reset() {
        this.logLevelComboBox.setSelectedItem(this.logManager.getLogLevel());
        this.useLogLevelCheckBox.setSelected(this.logManager.getUseLogLevel());
        // Calling setSelected in code does not fire the checkbox's action listener, so the list's
        // enabled state is synced here by hand.
        this.logLevelComboBox.setEnabled(this.useLogLevelCheckBox.isSelected());
        this.parallelCheckBox.setSelected(this.hvigorSettings.isEnableParallel());
        this.incrementalCheckBox.setSelected(this.hvigorSettings.isEnableIncremental());
        this.hvigorTypeCheckCheckBox.setSelected(this.hvigorSettings.isEnableTypeCheck());
        this.daemonCheckBox.setSelected(this.hvigorSettings.isEnableDaemon());

    }

    @NotNull
    @NonNls
    public String getId() {
        return HvigorBrandUtil.HVIGOR_RUN_CONFIGURATION_ID;
    }

    private void $$$setupUI$$$() {
        this.myPanel = new JPanel();
        // The grid has 9 rows and 13 columns. Row 0 holds the log toggle, the level list and a
        // spacer. Rows 1, 3, 5 and 7 hold the parallel, incremental, type check and daemon
        // toggles, and rows 2, 4, 6 and 8 hold their tips.
        this.myPanel.setLayout(new GridLayoutManager(9, 13, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.myPanel.setAutoscrolls(false);
        this.useLogLevelCheckBox = new JCheckBox();
        this.useLogLevelCheckBox.setSelected(false);
        this.useLogLevelCheckBox.setText("Use log level:");
        // GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, then minimum, preferred and maximum size; anchor 8
        // is west.
        this.myPanel.add(this.useLogLevelCheckBox, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        this.parallelCheckBox = new JCheckBox();
        this.parallelCheckBox.setSelected(false);
        this.parallelCheckBox.setText("Execute tasks in parallel mode (may require larger heap size)");
        this.myPanel.add(this.parallelCheckBox, new GridConstraints(1, 0, 1, 13, 8, 0, 3, 0, null, null, null));
        this.incrementalCheckBox = new JCheckBox();
        this.incrementalCheckBox.setSelected(false);
        this.incrementalCheckBox.setText("Re-execute the task in incremental mode");
        this.myPanel.add(this.incrementalCheckBox, new GridConstraints(3, 0, 1, 13, 8, 0, 3, 0, null, null, null));
        this.hvigorTypeCheckCheckBox = new JCheckBox();
        this.hvigorTypeCheckCheckBox.setSelected(false);
        this.hvigorTypeCheckCheckBox.setText("Enable build script type check");
        this.myPanel.add(this.hvigorTypeCheckCheckBox, new GridConstraints(5, 0, 1, 13, 8, 0, 3, 0, null, null, null));
        this.hvigorTypeCheckCheckBoxTips = new JLabel();
        this.hvigorTypeCheckCheckBoxTips.setEnabled(false);
        this.hvigorTypeCheckCheckBoxTips.setText("Perform type checking on your build script");
        // Tip labels are disabled so they render grayed, and the trailing argument gives them an
        // indent of 3 under their toggle.
        this.myPanel.add(this.hvigorTypeCheckCheckBoxTips, new GridConstraints(6, 0, 1, 13, 8, 0, 0, 0, null, null, null, 3));
        this.parallelCheckBoxTips = new JLabel();
        this.parallelCheckBoxTips.setEnabled(false);
        this.parallelCheckBoxTips.setText("Uncheck this option if you do not want to use parallel capabilities");
        this.myPanel.add(this.parallelCheckBoxTips, new GridConstraints(2, 0, 1, 13, 8, 0, 0, 0, null, null, null, 3));
        this.incrementalCheckBoxTips = new JLabel();
        this.incrementalCheckBoxTips.setEnabled(false);
        this.incrementalCheckBoxTips.setText("Uncheck this option if you do not want to use incremental capabilities");
        this.myPanel.add(this.incrementalCheckBoxTips, new GridConstraints(4, 0, 1, 13, 8, 0, 0, 0, null, null, null, 3));
        this.logLevelComboBox = new JComboBox<>();
        // A minimum width of 150 with unspecified height keeps the level list from shrinking
        // narrower.
        this.myPanel.add(this.logLevelComboBox, new GridConstraints(0, 1, 1, 1, 8, 0, 2, 0, new Dimension(150, -1), null, null));
        Spacer spacer1 = new Spacer();
        // The spacer in column 2 has a horizontal policy that can and wants to grow, so it takes
        // up the leftover width and keeps the toggle and list at the left.
        this.myPanel.add(spacer1, new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        this.daemonCheckBox = new JCheckBox();
        this.daemonCheckBox.setSelected(false);
        this.daemonCheckBox.setText("Enable the Daemon for tasks");
        this.myPanel.add(this.daemonCheckBox, new GridConstraints(7, 0, 1, 13, 8, 0, 3, 0, null, null, null));
        this.daemonCheckBoxTips = new JLabel();
        this.daemonCheckBoxTips.setEnabled(false);
        this.daemonCheckBoxTips.setText("Uncheck this option if you do not want to use daemon capabilities");
        this.myPanel.add(this.daemonCheckBoxTips, new GridConstraints(8, 0, 1, 13, 8, 0, 0, 0, null, null, null, 3));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the inner form panel, not the wrapper built by createComponent.
        return this.myPanel;
    }
}
