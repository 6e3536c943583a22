/*
 * Shows the chosen paths in a one-column table with add and remove icons, and keeps the table rows
 * in step with the show-path map that ToolTaskManager holds for the project. setupUI first calls
 * createUIComponents to build the labels, table and panels, then lays them out in a grid.
 * initTable reads the shared map, seeding it once from the history map when the default-path flag
 * asks for it, and fills the table model from that map. Clicking a row toggles each Item's
 * selected flag in the map, and the remove icon drops the flagged rows from both the model and the
 * map. The add icon opens a path dialog while fewer than ten paths are shown, and a hierarchy
 * listener tracks look-and-feel changes only while the table is displayable.
 */
package com.huawei.deveco.servicescoring.hos.ui.views.table;

import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.utils.IconUtils;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.table.TableView;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;

public class HapListPanel extends JPanel {
    private static final long serialVersionUID = -8343217440478351566L;

    private JPanel rootPanel;

    private JPanel toolsPanel;

    private JLabel deletePathLabel;

    private JLabel addPathLabel;

    private JLabel fileNameLabel;

    private JPanel hapFilePanel;

    private JPanel testPanel;

    private JPanel emptyPanel;

    /**
     * Each row is one path string; the single column is the PathColumnInfo built in initTable.
     */
    private TableView<String> table;

    private JPanel fileEmptyPanel;

    private JLabel noDataLabel;

    /**
     * Row i holds the value of the show-path map entry with key i, as filled in initTable; both
     * the remove handler and the selection model rely on this index-to-key match.
     */
    private ListTableModel<String> tableModel;

    /**
     * Holds the dialog opened by the latest add click, so the next click can dispose it before
     * opening another.
     */
    private LocationDialog locationCloseDialog;

    private SelectPathDialog selectPathCloseDialog;

    /**
     * Set only through setMyProject, which callers can reach only after the constructor has
     * finished, so this is null during setupUI.
     */
    private Project myProject;

    /**
     * setupUI runs before any setMyProject call, so every ToolTaskManager.getInstance lookup made
     * during construction receives null as the project.
     */
    public HapListPanel() {
        setupUI();
    }

    public JPanel getToolsPanel() {
        return toolsPanel;
    }

    public void setToolsPanel(JPanel toolsPanel) {
        this.toolsPanel = toolsPanel;
    }

    public JPanel getTestPanel() {
        return testPanel;
    }

    public void setTestPanel(JPanel testPanel) {
        this.testPanel = testPanel;
    }

    public JPanel getEmptyPanel() {
        return emptyPanel;
    }

    public void setEmptyPanel(JPanel emptyPanel) {
        this.emptyPanel = emptyPanel;
    }

    public TableView<String> getTable() {
        return table;
    }

    public void setTable(TableView<String> table) {
        this.table = table;
    }

    public ListTableModel<String> getTableModel() {
        return tableModel;
    }

    public void setTableModel(ListTableModel<String> tableModel) {
        this.tableModel = tableModel;
    }

    public JLabel getFileNameLabel() {
        return fileNameLabel;
    }

    public void setFileNameLabel(JLabel fileNameLabel) {
        this.fileNameLabel = fileNameLabel;
    }

    public JLabel getNoDataLabel() {
        return noDataLabel;
    }

    public void setNoDataLabel(JLabel noDataLabel) {
        this.noDataLabel = noDataLabel;
    }

    public Project getMyProject() {
        return myProject;
    }

    public void setMyProject(Project myProject) {
        this.myProject = myProject;
    }

    /**
     * The order matters: initAddPathLabel creates hapFilePanel and initTable creates the table
     * before initPanel, whose changeTheme call attaches a listener to this.table and reads these
     * fields later.
     */
    private void createUIComponents() {
        initDeletePathLabel();
        initAddPathLabel();
        initTable();
        initPanel();
    }

    private void initAddPathLabel() {
        // setupUI later replaces testPanel with the panel it lays out, so the click handler below
        // uses that later panel, not this one.
        this.testPanel = new JPanel();
        this.addPathLabel = new JLabel();
        this.addPathLabel.setIcon(IconUtils.ADD_ICON);
        this.addPathLabel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 2));
        this.addPathLabel.setToolTipText(ScoringToolMessageBundle.message("scoring.tool.add.hap"));
        this.hapFilePanel = new JPanel();
        this.addPathLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                Map<Integer, Item> selectedPathColorMap =
                        ToolTaskManager.getInstance(HapListPanel.this.myProject).getShowPathMap();
                // The limit counts entries in the shared map: with 10 paths shown the click only
                // shows the message, while with 9 shown it goes on to open the dialog.
                if (selectedPathColorMap.size() >= 10) {
                    CommonUtil.showMessageDialog(ScoringToolMessageBundle.message("scoring.tool.maximum.number.path"));
                    return;
                }
                // The previous anchor dialog is disposed first, so at most one from this panel
                // stays open.
                if (HapListPanel.this.locationCloseDialog != null) {
                    HapListPanel.this.locationCloseDialog.close();
                }
                // This second panel only carries this panel's shared components and project to
                // SelectPathDialog; its own UI is never attached. Building it still runs setupUI.
                HapListPanel table = new HapListPanel();
                table.setEmptyPanel(HapListPanel.this.emptyPanel);
                table.setTestPanel(HapListPanel.this.testPanel);
                table.setToolsPanel(HapListPanel.this.toolsPanel);
                table.setTable(HapListPanel.this.table);
                table.setTableModel(HapListPanel.this.tableModel);
                table.setMyProject(HapListPanel.this.myProject);
                // The anchor dialog is created hidden and positioned relative to testPanel; it is
                // then handed to SelectPathDialog together with the carrier panel.
                LocationDialog locationDialog = LocationDialog.showLocationDialog(HapListPanel.this.testPanel);
                HapListPanel.this.locationCloseDialog = locationDialog;
                SelectPathDialog selectPathDialog = SelectPathDialog.showPathDialog(locationDialog, table);
                ToolTaskManager.closePathDialog(HapListPanel.this.myProject, selectPathDialog);
            }
        });
    }

    private void initDeletePathLabel() {
        this.deletePathLabel = new JLabel();
        this.deletePathLabel.setIcon(IconUtils.REMOVE_ICON);
        this.deletePathLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 2));
        this.deletePathLabel.setToolTipText(ScoringToolMessageBundle.message("scoring.tool.remove.hap"));
        this.deletePathLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // Splits the shared map: keys of flagged entries become rows to remove, and
                // unflagged entries are renumbered from 0 in iteration order, so keys {0,1,2} with
                // key 1 flagged give rows [1] and a new map {0: item0, 1: item2}.
                Map<Integer, Item> selectedPathColorMap =
                        ToolTaskManager.getInstance(HapListPanel.this.myProject).getShowPathMap();
                List<Integer> rows = new ArrayList<>();
                Map<Integer, Item> pathMap = new HashMap<>();
                boolean isSelected = false;
                for (Map.Entry<Integer, Item> entry : selectedPathColorMap.entrySet()) {
                    if (entry.getValue().isSelected()) {
                        rows.add(entry.getKey());
                        isSelected = true;
                        continue;
                    }
                    pathMap.put(pathMap.size(), entry.getValue());
                }
                if (!rows.isEmpty()) {
                    // Rows are removed from highest to lowest so that each removal leaves the
                    // indices of the rows still waiting unchanged; for rows [0, 2], row 2 goes
                    // first and then row 0.
                    Collections.sort(rows, Collections.reverseOrder());
                    for (Integer row : rows) {
                        HapListPanel.this.tableModel.removeRow(row);
                    }
                    HapListPanel.this.table.setModelAndUpdateColumns(HapListPanel.this.tableModel);
                    HapListPanel.this.table.repaint();
                }
                // With nothing flagged, no row is removed, but the map is still replaced below by
                // a renumbered copy holding the same items.
                if (!isSelected) {
                    CommonUtil.showMessageDialog(ScoringToolMessageBundle.message("scoring.tool.not.selected"));
                }
                // When every entry was flagged, the map becomes empty and the table area gives way
                // to the empty panel, matching what initPanel shows at startup.
                if (pathMap.isEmpty()) {
                    HapListPanel.this.toolsPanel.setVisible(false);
                    HapListPanel.this.emptyPanel.setVisible(true);
                }
                ToolTaskManager.getInstance(HapListPanel.this.myProject).setShowPathMap(pathMap);
            }
        });
    }

    /**
     * Builds the table and its model, and fills the rows from the shared show-path map.
     */
    private void initTable() {
        this.table = new TableView<>();
        this.tableModel = new ListTableModel<>();
        // The column uses width -1 and an identity valueOf, so its comparator orders rows by the
        // raw path strings.
        PathColumnInfo pathColumn = new PathColumnInfo("Path") {

            @NotNull
            @Override
            public String valueOf(String path) {
                return path;
            }
        };
        ColumnInfo[] columnInfos = {pathColumn};
        this.tableModel.setColumnInfos(columnInfos);
        Map<Integer, Item> appPaths = ToolTaskManager.getInstance(this.myProject).getShowPathMap();
        Map<Integer, Item> historyPaths = ToolTaskManager.getInstance(this.myProject).getHistoryPathMap();
        boolean isDefaultPath = ToolTaskManager.getInstance(this.myProject).isSelectDefaultPath();
        // Seeding happens only when the default-path flag is set, nothing is shown yet and the
        // history is not empty; the first history entry becomes the only shown path, unflagged and
        // stamped with the table view model's string form.
        if (isDefaultPath && appPaths.isEmpty() && !historyPaths.isEmpty()) {
            Integer key = historyPaths.keySet().stream().findFirst().get();
            Item value = historyPaths.values().stream().findFirst().get();
            value.setSelected(false);
            value.setModel(table.getTableViewModel().toString());
            Map<Integer, Item> showPathMap = new HashMap<>();
            showPathMap.put(key, value);
            ToolTaskManager.getInstance(this.myProject).setShowPathMap(showPathMap);
        }
        // The flag is cleared on every call, so a later panel built with the same manager does not
        // seed again.
        ToolTaskManager.getInstance(this.myProject).setSelectDefaultPath(false);
        Map<Integer, Item> showPathMap = ToolTaskManager.getInstance(this.myProject).getShowPathMap();
        List<String> items = new ArrayList<>();
        // The map key is used as the list index, so keys must run 0..n-1 in iteration order; keys
        // {0, 2} would make add(2, ...) on a one-element list throw IndexOutOfBoundsException.
        for (Map.Entry<Integer, Item> entry : showPathMap.entrySet()) {
            items.add(entry.getKey(), entry.getValue().getValue());
        }
        this.tableModel.setItems(items);
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.table.setRowSelectionAllowed(true);
        this.table.setModelAndUpdateColumns(this.tableModel);
        // The custom selection model is installed after the model is set, and from then on it
        // drives the toggling of Item flags.
        selectTableCell();
        // The hand cursor is set on the panel itself, not on the table.
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.table.setBorder(BorderFactory.createLineBorder(IconUtils.getTableBorderColor()));
        this.table.setGridColor(IconUtils.getPathBackgroundColor());
    }

    private void selectTableCell() {
        ListSelectionModel model = new DefaultListSelectionModel() {
            private static final long serialVersionUID = -97654323679476L;

            @Override
            public void setSelectionInterval(int selectIndex0, int selectIndex1) {
                super.setSelectionInterval(selectIndex0, selectIndex1);
                // Any open cell editor is cancelled so that it does not stay over a row whose flag
                // is about to change.
                TableCellEditor cellEditor = HapListPanel.this.table.getCellEditor();
                if (cellEditor != null) {
                    cellEditor.cancelCellEditing();
                }
                Map<Integer, Item> selectedPathColorMap =
                        ToolTaskManager.getInstance(HapListPanel.this.myProject).getShowPathMap();
                // A row with no map entry yields null, which setSelectItem ignores but put then
                // stores under that key.
                Item selectItem = selectedPathColorMap.get(selectIndex0);
                HapListPanel.this.setSelectItem(selectItem);
                selectedPathColorMap.put(selectIndex0, selectItem);
                ToolTaskManager.getInstance(HapListPanel.this.myProject).setShowPathMap(selectedPathColorMap);
                HapListPanel.this.table.repaint();
            }
        };
        model.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.table.setSelectionModel(model);
    }

    /**
     * Flips the Item's selected flag and stamps it with the table model's string form, which
     * HapPathCellRender compares before it shows the flag in a check box.
     */
    private void setSelectItem(Item selectItem) {
        if (selectItem != null) {
            if (selectItem.isSelected()) {
                selectItem.setSelected(false);
            } else {
                selectItem.setSelected(true);
            }
            selectItem.setModel(this.table.getModel().toString());
        }
    }

    /**
     * Creates the empty and tools panels and shows exactly one of them, depending on whether the
     * shared map has any entries.
     */
    private void initPanel() {
        this.emptyPanel = new JPanel();
        this.emptyPanel.setBackground(IconUtils.getBackgroundPanel());
        this.toolsPanel = new JPanel();
        Map<Integer, Item> selectedPathColorMap = ToolTaskManager.getInstance(myProject).getShowPathMap();
        if (selectedPathColorMap.isEmpty()) {
            this.toolsPanel.setVisible(false);
            this.emptyPanel.setVisible(true);
        } else {
            this.toolsPanel.setVisible(true);
            this.emptyPanel.setVisible(false);
        }
        this.fileNameLabel = new JLabel();
        this.fileNameLabel.setFont(new Font("HuaweiSans", Font.PLAIN, 14));
        // This must run after initTable, because it attaches its listener to this.table.
        changeTheme();
    }

    /**
     * The listener is subscribed while the table is displayable and disconnected when it is not,
     * so a panel that is never shown holds no subscription.
     */
    private void changeTheme() {
        LafManagerListener lafManagerListener = new LafManagerListener() {
            @Override
            public void lookAndFeelChanged(LafManager source) {
                // Colors are refreshed only on a look-and-feel change. The fields used here are
                // assigned in setupUI.
                HapListPanel.this.rootPanel.setBackground(IconUtils.getPathBackgroundColor());
                HapListPanel.this.rootPanel.setOpaque(true);
                HapListPanel.this.fileEmptyPanel.setBackground(IconUtils.getPathBackgroundColor());
                HapListPanel.this.fileEmptyPanel.setOpaque(true);
                HapListPanel.this.hapFilePanel.setBackground(IconUtils.getPathBackgroundColor());
                HapListPanel.this.hapFilePanel.setOpaque(true);
                HapListPanel.this.emptyPanel.setBackground(IconUtils.getBackgroundPanel());
                HapListPanel.this.emptyPanel.setOpaque(true);
                HapListPanel.this.noDataLabel.setForeground(IconUtils.getNameForegroundColor());
                HapListPanel.this.table.setBackground(IconUtils.getPathBackgroundColor());
                HapListPanel.this.table.setGridColor(IconUtils.getPathBackgroundColor());
                HapListPanel.this.table.setOpaque(true);
                HapListPanel.this.fileNameLabel.setForeground(IconUtils.getNameForegroundColor());
                HapListPanel.this.table.setBorder(BorderFactory.createLineBorder(IconUtils.getTableBorderColor()));
            }
        };
        this.table.addHierarchyListener(new HierarchyListener() {
            private MessageBusConnection connection;

            private boolean wasConnected;

            @Override
            public void hierarchyChanged(HierarchyEvent event) {
                // Only displayability changes matter; other hierarchy events, such as a change of
                // parent, are ignored.
                if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0) {
                    return;
                }
                if (event.getComponent().isDisplayable()) {
                    // The null check keeps repeated displayable events from subscribing the same
                    // listener twice.
                    if (connection == null) {
                        connection = ApplicationManager.getApplication().getMessageBus().connect();
                        connection.subscribe(LafManagerListener.TOPIC, lafManagerListener);
                        // On a reconnection after an earlier disconnect, the colors are applied at
                        // once, so a theme change made while the table was hidden still takes
                        // effect; the first connection skips this.
                        if (wasConnected) {
                            lafManagerListener.lookAndFeelChanged(LafManager.getInstance());
                        }
                        wasConnected = true;
                    }
                } else if (connection != null) {
                    // Dropping the connection when the table is no longer displayable ends the
                    // subscription; a later displayable event opens a new one.
                    connection.disconnect();
                    connection = null;
                }
            }
        });
    }

    /**
     * The root grid has 4 rows and 2 columns: hapFilePanel in row 0, testPanel in row 1,
     * toolsPanel holding the table in row 2 and emptyPanel in row 3, all in column 1, with only a
     * spacer in column 0.
     */
    private void setupUI() {
        createUIComponents();
        JPanel root = new JPanel();
        this.rootPanel = root;
        root.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Container toolsPanel = this.toolsPanel;
        toolsPanel.setLayout(new CardLayout(0, 0));
        root.add(toolsPanel, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK
                | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null,
            0));
        // The table is the only card, so the CardLayout always shows it whenever toolsPanel is
        // visible.
        toolsPanel.add(this.table, "Card1");
        Container hapFilePanel = this.hapFilePanel;
        // The header row is one row of four cells: file name in column 0, a growing filler in
        // column 1, add in column 2 and remove in column 3.
        hapFilePanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 2, 0, 0), -1, -1, false, false));
        root.add(hapFilePanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, null, null, 0));
        JLabel deletePathLabel = this.deletePathLabel;
        deletePathLabel.setHorizontalAlignment(0);
        deletePathLabel.setHorizontalTextPosition(0);
        deletePathLabel.setText("");
        hapFilePanel.add(deletePathLabel, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
            null, null, null, 0));
        JPanel fileEmpty = new JPanel();
        this.fileEmptyPanel = fileEmpty;
        fileEmpty.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        hapFilePanel.add(fileEmpty, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, null, null, 0));
        JLabel addPathLabel = this.addPathLabel;
        addPathLabel.setHorizontalAlignment(0);
        addPathLabel.setHorizontalTextPosition(0);
        addPathLabel.setText("");
        hapFilePanel.add(addPathLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
            null, null, null, 0));
        JLabel fileNameLabel = this.fileNameLabel;
        fileNameLabel.setText("");
        hapFilePanel.add(fileNameLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_SOUTHWEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED,
            null, null, null, 0));
        // This replaces the testPanel created in initAddPathLabel, and the add handler reads the
        // field when it is clicked, so it uses this panel.
        JPanel test = new JPanel();
        this.testPanel = test;
        test.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        root.add(test, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null,
            0));
        root.add(new Spacer(), new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null,
            new Dimension(1, -1), null, 0));
        Container emptyPanel = this.emptyPanel;
        emptyPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Minimum, preferred and maximum heights are all 40, so the empty area keeps a fixed
        // height while its width follows the grid.
        root.add(emptyPanel, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(-1, 40),
            new Dimension(-1, 40), new Dimension(-1, 40), 0));
        JLabel label = new JLabel();
        this.noDataLabel = label;
        label.setText("");
        emptyPanel.add(label, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
            null, null, null, 0));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // setupUI never adds rootPanel to this HapListPanel, so callers must embed the component
        // returned here to show the panel's content.
        return rootPanel;
    }
}
