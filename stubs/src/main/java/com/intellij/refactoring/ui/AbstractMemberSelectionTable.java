/*
 * Stand-in for the host's member chooser table of a refactoring: a row a member (check box, name, whether abstract);
 * the subclass gives the icons and the abstract column, the model the rules.
 */
package com.intellij.refactoring.ui;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.intellij.ui.icons.RowIcon;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.EmptyIcon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractMemberSelectionTable<T extends PsiElement, M extends MemberInfoBase<T>> extends JBTable {
    protected static final Icon EMPTY_OVERRIDE_ICON = EmptyIcon.create(16);

    protected List<M> myMemberInfos;
    protected MemberInfoModel<T, M> myMemberInfoModel;

    public AbstractMemberSelectionTable(Collection<M> memberInfos, MemberInfoModel<T, M> memberInfoModel,
        String abstractColumnHeader) {
        myMemberInfos = new ArrayList<>(memberInfos);
        myMemberInfoModel = memberInfoModel;
    }

    public void setMemberInfoModel(MemberInfoModel<T, M> memberInfoModel) {
        myMemberInfoModel = memberInfoModel;
    }

    /** The members whose rows are checked. */
    public Collection<M> getSelectedMemberInfos() {
        List<M> selected = new ArrayList<>();
        for (M info : myMemberInfos) {
            if (info.isChecked()) {
                selected.add(info);
            }
        }
        return selected;
    }

    /** The rows changed outside the table: it is drawn again. */
    public void fireExternalDataChange() {
        if (getModel() instanceof AbstractTableModel) {
            ((AbstractTableModel) getModel()).fireTableDataChanged();
        }
    }

    protected abstract Object getAbstractColumnValue(M memberInfo);

    protected abstract boolean isAbstractColumnEditable(int rowIndex);

    protected abstract Icon getOverrideIcon(M memberInfo);

    protected abstract Icon getMemberIcon(M memberInfo, int flags);

    protected abstract void setVisibilityIcon(M memberInfo, RowIcon icon);

    /** The table's model, of the rows of its members. */
    protected static class MyTableModel<T extends PsiElement, M extends MemberInfoBase<T>> extends AbstractTableModel {
        private final AbstractMemberSelectionTable<T, M> myTable;

        public MyTableModel(AbstractMemberSelectionTable<T, M> table) {
            myTable = table;
        }

        @Override
        public int getRowCount() {
            return myTable.myMemberInfos.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            M info = myTable.myMemberInfos.get(rowIndex);
            return columnIndex == 0 ? info.isChecked() : info.getDisplayName();
        }
    }
}
