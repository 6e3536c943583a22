/*
 * A Swing panel that shows and edits one completion setting, sorting by recently used items, which
 * is kept in the application-wide ArkTsCompletionSettings. The constructor builds the layout and
 * loads the stored value. isModified, apply and reset compare, save or reload that value, and
 * apply also notifies subscribers of CodeCompletionSettingListener.TOPIC after a short delay.
 */
package com.huawei.ace.ohos.completion.settings;

import com.huawei.ace.lsp.completion.ArkTsCompletionSettings;
import com.huawei.ace.lsp.extensions.client.CodeCompletionSettingListener;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Settings panel for ArkTS code completion options
 */
public class ArkTsCodeCompletionPanel {
    /**
     * Used only to log an interruption of the delayed notification in apply.
     */
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(ArkTsCodeCompletionPanel.class));

    private JLabel arkTsTitleLabel;

    private JCheckBox recentlyUsedCheckBox;

    private JLabel sortingStrategyLabel;

    /**
     * Package-private so ArkTsCompletionConfigurable can read it directly and return it as the
     * settings component.
     */
    JPanel mainPanel;

    public ArkTsCodeCompletionPanel() {
        // Must run first: it creates the labels and the check box, which the following lines would
        // otherwise dereference as null.
        $$$setupUI$$$();
        // Replaces the placeholder texts set during layout with localized strings from the bundle.
        arkTsTitleLabel.setText(ArkTsCompletionConfigBundle.message("title.ark.ts"));
        sortingStrategyLabel.setText(ArkTsCompletionConfigBundle.message("title.sorting.strategy"));
        recentlyUsedCheckBox.setText(ArkTsCompletionConfigBundle.message("title.recently.used.strategy"));
        recentlyUsedCheckBox.setSelected(ArkTsCompletionSettings.getInstance().isEnableSortingByRecentlyUsed());
    }

    public void apply() {
        ArkTsCompletionSettings settings = ArkTsCompletionSettings.getInstance();
        // The setting is stored at once; only the notification is deferred.
        settings.setEnableSortingByRecentlyUsed(recentlyUsedCheckBox.isSelected());
        // Waits about one second on a pooled thread so the caller returns at once, then posts the
        // notification to the UI thread with invokeLater.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interruption only cuts the wait short; the notification is still published
                // below.
                LOG.info("Thread sleep 1s is interrupted");
            }
            ApplicationManager.getApplication().invokeLater(() -> ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(CodeCompletionSettingListener.TOPIC).completionSettingChanged());
        });
    }

    /**
     * True only when the check box differs from the stored value, which the settings page uses to
     * decide whether apply is needed.
     */
    public boolean isModified() {
        ArkTsCompletionSettings settings = ArkTsCompletionSettings.getInstance();
        return recentlyUsedCheckBox.isSelected() != settings.isEnableSortingByRecentlyUsed();
    }

    /**
     * Discards unsaved edits by reloading the stored value into the check box.
     */
    public void reset() {
        ArkTsCompletionSettings settings = ArkTsCompletionSettings.getInstance();
        recentlyUsedCheckBox.setSelected(settings.isEnableSortingByRecentlyUsed());
    }

    // Builds the form layout: a titled separator row followed by the sorting strategy section
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // The outer grid declares two columns, but only column zero receives a child.
        mainPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(contentPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(titlePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        arkTsTitleLabel = new JLabel();
        arkTsTitleLabel.setText("Label");
        titlePanel.add(arkTsTitleLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        titlePanel.add(new JSeparator(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 6, null, null, null));
        JPanel strategyPanel = new JPanel();
        strategyPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The strategy section sits in row one of the content panel, under the title row.
        contentPanel.add(strategyPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null, 2));
        sortingStrategyLabel = new JLabel();
        sortingStrategyLabel.setText("Label");
        strategyPanel.add(sortingStrategyLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        recentlyUsedCheckBox = new JCheckBox();
        recentlyUsedCheckBox.setText("CheckBox");
        strategyPanel.add(recentlyUsedCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null, 2));
    }

    /**
     * Returns mainPanel, the same root component that ArkTsCompletionConfigurable reads directly.
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
