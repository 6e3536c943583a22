package com.huawei.deveco.previewer.ohos.tutorial;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Tutorial button of a project's Previewer window: tells its listeners when the button shows or leaves the
 * tutorial page.
 */
public class TutorialButtonListener {
    private final List<TutorialButtonEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The project's button listener.
     *
     * @param project project
     * @return the listener, or null for a disposed project
     */
    public static TutorialButtonListener getInstance(Project project) {
        return project.isDisposed() ? null : project.getService(TutorialButtonListener.class);
    }

    public void addListener(TutorialButtonEventListener listener) {
        listeners.add(listener);
    }

    void buttonClicked(boolean isTutorialShown) {
        for (TutorialButtonEventListener listener : listeners) {
            listener.tutorialButtonClicked(isTutorialShown);
        }
    }
}
