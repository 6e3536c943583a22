/*
 * Shows an undecorated, modeless popup that lists recently used paths from the project's
 * ToolTaskManager history map, each with a checkbox, and lets the user move checked paths into the
 * HapListPanel table or pick a new file. Row indices serve as history map keys: clicking a row
 * toggles the selected flag on that Item, the renderer reads the flag back, and OK passes the
 * checked Items on while clearing their flags. Cancel, Escape, closing the window and the new-file
 * link all run onclickCancel, which closes both this popup and the LocationDialog and clears every
 * flag. The constructor shows the dialog itself.
 */
package com.huawei.deveco.servicescoring.hos.ui.views.table;

import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testapp.utils.AppFileUtils;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.utils.IconUtils;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.JBColor;
import com.intellij.ui.table.TableView;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;

/**
 * Popup dialog for selecting recently used paths
 */
public class SelectPathDialog extends JDialog {
    private static final long serialVersionUID = 4891475981068798921L;

    private JPanel rootPanel;

    private JPanel toolsPanel;

    private JButton okButton;

    private JButton cancelButton;

    /**
     * Single-column table whose row index is also the key of the matching Item in the history path
     * map.
     */
    private TableView<String> table;

    private JPanel emptyPanel;

    private JPanel bottomPanel;

    private JPanel hapFilePanel;

    private JLabel selectPathIcon;

    private JPanel recentlyUsedPanel;

    private JPanel recentlyUsedLabel;

    private JPanel emptyContentPanel;

    private JLabel noDataLabel;

    private JLabel recentLabel;

    /**
     * Holds the history path strings; its column is set up in initTable.
     */
    private ListTableModel<String> tableModel;

    /**
     * Closed together with this popup on OK, cancel and close.
     */
    private LocationDialog locationDialog;

    /**
     * Supplies the project and the test panel width, and receives the chosen paths in its own
     * table model.
     */
    private HapListPanel hapListPanel;

    /**
     * Constructor
     *
     * @param locationDialog the location dialog
     * @param hapListPanel the test panel
     */
    public SelectPathDialog(LocationDialog locationDialog, HapListPanel hapListPanel) {
        // Both references must be set before setupUI, because createUIComponents and initTable
        // read the project through hapListPanel.
        this.hapListPanel = hapListPanel;
        this.locationDialog = locationDialog;
        // setupUI creates every component and initComponent fills in their texts and listeners, so
        // these two calls cannot swap; showNow comes last so pack measures the finished layout.
        setupUI();
        initComponent();
        setContentPane(rootPanel);
        setUndecorated(true);
        setModalityType(Dialog.ModalityType.MODELESS);
        // Enter triggers OK through the default button.
        getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new ActionListener() {
            /**
             * Invoked when an action occurs.
             *
             * @param actionEvent the event that characterizes the action
             */
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                onclickOK();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            /**
             * Invoked when an action occurs.
             *
             * @param actionEvent the event that characterizes the action
             */
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                onclickCancel();
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Closing the window goes through onclickCancel, so selection flags are cleared just as
        // with the Cancel button.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                onclickCancel();
            }
        });
        // Escape pressed anywhere inside the popup acts as Cancel.
        rootPanel.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent unused) {
                onclickCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The dialog becomes visible before the constructor returns.
        showNow();
    }

    /**
     * Creates and shows the dialog
     *
     * @param locationDialog the location dialog
     * @param hapListPanel hapListPanel
     * @return SelectPathDialog
     */
    public static SelectPathDialog showPathDialog(LocationDialog locationDialog, HapListPanel hapListPanel) {
        // No separate show call is needed, because the constructor already packs, positions and
        // shows the dialog.
        return new SelectPathDialog(locationDialog, hapListPanel);
    }

    /**
     * Runs first in setupUI, building the table and the two panels that setupUI then lays out. If
     * the history map is empty only the empty-state panel is visible; otherwise only the table's
     * panel is, with a bottom line as separator.
     */
    private void createUIComponents() {
        initTable();
        emptyPanel = new JPanel();
        emptyPanel.setBackground(IconUtils.getBackgroundPanel());
        emptyContentPanel = new JPanel();
        emptyContentPanel.setBorder(BorderFactory.createLineBorder(IconUtils.getTableBorder()));
        toolsPanel = new JPanel();
        Map<Integer, Item> showItemMap = ToolTaskManager.getInstance(hapListPanel.getMyProject()).getHistoryPathMap();
        if (showItemMap.isEmpty()) {
            toolsPanel.setVisible(false);
            emptyPanel.setVisible(true);
        } else {
            toolsPanel.setVisible(true);
            emptyPanel.setVisible(false);
            toolsPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, JBColor.lightGray));
        }
        changeTheme();
    }

    /**
     * Runs after setupUI, so every label, button and panel it touches already exists; the visible
     * texts come from the message bundle.
     */
    private void initComponent() {
        recentlyUsedPanel.setBackground(IconUtils.getBackgroundPanel());
        recentlyUsedLabel.setBackground(IconUtils.getBackgroundPanel());
        selectPathIcon.setText(ScoringToolMessageBundle.message("scoring.tool.select.newhap"));
        noDataLabel.setText(ScoringToolMessageBundle.message("scoring.tool.nodata"));
        recentLabel.setText(ScoringToolMessageBundle.message("scoring.tool.recent"));
        cancelButton.setText(ScoringToolMessageBundle.message("scoring.tool.cancel"));
        okButton.setText(ScoringToolMessageBundle.message("scoring.tool.ok"));
        rootPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, IconUtils.getHighLightColor()));
        // The bottom strip is 3 pixels narrower than the test panel and 30 high; for example, a
        // 400-wide test panel gives 397 x 30.
        bottomPanel.setPreferredSize(new Dimension(hapListPanel.getTestPanel().getWidth() - 3, 30));
        selectPathIcon.setForeground(IconUtils.getHighLightColor());
        initListener();
    }

    /**
     * Makes the new-file label act like a link, showing a hand cursor on hover and opening a file
     * chooser on click.
     */
    private void initListener() {
        selectPathIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                // This popup is closed and its flags are cleared before the chooser opens; the
                // rest of the handler only updates the HapListPanel.
                onclickCancel();
                boolean selected = AppFileUtils.createChooseFileDialog(hapListPanel.getMyProject());
                Map<Integer, Item> showItemMap = ToolTaskManager.getInstance(hapListPanel.getMyProject())
                    .getShowPathMap();
                // With no file chosen and nothing already shown, the panel falls back to its empty
                // state; if a file was chosen or paths are already shown, its table is rebuilt
                // from the show map.
                if (!selected && showItemMap.isEmpty()) {
                    hapListPanel.getEmptyPanel().setVisible(true);
                    hapListPanel.getToolsPanel().setVisible(false);
                    return;
                }
                List<String> addItems = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                sb.append("<html>");
                for (Map.Entry<Integer, Item> item : showItemMap.entrySet()) {
                    // Keys are used as list positions, so they must come out of the map as 0, 1, 2
                    // and so on in order; List.add(index, value) throws IndexOutOfBoundsException
                    // when the index passes the current size.
                    addItems.add(item.getKey(), item.getValue().getValue());
                    sb.append(item.getValue().getValue()).append("<br>");
                }
                // The list of paths is written to the output view only when the chooser reported a
                // selection.
                if (selected) {
                    DevEcoOutput.outTextToDevEcoOutput(hapListPanel.getMyProject(),
                        ScoringToolMessageBundle.message("scoring.tool.select.file") + sb.append("</html>").toString());
                }
                hapListPanel.getTableModel().setItems(addItems);
                hapListPanel.getTable().setModelAndUpdateColumns(hapListPanel.getTableModel());
                hapListPanel.getTable().repaint();
                hapListPanel.getEmptyPanel().setVisible(false);
                hapListPanel.getToolsPanel().setVisible(true);
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                super.mouseEntered(mouseEvent);
                Cursor hand = new Cursor(Cursor.HAND_CURSOR);
                selectPathIcon.setCursor(hand);
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                super.mouseExited(mouseEvent);
                Cursor hand = new Cursor(Cursor.DEFAULT_CURSOR);
                selectPathIcon.setCursor(hand);
            }
        });
    }

    /**
     * Builds the one-column table from the history map, clearing each Item's selected flag so the
     * popup opens with no boxes checked, and writes the map back to the manager.
     */
    private void initTable() {
        table = new TableView<>();
        tableModel = new ListTableModel<String>(new ColumnInfo[0]);
        // The column shows each row string unchanged; its renderer adds the checkbox.
        SelectPathColumnInfo pathColumn = new SelectPathColumnInfo("Path") {
            @Override
            @NotNull
            public String valueOf(String item) {
                return item;
            }
        };

        ListTableModel<String> model = tableModel;
        ColumnInfo[] columns = {pathColumn};
        model.setColumnInfos(columns);
        List<String> items = new ArrayList<>();
        Map<Integer, Item> pathMap = ToolTaskManager.getInstance(hapListPanel.getMyProject()).getHistoryPathMap();
        for (Map.Entry<Integer, Item> itemEntry : pathMap.entrySet()) {
            itemEntry.getValue().setSelected(false);
            // As with the show map, history keys must arrive in order from 0 so that each list
            // position matches its key, which the renderer and the selection model rely on when
            // they look up Items by row.
            items.add(itemEntry.getKey(), itemEntry.getValue().getValue());
            pathMap.put(itemEntry.getKey(), itemEntry.getValue());
        }

        ToolTaskManager.getInstance(hapListPanel.getMyProject()).setHistoryPathMap(pathMap);
        tableModel.setItems(items);
        table.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setModelAndUpdateColumns(tableModel);
        // The custom selection model is installed after the table model, so row clicks toggle
        // history flags.
        selectTableCell();
        table.setRowSelectionAllowed(true);
        // This setCursor applies to the dialog, not the table.
        setCursor(Cursor.getDefaultCursor());
        table.setGridColor(IconUtils.getPathBackgroundColor());
    }

    /**
     * Replaces the table's selection model so that each click toggles the checkbox state held in
     * the history map instead of only highlighting the row.
     */
    private void selectTableCell() {
        ListSelectionModel model = new DefaultListSelectionModel() {
            private static final long serialVersionUID = -97654323679476L;

            @Override
            public void setSelectionInterval(int index0, int index1) {
                super.setSelectionInterval(index0, index1);
                // Any open cell editor is cancelled, discarding its value, before the flag
                // changes.
                TableCellEditor editor = table.getCellEditor();
                if (editor != null) {
                    editor.cancelCellEditing();
                }
                Map<Integer, Item> historyPaths = ToolTaskManager.getInstance(hapListPanel.getMyProject())
                    .getHistoryPathMap();
                // Only index0, the first index of the interval, is toggled; clicking row 2 twice
                // checks and then clears the Item under key 2.
                Item item = historyPaths.get(index0);
                if (item != null) {
                    item.setSelected(!item.isSelected());
                }

                // The map is written back and the table repainted so the renderer shows the new
                // checkbox state.
                historyPaths.put(index0, item);
                ToolTaskManager.getInstance(hapListPanel.getMyProject()).setHistoryPathMap(historyPaths);
                table.repaint();
            }
        };
        model.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setSelectionModel(model);
    }

    /**
     * Counts the paths already shown plus the checked history paths and refuses when the sum is
     * above 10. Otherwise it passes each checked Item to the HapListPanel, logs their paths and
     * closes both dialogs.
     */
    private void onclickOK() {
        Map<Integer, Item> historyPaths = ToolTaskManager.getInstance(hapListPanel.getMyProject()).getHistoryPathMap();
        boolean selected = false;
        int size = ToolTaskManager.getInstance(hapListPanel.getMyProject()).getShowPathMap().size();
        int pathNum = size;
        for (Map.Entry<Integer, Item> entry : historyPaths.entrySet()) {
            if (entry.getValue().isSelected()) {
                pathNum++;
            }
        }
        // For example, with 7 paths shown and 4 checked, pathNum is 11, so the message reports 10
        // - 7 = 3 remaining slots and nothing changes.
        if (pathNum > 10) {
            CommonUtil.showMessageDialog(
                ScoringToolMessageBundle.message("scoring.tool.select.maximum.number.path", 10 - size));
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        for (Map.Entry<Integer, Item> item : historyPaths.entrySet()) {
            if (item.getValue().isSelected()) {
                // The flag is cleared before the Item is handed on, so it is stored with no check
                // mark.
                item.getValue().setSelected(false);
                item.getValue().setModel(table.getTableViewModel().toString());
                historyPaths.put(item.getKey(), item.getValue());
                // A row is appended to the HapListPanel table only when addDeduplicateItem returns
                // false.
                if (!AppFileUtils.addDeduplicateItem(item.getValue(), false, hapListPanel.getMyProject())) {
                    hapListPanel.getTableModel().addRow(item.getValue().getValue());
                }
                selected = true;
                sb.append(item.getValue().getValue()).append("<br>");
            }
        }
        // The output text is written even when nothing was checked, in which case it holds only
        // the html tags.
        DevEcoOutput.outTextToDevEcoOutput(
            ToolTaskManager.getInstance(hapListPanel.getMyProject()).getProject(),
            ScoringToolMessageBundle.message("scoring.tool.select.file") + sb.append("</html>").toString());
        ToolTaskManager.getInstance(hapListPanel.getMyProject()).setHistoryPathMap(historyPaths);
        // With nothing checked, a message is shown and both dialogs stay open; otherwise the
        // panel's table is refreshed and both dialogs close.
        if (!selected) {
            CommonUtil.showMessageDialog(ScoringToolMessageBundle.message("scoring.tool.not.selected"));
        } else {
            hapListPanel.getTable().setModelAndUpdateColumns(hapListPanel.getTableModel());
            hapListPanel.getTable().repaint();
            locationDialog.close();
            dispose();
            hapListPanel.getEmptyPanel().setVisible(false);
            hapListPanel.getToolsPanel().setVisible(true);
        }
    }

    private void onclickCancel() {
        // Closes both dialogs, then clears every history Item's selected flag and stores the map
        // back.
        locationDialog.close();
        close();
        Map<Integer, Item> historyPaths = ToolTaskManager.getInstance(hapListPanel.getMyProject()).getHistoryPathMap();
        for (Map.Entry<Integer, Item> entry : historyPaths.entrySet()) {
            entry.getValue().setSelected(false);
        }
        ToolTaskManager.getInstance(hapListPanel.getMyProject()).setHistoryPathMap(historyPaths);
    }

    /**
     * Dispose the select path dialog
     */
    public void close() {
        // Closes the LocationDialog along with this popup.
        locationDialog.close();
        dispose();
    }

    private void showNow() {
        // Packs to the preferred size, then places the popup at the LocationDialog's top edge,
        // shifted left by half the test panel width; a LocationDialog at (800, 200) with a
        // 400-wide test panel gives (600, 200).
        pack();
        Point point = locationDialog.getLocation();
        point.setLocation((int) point.getX() - hapListPanel.getTestPanel().getWidth() / 2,
            (int) point.getY());
        setLocation((int) point.getX(), (int) point.getY());
        setVisible(true);
    }

    private void changeTheme() {
        // Refreshes panel backgrounds and the grid color whenever the look and feel changes. This
        // is called from createUIComponents before the recently-used panels exist; the listener
        // reads them only when it fires, after setupUI has created them.
        LafManagerListener lafManagerListener = new LafManagerListener() {
            public void lookAndFeelChanged(LafManager lafManager) {
                recentlyUsedPanel.setBackground(IconUtils.getBackgroundPanel());
                recentlyUsedPanel.setOpaque(true);
                recentlyUsedLabel.setBackground(IconUtils.getBackgroundPanel());
                recentlyUsedLabel.setOpaque(true);
                table.setGridColor(IconUtils.getPathBackgroundColor());
            }
        };
        final MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect();
        connection.subscribe(LafManagerListener.TOPIC, lafManagerListener);
        // The message bus connection is dropped on windowClosed, which both DISPOSE_ON_CLOSE and
        // dispose() lead to, so the subscription does not outlive the popup.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                connection.disconnect();
            }
        });
    }

    private void setupUI() {
        // Lays out a single GridBag column: row 0 holds the new-file link, row 1 the recently-used
        // header, row 2 the table, row 3 the empty-state panel, row 4 a bottom strip and row 5 the
        // buttons. Only one of rows 2 and 3 is visible, as set in createUIComponents.
        createUIComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridBagLayout());
        toolsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        rootPanel.add(toolsPanel, gridBagConstraints);
        toolsPanel.add(table,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel1 = new JPanel();
        // Button row with a spacer, Cancel, OK and a spacer in columns 0 to 3, plus a second row
        // holding a spacer at least 20 pixels high beneath them.
        panel1.setLayout(new GridLayoutManager(2, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        rootPanel.add(panel1, gridBagConstraints);
        okButton = new JButton();
        // Button and label texts are left blank here and set from the message bundle in
        // initComponent.
        okButton.setText("");
        panel1.add(okButton,
            new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        cancelButton = new JButton();
        cancelButton.setText("");
        panel1.add(cancelButton,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 20),
                null));
        final Spacer spacer3 = new Spacer();
        panel1.add(spacer3, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        emptyPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        rootPanel.add(emptyPanel, gridBagConstraints);
        emptyContentPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The empty-state box is fixed at 40 pixels high.
        emptyPanel.add(emptyContentPanel,
            new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 40),
                new Dimension(-1, 40), new Dimension(-1, 40)));
        noDataLabel = new JLabel();
        noDataLabel.setText("");
        emptyContentPanel.add(noDataLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        hapFilePanel = new JPanel();
        hapFilePanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.05;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        rootPanel.add(hapFilePanel, gridBagConstraints);
        final Spacer spacer4 = new Spacer();
        hapFilePanel.add(spacer4,
            new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel2 = new JPanel();
        // The left inset of 8 indents the new-file link.
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 8, 0, 0), -1, -1, false, false));
        hapFilePanel.add(panel2,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 40),
                new Dimension(-1, 40), new Dimension(-1, 40)));
        selectPathIcon = new JLabel();
        selectPathIcon.setText("");
        panel2.add(selectPathIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        rootPanel.add(bottomPanel, gridBagConstraints);
        recentlyUsedPanel = new JPanel();
        recentlyUsedPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.03;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        rootPanel.add(recentlyUsedPanel, gridBagConstraints);
        final Spacer spacer5 = new Spacer();
        recentlyUsedPanel.add(spacer5,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        recentlyUsedLabel = new JPanel();
        recentlyUsedLabel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        recentlyUsedPanel.add(recentlyUsedLabel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        recentLabel = new JLabel();
        recentLabel.setText("");
        // The header label is fixed at 30 pixels high, and the final 1 is its indent.
        recentlyUsedLabel.add(recentLabel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 30),
                new Dimension(-1, 30), new Dimension(-1, 30), 1));
    }

    /**
     * Gets root component
     *
     * @return the pane to use as the root component for this dialog
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the panel that the constructor installs as the content pane.
        return rootPanel;
    }
}
