package com.huawei.deveco.previewer.ohos.tutorial;

import com.huawei.deveco.previewer.ohos.ui.PreviewUI;
import com.intellij.openapi.project.Project;

/**
 * What the Previewer does when its Tutorial button is pressed: leaving the tutorial page brings back the page that
 * was shown before it.
 */
public class TutorialButtonEventListener {
    private final Project project;

    public TutorialButtonEventListener(Project project) {
        this.project = project;
    }

    /**
     * The button was pressed.
     *
     * @param isTutorialShown whether the tutorial page is now shown
     */
    public void tutorialButtonClicked(boolean isTutorialShown) {
        if (!isTutorialShown) {
            PreviewUI.getInstance(project).ifPresent(PreviewUI::backPreviousPage);
        }
    }
}
