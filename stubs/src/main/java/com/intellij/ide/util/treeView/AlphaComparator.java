/*
 * Stand-in for the host's order of tree nodes by their names.
 */
package com.intellij.ide.util.treeView;

import java.util.Comparator;

public class AlphaComparator implements Comparator<NodeDescriptor<?>> {
    public static final AlphaComparator INSTANCE = new AlphaComparator();

    @Override
    public int compare(NodeDescriptor<?> first, NodeDescriptor<?> second) {
        return String.valueOf(first).compareToIgnoreCase(String.valueOf(second));
    }
}
