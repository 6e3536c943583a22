package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import org.jetbrains.annotations.Nullable;

/**
 * 显示HVD列表的TableModel。其中，model中的一个Row数据包含一个HvdInfo对象，不是一个String[]
 * tableModel中定义了Table显示的数据
 */
public class HvdListTableModel extends ListTableModel<HvdInfo> {
    private static final long serialVersionUID = -2763555532324L;

    /**
     * 创建一个空构造实例
     */
    public HvdListTableModel() {
        // The model starts with zero columns. Until columns are set, getValueAt returns null for
        // every column.
        super(new ColumnInfo[0]);
    }

    /**
     * 不报越界错
     *
     * @param rowIndex 行号
     * @return HvdInfo的分装类
     */
    @Override
    @Nullable
    public HvdInfo getItem(int rowIndex) {
        // Only indexes at or past the row count return null. A negative index also returns null.
        if (rowIndex < 0 || rowIndex >= getRowCount()) {
            return null;
        }
        return super.getItem(rowIndex);
    }

    /**
     * 不报越界错
     *
     * @param row 行号
     * @return HvdInfo的分装类
     */
    @Override
    @Nullable
    public HvdInfo getRowValue(int row) {
        if (row >= this.getRowCount()) {
            return null;
        }
        return super.getRowValue(row);
    }

    /**
     * 不报越界错
     *
     * @param rowIndex 行号
     * @param columnIndex 列号
     * @return HvdInfo的封装类中显示项的文本
     */
    @Override
    @Nullable
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Row and column are both checked against their upper bounds. Either one out of range
        // yields null instead of an exception.
        if (rowIndex >= getRowCount() || columnIndex >= getColumnCount()) {
            return null;
        }
        return super.getValueAt(rowIndex, columnIndex);
    }
}
