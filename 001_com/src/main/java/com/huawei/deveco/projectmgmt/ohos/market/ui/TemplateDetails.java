/*
 * Builds the detail view of one market template: a header of labels, one per row, above a markdown
 * panel for its description. The status label moves through the download and update states as
 * callers report them, each method replacing its text with a bundle message. The version label and
 * the markdown panel change only when an update succeeds. The markdown panel is registered with
 * the UI provider's disposer, so it is disposed with that provider.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The details of the template selected in the market: its name, author, version, release time and
 * download state above its description.
 */
public class TemplateDetails {
    /**
     * Created in the field initializer so that it already exists when the constructor hands it to
     * MarkdownPanel.
     */
    private final JPanel rootPanel = new JPanel(new BorderLayout());
    private final JBLabel versionLabel = new JBLabel();
    private final JBLabel releaseTimeLabel = new JBLabel();
    private final JBLabel statusLabel = new JBLabel();
    private final MarkdownPanel markdownPanel;

    public TemplateDetails(TemplateCell templateCell, BasicUIProvider uiProvider) {
        MarketTemplate template = templateCell.getMarketTemplate();
        // GridLayout(0, 1) gives one column and as many rows as labels added, in add order.
        JPanel header = new JPanel(new GridLayout(0, 1));
        header.setBorder(JBUI.Borders.empty(8));
        header.add(new JBLabel(template.getTemplateName()));
        header.add(new JBLabel(template.getAuthor()));
        versionLabel.setText(template.getVersion());
        header.add(versionLabel);
        // Release time and status start blank; setReleaseTime and the status methods fill them in
        // later.
        header.add(releaseTimeLabel);
        header.add(statusLabel);
        markdownPanel = new MarkdownPanel(template, templateCell.isMarketCell(), rootPanel);
        Disposer.register(uiProvider, markdownPanel);
        rootPanel.add(header, BorderLayout.NORTH);
        rootPanel.add(markdownPanel.getPanel(), BorderLayout.CENTER);
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public void setReleaseTime(String releaseTime) {
        releaseTimeLabel.setText(releaseTime);
    }

    public void refreshHtml() {
        markdownPanel.refreshDocument();
        markdownPanel.updateHtml();
    }

    public void waitDownload() {
        statusLabel.setText(ProjectMgmtBundle.message("market.download.wait.text"));
    }

    public void beforeDownload() {
        statusLabel.setText(ProjectMgmtBundle.message("market.task.progress.title"));
    }

    /**
     * Puts back the blank status the label has after construction.
     */
    public void failedDownload() {
        statusLabel.setText("");
    }

    public void successDownload() {
        statusLabel.setText(ProjectMgmtBundle.message("market.downloaded"));
    }

    public void enableUpdate() {
        statusLabel.setText(ProjectMgmtBundle.message("market.update.available"));
    }

    public void beforeUpdate() {
        statusLabel.setText(ProjectMgmtBundle.message("market.task.progress.title"));
    }

    public void failedUpdate() {
        // Puts back the text enableUpdate set, the state before beforeUpdate.
        statusLabel.setText(ProjectMgmtBundle.message("market.update.available"));
    }

    /**
     * Name and author are not kept as fields, so they keep the values of the template this view
     * was built with.
     */
    public void successUpdate(MarketTemplate updatedTemplate) {
        versionLabel.setText(updatedTemplate.getVersion());
        statusLabel.setText(ProjectMgmtBundle.message("market.downloaded"));
        markdownPanel.successUpdate(updatedTemplate);
    }
}
