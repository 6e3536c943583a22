// Stand-in for the host's debugger tree (variables, watches, evaluation): it keeps the project, the editors provider,
// the position and the value markers, and tells its listeners of the nodes loaded in it. Nothing paints it here.
package com.intellij.xdebugger.impl.ui.tree;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.impl.frame.XValueMarkers;
import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueContainerNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTree;

public class XDebuggerTree extends JTree {
    private final List<XDebuggerTreeListener> myListeners = new CopyOnWriteArrayList<>();

    private final Project myProject;

    private final XDebuggerEditorsProvider myEditorsProvider;

    private final XSourcePosition mySourcePosition;

    private final XValueMarkers<?, ?> myValueMarkers;

    /**
     * The popupActionGroupId argument is ignored, and the tree starts with an empty root, so no
     * context menu is installed; the host's tree installs a popup menu from that action group id.
     */
    public XDebuggerTree(Project project, XDebuggerEditorsProvider editorsProvider, XSourcePosition sourcePosition,
                         String popupActionGroupId, XValueMarkers<?, ?> valueMarkers) {
        super(new Object[0]);
        this.myProject = project;
        this.myEditorsProvider = editorsProvider;
        this.mySourcePosition = sourcePosition;
        this.myValueMarkers = valueMarkers;
    }

    public Project getProject() {
        return myProject;
    }

    public XDebuggerEditorsProvider getEditorsProvider() {
        return myEditorsProvider;
    }

    public XSourcePosition getSourcePosition() {
        return mySourcePosition;
    }

    public XValueMarkers<?, ?> getValueMarkers() {
        return myValueMarkers;
    }

    public void addTreeListener(XDebuggerTreeListener listener) {
        myListeners.add(listener);
    }

    public void removeTreeListener(XDebuggerTreeListener listener) {
        myListeners.remove(listener);
    }

    public void nodeLoaded(RestorableStateNode node, String name) {
        myListeners.forEach(listener -> listener.nodeLoaded(node, name));
    }

    public void childrenLoaded(XDebuggerTreeNode node, List<? extends XValueContainerNode<?>> children, boolean last) {
        myListeners.forEach(listener -> listener.childrenLoaded(node, children, last));
    }
}
