// Stand-in for the host's splitter whose proportion can be kept under a key: a plain splitter here.
package com.intellij.ui;

import com.intellij.openapi.ui.Splitter;

public class JBSplitter extends Splitter {
    public JBSplitter(boolean vertical, float proportion) {
        super(vertical, proportion, 0.0f, 1.0f);
    }

    public JBSplitter(boolean vertical, float proportion, float minProportion, float maxProportion) {
        super(vertical, proportion, minProportion, maxProportion);
    }

    public JBSplitter(boolean vertical, String proportionKey, float defaultProportion) {
        this(vertical, defaultProportion);
    }
}
