/*
 * Builds the scoring tool window content for a project. getInstance returns that project's cached
 * panel. initView makes the window hide when it has no content and adds a closeable Content built
 * by createContentPanel. createContentPanel starts the GetAppPathService task, places a
 * ScoringToolMainPanel in a CardLayout under the name "testPanel" and shows that card.
 */
package com.huawei.deveco.servicescoring.hos.ui;

import com.huawei.deveco.servicescoring.hos.testapp.service.GetAppPathService;
import com.huawei.deveco.servicescoring.hos.ui.views.ScoringToolMainPanel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import java.awt.CardLayout;
import java.util.HashMap;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * One MainPanel per Project, cached in a static map. Each entry is removed when its project is
 * disposed.
 */
public class MainPanel {
    private static final HashMap<Project, MainPanel> MAINPANEL_MAP = new HashMap<>();
    private final Project myProject;
    private JPanel main;
    private ScoringToolMainPanel scoringToolMainPanel;

    private MainPanel(@NotNull Project project) {
        this.myProject = project;
    }

    /**
     * 获取本类实例对象
     * @param project 当前项目上下文
     * @return 实例对象
     */
    public static MainPanel getInstance(Project project) {
        MainPanel mainPanel;
        // Despite its name, containsKey is true when no panel is cached; a stored null value would
        // also count as absent.
        boolean containsKey = (MainPanel.MAINPANEL_MAP.get(project) == null);
        if (containsKey) {
            mainPanel = new MainPanel(project);
            MainPanel.MAINPANEL_MAP.put(project, mainPanel);
            // Tying removal to project disposal keeps the static map from holding panels of closed
            // projects.
            Disposer.register(project, () -> MainPanel.MAINPANEL_MAP.remove(project));
        } else {
            mainPanel = MainPanel.MAINPANEL_MAP.get(project);
        }
        return mainPanel;
    }

    /**
     * 初始化组件视图
     * @param toolWindow 工具窗口
     */
    public void initView(ToolWindow toolWindow) {
        toolWindow.setToHideOnEmptyContent(true);
        Content content = createContentPanel();
        toolWindow.getContentManager().addContent(content);
    }

    private Content createContentPanel() {
        this.main = new JPanel(new CardLayout());
        // The app path task starts for this project before the ScoringToolMainPanel is
        // constructed.
        new GetAppPathService().getAppPathTask(myProject);
        this.scoringToolMainPanel = new ScoringToolMainPanel(this.myProject);
        // The card name must match the one passed to showPanel below, or CardLayout shows nothing
        // new.
        this.main.add(this.scoringToolMainPanel.getRootPanel(), "testPanel");
        showPanel("testPanel");
        Content content = ContentFactory.SERVICE.getInstance().createContent(main, "", false);
        content.setCloseable(true);
        // When the content is selected, focus goes to the CardLayout panel.
        content.setPreferredFocusableComponent(main);
        return content;
    }

    private void showPanel(String name) {
        CardLayout cardLayout = null;
        // If the layout has been replaced with another type, showPanel silently does nothing.
        if (this.main.getLayout() instanceof CardLayout) {
            cardLayout = (CardLayout) this.main.getLayout();
        }
        if (cardLayout != null) {
            cardLayout.show(this.main, name);
        }
    }
}
