/*
 * Stand-in for the IDE's ContentManager: the tabs of a tool window and the selected one.
 */
package com.intellij.ui.content;

import javax.swing.JComponent;

/**
 * Declares fewer methods than the platform's ContentManager, which also has, for example,
 * getSelectedContents and selectNextContent.
 */
public interface ContentManager extends com.intellij.openapi.Disposable {
    void addContent(Content content);

    void addContent(Content content, int order);

    boolean removeContent(Content content, boolean dispose);

    void removeAllContents(boolean dispose);

    Content[] getContents();

    Content getContent(int index);

    Content getContent(JComponent component);

    Content findContent(String displayName);

    int getContentCount();

    int getIndexOfContent(Content content);

    void setSelectedContent(Content content);

    void setSelectedContent(Content content, boolean requestFocus);

    Content getSelectedContent();

    JComponent getComponent();

    ContentFactory getFactory();

    void addContentManagerListener(ContentManagerListener listener);

    void removeContentManagerListener(ContentManagerListener listener);
}
