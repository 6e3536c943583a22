/*
 * Shows the member infos in a four-column table: a selection checkbox, the member name with a
 * composite icon, and Virtual and Pure checkboxes. The nested CPPMemberInfoModel acts both as the
 * Swing table model over the member list and as the MemberInfoModel that the base table and
 * renderer consult. OurTableRenderer draws the name column with kind, visibility and override
 * icons. The model holds the editing rules: Pure is editable only on virtual rows, data members
 * can only be selected, and changing Virtual clears Pure and refreshes the table.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.MemberInfoChange;
import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.intellij.refactoring.ui.AbstractMemberSelectionTable;
import com.intellij.ui.ColoredTableCellRenderer;
import com.intellij.ui.IconManager;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TableSpeedSearch;
import com.intellij.ui.TableUtil;
import com.intellij.ui.icons.RowIcon;
import com.intellij.util.PlatformIcons;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemberSelectionTable
        extends AbstractMemberSelectionTable<SymbolicElement, CPPMemberInfo> {

    protected CPPMemberInfoModel myModel;

    /**
     * The base table is built without a model. The custom model is first linked back to this
     * table, so its Virtual edits can call fireExternalDataChange. It is then installed and
     * registered as the member info model that the renderer queries.
     */
    public CPPMemberSelectionTable(Collection<CPPMemberInfo> informationList, CPPMemberInfoModel model) {
        super(informationList, null, null);
        myModel = model;
        myModel.setTable(this);
        setModel(myModel);
        setMemberInfoModel(myModel);
        initUI();
    }

    private void initUI() {
        TableColumnModel model = getColumnModel();
        // Only the name column gets the custom renderer.
        model.getColumn(1).setCellRenderer(new OurTableRenderer(this));
        TableColumn checkBoxColumn = model.getColumn(0);
        TableUtil.setupCheckboxColumn(checkBoxColumn, 6);

        // The Virtual and Pure columns are fixed at 1.5 times the width of their header text; a
        // 7-character header at 7 pixels per character gives (int) 73.5 = 73 pixels.
        for (int i = 2; i < 4; i++) {
            int width = (int) (1.5 * getFontMetrics(getFont())
                    .charsWidth(getColumnName(i).toCharArray(), 0, getColumnName(i).length()));
            model.getColumn(i).setMaxWidth(width);
            model.getColumn(i).setPreferredWidth(width);
        }
        // The initial viewport is 400 pixels wide and twelve rows tall.
        setPreferredScrollableViewportSize(new Dimension(400, getRowHeight() * 12));
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        // Constructing the speed search installs it on the table, so the instance is not stored.
        new TableSpeedSearch(this);
    }

    @Override
    @Nullable
    protected Object getAbstractColumnValue(CPPMemberInfo cppMemberInfo) {
        return false;
    }

    @Override
    protected boolean isAbstractColumnEditable(int rowIndex) {
        return true;
    }

    @Override
    protected Icon getOverrideIcon(CPPMemberInfo cppMemberInfo) {
        // The empty override icon fills slot 2 of the row icon built by OurTableRenderer.
        return EMPTY_OVERRIDE_ICON;
    }

    @Override
    protected Icon getMemberIcon(CPPMemberInfo cppMemberInfo, int flags) {
        return CPPIcons.iconForSymbol(new Symbol(cppMemberInfo.getMember()));
    }

    @Override
    protected void setVisibilityIcon(CPPMemberInfo cppMemberInfo, RowIcon icon) {
        // Visibility comes from the enclosing struct, asked about the declaration or function
        // definition that holds the member, or the member itself if it is one. An unknown
        // visibility is drawn as private, and a member with no enclosing struct leaves slot 1
        // empty.
        StructSpecifierLike structSpec = PsiTreeUtil.getParentOfType(cppMemberInfo.getMember(), StructSpecifierLike.class);
        if (structSpec != null) {
            AccessSpecifier visibility = structSpec.getVisibility(
                    PsiTreeUtil.getNonStrictParentOfType(cppMemberInfo.getMember(), CPPStructDeclaration.class, CPPFunctionDefinition.class));
            if (visibility == null) {
                visibility = AccessSpecifier.PRIVATE;
            }
            switch (visibility) {
                case PUBLIC:
                    icon.setIcon(PlatformIcons.PUBLIC_ICON, 1);
                    break;

                case PROTECTED:
                    icon.setIcon(PlatformIcons.PROTECTED_ICON, 1);
                    break;

                case PRIVATE:
                default:
                    icon.setIcon(PlatformIcons.PRIVATE_ICON, 1);
                    break;
            }
        }
    }

    public static class CPPMemberInfoModel
            extends AbstractMemberSelectionTable.MyTableModel<SymbolicElement, CPPMemberInfo>
            implements MemberInfoModel<SymbolicElement, CPPMemberInfo> {

        /**
         * Column indexes shared by the switches below; column 3 is reached through each switch's
         * default branch.
         */
        public static final int IS_SELECTED_COLUMN = 0;
        public static final int NAME_COLUMN = 1;
        public static final int IS_VIRTUAL_COLUMN = 2;
        public static final int IS_PURE_COLUMN = 3;
        private CPPMemberSelectionTable myTable;
        /**
         * Rows map one-to-one onto this list by index, and each accessor below checks that the row
         * is inside it.
         */
        private List<CPPMemberInfo> myInfoList;

        public CPPMemberInfoModel(List<CPPMemberInfo> infoList, CPPMemberSelectionTable table) {
            super(table);
            myInfoList = infoList;
            myTable = table;
        }

        @Override
        public int getRowCount() {
            return myInfoList.size();
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(int col) {
            switch (col) {
                case IS_SELECTED_COLUMN:
                    return "";
                case NAME_COLUMN:
                    return "Member";
                case IS_VIRTUAL_COLUMN:
                    return "Virtual";
                default:
                    return "Pure";
            }
        }

        @Override
        public Class<?> getColumnClass(int col) {
            // The Boolean columns are drawn as checkboxes by JTable's default renderers; only the
            // name column is text.
            return (col == NAME_COLUMN) ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Examples: a non-virtual data member allows only the selection column; a virtual
            // function allows selection, Virtual and Pure; a non-virtual function allows selection
            // and Virtual but not Pure. Rows outside the list allow every column except the name.
            if (row >= 0 && row < myInfoList.size()) {
                CPPMemberInfo cppMemberInfo = myInfoList.get(row);

                if (col == IS_PURE_COLUMN) {
                    return cppMemberInfo.isVirtual();
                }
                // non-function fields can only be selected, not made virtual or pure
                else if ((cppMemberInfo.getMember() instanceof CPPStructDeclarator)
                        && !((CPPStructDeclarator)cppMemberInfo.getMember()).isFunction()) {
                    return col == IS_SELECTED_COLUMN;
                }
                else {
                    return col != NAME_COLUMN;
                }
            }
            else {
                return col != NAME_COLUMN;
            }
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Returns null for rows outside the list; column 3 falls to the default branch and
            // shows isPure.
            if (row >= 0 && row < myInfoList.size()) {
                CPPMemberInfo info = myInfoList.get(row);
                switch (col) {
                    case IS_SELECTED_COLUMN:
                        return info.isChecked();
                    case NAME_COLUMN:
                        return info.getDisplayName();
                    case IS_VIRTUAL_COLUMN:
                        return info.isVirtual();
                    default:
                        return info.isPure();
                }
            }

            return null;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            if (row >= 0 && row < myInfoList.size()) {
                CPPMemberInfo info = myInfoList.get(row);

                switch (col) {
                    case IS_SELECTED_COLUMN:
                        if (value instanceof Boolean) {
                            info.setChecked((Boolean) value);
                        }
                        break;
                    case NAME_COLUMN:
                        // isCellEditable never opens the name column, so a write here is rejected
                        // with an exception.
                        throw new UnsupportedOperationException();
                    case IS_VIRTUAL_COLUMN:
                        if (value instanceof Boolean) {
                            // Any change to Virtual also clears Pure, so unchecking Virtual cannot
                            // leave a pure non-virtual member. The refresh lets the Pure cell show
                            // its new value and editability. myTable is null only until setTable
                            // links the model.
                            info.setVirtual((Boolean) value);
                            info.setPure(false);
                            if (myTable != null) {
                                myTable.fireExternalDataChange();
                            }
                        }
                        break;
                    default:
                        // Pure is stored as given; isCellEditable opens this cell only on virtual
                        // rows.
                        if (value instanceof Boolean) {
                            info.setPure((Boolean) value);
                        }
                        break;
                }
            }
        }

        @Override
        public void addTableModelListener(TableModelListener tableModelListener) {
            super.addTableModelListener(tableModelListener);
        }

        @Override
        public void removeTableModelListener(TableModelListener tableModelListener) {
            super.removeTableModelListener(tableModelListener);
        }

        /**
         * Every member is enabled, and no member is offered or fixed as abstract.
         */
        @Override
        public boolean isMemberEnabled(CPPMemberInfo cppMemberInfo) {
            return true;
        }

        @Override
        public boolean isCheckedWhenDisabled(CPPMemberInfo cppMemberInfo) {
            return false;
        }

        @Override
        public boolean isAbstractEnabled(CPPMemberInfo cppMemberInfo) {
            return false;
        }

        @Override
        public boolean isAbstractWhenDisabled(CPPMemberInfo cppMemberInfo) {
            return false;
        }

        @Override
        @Nullable
        public Boolean isFixedAbstract(CPPMemberInfo cppMemberInfo) {
            return Boolean.FALSE;
        }

        @Override
        public int checkForProblems(@NotNull CPPMemberInfo cppMemberInfo) {
            if (cppMemberInfo == null) {
                $$$reportNull$$$0(0);
            }

            // Zero means no problem, so OurTableRenderer draws each name in the default color.
            return 0;
        }

        @Override
        public String getTooltipText(CPPMemberInfo cppMemberInfo) {
            return cppMemberInfo.getDisplayName();
        }

        @Override
        public void memberInfoChanged(@NotNull MemberInfoChange<SymbolicElement, CPPMemberInfo> event) {
            // The model keeps no derived state, so a member change needs nothing beyond the null
            // check.
            if (event == null) {
                $$$reportNull$$$0(1);
            }
        }

        public void setTable(CPPMemberSelectionTable table) {
            myTable = table;
        }

        /**
         * Same message builder as in the handler: index 1 names 'event' of memberInfoChanged, and
         * any other index names 'member' of checkForProblems.
         */
        private static void $$$reportNull$$$0(int index) {
            Object[] args = new Object[3];
            switch (index) {
                case 1:
                    args[0] = "event";
                    break;
                default:
                    args[0] = "member";
                    break;
            }
            args[1] = "com/huawei/ideacpp/refactoring/extract/superclass/CPPMemberSelectionTable$CPPMemberInfoModel";
            switch (index) {
                case 1:
                    args[2] = "memberInfoChanged";
                    break;
                default:
                args[2] = "checkForProblems";
            }
            String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
            throw new IllegalArgumentException(message);
        }
    }

    public static class OurTableRenderer extends ColoredTableCellRenderer {
        protected final CPPMemberSelectionTable myTable;

        public OurTableRenderer(CPPMemberSelectionTable table) {
            this.myTable = table;
        }

        @Override
        protected void customizeCellRenderer(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The view column is mapped to a model column, so the name test still holds if the
            // columns are reordered.
            final int modelColumn = myTable.convertColumnIndexToModel(column);
            if (row >= 0 && row < myTable.myMemberInfos.size()) {
                CPPMemberInfo memberInfo = myTable.myMemberInfos.get(row);
                setToolTipText(myTable.myMemberInfoModel.getTooltipText(memberInfo));
                if (modelColumn == CPPMemberInfoModel.NAME_COLUMN) {
                    Icon memberIcon = myTable.getMemberIcon(memberInfo, 0);
                    Icon overrideIcon = myTable.getOverrideIcon(memberInfo);
                    // Slot 0 holds the member kind, slot 1 the visibility set by
                    // setVisibilityIcon, and slot 2 the override icon.
                    RowIcon icon = IconManager.getInstance().createRowIcon(3);
                    icon.setIcon(memberIcon, 0);
                    myTable.setVisibilityIcon(memberInfo, icon);
                    icon.setIcon(overrideIcon, 2);
                    this.setIcon(icon);
                }
                else {
                    this.setIcon(null);
                }

                this.setIconOpaque(false);
                this.setOpaque(false);
                boolean isCellEditable = myTable.myMemberInfoModel.isMemberEnabled(memberInfo);
                this.setEnabled(isCellEditable);
                // Tooltip, icon and enabled state are already set, so a null value still shows
                // them, just with no text.
                if (value == null) {
                    return;
                }

                int problem = myTable.myMemberInfoModel.checkForProblems(memberInfo);
                JBColor color = null;
                // Problem code 2 is drawn red, and code 1 blue unless the row is selected; because
                // this model's checkForProblems returns 0, the color stays null, which gives the
                // default foreground.
                if (problem == 2) {
                    color = JBColor.RED;
                }
                else if (problem == 1 && !isSelected) {
                    color = JBColor.BLUE;
                }
                // Only string values are appended as text, which in this table means the member
                // name.
                if (!(value instanceof String)) {
                    return;
                }
                this.append((String) value, new SimpleTextAttributes(Font.PLAIN, color));
            }
        }
    }
}
