/*
 * Shows an editable one-column list of strings with toolbar buttons to add, remove and reorder
 * rows, and hands the list back in display order. The add button works in one of two modes fixed
 * at construction. In directory mode it opens a single-folder chooser starting at the project base
 * directory and appends the chosen path in system-dependent form; otherwise it appends an empty
 * row. Either way, the new last row is then opened for editing. setCommands swaps in a new table
 * model, and getCommands reads whichever model is current.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.editor;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * 停止和启动命令的ui界面操作
 */
public class LaunchCommandsPanel extends JPanel {
    private final JBTable myListTable;
    /**
     * Not final because setCommands replaces it; the table is switched to the new instance at the
     * same time so that the two stay paired.
     */
    private CommandListTableModel myListModel;
    private final Project myProject;

    /**
     * LaunchCommandsPanel
     * 构造函数
     *
     * @param project 工作区对象
     * @param isDirectory 是否是文件目录
     */
    public LaunchCommandsPanel(@NotNull Project project, @NotNull boolean isDirectory) {
        // BorderLayout lets the decorator panel added in init fill the whole area.
        super(new BorderLayout());
        myProject = project;
        myListModel = new CommandListTableModel();
        myListTable = new JBTable(myListModel);
        init(isDirectory);
    }

    /**
     * init
     * 初始化
     *
     * @param isDirectory 参数
     */
    private void init(boolean isDirectory) {
        // With no header and single selection, remove and move act on exactly one row, read
        // through getSelectedRow.
        myListTable.setTableHeader(null);
        myListTable.setShowGrid(false);
        myListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(myListTable)
            .setAddAction(anActionButton -> addCommand(isDirectory))
            .setRemoveAction(anActionButton -> removeCommand())
            .setMoveDownAction(anActionButton -> moveDown())
            .setMoveUpAction(anActionButton -> moveUp());
        add(decorator.createPanel());
    }

    private void addCommand(boolean isDirectory) {
        if (isDirectory) {
            // Without a base path there is no start folder for the chooser, so nothing is added.
            if (myProject.getBasePath() == null) {
                return;
            }
            final VirtualFile baseDir = LocalFileSystem.getInstance().findFileByPath(myProject.getBasePath());
            final FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
            // A cancelled dialog returns null, and the list is then left unchanged.
            final VirtualFile chosenFile = FileChooser.chooseFile(descriptor, null, myProject, baseDir);

            if (chosenFile != null) {
                String chosenFilePath = FileUtil.toSystemDependentName(chosenFile.getPath());
                myListModel.add(chosenFilePath);
                myListTable.editCellAt(myListModel.getRowCount() - 1, 0);
            }
        } else {
            // In free-text mode a blank row is appended and opened for typing.
            myListModel.add("");
            myListTable.editCellAt(myListModel.getRowCount() - 1, 0);
        }
    }

    private void removeCommand() {
        if (myListTable.getSelectedRowCount() > 0) {
            int selectedIndex = myListTable.getSelectedRow();
            // For example, with rows 0 to 2 and row 2 selected, two rows remain and the selection
            // moves to min(2, 1) = 1.
            myListModel.removeRow(selectedIndex);
            // After removal, the row that moved into the removed index, or else the new last row, is selected.
            myListTable.changeSelection(Math.min(selectedIndex, myListModel.getRowCount() - 1), 0, false, false);
        }
    }

    private void moveDown() {
        final int selectedIndex = myListTable.getSelectedRow();
        // No selection gives -1, and the last row cannot move lower. For example, with 3 rows, row
        // 1 moves to 2, but row 2 stays where it is.
        if (selectedIndex > -1 && selectedIndex < myListModel.getRowCount() - 1) {
            myListModel.moveRow(selectedIndex, selectedIndex, selectedIndex + 1);
            myListTable.changeSelection(selectedIndex + 1, 0, false, false);
        }
    }

    private void moveUp() {
        final int selectedIndex = myListTable.getSelectedRow();
        // Row 0 and no selection (-1) are both ignored.
        if (selectedIndex > 0) {
            myListModel.moveRow(selectedIndex, selectedIndex, selectedIndex - 1);
            myListTable.changeSelection(selectedIndex - 1, 0, false, false);
        }
    }

    /**
     * getCommands
     * 获取命令列表
     *
     * @return java.util.List<java.lang.String> 命令列表
     */
    public List<String> getCommands() {
        // Builds a fresh list from the current model on each call.
        return myListModel.getCommands();
    }

    /**
     * setCommands
     * 配置命令
     *
     * @param userStartupCommands 参数
     */
    public void setCommands(List<String> userStartupCommands) {
        // The old model is dropped, and a null list yields an empty table through the model
        // constructor.
        myListModel = new CommandListTableModel(userStartupCommands);
        myListTable.setModel(myListModel);
    }

    /**
     * A DefaultTableModel with exactly one column, holding one command per row.
     */
    private static class CommandListTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 3612721763726557015L;

        /**
         *  CommandListTableModel
         * 有参构造函数
         *
         * @param commands 命令
         */
        CommandListTableModel(List<String> commands) {
            this();
            if (commands != null) {
                // Each command becomes its own row, in list order.
                commands.forEach(this::add);
            }
        }

        /**
         *  CommandListTableModel
         * 无参构造函数
         */
        CommandListTableModel() {
            super(0, 1);
        }

        /**
         *  add
         * add
         *
         * @param command 命令
         */
        public void add(String command) {
            addRow(new String[] {command});
        }

        /**
         *  getCommands
         * 获取命令列表
         *
         * @return java.util.List<java.lang.String> 命令列表
         */
        public List<String> getCommands() {
            // 获取命令列表
            List<String> commands = new ArrayList<>(getRowCount());
            // Only String cells are returned and any other cell value is skipped, so the result
            // can be shorter than the row count.
            for (int i = 0; i < getRowCount(); i++) {
                Object value = getValueAt(i, 0);
                if (value instanceof String) {
                    commands.add((String) value);
                }
            }
            return commands;
        }
    }
}
