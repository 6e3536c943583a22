package com.huawei.tools.idea.ux;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.tools.idea.hvdmanager.CloneDeviceTemplateAction;
import com.huawei.tools.idea.hvdmanager.CreateDeviceTemplateAction;
import com.huawei.tools.idea.hvdmanager.DeleteDeviceTemplateAction;
import com.huawei.tools.idea.hvdmanager.DeviceActionColumnInfo;
import com.huawei.tools.idea.hvdmanager.DeviceColumnInfo;
import com.huawei.tools.idea.hvdmanager.DeviceProvider;
import com.huawei.tools.idea.hvdmanager.DeviceUiAction;
import com.huawei.tools.idea.hvdmanager.EditDeviceTemplateAction;
import com.huawei.tools.idea.hvdmanager.HvdDevicesTypeList;
import com.huawei.tools.idea.hvdmanager.SearchTextPanel;
import com.huawei.tools.idea.hvdmanager.TableMouseListener;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.openapi.ui.JBPopupMenu;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.ui.table.TableView;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import org.codehaus.plexus.util.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeviceDefinitionList extends JPanel implements DeviceProvider {
  private static final long serialVersionUID = -2740855815679476L;
  private static final String PHONE_TYPE = "Phone";
  private final ListTableModel<Device> myTableModel;
  private final transient Map<String, List<Device>> myType2Devices;
  private final transient Map<String, Device> myDefaultTypeDevice;
  private final List<String> myDeviceTypes;
  private TableView<Device> table;
  private JPanel contentPanel;
  private SearchTextPanel searchTextField;
  private JLabel newDeviceLabelButton;
  private JPanel deviceTypePanel;
  private final transient List<DeviceDefinitionSelectionListener> selectionListeners;
  private final transient List<Device> devices;
  private transient List<Device> defaultDevices;
  private transient List<Device> userDevices;
  private transient Device defaultDevice;
  private String currentDeviceType;
  private final transient DeviceColumnInfo nameColumn;
  private final transient DeviceColumnInfo resolutionColumn;
  private final transient DeviceColumnInfo sizeColumn;
  private final transient DeviceColumnInfo densityColumn;
  private final transient DeviceActionColumnInfo actionColumn;

  public DeviceDefinitionList() {
    super(new BorderLayout());
    ColumnInfo[] infos = new ColumnInfo[0];
    $$$setupUI$$$();
    this.myTableModel = new ListTableModel<>(infos);
    this.myType2Devices = Maps.newHashMap();
    this.myDefaultTypeDevice = Maps.newHashMap();
    this.myDeviceTypes = Lists.newArrayList();
    this.selectionListeners = Lists.newArrayList();
    this.devices = Lists.newArrayList();
    this.defaultDevices = Lists.newArrayList();
    this.userDevices = Lists.newArrayList();
    this.nameColumn = new DeviceColumnInfo(HvdBundle.message("table.column.device.name")) {
      @Override
      public String valueOf(Device device) {
        return device.getDisplayName();
      }
    };

    this.resolutionColumn = new DeviceColumnInfo(HvdBundle.message("table.column.resolution")) {
      @Nullable
      @Override
      public String valueOf(Device device) {
        return device.getScreenResolution();
      }
    };

    this.sizeColumn = new DeviceColumnInfo(HvdBundle.message("table.column.screen.size")) {
      @Nullable
      @Override
      public String valueOf(Device device) {
        return device.getDeviceScreenSize();
      }

      @Nullable
      @Override
      public Comparator<Device> getComparator() {
        return this::compare;
      }

      private int compare(Device device1, Device device2) {
        if (device1 == null) {
          return -1;
        }

        if (device2 == null) {
          return 1;
        }

        double screenSize1 = device1.getScreenSize();
        double screenSize2 = device2.getScreenSize();

        return Double.compare(screenSize1, screenSize2);
      }
    };

    this.densityColumn = new DeviceColumnInfo(
      HvdBundle.message("table.column.density"),
      JBUIScale.scale(70)) {
      @Nullable
      @Override
      public String valueOf(Device device) {
        return device.getScreenDensity();
      }
    };

    this.actionColumn = new DeviceActionColumnInfo(
      HvdBundle.message("table.column.actions"),
      JBUIScale.scale(90),
      this) {
    };

    add(this.contentPanel, BorderLayout.CENTER);

    refreshDeviceTemplate();
    initDefaultDevices();
    initTable();
    initSearchFiled();

    HvdDevicesTypeList devicesTypeList = new HvdDevicesTypeList(HvdBundle.message("table.column.type"), true, myDeviceTypes);
    devicesTypeList.addSelectionListener(
      e -> {
        if (e.getValueIsAdjusting()) {
          updateSelectedType(devicesTypeList.getSelectedObject());
        }
      });

    JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(devicesTypeList);

    deviceTypePanel.add(scrollPane);
    currentDeviceType = getCurrentDeviceType();
    devicesTypeList.setSelection(ImmutableSet.of(currentDeviceType));
    Device device = this.myDefaultTypeDevice.get(currentDeviceType);
    this.defaultDevice = device;
    updateSelectedType(currentDeviceType);
    setNewHardware();
  }

  private void refreshDeviceTemplate() {
    this.devices.clear();
    this.userDevices = DeviceTemplateManager.getInstance().getCustomDevices(true);
    this.defaultDevices = DeviceTemplateManager.getInstance().getDefaultDevices();
    this.devices.addAll(this.defaultDevices);
    this.devices.addAll(this.userDevices);

    this.myType2Devices.clear();
    if (this.devices.size() == 0) {
      return;
    }

    for (Device device : this.devices) {
      String type = device.getDeviceType();
      if (!this.myType2Devices.containsKey(type)) {
        this.myType2Devices.put(type, new ArrayList<>());
      }
      List<Device> typeDevices = this.myType2Devices.get(type);
      typeDevices.add(device);
    }

    Set<String> types = this.myType2Devices.keySet();
    this.myDeviceTypes.clear();
    if (types.size() >= 1) {
      this.myType2Devices.put("All", this.devices);
    }
    this.myDeviceTypes.addAll(types);
  }

  private void initDefaultDevices() {
    for (Map.Entry<String, List<Device>> typeDeviceEntry : this.myType2Devices.entrySet()) {
      String type = typeDeviceEntry.getKey();
      List<Device> devices = typeDeviceEntry.getValue();
      for (Device device : devices) {
        if (defaultDevices.contains(device)) {
          myDefaultTypeDevice.put(type, device);
          break;
        }
      }
    }
  }

  private void initTable() {
    ColumnInfo<?, ?>[] columnInfos = {this.nameColumn, this.resolutionColumn, this.sizeColumn,
      this.densityColumn, this.actionColumn};
    this.myTableModel.setColumnInfos(columnInfos);
    this.myTableModel.setSortable(true);
    this.table.setShowVerticalLines(false);
    this.table.setSelectionMode(0);
    this.table.setRowSelectionAllowed(true);

    this.table.setModelAndUpdateColumns(myTableModel);
    RowSorter<? extends TableModel> rowSorter = this.table.getRowSorter();
    if (rowSorter != null) {
      rowSorter.toggleSortOrder(0);
    }
    table.getSelectionModel()
      .addListSelectionListener(e -> {
        if (e.getSource().equals(table.getSelectionModel())) {
          onSelectionListener(this.table.getSelectedObject());
        }
      });

    MouseListener mouseListener = new MouseListener(this.table);
    this.table.addMouseListener(mouseListener);
    this.table.addMouseMotionListener(mouseListener);
  }

  private void initSearchFiled() {
    this.searchTextField.addSearchTextListener(this::updateSearchResults);
  }

  public void updateList() {
    updateSearchResults(searchTextField.getText());
  }

  private void updateSearchResults(@NotNull String searchText) {
    List<Device> devices = this.myType2Devices.getOrDefault(currentDeviceType, new ArrayList<>());
    Predicate<Device> devicePredicate = (d)
      -> d.getName().toLowerCase(Locale.ENGLISH).contains(searchText.toLowerCase(Locale.ENGLISH));
    List<Device> items = devices.stream().filter(devicePredicate).collect(Collectors.toList());

    Device selectedDevice = this.table.getSelectedObject();
    this.myTableModel.setItems(items);

    if (selectedDevice == null || !items.contains(selectedDevice)) {
      selectedDevice = this.myDefaultTypeDevice.get(this.currentDeviceType);
    }

    if (items.contains(selectedDevice)) {
      this.table.setSelection(ImmutableSet.of(selectedDevice));
    }
  }

  public void updateSelectedType(@Nullable String selectedType) {
    this.currentDeviceType = selectedType;
    updateSearchResults(this.searchTextField.getText());
  }

  private class MouseListener extends TableMouseListener {
    private static final long serialVersionUID = -8729674345367923L;

    public MouseListener(JTable table) {
      super(table);
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
      possiblySwitchEditors(mouseEvent);
      possiblyShowPopup(mouseEvent);
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
      possiblyShowPopup(mouseEvent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
      possiblyShowPopup(mouseEvent);
    }
  }

  public interface DeviceDefinitionSelectionListener {
    void onDeviceSelectionChanged(@Nullable Device selectedObject);
  }

  private void possiblyShowPopup(MouseEvent mouseEvent) {
    if (!mouseEvent.isPopupTrigger()) {
      return;
    }

    Point point = mouseEvent.getPoint();
    int row = table.rowAtPoint(point);
    int col = table.columnAtPoint(point);

    if (row != -1 && col != -1) {
      JBPopupMenu menu = new JBPopupMenu();
      menu.add(createMenuItem(new CloneDeviceTemplateAction(this)));
      menu.add(createMenuItem(new EditDeviceTemplateAction(this)));
      menu.add(createMenuItem(new DeleteDeviceTemplateAction(this)));
      menu.show(table, point.x, point.y);
    }
  }

  private void setNewHardware() {
    if (newDeviceLabelButton != null) {
      newDeviceLabelButton.setText(HvdBundle.message("action.label.new.hardware"));
      newDeviceLabelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      newDeviceLabelButton.setForeground(JBColor.black);
      Font font = newDeviceLabelButton.getFont();
      newDeviceLabelButton.setFont(font);
      newDeviceLabelButton.setIcon(HvdIconPair.NEW_HARDWARE.getIcon());
      addNewDeviceListener();
    }
  }

  private void addNewDeviceListener() {
    newDeviceLabelButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        createDeviceAction();
      }

      @Override
      public void mouseEntered(MouseEvent e) {
        newDeviceLabelButton.setForeground(JBColor.BLUE);
        newDeviceLabelButton.setIcon(HvdIcons.NEW_HARDWARE_SELECT);
        Map<TextAttribute, Integer> attrs = Maps.newHashMap();
        Font font = newDeviceLabelButton.getFont();
        attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        font = font.deriveFont(attrs);
        newDeviceLabelButton.setFont(font);
      }

      @Override
      public void mouseExited(MouseEvent e) {
        newDeviceLabelButton.setForeground(JBColor.black);
        Font font = newDeviceLabelButton.getFont();
        Map<TextAttribute, Integer> attrs = Maps.newHashMap();
        attrs.put(TextAttribute.UNDERLINE, null);
        font = font.deriveFont(attrs);
        newDeviceLabelButton.setFont(font);
        newDeviceLabelButton.setIcon(HvdIconPair.NEW_HARDWARE.getIcon());
      }
    });
  }

  private void createDeviceAction() {
    new CreateDeviceTemplateAction(this, "Create Device...").actionPerformed(null);
  }

  private static JBMenuItem createMenuItem(@NotNull DeviceUiAction action) {
    Objects.requireNonNull(action, "action should not be null");
    JBMenuItem item = new JBMenuItem(action);
    item.setText(action.getText());
    return item;
  }

  public void addSelectionListener(@NotNull DeviceDefinitionSelectionListener listener) {
    this.selectionListeners.add(listener);
  }

  public void removeSelectionListener(@NotNull DeviceDefinitionSelectionListener listener) {
    this.selectionListeners.remove(listener);
  }

  @Override
  public void selectDefaultDevice() {
    setSelectedDevice(defaultDevice);
    if (defaultDevice == null) {
      updateSelectedType(this.currentDeviceType);
    }
  }

  private void createUIComponents() {
    this.table = new TableView<>();
  }

  @Nullable
  @Override
  public Project getProject() {
    return null;
  }

  @Override
  public void setSelectedDevice(Device device) {
    if (device == null ||
      com.google.common.base.Objects.equal(device, this.table.getSelectedObject())) {
      return;
    }
    Device currentSelectDevice = device;
    if (!this.devices.contains(device)) {
      currentSelectDevice = getDeviceByUUID(device.getUUID());
    }
    if (currentSelectDevice == null) {
      return;
    }
    onSelectionListener(currentSelectDevice);
    this.table.setSelection(ImmutableSet.of(currentSelectDevice));
  }

  @Nullable
  private Device getDeviceByUUID(String uuid) {
    for (Device device : devices) {
      if (StringUtil.equals(uuid, device.getUUID())) {
        return device;
      }
    }
    return null;
  }

  private void onSelectionListener(@Nullable Device selectedObject) {
    for (DeviceDefinitionSelectionListener listener : this.selectionListeners) {
      listener.onDeviceSelectionChanged(selectedObject);
    }
  }

  public List<String> getDeviceTypes() {
    refreshDeviceTemplate();
    return this.myDeviceTypes;
  }

  @Nullable
  @Override
  public Device getDevice() {
    return table.getSelectedObject();
  }

  @Override
  public void setDevice(@Nullable Device device) {
    setSelectedDevice(device);
  }

  @Override
  public void refreshDevices() {
    refreshDeviceTemplate();
    updateSearchResults(searchTextField.getText());
  }

  private String getCurrentDeviceType() {

    for (String deviceType : this.myDeviceTypes) {
      String selectDeviceTypeMenu = DeviceTemplateManager.getInstance().getGetSelectDeviceTypeMenu();
      if (StringUtils.isNotEmpty(selectDeviceTypeMenu) && deviceType.equals(selectDeviceTypeMenu)) {
        return selectDeviceTypeMenu;
      }
    }
    return "All";
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    final JPanel panel1 = new JPanel();
    this.contentPanel = panel1;
    panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new BorderLayout(0, 0));
    panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final JLabel label1 = new JLabel();
    this.newDeviceLabelButton = label1;
    this.$$$loadLabelText$$$(label1, ResourceBundle.getBundle("messages/HvdBundle").getString("action.label.new.hardware"));
    panel2.add(label1, BorderLayout.WEST);
    final JLabel label2 = new JLabel();
    label2.setText("                                     ");
    panel2.add(label2, BorderLayout.CENTER);
    final SearchTextPanel searchTextPanel1 = new SearchTextPanel();
    this.searchTextField = searchTextPanel1;
    panel2.add(searchTextPanel1, BorderLayout.EAST);
    final Container container1 = new JPanel();
    container1.setLayout(new BorderLayout(0, 0));
    panel1.add(container1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JPanel panel3 = new JPanel();
    this.deviceTypePanel = panel3;
    panel3.setLayout(new BorderLayout(0, 0));
    panel3.setMinimumSize(new Dimension(120, 0));
    panel3.setPreferredSize(new Dimension(125, 0));
    container1.add(panel3, BorderLayout.WEST);
    panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final JScrollPane scrollPane1 = new JBScrollPane();
    container1.add(scrollPane1, BorderLayout.CENTER);
    scrollPane1.setViewportView(this.table);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return this.contentPanel;
  }

  /**
   * @noinspection ALL
   */
  private void $$$loadLabelText$$$(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) {
          break;
        }
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
