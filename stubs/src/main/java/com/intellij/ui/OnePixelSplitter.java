/*
 * Stand-in for the IDE's OnePixelSplitter: a splitter with a thin divider; a plain splitter here.
 */
package com.intellij.ui;

public class OnePixelSplitter extends JBSplitter {
    public OnePixelSplitter(float proportion) {
        super(false, proportion);
    }

    public OnePixelSplitter(boolean vertical, float proportion, float minProportion, float maxProportion) {
        super(vertical, proportion, minProportion, maxProportion);
    }
}
