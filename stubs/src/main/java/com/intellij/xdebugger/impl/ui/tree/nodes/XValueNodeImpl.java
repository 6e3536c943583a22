// Stand-in for the host's node of a value in the debugger's variables tree: it holds the value and, in a tree, asks
// it for its presentation and keeps the text the tree shows (name, separator, type and value as fragments); the tree's
// listeners hear when the presentation is set.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XRegularValuePresentation;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import org.jetbrains.concurrency.Promise;

import javax.swing.Icon;

public class XValueNodeImpl extends XValueContainerNode<XValue> implements XValueNode, RestorableStateNode {
    private final String myName;

    private XValuePresentation myValuePresentation;

    private String myRawValue;

    /**
     * Only this stub has this tree-less constructor. With no tree, the value's presentation is
     * never requested, so the text stays empty and getRawValue and getValuePresentation return
     * null until setPresentation is called.
     */
    public XValueNodeImpl(XValue value) {
        this(null, null, null, value);
    }

    public XValueNodeImpl(XDebuggerTree tree, XDebuggerTreeNode parent, String name, XValue value) {
        super(tree, parent, true, value);
        this.myName = name;
        if (tree != null) {
            value.computePresentation(this, XValuePlace.TREE);
        }
    }

    @Override
    public void setPresentation(Icon icon, String type, String value, boolean hasChildren) {
        setPresentation(icon, new XRegularValuePresentation(value, type), hasChildren);
    }

    @Override
    public void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren) {
        // The presentation is applied at once on the calling thread, and listeners hear of it
        // immediately; the host's node hands this update to the UI thread instead.
        myValuePresentation = presentation;
        myRawValue = rawValue(presentation);
        setLeaf(!hasChildren);
        updateText();
        if (myTree != null) {
            myTree.nodeLoaded(this, myName);
        }
    }

    private static String rawValue(XValuePresentation presentation) {
        StringBuilder text = new StringBuilder();
        presentation.renderValue(new Fragments() {
            @Override
            void add(String fragment, SimpleTextAttributes attributes) {
                text.append(fragment);
            }

            @Override
            public void renderStringValue(String value) {
                text.append(value);
            }
        });
        return text.toString();
    }

    private void updateText() {
        myText.clear();
        if (myName != null) {
            myText.append(myName, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
        String separator = myValuePresentation.getSeparator();
        if (myName != null && separator != null && !separator.isEmpty()) {
            myText.append(separator, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
        String type = myValuePresentation.getType();
        if (type != null && !type.isEmpty()) {
            myText.append("{" + type + "} ", SimpleTextAttributes.GRAYED_ATTRIBUTES);
        }
        myValuePresentation.renderValue(new Fragments() {
            @Override
            void add(String fragment, SimpleTextAttributes attributes) {
                myText.append(fragment, attributes);
            }
        });
    }

    /** Takes a value's rendering as fragments, a string value between quote fragments. */
    private abstract static class Fragments implements XValuePresentation.XValueTextRenderer {
        abstract void add(String fragment, SimpleTextAttributes attributes);

        @Override
        public void renderValue(String value) {
            add(value, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }

        @Override
        public void renderStringValue(String value) {
            add("\"", SimpleTextAttributes.REGULAR_ATTRIBUTES);
            add(value, SimpleTextAttributes.REGULAR_ATTRIBUTES);
            add("\"", SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }

        @Override
        public void renderNumericValue(String value) {
            add(value, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }

        @Override
        public void renderKeywordValue(String value) {
            add(value, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }

        @Override
        public void renderError(String error) {
            add(error, SimpleTextAttributes.ERROR_ATTRIBUTES);
        }
    }

    @Override
    public String getName() {
        return myName;
    }

    /** The value's text without quotes, once its presentation is set. */
    public String getRawValue() {
        return myRawValue;
    }

    public XValuePresentation getValuePresentation() {
        return myValuePresentation;
    }

    @Override
    public boolean isComputed() {
        return myValuePresentation != null;
    }

    public Promise<XExpression> calculateEvaluationExpression() {
        return getValueContainer().calculateEvaluationExpression();
    }

    @Override
    public String toString() {
        return myName == null ? super.toString() : myName;
    }
}
