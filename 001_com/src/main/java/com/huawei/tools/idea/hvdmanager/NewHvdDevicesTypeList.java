/*
 * Shows a one-column table of device type rows in two groups, single device types and super device
 * types. The "Single device" and "Super device" rows act as headers that collapse or expand their
 * group when selected. Each change of group state or super type list builds a fresh row list and
 * installs a new table model on the event dispatch thread. The cell renderer tracks the selected
 * device type: it caches one panel per row string, recolors the old and new selected panels, and
 * reports the new type to the listener given to addSelectedListener. A look-and-feel change
 * empties these caches so the panels are rebuilt.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.tools.idea.hvdmanager.utils.HvdWizardUtils;
import com.huawei.tools.idea.hvdmanager.utils.Multilingual;
import com.huawei.utils.HvdBundle;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.table.TableView;
import com.intellij.util.Consumer;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.jetbrains.annotations.Nullable;

/**
 * Type list of devices
 */
public class NewHvdDevicesTypeList extends TableView<String> implements Disposable {
    private static final long serialVersionUID = -27421413567947676L;

    /**
     * all single types need to be displayed
     * id(device class/device form)
     */
    private List<String> singleTypes =
            Arrays.asList("Single device", "All", "Phone", "TV", "Tablet", "Wearable", "Car");

    /**
     * super types to display
     * id(device class/device form)
     */
    private List<String> superTypes;

    /**
     * Empty until a device row is drawn selected or reset runs. It is written by the renderer, not
     * by typeChanged, and compared against each rendered row string.
     */
    private String selectedType;

    private final String columnName = HvdBundle.message("table.column.type");

    /**
     * Expanded state of each group. Both start true and are flipped only by selecting the matching
     * header row or by reset.
     */
    private boolean isExpendSingleTypes;

    private boolean isExpendSuperTypes;

    private transient Consumer<String> selectedTypeChangeListener;

    private transient CrossDeviceTableCellRenderer cellRenderer;

    private transient MessageBusConnection connect;

    private transient ColumnInfo[] columnInfos;

    /**
     * constructor
     *
     * @param superTypeArrayList arrayList of super type names
     * @param deviceType string device type
     */
    public NewHvdDevicesTypeList(List<String> superTypeArrayList, String deviceType) {
        superTypes = superTypeArrayList;
        isExpendSuperTypes = true;
        isExpendSingleTypes = true;
        selectedType = "";
        // Local Emulator and Remote Device drop Tablet and Car from the single list.
        if(deviceType.equals("Local Emulator") || deviceType.equals("Remote Device")){
            singleTypes = Arrays.asList("Single device", "All", "Phone", "TV", "Wearable");
        }
        // Checked after the previous narrowing, so on an arm64 or aarch64 host a Local Emulator
        // ends with only Single device, All and Phone.
        if((OsTypeUtil.getOsArch().equals("arm64") || OsTypeUtil.getOsArch().equals("aarch64")) && deviceType.equals("Local Emulator") ){
            singleTypes = Arrays.asList("Single device", "All", "Phone");
        }
        // Must follow the list choice above, since initTypeTable copies singleTypes into the first
        // rows.
        initTypeTable();
    }

    private void initTypeTable() {
        JTableHeader tableHeader = getTableHeader();
        tableHeader.setFont(HvdWizardUtils.SansFont.SANS_16.getFont());

        setSelectionBackground(new JBColor(new Color(51, 145, 255), new Color(0, 118, 255)));
        columnInfos = getColumnInfo();

        List<String> currentTypes = new ArrayList<>();
        currentTypes.addAll(singleTypes);
        currentTypes.addAll(superTypes);

        cellRenderer = new CrossDeviceTableCellRenderer();
        // The connection is tied to this table as its parent disposable and is also disconnected
        // explicitly in dispose.
        connect = ApplicationManager.getApplication().getMessageBus().connect(this);
        // After a theme change the cached panels still carry the old colors. All caches are
        // dropped and selectFirst is cleared, so the renderer rebuilds each panel and
        // re-highlights the current selection when its panel is recreated.
        connect.subscribe(LafManagerListener.TOPIC, laf -> {
            if (cellRenderer != null) {
                cellRenderer.cellPanels.clear();
                cellRenderer.selectFirst = false;
                cellRenderer.expendLabels.clear();
            }
        });

        // Registered for Object so every cell, whatever its class, goes through the caching
        // renderer.
        setDefaultRenderer(Object.class, cellRenderer);
        setShowVerticalLines(false);
        updateChanges(currentTypes);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Keeps the current expanded state of both groups and only swaps the super list. For example,
     * with singles collapsed and supers expanded, the rows become "Single device" followed by
     * every new super type.
     */
    public void setSuperTypes(List<String> superTypeArrayList) {
        List<String> currentTypes = new ArrayList<>();
        superTypes = superTypeArrayList;
        if (isExpendSingleTypes) {
            currentTypes.addAll(singleTypes);
        } else {
            currentTypes.add("Single device");
        }
        if (isExpendSuperTypes) {
            currentTypes.addAll(superTypes);
        } else {
            currentTypes.add("Super device");
        }
        updateChanges(currentTypes);
    }

    public void addSelectedListener(Consumer<String> typeChangedListener) {
        this.selectedTypeChangeListener = typeChangedListener;
        // The stored consumer is called only from the renderer when a device row is drawn
        // selected; this selection listener only handles header toggles. Events with
        // valueIsAdjusting set are skipped so one user choice acts once.
        getSelectionModel().addListSelectionListener(event -> {
            if (!event.getValueIsAdjusting()) {
                typeChanged();
            }
        });
    }

    private void typeChanged() {
        String type = getSelectedObject();
        // A cleared selection gives null or empty, which is ignored.
        if (StringUtil.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "Single device":
                changeSingleTypesExpendStatus();
                break;
            case "Super device":
                changeSuperTypesExpendStatus();
                break;
            // Device rows are handled by the renderer, which updates selectedType when it draws
            // them selected.
            default:
                break;
        }
    }

    /**
     * Flips only the single group and rebuilds the super group from its unchanged state. For
     * example, with both groups expanded, selecting "Single device" leaves the row "Single device"
     * followed by the super types.
     */
    private void changeSingleTypesExpendStatus() {
        List<String> currentTypes = new ArrayList<>();
        if (isExpendSingleTypes) {
            isExpendSingleTypes = false;
            currentTypes.add("Single device");
        } else {
            isExpendSingleTypes = true;
            currentTypes.addAll(singleTypes);
        }

        if (isExpendSuperTypes) {
            currentTypes.addAll(superTypes);
        } else {
            currentTypes.add("Super device");
        }
        updateChanges(currentTypes);
    }

    /**
     * Counterpart of changeSingleTypesExpendStatus for the super group: collapsing leaves one
     * "Super device" row after the single rows, and expanding puts superTypes in its place.
     */
    private void changeSuperTypesExpendStatus() {
        List<String> currentTypes = new ArrayList<>();
        if (isExpendSingleTypes) {
            currentTypes.addAll(singleTypes);
        } else {
            currentTypes.add("Single device");
        }
        if (isExpendSuperTypes) {
            isExpendSuperTypes = false;
            currentTypes.add("Super device");
        } else {
            isExpendSuperTypes = true;
            currentTypes.addAll(superTypes);
        }
        updateChanges(currentTypes);
    }

    /**
     * The model is built later on the event dispatch thread, so the rows change after this method
     * returns. Each call installs a new ListTableModel with the shared columnInfos instead of
     * editing the old model.
     */
    private synchronized void updateChanges(List<String> currentTypes) {
        ApplicationManager.getApplication().invokeLater(() -> {
            ListTableModel<String> tableModel = new ListTableModel<>();
            tableModel.setColumnInfos(columnInfos);
            tableModel.setItems(currentTypes);
            setModelAndUpdateColumns(tableModel);
        });
    }

    public String getSelectedType() {
        // Falls back to "All" while nothing has been selected, since selectedType starts empty.
        return StringUtil.isEmpty(selectedType) ? "All" : selectedType;
    }

    public void reset() {
        isExpendSuperTypes = true;
        isExpendSingleTypes = true;
        // This sets "All" as the selected type and leaves an empty super type list, with both
        // sections expanded. The cached panels are dropped so "All" is drawn as the selection.
        selectedType = "All";
        if (cellRenderer != null) {
            cellRenderer.cellPanels.clear();
            cellRenderer.selectFirst = false;
        }
        // Runs after the flags are set, so the rebuilt rows show both groups expanded.
        setSuperTypes(new ArrayList<>());
    }

    private ColumnInfo[] getColumnInfo() {
        return new ColumnInfo[]{new DeviceTypeColumnInfo(columnName)};
    }

    private static class DeviceTypeColumnInfo extends ColumnInfo<String, String> {
        public DeviceTypeColumnInfo(String name) {
            super(name);
        }

        @Nullable
        @Override
        public String valueOf(String deviceType) {
            return deviceType;
        }
    }

    /**
     * Maps a class name to its icon. Any name not listed, including "Phone" and unknown names,
     * gets the phone icon.
     */
    private Icon getDeviceClassIconPair(String deviceClass) {
        Icon icon;
        switch (deviceClass) {
            case "All":
                icon = HvdIconPair.DEVICE_TYPE_ALL.getIcon();
                break;
            case "Car":
                icon = HvdIconPair.DEVICE_TYPE_CAR.getIcon();
                break;
            case "Tablet":
                icon = HvdIconPair.DEVICE_TYPE_PAD.getIcon();
                break;
            case "TV":
                icon = HvdIconPair.DEVICE_TYPE_TV.getIcon();
                break;
            case "Wearable":
                icon = HvdIconPair.DEVICE_TYPE_WATCH.getIcon();
                break;
            default:
                icon = HvdIconPair.DEVICE_TYPE_PHONE.getIcon();
                break;
        }
        return icon;
    }

    @Override
    public void dispose() {
        // The null check makes a second dispose call leave the connection alone.
        if (connect != null) {
            connect.disconnect();
            connect = null;
        }
        columnInfos = null;
        // Removing the renderer drops the table's hold on the renderer and its panel caches.
        setDefaultRenderer(Object.class, null);
    }

    private class CrossDeviceTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -56721413567947676L;

        /**
         * Header rows sit at 8 pixels and device rows at 24, so device rows appear indented under
         * their header.
         */
        private static final int EXPEND_CELL_LEFT_MARGIN  = 8;
        private static final int NONE_EXPEND_CELL_LEFT_MARGIN  = 24;

        /**
         * Keyed by row string, so two rows with the same text share one panel. A panel's
         * background records whether that row is drawn as selected.
         */
        private final Map<String, JPanel> cellPanels = new HashMap<>();

        /**
         * Label of each header row, kept so its open or closed icon can change without rebuilding
         * the panel.
         */
        private final Map<String, JLabel> expendLabels = new HashMap<>();

        /**
         * Set once a panel has been painted as selected. While it is false, a newly created panel
         * matching selectedType is highlighted, and a newly created selected row may take over the
         * selection.
         */
        private boolean selectFirst = false;

        @Override
        public JComponent getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            // Returns a blank panel for a null value without touching the cache.
            if (value == null) {
                return new JPanel();
            }

            // get panel from local cache
            String type = value.toString();
            JPanel panel = cellPanels.get(type);

            // create and cache panel
            boolean created = false;
            if (panel == null) {
                created = true;
                panel = createPanel(type);
                // New panels start in the table's normal colors; selection colors are applied
                // below only when needed.
                panel.setBackground(table.getBackground());
                panel.setForeground(table.getForeground());
                cellPanels.put(type, panel);
            }

            // update the state of the previous selected cell to deselected
            boolean isTitle = "Single device".equals(type) || "Super device".equals(type);
            // A device row that the table reports as selected but that differs from selectedType
            // becomes the new selection. Header rows never become selectedType.
            if (!isTitle && isSelected && !selectedType.equals(type)) {
                // A panel first created in this call while selectFirst is already true is skipped.
                // Only rows whose panel already existed, or the first selection, change
                // selectedType.
                if (!created || !selectFirst) {
                    // Looked up before updateSelectedComponent overwrites selectedType, so the old
                    // row's panel returns to normal colors.
                    JPanel previousPanel = cellPanels.get(selectedType);
                    if (previousPanel != null) {
                        previousPanel.setBackground(table.getBackground());
                        previousPanel.setForeground(table.getForeground());
                    }

                    // update selected component
                    updateSelectedComponent(type);
                    panel.setBackground(table.getSelectionBackground());
                    panel.setForeground(table.getSelectionForeground());
                    // Repaint is needed because the previous row's panel changed outside this
                    // render pass.
                    table.repaint();
                }
            }

            // mark default selected component background
            if (created && selectedType.equals(type) && !selectFirst) {
                selectFirst = true;
                panel.setBackground(table.getSelectionBackground());
                panel.setForeground(table.getSelectionForeground());
                table.repaint();
            }

            // Newly built header panels start with the open icon, so they and selected headers are
            // refreshed to match their group's expanded flag.
            if (isTitle && (isSelected || created)) {
                updateExpendCellIcon(type);
                table.repaint();
            }
            return panel;
        }

        private JPanel createPanel(String type) {
            JPanel panel;
            int leftMargin = EXPEND_CELL_LEFT_MARGIN;
            // add icon and text the cell to panel
            if ("Single device".equals(type) || "Super device".equals(type)) {
                panel = getExpendColumnPanel(type);
            } else {
                panel = getNoExpendColumnPanel(type);
                leftMargin = NONE_EXPEND_CELL_LEFT_MARGIN;
            }
            panel.setOpaque(true);
            panel.setBorder(HvdUtil.createBorder(0, leftMargin, 0, 0));
            return panel;
        }

        private void updateSelectedComponent(String type) {
            // Setting selectFirst here keeps panels created later from taking the default
            // highlight path.
            selectFirst = true;
            selectedType = type;
            if (selectedTypeChangeListener != null) {
                selectedTypeChangeListener.consume(type);
            }
        }

        private void updateExpendCellIcon(String type) {
            JLabel label = expendLabels.get(type);
            // Absent after a theme change until the header panel is rebuilt, in which case nothing
            // is updated.
            if (label == null) {
                return;
            }
            label.setFont(HvdWizardUtils.SansFont.SANS_16.getFont());
            // update expend status icon of single device type
            if ("Single device".equals(type)) {
                updateExpendIcon(label, isExpendSingleTypes);
            }
            // update expend status icon of super deice type
            if ("Super device".equals(type)) {
                updateExpendIcon(label, isExpendSuperTypes);
            }
        }

        private void updateExpendIcon(JLabel label, boolean isExpend) {
            if (isExpend) {
                label.setIcon(HvdIconPair.DEVICE_TYPE_OPEN.getIcon());
            } else {
                label.setIcon(HvdIconPair.DEVICE_TYPE_CLOSE.getIcon());
            }
        }

        /**
         * load icon and text for single&super device type
         *
         * @param type expend category
         * @return JPanel panel
         */
        private JPanel getExpendColumnPanel(String type) {
            JPanel panel = new JPanel(new GridLayout(1, 1, 0, 0));
            JLabel label = new JLabel(Multilingual.message(type));
            label.setIcon(HvdIconPair.DEVICE_TYPE_OPEN.getIcon());
            // Stored so updateExpendCellIcon can switch the icon later; the open icon set above is
            // only a default that is corrected on first render.
            expendLabels.put(type, label);
            panel.add(label);
            return panel;
        }

        /**
         * load icons and text for a device type or cross device type
         *
         * @param type device type, or cross device type prefixed with "cross:"
         * @return JPanel panel
         */
        private JPanel getNoExpendColumnPanel(String type) {
            JPanel panel;
            // A cross type whose string contains "All" anywhere takes the text branch instead of
            // the icon row.
            if (type.startsWith("cross:") && !type.contains("All")) {
                // For example, "cross:Phone,TV" splits into Phone and TV and shows the phone icon,
                // a " + " label, then the TV icon, with no text.
                String[] deviceNames = type.replace("cross:", "").split(",");
                panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                for (int i = 0; i < deviceNames.length; i++) {
                    JLabel label = new JLabel();
                    label.setBorder(HvdUtil.createBorder(5, 0, 0, 0));
                    label.setIcon(getDeviceClassIconPair(deviceNames[i]));
                    panel.add(label);

                    if (i < deviceNames.length - 1) {
                        panel.add(new JLabel(" + "));
                    }
                }
            } else {
                // Removes the prefix if present, so "cross:All" and "All" both show the All icon
                // with the localized All text.
                String nodeName = type.replace("cross:", "");
                panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                JLabel label = new JLabel("    " + Multilingual.message(nodeName));
                label.setBorder(HvdUtil.createBorder(5, 0, 0, 0));
                label.setIcon(getDeviceClassIconPair(nodeName));
                label.setFont(HvdWizardUtils.SansFont.SANS_16.getFont());
                panel.add(label);
            }
            return panel;
        }
    }
}
