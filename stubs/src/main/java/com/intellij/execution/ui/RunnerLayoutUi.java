// Stand-in for the host's RunnerLayoutUi: the tabs of a run or debug content; there are no tabs here, so it finds no
// content by id and selects nothing.
package com.intellij.execution.ui;

import com.intellij.ui.content.Content;

public interface RunnerLayoutUi {
    Content findContent(String key);

    void selectAndFocus(Content content, boolean requestFocus, boolean forced);
}
