package com.huawei.hos.setting;

import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Command panel
 *
 */
public class LaunchCommandsPanel extends JPanel {
    private static final long serialVersionUID = -6758064950127383471L;

    private final JBTable myListTable;
    private CommandListTableModel myListModel = new CommandListTableModel();

    /**
     * Constructor, create main panel and list table.
     *
     */
    public LaunchCommandsPanel() {
        super(new BorderLayout());
        myListTable = new JBTable(myListModel);
        init();
    }

    /**
     * Set layout of the panel
     */
    private void init() {
        // A single unnamed column with no header, so the table reads as a plain list.
        myListTable.setTableHeader(null);
        myListTable.setShowGrid(false);
        myListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ToolbarDecorator decorator =
            ToolbarDecorator.createDecorator(myListTable)
                            .setAddAction(button -> addCommand())
                            .setRemoveAction(button -> removeCommand())
                            .setMoveDownAction(button -> moveDown())
                            .setMoveUpAction(button -> moveUp());
        add(decorator.createPanel());
    }

    /**
     * Add command action for add button of the panel
     */
    private void addCommand() {
        // A new command is an empty row appended at the end.
        myListModel.add("");
        int last = myListModel.getRowCount() - 1;
        // Edits the new row at once, e.g. with 3 rows the new one is index 2.
        myListTable.editCellAt(last, 0);
    }

    /**
     * Remove command action for delete button of the panel
     */
    private void removeCommand() {
        // Does nothing when no row is selected.
        if (myListTable.getSelectedRowCount() > 0) {
            int selectedIndex = myListTable.getSelectedRow();
            myListModel.removeRow(selectedIndex);
            // Reselects the same index, which now holds the row that followed the removed one.
            myListTable.changeSelection(selectedIndex, 0, false, false);
        }
    }

    /**
     * Move down command action for the down arrow button of the panel
     */
    private void moveDown() {
        int selectedIndex = myListTable.getSelectedRow();
        // Needs a selection (-1 means none) and not the last row; with 4 rows, index 3 cannot move
        // down.
        if ((selectedIndex > -1) && (selectedIndex < myListModel.getRowCount() - 1)) {
            myListModel.moveRow(selectedIndex, selectedIndex, selectedIndex + 1);
            myListTable.changeSelection(selectedIndex + 1, 0, false, false);
        }
    }

    /**
     * Move up command action for the up arrow button of the panel
     */
    private void moveUp() {
        int selectedIndex = myListTable.getSelectedRow();
        // Row 0 cannot move up, and -1 (no selection) is excluded too.
        if (selectedIndex > 0) {
            myListModel.moveRow(selectedIndex, selectedIndex, selectedIndex - 1);
            myListTable.changeSelection(selectedIndex - 1, 0, false, false);
        }
    }

    /**
     * Get the command list
     *
     * @return List commands
     */
    public List<String> getCommands() {
        return myListModel.getCommands();
    }

    /**
     * Set the command list
     *
     * @param commands the List of commands
     *
     */
    public void setCommands(List<String> commands) {
        // The field is reassigned before setModel so the toolbar actions and getCommands() work on
        // the new model.
        myListModel = new CommandListTableModel(commands);
        myListTable.setModel(myListModel);
    }

    private static class CommandListTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 3612721763726557015L;

        /**
         * Construct model to make it simpler to work with commands
         *
         * @param commands the List of commands
         *
         */
        CommandListTableModel(List<String> commands) {
            // A null list gives an empty model.
            this();

            if (commands != null) {
                commands.forEach(command -> add(command));
            }
        }

        CommandListTableModel() {
            // Starts with zero rows and exactly one column.
            super(0, 1);
        }

        public void add(String command) {
            addRow(new String[]{command});
        }

        /**
         * Get the command list
         *
         * @return List commands
         */
        public List<String> getCommands() {
            List<String> commands = new ArrayList<>(getRowCount());
            for (int i = 0; i < getRowCount(); i++) {
                Object value = getValueAt(i, 0);
                // Cells that are not String are skipped, so the result can be shorter than the row
                // count.
                if (value instanceof String) {
                    commands.add((String)value);
                }
            }
            return commands;
        }
    }
}
