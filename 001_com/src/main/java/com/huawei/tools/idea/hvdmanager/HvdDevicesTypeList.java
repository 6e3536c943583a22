/*
 * Renders a one-column, single-selection table of device-type strings, optionally with an icon per
 * row. The constructor builds a ListTableModel from the given list, installs a custom renderer and
 * selects the first row when the list is non-empty. Callers watch the selection through
 * addSelectionListener. The setTypeListTo methods rewrite the same list object in place to switch
 * between the local and remote category sets.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.tools.idea.hvdmanager.utils.Multilingual;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

public class HvdDevicesTypeList extends TableView<String> {
  private static final long serialVersionUID = -27400413567947676L;

  private final List<String> typeList;
  private final String columnName;
  private final boolean isIcon;

  public HvdDevicesTypeList(String columnName, boolean isIcon, List<String> items) {
    this.columnName = columnName;
    // Keeps the caller's list reference, and the same list is handed to the model below; the
    // setTypeListTo methods mutate this object.
    typeList = items;
    this.isIcon = isIcon;
    ListTableModel<String> listTableModel = new ListTableModel<>();
    listTableModel.setColumnInfos(getColumnInfo());
    listTableModel.setItems(items);
    setModelAndUpdateColumns(listTableModel);
    setDefaultRenderer(Object.class, getTableCellRenderer());
    setShowVerticalLines(false);
    // Swing's setRowSelectionInterval rejects indexes outside the row range, so an empty table
    // gets no initial selection.
    if (items.size() != 0) {
      setRowSelectionInterval(0, 0);
    }

    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  //左侧设备类型列及表格数据
  private ColumnInfo<?, ?>[] getColumnInfo() {
    // The single column shows each row's string unchanged; localization happens in the renderer.
    return new ColumnInfo[]{
      new ColumnInfo<String, String>(columnName) {
        @Nullable
        @Override
        public String valueOf(String o) {
          return o;
        }
      }};
  }

  public void addSelectionListener(ListSelectionListener listener) {
    getSelectionModel().addListSelectionListener(listener);
  }

  //设置左侧设备列表样式
  @Nullable
  private TableCellRenderer getTableCellRenderer() {
    return new DefaultTableCellRenderer() {
      private static final long serialVersionUID = -2479276L;

      @Override
      public JComponent getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                      int column) {
        // A null cell value yields no component at all.
        if (value == null) {
          return null;
        }
        String deviceType = value.toString();
        // The label shows the localized text with two leading spaces, while the tooltip shows the
        // raw type key.
        final JBLabel label = new JBLabel("  " + Multilingual.message(deviceType));
        label.setPreferredSize(new Dimension(getWidth(),40));
        label.setToolTipText(deviceType);
        if(isIcon){
          label.setIcon(getIcon(deviceType));
        }
        label.setBorder(HvdUtil.createBorder(0, 15, 0, 0));
        // Highlighting follows the table's selected row rather than the isSelected argument, and
        // the label is made opaque so its background actually paints.
        if (table.getSelectedRow() == row) {
          label.setBackground(table.getSelectionBackground());
          label.setForeground(table.getSelectionForeground());
          label.setOpaque(true);
        }
        return label;
      }

      // Each HvdIconPair code is compared in turn; any string matching none of them, for example
      // "Custom", gets the custom icon.
      private Icon getIcon(String deviceType) {
        if(HvdIconPair.DEVICE_TYPE_ALL.getCode().equals(deviceType)){
          return HvdIconPair.DEVICE_TYPE_ALL.getIcon();
        }else if(HvdIconPair.DEVICE_TYPE_CAR.getCode().equals(deviceType)){
          return HvdIconPair.DEVICE_TYPE_CAR.getIcon();
        }else if(HvdIconPair.DEVICE_TYPE_PAD.getCode().equals(deviceType)){
          return HvdIconPair.DEVICE_TYPE_PAD.getIcon();
        }else if(HvdIconPair.DEVICE_TYPE_PHONE.getCode().equals(deviceType)){
          return HvdIconPair.DEVICE_TYPE_PHONE.getIcon();
        }else if(HvdIconPair.DEVICE_TYPE_TV.getCode().equals(deviceType)){
          return HvdIconPair.DEVICE_TYPE_TV.getIcon();
        }else if(HvdIconPair.DEVICE_TYPE_WATCH.getCode().equals(deviceType)){
          return HvdIconPair.DEVICE_TYPE_WATCH.getIcon();
        }else{
          return HvdIconPair.DEVICE_TYPE_CUSTOM.getIcon();
        }
      }
    };
  }

  //本地资源下左侧设备类型列表内容
  public void setTypeListToLocal() {
    // Only the list contents change here; this class triggers no table refresh itself.
    typeList.clear();
    typeList.addAll(Arrays.asList(HvdConstants.DEVICE_TYPE_ALL, HvdConstants.DEVICE_TYPE_PHONE));
  }

  //远程资源下左侧设备类型列表内容
  public void setTypeListToRemote() {
    typeList.clear();
    // The remote set lists every category constant except Custom.
    typeList.addAll(Arrays.asList(HvdConstants.DEVICE_TYPE_ALL, HvdConstants.DEVICE_TYPE_PHONE,
      HvdConstants.DEVICE_TYPE_TV, HvdConstants.DEVICE_TYPE_PAD,
      HvdConstants.DEVICE_TYPE_SMART_WATCH, HvdConstants.DEVICE_TYPE_CAR_OS));
  }

}
