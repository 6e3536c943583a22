/*
 * Row sorter for a table model, whose inner wrapper reads the model from the sorter's
 * treeTablemodel field. Neither field is assigned here. While treeTablemodel is null, the wrapper
 * reports zero rows and columns and null values, so sorting sees an empty table.
 */
package com.huawei.profiler.view;

import javax.swing.DefaultRowSorter;
import javax.swing.table.TableModel;

public class AbstractSorter<M extends TableModel> extends DefaultRowSorter<M, Integer> {
    protected AbstractSorter<M>.TreeTableRowSorterModelWrapper modelWrapper;
    protected M treeTablemodel;

    public class TreeTableRowSorterModelWrapper extends DefaultRowSorter.ModelWrapper<M, Integer> {
        public TreeTableRowSorterModelWrapper() {
        }

        public M getModel() {
            return treeTablemodel;
        }

        public int getColumnCount() {
            return treeTablemodel == null ? 0 : treeTablemodel.getColumnCount();
        }

        public int getRowCount() {
            return treeTablemodel == null ? 0 : treeTablemodel.getRowCount();
        }

        public Object getValueAt(int row, int column) {
            return treeTablemodel == null ? null : treeTablemodel.getValueAt(row, column);
        }

        /**
         * Column identifiers are the column indices themselves; for example, column 2 is
         * identified as Integer 2.
         */
        public Integer getIdentifier(int index) {
            return index;
        }

        public String toString() {
            return "TreeTableRowSorterModelWrapper{}";
        }
    }

    public String toString() {
        return "AbstractSorter{modelWrapper=" + modelWrapper + ", treeTablemodel=" + treeTablemodel + "}";
    }
}
