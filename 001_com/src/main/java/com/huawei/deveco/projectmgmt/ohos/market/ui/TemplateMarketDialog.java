package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The template market: a tab to search and download templates from the market, and a tab of the
 * templates already downloaded, for the kind of project being created.
 */
public class TemplateMarketDialog extends DialogWrapper {
    /**
     * The kind of project the market was opened for ("Application" or "Atomic Service").
     */
    private static String projectType = "";

    private final MarketplaceUIProvider marketplaceUIProvider = new MarketplaceUIProvider();
    private final DownloadedUIProvider downloadedUIProvider = new DownloadedUIProvider();

    public TemplateMarketDialog(Project project, String projectType) {
        super(project);
        TemplateMarketDialog.projectType = StringUtil.notNullize(projectType);
        Disposer.register(getDisposable(), marketplaceUIProvider);
        Disposer.register(getDisposable(), downloadedUIProvider);
        setTitle(ProjectMgmtBundle.message("market.dialog.title"));
        init();
        marketplaceUIProvider.loadAllTemplate();
        downloadedUIProvider.loadAllTemplate();
    }

    public static String getProjectType() {
        return projectType;
    }

    /**
     * Whether a template fits the kind of project the market was opened for; a template that names
     * no kind fits every kind.
     */
    public static boolean checkProjectType(MarketTemplate template) {
        return StringUtil.isEmpty(template.getProjectType()) || projectType.contains(template.getProjectType());
    }

    @Override
    protected JComponent createCenterPanel() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(ProjectMgmtBundle.message("market.marketplace"), marketplaceUIProvider.getRootPanel());
        tabbedPane.addTab(ProjectMgmtBundle.message("market.downloaded"), downloadedUIProvider.getRootPanel());
        tabbedPane.addChangeListener(event -> {
            if (tabbedPane.getSelectedIndex() == 1) {
                downloadedUIProvider.clickDownloadTab();
            }
        });
        return tabbedPane;
    }
}
