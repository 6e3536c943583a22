// Stand-in for the host's debugger API: the named values (and groups) a container hands to its node.
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.List;

public class XValueChildrenList {
    public static final XValueChildrenList EMPTY = new XValueChildrenList();

    private final List<String> names = new ArrayList<>();

    private final List<XValue> values = new ArrayList<>();

    private final List<XValueGroup> topGroups = new ArrayList<>();

    private final List<XValueGroup> bottomGroups = new ArrayList<>();

    public XValueChildrenList() {
    }

    /**
     * The capacity is ignored here, where the platform presizes its lists with it; the lists hold
     * the same values either way.
     */
    public XValueChildrenList(int initialCapacity) {
    }

    public static XValueChildrenList singleton(String name, XValue value) {
        XValueChildrenList list = new XValueChildrenList();
        list.add(name, value);
        return list;
    }

    public static XValueChildrenList singleton(XNamedValue value) {
        XValueChildrenList list = new XValueChildrenList();
        list.add(value);
        return list;
    }

    public void add(String name, XValue value) {
        names.add(name);
        values.add(value);
    }

    public void add(XNamedValue value) {
        add(value.getName(), value);
    }

    public void addTopGroup(XValueGroup group) {
        topGroups.add(group);
    }

    public void addBottomGroup(XValueGroup group) {
        bottomGroups.add(group);
    }

    public int size() {
        return names.size();
    }

    public String getName(int index) {
        return names.get(index);
    }

    public XValue getValue(int index) {
        return values.get(index);
    }

    public List<XValueGroup> getTopGroups() {
        return topGroups;
    }

    public List<XValueGroup> getBottomGroups() {
        return bottomGroups;
    }
}
