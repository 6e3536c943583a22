/*
 * Renders one table cell as a panel holding a checkbox and a text field, and ties the checkbox to
 * the shared history path map. The constructor builds the panel once with the given path. Each
 * render call forces the row to 41 pixels and looks up the Item stored under the row index. When
 * one exists, the call copies the Item's selected flag onto the checkbox and uses the Item's key
 * as tooltip if its value matches the cell; the panel, not this text area, is what the table
 * paints.
 */
package com.huawei.deveco.servicescoring.hos.ui.views.table;

import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.utils.IconUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * Render for selectable path list
 */
public class SelectPathCellRender extends JTextArea implements TableCellRenderer {
    private static final long serialVersionUID = 7137139179088268512L;

    private final JPanel panel = new JPanel();

    /**
     * Constructor
     *
     * @param obj the path value
     */
    public SelectPathCellRender(String obj) {
        JCheckBox jCheckBox = new JCheckBox();
        panel.add(jCheckBox);
        JTextField jTField = new JTextField(obj, 33);
        jTField.setText(obj);
        jTField.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        jTField.setBackground(IconUtils.getTableBackgroundColor());
        jTField.setEnabled(true);

        panel.add(jTField);
        FlowLayout flowLayoutCheck = new FlowLayout(FlowLayout.LEFT);
        flowLayoutCheck.setVgap(6);
        panel.setLayout(flowLayoutCheck);
        // Height 41 matches the row height forced in getTableCellRendererComponent; width -1
        // leaves the width to the layout.
        panel.setPreferredSize(new Dimension(-1, 41));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        setText(value.toString());
        setSize(table.getColumnModel().getColumn(column).getWidth(), 41);

        // The height is reset only when it differs, because setRowHeight makes the table resize
        // and repaint, which would otherwise happen on every paint.
        if (table.getRowHeight(row) != 41) {
            table.setRowHeight(row, 41);
        }
        Map<Integer, Item> paths = ToolTaskManager.getInstance(null).getHistoryPathMap();
        // With no Item stored under this row, the panel is returned with its checkbox left as it
        // was.
        if (paths.isEmpty() || paths.get(row) == null) {
            return panel;
        }
        if (paths.get(row).getValue().equals(value.toString())) {
            panel.setToolTipText(paths.get(row).getKey());
        }

        SwingUtilities.invokeLater(this::repaint);
        // Component 0 is the checkbox added first in the constructor; it mirrors the Item's
        // selected flag, which the dialog's selection model toggles.
        if (panel.getComponent(0) != null && panel.getComponent(0) instanceof JCheckBox) {
            // Select Specified CheckBox
            JCheckBox check = (JCheckBox) panel.getComponent(0);
            check.setSelected(paths.get(row).isSelected());
        }
        return panel;
    }
}
