/*
 * Draws each path cell as one shared panel, built in the constructor, that holds a check box and a
 * 33-column text field showing the constructor's path. Each render call reuses that panel and sets
 * the row height to 41. It then looks up the row's Item from ToolTaskManager.getSelectPath, keyed
 * by the string form of the table model. The tooltip is set to the Item's key when the Item's
 * value equals the cell value, and the check box follows the Item's flag only when the Item's
 * model string matches the table's.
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a hap path cell as a check box followed by the path text
 */
public class HapPathCellRender extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 2815398125866793836L;

    private final JPanel cellPanel = new JPanel();

    public HapPathCellRender(String path) {
        final JCheckBox checkBoxPanel = new JCheckBox();
        cellPanel.add(checkBoxPanel);
        final JTextField jtextField = new JTextField(path, 33);
        jtextField.setText(path);
        jtextField.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        jtextField.setBackground(IconUtils.getTableBackgroundColor());
        jtextField.setEnabled(true);
        cellPanel.add(jtextField);
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        layout.setVgap(6);
        cellPanel.setLayout(layout);
        cellPanel.setPreferredSize(new Dimension(-1, 41));
    }

    @Override
    public Component getTableCellRendererComponent(JTable tableCell, Object value, boolean isSelected, boolean hasFocus,
                                                   int rowCell, int col) {
        // The text goes on the renderer label itself, which is not part of the returned cellPanel;
        // the visible text comes from the field set in the constructor.
        setText(value.toString());
        setSize(tableCell.getColumnModel().getColumn(col).getWidth(), 41);
        // The row height is forced to 41 on every render, matching the panel's preferred height.
        tableCell.setRowHeight(rowCell, 41);
        Map<Integer, Item> selectedPathColorMap = ToolTaskManager.getSelectPath(tableCell.getModel().toString());
        if (selectedPathColorMap.isEmpty()) {
            return cellPanel;
        }
        // A row without an Item returns the shared panel as the last render left it, including any
        // earlier tooltip and check state.
        if (selectedPathColorMap.get(rowCell) == null) {
            return cellPanel;
        }
        if (selectedPathColorMap.get(rowCell).getValue().equals(value.toString())) {
            cellPanel.setToolTipText(selectedPathColorMap.get(rowCell).getKey());
        }
        SwingUtilities.invokeLater(this::repaint);
        if (cellPanel.getComponent(0) != null && cellPanel.getComponent(0) instanceof JCheckBox) {
            // The check box changes only when the Item was stamped with the same model string, so
            // Items stamped for another table model keep it as it was.
            if (selectedPathColorMap.get(rowCell).getModel().equals(tableCell.getModel().toString())) {
                JCheckBox selectedCheckBox = (JCheckBox) cellPanel.getComponent(0);
                selectedCheckBox.setSelected(selectedPathColorMap.get(rowCell).isSelected());
            }
        }
        return cellPanel;
    }
}
