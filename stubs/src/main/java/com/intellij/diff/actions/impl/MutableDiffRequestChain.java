// Stand-in for the host's comparison of two contents, with the title of its window.
package com.intellij.diff.actions.impl;

import com.intellij.diff.contents.DiffContent;

/**
 * Two sides only; the host's chain can also hold a three-way base.
 */
public class MutableDiffRequestChain {
    private final DiffContent content1;
    private final DiffContent content2;
    private String windowTitle;

    public MutableDiffRequestChain(DiffContent content1, DiffContent content2) {
        this.content1 = content1;
        this.content2 = content2;
    }

    public DiffContent getContent1() {
        return content1;
    }

    public DiffContent getContent2() {
        return content2;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }
}
