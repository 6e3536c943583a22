/*
 * An IntelliJ action that shows an FAQ page, either in the FAQ tool window or in the external
 * browser. When invoked, it stores the event and project in static fields and reads an optional
 * "FileName" value from the event's data. If a file name is present, UrlUtil reports no FAQ URL
 * for it, and the event also carries a "DetailsUrl", that URL opens in the browser and the action
 * ends. Otherwise the FaqPanel is redirected to a computed URL together with the action's place,
 * the window is activated, and the view is refreshed. update gates visibility on the China country
 * code.
 */
package com.huawei.ohos.infocenter.action;

import com.huawei.ohos.infocenter.component.FaqPanel;
import com.huawei.ohos.infocenter.resources.FaqTextBundle;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.ProjectUtil;
import com.huawei.ohos.infocenter.util.UrlUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FaqAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(FaqAction.class);
    /**
     * Stored before the project checks, so it still holds the latest event when the action returns
     * early.
     */
    private static AnActionEvent faqAnActionEvent;
    private static Project faqProject;

    private static final String FAQ_ACTION_TITLE = "Faq.action.title";
    /**
     * Name of the event data key read by actionPerformed and initJcefUrl; a non-empty value marks
     * a request coming from another plugin.
     */
    private static final String FAQ_DATA_KEY = "FileName";
    private ToolWindow faqToolWindow;

    public FaqAction() {
        super(FaqTextBundle.faqText(FAQ_ACTION_TITLE), "", null);
        LOGGER.info("InfoCenterAction is constructed");
    }

    public static void setProject(Project project) {
        faqProject = project;
    }

    public static Project getProject() {
        return faqProject;
    }

    public static AnActionEvent getFaqAnActionEvent() {
        return faqAnActionEvent;
    }

    public static void setFaqAnActionEvent(AnActionEvent faqAnActionEvent) {
        FaqAction.faqAnActionEvent = faqAnActionEvent;
    }

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        setFaqAnActionEvent(anActionEvent);
        // Overwrites the static project; null is stored when the event has no project.
        faqProject = anActionEvent.getProject();
        if (faqProject == null) {
            LOGGER.info("project info is null");
            return;
        }
        if (faqProject.isDisposed()) {
            LOGGER.info("project is disposed");
            return;
        }

        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(faqProject);
        // Null or empty means a plain open of the FAQ home page.
        String fileName = (String) anActionEvent.getData(DataKey.create(FAQ_DATA_KEY));
        // unknown FAQ entry: open the details page in the browser when one is given
        if (!StringUtils.isEmpty(fileName) && !UrlUtil.getFaqUrlExist(fileName)) {
            String detailsUrl = (String) anActionEvent.getData(DataKey.create("DetailsUrl"));
            // With no details URL, control falls through and the tool window opens
            // UrlUtil.getFaqUrl(fileName), because initJcefUrl reads the same file name again.
            if (!StringUtils.isEmpty(detailsUrl)) {
                BrowserUtil.browse(detailsUrl);
                return;
            }
        }
        faqToolWindow = toolWindowManager.getToolWindow("FAQ");
        FaqPanel faqPanel = FaqPanel.getInstance(faqProject);
        // pageRedirection and refreshView both receive this same URL; refreshView runs after the
        // window is activated.
        String url = initJcefUrl(anActionEvent);
        faqPanel.pageRedirection(url, anActionEvent.getPlace());
        faqToolWindow.activate(null);
        faqPanel.refreshView(url);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        boolean isChinaRegion = ProjectUtil.isProjectChinaCountryCode();
        Presentation presentation = event.getPresentation();
        presentation.setEnabled(isChinaRegion);
        presentation.setVisible(isChinaRegion);
        // Locale.ROOT keeps the upper-casing done by %S independent of the default locale, e.g.
        // "FAQ is visible:TRUE".
        LOGGER.info(String.format(Locale.ROOT, "FAQ is visible:%S", isChinaRegion));
    }

    /**
     * The data key is read again here rather than passed in. For a null or "" file name the result
     * is root + separator + "index.html#multiLevelContent".
     */
    private String initJcefUrl(AnActionEvent anActionEvent) {
        String fileName = (String) anActionEvent.getData(DataKey.create(FAQ_DATA_KEY));
        if (!StringUtils.isEmpty(fileName)) {
            LOGGER.info("request coming from another plugin to faq");
            return UrlUtil.getFaqUrl(fileName);
        }
        return  FilePathUtil.getLoadRootPath() + File.separator + "index.html#multiLevelContent";
    }
}
