// Stand-in for the host's RunnerLayoutUi: the tabs of a run or debug content; there are no tabs here, so it finds no
// content by id and selects nothing; a content it is asked for is made by the content factory, and adding one keeps
// it nowhere.
package com.intellij.execution.ui;

import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface RunnerLayoutUi {
    Content findContent(String key);

    void selectAndFocus(Content content, boolean requestFocus, boolean forced);

    default Content createContent(String contentId, JComponent component, String displayName, Icon icon,
        JComponent toFocus) {
        return ContentFactory.getInstance().createContent(component, displayName, false);
    }

    default Content addContent(Content content, int defaultTabId, PlaceInGrid defaultPlace, boolean defaultIsMinimized) {
        return content;
    }

    default Content[] getContents() {
        return new Content[0];
    }

    default ContentManager getContentManager() {
        return null;
    }
}
