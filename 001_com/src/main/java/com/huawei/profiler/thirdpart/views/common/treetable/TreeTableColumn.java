/*
 * A column base for tree tables whose nodes are DefaultMutableTreeNode. A subclass turns a node's
 * user object into display text through getColumnValue, once the object has passed a check against
 * the Class given to the constructor. Sorting uses that same text: numbers are compared as numbers
 * when both values parse as long, and as strings otherwise.
 */
package com.huawei.profiler.thirdpart.views.common.treetable;

import com.intellij.util.ui.ColumnInfo;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>此类用于实现  treeTable 构建</p>
 *
 * @see com.intellij.ui.components.JBTreeTable
 *
 */
public abstract class TreeTableColumn<T, N> extends ColumnInfo<DefaultMutableTreeNode, String> {
    private final Class<T> type;

    /**
     * 列样本
     *
     * @param name column name
     */
    public TreeTableColumn(String name, Class<T> typeParameterClass) {
        super(name);
        this.type = typeParameterClass;
    }

    /**
     * 当前列的显示方式，由子类实现来定义
     *
     * @param data 当前Node包含的数据
     * @return 返回该列的显示内容
     */
    public abstract String getColumnValue(T data);

    @Override
    public String valueOf(DefaultMutableTreeNode defaultMutableTreeNode) {
        // A node whose user object is null or of another type shows an empty cell.
        if (type.isInstance(defaultMutableTreeNode.getUserObject())) {
            T nodeData = type.cast(defaultMutableTreeNode.getUserObject());
            return this.getColumnValue(nodeData);
        }
        return "";
    }

    @Override
    public Comparator<DefaultMutableTreeNode> getComparator() {
        return (obj1, obj2) -> {
            if (type.isInstance(obj1.getUserObject()) && type.isInstance(obj2.getUserObject())) {
                T start = type.cast(obj1.getUserObject());
                T end = type.cast(obj2.getUserObject());
                try {
                    // Example: "9" and "10" compare as 9 < 10 here, while string order would put
                    // "10" first. If either value fails to parse, both are compared as strings.
                    long startL = Long.parseLong(getColumnValue(start));
                    long endL = Long.parseLong(getColumnValue(end));
                    return Long.compare(startL, endL);
                } catch (NumberFormatException e) {
                    return this.getColumnValue(start).compareTo(this.getColumnValue(end));
                }
            }
            // If either node holds an object of another type, the pair compares as equal.
            return 0;
        };
    }
}
