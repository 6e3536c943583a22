// Stand-in for the host's tree updater: the stand-in panes build their trees at once, so there is nothing queued.
package com.intellij.ide.util.treeView;

public class AbstractTreeUpdater {
    private final AbstractTreeBuilder builder;

    public AbstractTreeUpdater(AbstractTreeBuilder builder) {
        this.builder = builder;
    }
}
