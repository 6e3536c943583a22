package com.huawei.deveco.previewer.ohos.tutorial;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import java.util.Collections;
import java.util.Optional;

import javax.swing.JEditorPane;

import org.jetbrains.annotations.NotNull;

/**
 * The previewer's tutorial page of a project: the page's text (set by the preview providers), whether the Previewer
 * window shows it, and the window's Tutorial button. The page is shown by itself the first time, and again once the
 * IDE's version changed.
 */
public class TutorialManager {
    private static final String SHOWN_VERSION_KEY = "previewer.tutorial.shown.version";

    private final Project project;

    private String tutorialText;

    private boolean isTutorial;

    private boolean isPreviewActive;

    public TutorialManager(Project project) {
        this.project = project;
    }

    /**
     * The project's tutorial manager.
     *
     * @param project project
     * @return the manager, empty for a disposed project
     */
    public static Optional<TutorialManager> getInstance(@NotNull Project project) {
        if (project.isDisposed()) {
            return Optional.empty();
        }
        return Optional.ofNullable(project.getService(TutorialManager.class));
    }

    /**
     * Whether the tutorial page has never been shown by itself.
     *
     * @return true before the first time
     */
    public static boolean getIsFirstTutorial() {
        return PropertiesComponent.getInstance().getValue(SHOWN_VERSION_KEY) == null;
    }

    /**
     * Whether the tutorial was last shown by itself in another version of the IDE (or never).
     *
     * @return true when it should be shown again
     */
    public static boolean isTutorialVersionModified() {
        return !currentVersion().equals(PropertiesComponent.getInstance().getValue(SHOWN_VERSION_KEY));
    }

    private static String currentVersion() {
        return ApplicationInfo.getInstance().getFullVersion();
    }

    public void setTutorialText(String tutorialText) {
        this.tutorialText = tutorialText;
    }

    public boolean getIsTutorial() {
        return isTutorial;
    }

    public void setIsTutorial(boolean isTutorial) {
        this.isTutorial = isTutorial;
    }

    public void setPreviewActive(boolean isPreviewActive) {
        this.isPreviewActive = isPreviewActive;
    }

    /**
     * Whether the Previewer window keeps its page: the tutorial is shown and no preview has been loaded over it.
     *
     * @return true while the tutorial page stays
     */
    public boolean isPreviewOrToturial() {
        return isTutorial && !isPreviewActive;
    }

    /**
     * Show the tutorial page in the window, if a provider set its text.
     *
     * @param window the Previewer tool window
     */
    public void loadTutorialPage(ToolWindow window) {
        if (window == null || StringUtil.isEmpty(tutorialText)) {
            return;
        }
        JEditorPane page = new JEditorPane("text/html", tutorialText);
        page.setEditable(false);
        ContentManager contentManager = window.getContentManager();
        Content content = ContentFactory.getInstance().createContent(page, "Tutorial", false);
        contentManager.removeAllContents(true);
        contentManager.addContent(content);
        isTutorial = true;
        isPreviewActive = false;
        PropertiesComponent.getInstance().setValue(SHOWN_VERSION_KEY, currentVersion());
        window.show();
    }

    /**
     * Add the Tutorial button to the window's title: it shows the tutorial page, or goes back from it, and tells the
     * tutorial button's listeners.
     *
     * @param window the Previewer tool window
     */
    public void setTutorialButton(ToolWindow window) {
        if (window == null) {
            return;
        }
        window.setTitleActions(Collections.singletonList(new AnAction("Tutorial") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
                boolean isShowing = !isTutorial;
                if (isShowing) {
                    loadTutorialPage(window);
                } else {
                    isTutorial = false;
                }
                TutorialButtonListener listener = TutorialButtonListener.getInstance(project);
                if (listener != null) {
                    listener.buttonClicked(isTutorial);
                }
            }
        }));
    }
}
