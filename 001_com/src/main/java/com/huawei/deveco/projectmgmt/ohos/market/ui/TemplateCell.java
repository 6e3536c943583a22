/*
 * Builds one card in a template list: a Swing panel with the template's title, version and a
 * status line, plus either a download button (market cells) or update and delete icons (installed
 * cells). Download, update and delete each build a BackgroundTask whose callbacks switch the card
 * between its button panel and its progress panel and pass the same transitions to an attached
 * TemplateDetails when one is set. A successful download or delete is published on the application
 * message bus, and the template is added to or removed from TemplateDataManager. $$$setupUI$$$
 * creates every component, so the constructor calls it before touching any field. Mouse state is
 * only recorded by the select and hover methods and becomes visible when updateColor repaints the
 * backgrounds.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.message.TemplateTopic;
import com.huawei.deveco.projectmgmt.ohos.market.task.BackgroundTask;
import com.huawei.deveco.projectmgmt.ohos.market.task.BackgroundTaskManager;
import com.huawei.deveco.projectmgmt.ohos.market.task.DownloadProgress;
import com.huawei.deveco.projectmgmt.ohos.market.ui.icon.TemplatesMarketIconPair;
import com.huawei.deveco.projectmgmt.ohos.market.ui.icon.TemplatesMarketIcons;
import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.market.util.TemplateMarketConstants;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateDataManager;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.IconButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.InplaceButton;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

/**
 * Template card
 *
 */
public class TemplateCell {
    /**
     * Card name in deletePanel's CardLayout that shows deleteLabel.
     */
    private static final String SHOW_DELETE_BTN = "showDeleteBtn";

    /**
     * Card name that shows an empty label instead, so the delete icon's slot stays but nothing
     * clickable appears.
     */
    private static final String HIDE_DELETE_BTN = "hideDeleteBtn";

    /**
     * Mouse enums
     */
    enum MouseStatus {
        /**
         * Hover
         */
        HOVER,

        /**
         * Selected
         */
        SELECTED,

        /**
         * un selected
         */
        UNSELECTED
    }

    private JPanel rootPanel;

    private JPanel templateInfoPanel;

    private JLabel templateTitle;

    private JPanel templateDescriptionPanel;

    private JLabel templateVersion;

    private JLabel templateStatusLabel;

    private JPanel progressPanel;

    private JProgressBar progressBar;

    private JPanel buttonPanel;

    private InplaceButton cancelButton;

    private JButton downloadButton;

    private JPanel updatePanel;

    private JLabel updateLabel;

    private JPanel deletePanel;

    private JLabel deleteLabel;

    /**
     * Set by selectTemplate, unSelectTemplate and hoverTemplate. The colour only changes when
     * updateColor reads it.
     */
    private MouseStatus mouseStatus;

    /**
     * The reference never changes, but its update info is set in place by updateTemplateInfo.
     * doUpdate, deleteTemplatePath and successUpdate read it back from there.
     */
    private final MarketTemplate marketTemplate;

    /**
     * Null until updateTemplateInfo runs. canUpdate only tests whether it is non-null.
     */
    private MarketTemplate updateMarketTemplate;

    /**
     * A new DownloadProgress is created for each download or update. The cancel button's handler
     * and deleteTemplatePath act on whichever one was created last.
     */
    private DownloadProgress progress;

    /**
     * True for cells in the market list, false for installed templates. download works only when
     * it is true; doUpdate and doDelete work only when it is false.
     */
    private final boolean isMarket;

    /**
     * Optional detail view that mirrors this card's state. Every callback checks it for null
     * before forwarding.
     */
    private TemplateDetails templateDetails;

    /**
     * Constructor
     *
     * @param marketTemplate market template
     * @param isMarket whether the cell belongs to the market list
     */
    public TemplateCell(MarketTemplate marketTemplate, boolean isMarket) {
        // Must run first: it creates rootPanel, every label and panel, and (through
        // createUIComponents) cancelButton. Everything below would hit null fields without it.
        $$$setupUI$$$();
        // Initialize delete button
        CardLayout layout = new CardLayout();
        deletePanel.setLayout(layout);
        deleteLabel = new JLabel();
        deletePanel.add(deleteLabel, SHOW_DELETE_BTN);
        deletePanel.add(new JLabel(), HIDE_DELETE_BTN);
        layout.show(deletePanel, HIDE_DELETE_BTN);
        this.mouseStatus = MouseStatus.UNSELECTED;
        this.isMarket = isMarket;
        // Runs before marketTemplate is assigned, so the template is passed in as a parameter
        // rather than read from the field.
        initTemplateCell(marketTemplate, isMarket, layout);
        this.updatePanel.setVisible(false);
        this.marketTemplate = marketTemplate;
        // 343×58 logical pixels, scaled by JBUI for the current screen scale.
        this.rootPanel.setPreferredSize(JBUI.size(343, 58));
        if (SystemInfo.isMac || SystemInfo.isLinux) {
            setFontSize(this.templateTitle);
        }
        // OS-specific count passed to MarketUtil.formatTemplateString with the name (31 on macOS,
        // 19 on Linux, 34 elsewhere). The tooltip below always carries the full name.
        int titleStringSize;
        if (SystemInfo.isMac) {
            titleStringSize = 31;
        } else if (SystemInfo.isLinux) {
            titleStringSize = 19;
        } else {
            titleStringSize = 34;
        }
        this.templateTitle.setText(MarketUtil.formatTemplateString(marketTemplate.getTemplateName(), titleStringSize));
        this.templateTitle.setToolTipText(marketTemplate.getTemplateName());
        this.templateVersion.setText(marketTemplate.getVersion());
        this.templateVersion.setIcon(TemplatesMarketIconPair.TEMPLATES_VERSION_NUMBER.getIcon());
        if (SystemInfo.isLinux) {
            setFontSize(templateVersion);
            setFontSize(templateStatusLabel);
        }
        // Hidden until beforeDownload or beforeUpdate swaps it in for the button panel.
        this.progressPanel.setVisible(false);
    }

    /**
     * Market cells get a styled download button and a status line with the download count.
     * Installed cells hide the download button, give the update and delete labels icons and hand
     * cursors, and say either installed or bundled in the status line. Only non-bundle templates
     * get the visible delete card. The progress bar width also differs: 90 or 85, and 80 or 70 on
     * Linux.
     */
    private void initTemplateCell(MarketTemplate marketTemplate, boolean isMarket, CardLayout layout) {
        if (isMarket) {
            Font font = getButtonFont();
            this.downloadButton.setText(ProjectMgmtBundle.message("market.download.button.text"));
            this.downloadButton.setFont(font);
            // The download button is made opaque only when the Darcula look is not in use.
            if (!UIUtil.isUnderDarcula()) {
                this.downloadButton.setOpaque(true);
            }
            this.templateStatusLabel.setText(MarketUtil.formatDownLoadNum(marketTemplate.getDownloads()));
            this.templateStatusLabel.setIcon(TemplatesMarketIconPair.TEMPLATES_DOWNLOAD.getIcon());
            this.progressBar.setPreferredSize(JBUI.size(SystemInfo.isLinux ? 80 : 90, 5));
        } else {
            this.downloadButton.setVisible(false);
            this.updateLabel.setIcon(TemplatesMarketIconPair.TEMPLATES_UPDATE.getIcon());
            this.updateLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.deleteLabel.setIcon(TemplatesMarketIconPair.TEMPLATES_DELETE.getIcon());
            this.deleteLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            if (!marketTemplate.isBundleTemplate()) {
                layout.show(deletePanel, TemplateCell.SHOW_DELETE_BTN);
                this.templateStatusLabel.setText(ProjectMgmtBundle.message("market.update.information"));
            } else {
                this.templateStatusLabel.setText(ProjectMgmtBundle.message("market.bundle"));
            }
            this.templateStatusLabel.setIcon(TemplatesMarketIconPair.TEMPLATES_MODEL.getIcon());
            this.progressBar.setPreferredSize(JBUI.size(SystemInfo.isLinux ? 70 : 85, 5));
        }
    }

    /**
     * Derives the download button font from its current size: one point smaller on macOS, two on
     * Linux, unchanged elsewhere. For example, 13 becomes 12 or 11.
     */
    private Font getButtonFont() {
        Font font = this.downloadButton.getFont();
        if (SystemInfo.isMac) {
            font = font.deriveFont(font.getSize() - 1f);
        } else if (SystemInfo.isLinux) {
            font = font.deriveFont(font.getSize() - 2f);
        }
        return font;
    }

    /**
     * Perform download operation
     */
    public void download() {
        if (!isMarket) {
            return;
        }
        // Resets the bar so a value from an earlier run is not shown when the progress panel
        // appears.
        setProgressValue(0);
        BackgroundTaskManager backgroundTaskManager = BackgroundTaskManager.getInstance();
        BackgroundTask task = backgroundTaskManager.getBackgroundTask(marketTemplate.getCategoryId());
        // The DownloadProgress is replaced before the null check, even when an existing task means
        // nothing is started.
        progress = new DownloadProgress();
        if (task == null) {
            task = new BackgroundTask(null, marketTemplate, progress);
            ProgressIndicator progressIndicator;
            // A BackgroundableProcessIndicator is used only while at least one project is open;
            // with none open, an EmptyProgressIndicator is used.
            if (ProjectManager.getInstance().getOpenProjects().length > 0) {
                progressIndicator = new BackgroundableProcessIndicator(task);
            } else {
                progressIndicator = new EmptyProgressIndicator();
            }
            progressIndicator.setIndeterminate(false);
            progress.setProgressIndicator(progressIndicator);
            progress.setTemplateCell(this);
            task.setBeforeStartCallback(this::beforeDownload);
            // Order on success: the card's own UI first, then subscribers to the install topic
            // receive this cell, then the template is registered with TemplateDataManager.
            task.setSuccessCallback(() -> {
                successDownload();
                ApplicationManager.getApplication().getMessageBus().syncPublisher(
                    TemplateTopic.TEMPLATE_INSTALL_LISTENER_TOPIC).templateInstall(this);
                TemplateDataManager.getInstance().addMarketTemplate(marketTemplate);
            });
            // On failure the card returns to its downloadable state, and the detail view is told
            // the download failed.
            task.setFailCallback(this::downloadableStatus);
            final BackgroundTaskManager.TaskState taskState = backgroundTaskManager.executeTask(task);
            // WAITING means the manager queued the task instead of starting it, so the button
            // shows the wait text and is disabled until the task's callbacks run.
            if (taskState == BackgroundTaskManager.TaskState.WAITING) {
                this.waitDownload();
            }
        }
    }

    /**
     * Perform template update operation
     */
    public void doUpdate(Consumer<TemplateCell> consumer) {
        // Works only for installed cells whose template already carries update info from
        // updateTemplateInfo, and only after the user answers Yes in the confirmation dialog.
        if (marketTemplate.getUpdateInfo() == null || isMarket) {
            return;
        }
        int result = Messages.showYesNoDialog(String
                .format(Locale.ENGLISH, ProjectMgmtBundle.message("market.update.confirm.msg"),
                        marketTemplate.getTemplateName()),
                ProjectMgmtBundle.message("market.update.confirm.title"), Messages.getQuestionIcon());
        if (result != Messages.YES) {
            return;
        }
        setProgressValue(0);
        progress = new DownloadProgress();
        // The current template is passed as the old one and its update info as the new one. Unlike
        // download, this is submitted without checking for an existing task or the returned state.
        BackgroundTask task = new BackgroundTask(getMarketTemplate(), marketTemplate.getUpdateInfo(), progress);
        ProgressIndicator progressIndicator;
        if (ProjectManager.getInstance().getOpenProjects().length > 0) {
            progressIndicator = new BackgroundableProcessIndicator(task);
        } else {
            progressIndicator = new EmptyProgressIndicator();
        }
        progressIndicator.setIndeterminate(false);
        progress.setProgressIndicator(progressIndicator);
        progress.setTemplateCell(this);
        task.setBeforeStartCallback(this::beforeUpdate);
        // The consumer reaches successUpdate, which calls it with this cell only for installed
        // cells.
        task.setSuccessCallback(() -> successUpdate(consumer));
        task.setFailCallback(this::failedUpdate);
        BackgroundTaskManager.getInstance().executeTask(task);
    }

    /**
     * Perform template delete operation
     */
    public void doDelete() {
        // Installed cells only, after confirmation. The task gets the template as the old one and
        // null as the new one. It runs through ProgressManager directly rather than
        // BackgroundTaskManager, and sets no start or fail callback, so the card shows no progress
        // while it runs.
        if (isMarket) {
            return;
        }
        int result = Messages.showYesNoDialog(String
                .format(Locale.ENGLISH, ProjectMgmtBundle.message("market.uninstall.confirm.msg"),
                        marketTemplate.getTemplateName()),
                ProjectMgmtBundle.message("market.uninstall.confirm.title"), Messages.getQuestionIcon());
        if (result != Messages.YES) {
            return;
        }
        BackgroundTask task = new BackgroundTask(marketTemplate, null, new DownloadProgress());
        // On success, listeners on the delete topic receive this cell, and the template is dropped
        // from TemplateDataManager.
        task.setSuccessCallback(() -> {
            ApplicationManager.getApplication().getMessageBus().syncPublisher(
                TemplateTopic.TEMPLATE_DELETE_LISTENER_TOPIC).templateDelete(this);
            TemplateDataManager.getInstance().removeMarketTemplate(marketTemplate);
        });
        ProgressManager.getInstance().run(task);
    }

    /**
     * Called from $$$setupUI$$$ before the layout is built, because the GUI builder expects
     * cancelButton to exist when it is added to progressPanel.
     */
    private void createUIComponents() {
        cancelButton = new InplaceButton(
                new IconButton(ProjectMgmtBundle.message("market.button.cancel"), TemplatesMarketIcons.PROGRESS_STOP,
                        TemplatesMarketIcons.PROGRESS_STOP_HOVERED), event -> {
            // Cancelling stops the current progress, puts the card back to downloadable, and
            // removes what a download may have written.
            progress.cancel();
            downloadableStatus();
            deleteTemplatePath();
        });
        cancelButton.setHoveringEnabled(true);
    }

    /**
     * For an update (update info present) it deletes nothing, so cancelling an update keeps the
     * installed template. Otherwise it removes the template's directory and its
     * TemplateDataManager entry.
     */
    private void deleteTemplatePath() {
        try {
            if (marketTemplate.getUpdateInfo() != null) {
                return;
            }
            FileUtils.deleteFileOrDir(marketTemplate.getLocation());
            TemplateDataManager.getInstance().removeMarketTemplate(marketTemplate);
        } catch (IOException ex) {
            // A failed delete is only reported as a warning through the progress object; the
            // directory may remain.
            progress.warn("Unable to delete template directory {}. You can delete it manually",
                    marketTemplate.getLocation(), ex);
        } finally {
            // In the finally block, so the fraction reaches 1.0 whether the directory was deleted,
            // skipped or failed to delete.
            progress.setFraction(1.0);
        }
    }

    /**
     * Start callback for downloads: the progress panel takes the place of the button panel in the
     * card.
     */
    private void beforeDownload() {
        if (templateDetails != null) {
            templateDetails.beforeDownload();
        }
        buttonPanel.setVisible(false);
        progressPanel.setVisible(true);
    }

    /**
     * Reset the cell so that the template can be downloaded again
     */
    public void downloadableStatus() {
        progressPanel.setVisible(false);
        buttonPanel.setVisible(true);
        downloadButton.setText(ProjectMgmtBundle.message("market.download.button.text"));
        downloadButton.setEnabled(true);
        if (templateDetails != null) {
            templateDetails.failedDownload();
        }
    }

    /**
     * Download completed. If the template is already installed, then it cannot be downloaded again.
     */
    private void successDownload() {
        progressPanel.setVisible(false);
        buttonPanel.setVisible(true);
        downloadButton.setText(ProjectMgmtBundle.message("market.update.information"));
        downloadButton.setEnabled(false);
        if (templateDetails != null) {
            templateDetails.successDownload();
        }
    }

    /**
     * Unlike downloadableStatus, this leaves the button text and enabled state untouched and only
     * swaps the panels back.
     */
    private void failedUpdate() {
        if (templateDetails != null) {
            templateDetails.failedUpdate();
        }
        progressPanel.setVisible(false);
        buttonPanel.setVisible(true);
    }

    /**
     * Shows the new version and resets the status line the same way initTemplateCell does for
     * installed cells, then hides the update icon. In TemplateDataManager, the old template entry
     * is swapped for the new one. The marketTemplate field itself is not replaced; only the labels
     * and the data manager entry change.
     */
    private void successUpdate(Consumer<TemplateCell> consumer) {
        if (templateDetails != null) {
            templateDetails.successUpdate(marketTemplate.getUpdateInfo());
        }
        this.templateVersion.setText(marketTemplate.getUpdateInfo().getVersion());
        this.templateStatusLabel.setIcon(TemplatesMarketIconPair.TEMPLATES_MODEL.getIcon());
        if (marketTemplate.isBundleTemplate()) {
            templateStatusLabel.setText(ProjectMgmtBundle.message("market.bundle"));
        } else {
            templateStatusLabel.setText(ProjectMgmtBundle.message("market.update.information"));
        }
        buttonPanel.setVisible(true);
        progressPanel.setVisible(false);
        updatePanel.setVisible(false);
        TemplateDataManager.getInstance().removeMarketTemplate(marketTemplate);
        TemplateDataManager.getInstance().addMarketTemplate(marketTemplate.getUpdateInfo());
        if (!isMarket) {
            consumer.accept(this);
        }
    }

    /**
     * Start callback for updates; it mirrors beforeDownload but notifies the detail view of an
     * update.
     */
    private void beforeUpdate() {
        if (templateDetails != null) {
            templateDetails.beforeUpdate();
        }
        buttonPanel.setVisible(false);
        progressPanel.setVisible(true);
    }

    /**
     * Makes a label's font one point smaller, keeping its family and style.
     */
    private void setFontSize(JLabel textLabel) {
        Font font = textLabel.getFont();
        textLabel.setFont(font.deriveFont(font.getSize() - 1.0f));
    }

    /**
     * Update background color
     */
    public void updateColor() {
        if (MouseStatus.SELECTED == mouseStatus) {
            updateBackground(TemplateMarketConstants.SELECTED_BACKGROUND_COLOR);
        } else if (MouseStatus.HOVER == mouseStatus) {
            updateBackground(TemplateMarketConstants.HOVER_BACKGROUND_COLOR);
        } else {
            updateBackground(TemplateMarketConstants.UN_SELECTED_BACKGROUND_COLOR);
        }
    }

    /**
     * value is a fraction of the bar's range. With the default 0 to 100 range, 0.37 gives 37; the
     * int cast truncates, so 0.999 gives 99.
     */
    public void setProgressValue(double value) {
        progressBar.setValue((int) (value * (progressBar.getMaximum() - progressBar.getMinimum())));
    }

    /**
     * Add mouseListener
     *
     * @param mouseListener mouse listener
     */
    public void addCommonMouseListener(MouseListener mouseListener) {
        this.rootPanel.addMouseListener(mouseListener);
        this.templateTitle.addMouseListener(mouseListener);
        if (isMarket) {
            this.downloadButton.addMouseListener(mouseListener);
        }
    }

    public void downloadBtnAddActionListener(ActionListener actionListener) {
        downloadButton.addActionListener(actionListener);
    }

    public void updateLabelAddClickEvent(MouseListener mouseListener) {
        this.updateLabel.addMouseListener(mouseListener);
    }

    public void deleteLabelAddClickEvent(MouseListener mouseListener) {
        this.deleteLabel.addMouseListener(mouseListener);
    }

    public MarketTemplate getMarketTemplate() {
        return this.marketTemplate;
    }

    public String getCategoryId() {
        return getMarketTemplate().getCategoryId();
    }

    public String getTemplateName() {
        return getMarketTemplate().getTemplateName();
    }

    public boolean isMarketCell() {
        return isMarket;
    }

    public void setCellVisible() {
        this.rootPanel.setVisible(true);
    }

    public void setCellUnVisible() {
        this.rootPanel.setVisible(false);
    }

    public boolean isVisibleCell() {
        return this.rootPanel.isVisible();
    }

    public void selectTemplate() {
        this.mouseStatus = MouseStatus.SELECTED;
    }

    public void unSelectTemplate() {
        this.mouseStatus = MouseStatus.UNSELECTED;
    }

    public void hoverTemplate() {
        this.mouseStatus = MouseStatus.HOVER;
    }

    public boolean isSelected() {
        return MouseStatus.SELECTED == this.mouseStatus;
    }

    /**
     * Update template information
     *
     * @param newMarketTemplate new template information
     */
    public void updateTemplateInfo(MarketTemplate newMarketTemplate) {
        this.updateMarketTemplate = newMarketTemplate;
        this.marketTemplate.setUpdateInfo(newMarketTemplate);
        this.templateStatusLabel.setText(String.format(Locale.ENGLISH, ProjectMgmtBundle
                        .message("market.update.label.text"),
                this.updateMarketTemplate.getVersion()));
        this.updatePanel.setVisible(true);
        if (templateDetails != null) {
            templateDetails.enableUpdate();
        }
    }

    /**
     * True once updateTemplateInfo has been called. Nothing in this class resets the field
     * afterwards.
     */
    public boolean canUpdate() {
        return this.updateMarketTemplate != null;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public void setTemplateDetails(TemplateDetails templateDetails) {
        this.templateDetails = templateDetails;
    }

    public TemplateDetails getTemplateDetails() {
        return templateDetails;
    }

    /**
     * Queued state: the button is disabled with the wait text, and the progress panel is not shown
     * yet.
     */
    private void waitDownload() {
        downloadButton.setText(ProjectMgmtBundle.message("market.download.wait.text"));
        downloadButton.setEnabled(false);
        if (templateDetails != null) {
            templateDetails.waitDownload();
        }
    }

    /**
     * Every nested panel and the download button get the colour, so no child keeps its default
     * background over the card.
     */
    private void updateBackground(Color color) {
        rootPanel.setBackground(color);
        templateInfoPanel.setBackground(color);
        buttonPanel.setBackground(color);
        progressPanel.setBackground(color);
        templateDescriptionPanel.setBackground(color);
        updatePanel.setBackground(color);
        deletePanel.setBackground(color);
        downloadButton.setBackground(color);
    }

    /**
     * Builds the layout generated by IntelliJ IDEA GUI Designer.
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), 0, 0));
        templateInfoPanel = new JPanel();
        templateInfoPanel.setLayout(new GridLayoutManager(2, 1, new Insets(5, 0, 5, 0), 0, 5));
        rootPanel.add(templateInfoPanel, new GridConstraints(1, 1, 2, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null, 0, false));
        templateTitle = new JLabel();
        // A null name and a size of -1 keep the label's current family and size and only make it
        // bold. The font is applied only if one was derived.
        Font templateTitleFont = this.$$$getFont$$$(null, Font.BOLD, -1, templateTitle.getFont());
        if (templateTitleFont != null) {
            templateTitle.setFont(templateTitleFont);
        }
        templateTitle.setText("Label");
        templateInfoPanel.add(templateTitle, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null, 0, false));
        templateDescriptionPanel = new JPanel();
        templateDescriptionPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
        templateInfoPanel.add(templateDescriptionPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null, 0, false));
        templateVersion = new JLabel();
        templateVersion.setText("Label");
        // Fixed 55 px width, so the status label after it starts at the same place on every card.
        templateDescriptionPanel.add(templateVersion, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
            new Dimension(55, -1), new Dimension(55, 15), new Dimension(55, -1), 0, false));
        final Spacer spacer1 = new Spacer();
        templateDescriptionPanel.add(spacer1, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        templateStatusLabel = new JLabel();
        templateStatusLabel.setText("Label");
        templateDescriptionPanel.add(templateStatusLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null, 0, false));
        final Spacer spacer2 = new Spacer();
        templateDescriptionPanel.add(spacer2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, new Dimension(10, -1), null, 0, false));
        final Spacer spacer3 = new Spacer();
        rootPanel.add(spacer3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, new Dimension(10, -1), null, 0, false));
        progressPanel = new JPanel();
        progressPanel.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(progressPanel, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null, 0, false));
        progressBar = new JProgressBar();
        progressBar.setOpaque(false);
        // The progress bar is anchored east in column 1, after a growing spacer, so it sits
        // against the cancel button on the right.
        progressPanel.add(progressBar, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
            null, null, 0, false));
        // cancelButton must already exist here; createUIComponents at the top of this method
        // creates it.
        progressPanel.add(cancelButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null, 0, false));
        final Spacer spacer4 = new Spacer();
        progressPanel.add(spacer4, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, new Dimension(3, -1), null, 0, false));
        final Spacer spacer5 = new Spacer();
        progressPanel.add(spacer5, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        final Spacer spacer6 = new Spacer();
        progressPanel.add(spacer6, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, new Dimension(4, -1), null, 0, false));
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(buttonPanel, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null, 0, false));
        final Spacer spacer7 = new Spacer();
        buttonPanel.add(spacer7, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        downloadButton = new JButton();
        // 0 is SwingConstants.CENTER for the text position.
        downloadButton.setHorizontalTextPosition(0);
        downloadButton.setText("Download");
        // The download button is fixed at 85 px wide, in column 3 after the update and delete
        // slots.
        buttonPanel.add(downloadButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_EAST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
            new Dimension(85, -1), new Dimension(85, 33), new Dimension(85, -1), 0, false));
        final Spacer spacer8 = new Spacer();
        buttonPanel.add(spacer8, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            new Dimension(16, -1), new Dimension(16, -1), null, 0, false));
        updatePanel = new JPanel();
        updatePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        buttonPanel.add(updatePanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null, 0, false));
        updateLabel = new JLabel();
        updateLabel.setText("");
        updatePanel.add(updateLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null, 0, false));
        final Spacer spacer9 = new Spacer();
        updatePanel.add(spacer9, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, new Dimension(16, -1), null, 0, false));
        deletePanel = new JPanel();
        // This layout is replaced in the constructor by the CardLayout that holds the delete and
        // empty cards.
        deletePanel.setLayout(new CardLayout(0, 0));
        buttonPanel.add(deletePanel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null, 0, false));
        final Spacer spacer10 = new Spacer();
        rootPanel.add(spacer10, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(-1, 5), null, 0, false));
        final Spacer spacer11 = new Spacer();
        rootPanel.add(spacer11, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(-1, 5), null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(),
            size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize())
            : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
