/*
 * Builds a dialog with a table in which the user picks a device shape and a screen resolution, and
 * hands the choice back as a map with keys shape and resolution. The constructor first fills the
 * row data for the device type. Then init() builds the centre panel and table model from that
 * data, and only after that can setStyles find columns by header name. Each row stores live Swing
 * components (a radio button for liteWearable and a resolution combo box), which the custom
 * renderers and editors display directly, so the selections live in those components. On OK, the
 * chosen row's shape and combo selection are copied into the map.
 */
package com.huawei.deveco.debugger.ohos.deployment;

import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog for choosing the shape and resolution of a device
 */
public class MultiResolutionSelectionDialog extends DialogWrapper {

    private static final String SHAPE = "shape";

    private static final String RESOLUTION = "resolution";

    private static final String SHAPE_CYCLE = "cycle";

    private static final String SHAPE_RECT = "rect";

    /**
     * Number of rows built for liteWearable (cycle and rect); setLiteShapeAndResolution scans
     * exactly this many.
     */
    private static final int LITE_TOTAL_ROWS = 2;

    private final JTable myTable = new JBTable();

    /**
     * Written only through setShapeAndResolution during doOKAction, so it is empty unless OK was
     * pressed and a string shape and resolution were found.
     */
    private final Map<String, String> shapeAndResolution = new HashMap<>();

    private final String myDeviceType;

    /**
     * Rows of cell objects: for liteWearable each row is radio button, shape string, combo box;
     * for smartVision it is shape string, combo box; any other device type leaves it empty.
     */
    private List<List<Object>> myTableData;

    private MultiResolutionTableModel multiResolutionTableModel;

    /**
     * MultiResolutionSelectionDialog
     *
     * @param project       project
     * @param myDeviceType myDeviceType
     */
    public MultiResolutionSelectionDialog(@NotNull final Project project, final String myDeviceType) {
        super(project, true);
        this.myDeviceType = myDeviceType;
        // Row data must exist before init(), because DialogWrapper.init() calls createCenterPanel,
        // which builds the model from it; setStyles must come after init() because
        // JTable.getColumn throws for a header name the model does not yet supply.
        initTable();
        init();
        setStyles();
        setTitle("Select Shape And Resolution");
    }

    private void initTable() {
        myTableData = new Vector<>();
        // liteWearable gets two rows and only the cycle button starts selected, so row 0 is the
        // choice if the user changes nothing.
        if (myDeviceType.equals("liteWearable")) {
            Vector<Object> cycle = new Vector<>();
            JRadioButton cycleButton = new JRadioButton();
            cycleButton.setSelected(true);
            cycle.add(cycleButton);
            cycle.add(SHAPE_CYCLE);
            ComboBox<String> cycleComboBox = new ComboBox();
            cycleComboBox.addItem("454 * 454");
            cycleComboBox.addItem("466 * 466");
            cycleComboBox.addItem("390 * 390");
            cycle.add(cycleComboBox);
            myTableData.add(cycle);

            Vector<Object> rect = new Vector<>();
            JRadioButton rectButton = new JRadioButton();
            rect.add(rectButton);
            rect.add(SHAPE_RECT);
            ComboBox<String> reactComboBox = new ComboBox();
            reactComboBox.addItem("280 * 456");
            reactComboBox.addItem("336 * 480");
            rect.add(reactComboBox);
            myTableData.add(rect);
        }

        // smartVision has a single rect row and no radio-button column, so its combo box sits at
        // row 0, column 1, where doOKAction reads it.
        if (myDeviceType.equals("smartVision")) {
            Vector<Object> vision = new Vector<>();
            vision.add(SHAPE_RECT);
            ComboBox<String> comboBox = new ComboBox();
            comboBox.addItem("960 * 480");
            comboBox.addItem("320 * 480");
            vision.add(comboBox);
            myTableData.add(vision);
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // The model wraps myTableData itself, so later reads through getTableData see the same
        // component objects the user edits.
        multiResolutionTableModel = new MultiResolutionTableModel(myTableData, myDeviceType);
        myTable.setModel(multiResolutionTableModel);

        JPanel panel = new JPanel();

        // add scroll to table
        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(myTable);

        panel.setLayout(new BorderLayout(0, 0));
        panel.add(scrollPane, BorderLayout.CENTER);

        if (myDeviceType.equals("liteWearable")) {
            panel.setPreferredSize(new Dimension(350, 350));
        } else {
            panel.setPreferredSize(new Dimension(330, 350));
        }

        return panel;
    }

    private void setStyles() {
        setSize(450, 450);
        myTable.setRowHeight(30);

        // Header text is centred only when the default header renderer is a
        // DefaultTableCellRenderer; otherwise the header keeps its look.
        TableCellRenderer headerRenderer = myTable.getTableHeader().getDefaultRenderer();
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) headerRenderer).setHorizontalAlignment(SwingConstants.CENTER);
        }

        myTable.getColumn("Shape").setPreferredWidth(150);
        // The ComboBox passed here only fills the DefaultCellEditor constructor; the editor shows
        // and returns the combo box stored in each row.
        myTable.getColumn("Resolution").setCellEditor(new ComboBoxEditor(new ComboBox()));
        myTable.getColumn("Resolution").setCellRenderer(new CellRender());
        myTable.getColumn("Resolution").setPreferredWidth(180);

        // Serves all Object-class cells and the shape column, where the model hands back a centred
        // JLabel.
        MyTableCellRenderer myTableCellRenderer = new MyTableCellRenderer();
        myTableCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        myTable.setDefaultRenderer(Object.class, myTableCellRenderer);
        myTable.getColumn("Shape").setCellRenderer(myTableCellRenderer);

        myTable.getTableHeader().setReorderingAllowed(false);

        // Only liteWearable has the narrow column at index 0, drawn and edited as the stored radio
        // button.
        if (myDeviceType.equals("liteWearable")) {
            myTable.getColumnModel().getColumn(0).setMaxWidth(20);
            myTable.getColumnModel().getColumn(0).setCellEditor(new RadioButtonEditor(new JCheckBox()));
            myTable.getColumnModel().getColumn(0).setCellRenderer(new CellRender());
        }
    }


    @Override
    protected void doOKAction() {
        if (myDeviceType.equals("liteWearable")) {
            setLiteShapeAndResolution();
        } else {
            // For smartVision the only row holds the combo box at row 0, column 1, and the shape
            // is fixed to rect.
            ComboBox resolution = (ComboBox) DebuggerUtil.getData(multiResolutionTableModel.getTableData(), 0, 1);
            setShapeAndResolution(SHAPE_RECT, resolution);
        }
        super.doOKAction();
    }

    /**
     * Takes the first of the two rows whose radio button is selected and leaves the map unchanged
     * if none is. The shape is read from the raw data, so it is the plain string, not the JLabel
     * the model shows.
     */
    private void setLiteShapeAndResolution() {
        for (int i = 0; i < LITE_TOTAL_ROWS; i++) {
            JRadioButton isSelect = (JRadioButton) DebuggerUtil.getData(multiResolutionTableModel.getTableData(), i, 0);
            if (isSelect.isSelected()) {
                Object shape = DebuggerUtil.getData(multiResolutionTableModel.getTableData(), i, 1);
                ComboBox resolution = (ComboBox) DebuggerUtil.getData(multiResolutionTableModel.getTableData(), i, 2);
                setShapeAndResolution(shape, resolution);
                break;
            }
        }
    }

    /**
     * Stores values only when both the shape and the combo's selected item are strings, removing
     * spaces from the resolution: choosing 336 * 480 on the rect row yields shape=rect and
     * resolution=336*480.
     */
    private void setShapeAndResolution(Object shape, ComboBox resolution) {
        Object selectedResolution = resolution.getSelectedItem();
        if (shape instanceof String && selectedResolution instanceof String) {
            shapeAndResolution.put(SHAPE, (String) shape);
            shapeAndResolution.put(RESOLUTION, ((String) selectedResolution).replace(" ", ""));
        }
    }

    /**
     * getShapeAndResolution
     *
     * @return shapeAndResolution Map
     */
    public Map<String, String> getShapeAndResolution() {
        // Returns the field itself, so the caller sees the map the dialog filled.
        return this.shapeAndResolution;
    }

    /**
     * Edits the radio-button column by returning the button stored in the row and listening to it;
     * selecting one row clears the other, so the two rows act as one group.
     */
    private class RadioButtonEditor extends DefaultCellEditor implements ItemListener {
        private JRadioButton jRadioButton;

        private int selectedRow;

        /**
         * RadioButtonEditor
         *
         * @param checkBox checkBox
         */
        public RadioButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        @Override
        public Component getTableCellEditorComponent(
                JTable table, Object value, boolean isSelected, int row, int column) {
            // The row is recorded before the null check so itemStateChanged knows which row the
            // current button belongs to.
            selectedRow = row;
            if (value == null) {
                return null;
            }
            if (value instanceof JRadioButton) {
                jRadioButton = (JRadioButton) value;
                // The listener is added each time editing starts and removed in getCellEditorValue
                // when editing ends.
                jRadioButton.addItemListener(this);
            }
            return value instanceof Component ? (Component) value : null;
        }

        @Override
        public Object getCellEditorValue() {
            jRadioButton.removeItemListener(this);
            return jRadioButton;
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            // Rows 0 and 1 each clear the other's button. The repaint is needed because the other
            // row's renderer draws that button object directly and would otherwise still show it
            // selected.
            if (jRadioButton.isSelected()) {
                if (selectedRow == 0) {
                    JRadioButton radioButton = (JRadioButton) DebuggerUtil.getData(
                            multiResolutionTableModel.getTableData(), 1, 0);
                    radioButton.setSelected(false);
                }

                if (selectedRow == 1) {
                    JRadioButton radioButton = (JRadioButton) DebuggerUtil.getData(
                            multiResolutionTableModel.getTableData(), 0, 0);
                    radioButton.setSelected(false);
                }
                myTable.repaint();
            }
        }
    }

    /**
     * Edits a resolution cell in place with the row's own combo box, and ends editing on any item
     * change.
     */
    private static class ComboBoxEditor extends DefaultCellEditor implements ItemListener {
        private ComboBox jComboBox;

        /**
         * ComboBoxEditor
         *
         * @param comboBox comboBox
         */
        public ComboBoxEditor(ComboBox comboBox) {
            super(comboBox);
        }

        @Override
        public Component getTableCellEditorComponent(
                JTable table, Object value, boolean isSelected, int row, int column) {
            if (value == null) {
                return null;
            }
            if (value instanceof ComboBox) {
                jComboBox = (ComboBox) value;
                jComboBox.addItemListener(this);
            }
            return value instanceof Component ? (Component) value : null;
        }

        @Override
        public Object getCellEditorValue() {
            // The returned combo box is the same object already in the row, and the model keeps
            // the AbstractTableModel default setValueAt, so the choice persists only in the combo
            // box's own selection.
            jComboBox.removeItemListener(this);
            return jComboBox;
        }

        @Override
        public boolean shouldSelectCell(@NotNull EventObject event) {
            // Returning false keeps a click on the combo box from changing the table's row
            // selection.
            return false;
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            // Stopping editing on each selection change commits the choice without a click
            // elsewhere.
            super.fireEditingStopped();
        }
    }

    /**
     * Draws the cell's stored component itself (radio button or combo box), and nothing for null
     * or non-component values.
     */
    private static class CellRender implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value == null) {
                return null;
            }
            return value instanceof Component ? (Component) value : null;
        }
    }

    private static class MyTableCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call sets text and colours on this renderer, and the empty border
            // then drops the focus border it draws.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            if (value instanceof JLabel) {
                return (JLabel) value;
            }
            return this;
        }
    }
}
