/*
 * Supplies the device-name column of a device table: the cell value is the device's name, or an
 * empty string for a null row. Rendering and editing both go through one cached DeviceNameRenderer
 * per HvdInfo. That renderer draws the name as a blue, link-like label, shortened to fit the cell
 * and underlined when its row is selected. Clicking the label runs NewHvdSummaryAction for that
 * device. Hovering it pauses, and leaving it resumes, the shared HvdInfoProvider's local-list
 * timer task. dispose disposes that provider through Disposer and clears the renderer cache.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.google.common.collect.Maps;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.hvdaction.NewHvdSummaryAction;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdWizardUtils;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.AbstractTableCellEditor;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.EventObject;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * table列-设备名
 */
public class NewHvdDeviceNameColumnInfo extends NewHvdColumnInfo implements Disposable {
    private final HvdInfoProvider myHvdInfoProvider;
    /**
     * One renderer per device, keyed by HvdInfo's equals and hashCode. Entries stay until
     * releaseRenderer or dispose clears the map.
     */
    private final Map<HvdInfo, DeviceNameRenderer> myRenders = Maps.newHashMap();

    public NewHvdDeviceNameColumnInfo(HvdInfoProvider hvdInfoProvider, int width) {
        // The one-argument constructor passes -1 here; NewHvdColumnInfo decides what that width
        // means.
        super(HvdBundle.message("table.column.device.name"), width);
        myHvdInfoProvider = hvdInfoProvider;
    }

    public NewHvdDeviceNameColumnInfo(HvdInfoProvider hvdInfoProvider) {
        this(hvdInfoProvider, -1);
    }

    @Nullable
    @Override
    public String valueOf(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return "";
        }

        return hvdInfo.getName();
    }

    @Override
    public boolean isCellEditable(HvdInfo hvdInfo) {
        // Every cell reports editable so JTable installs the label as a live editor component. A
        // renderer is only painted and would never receive the mouse events the label listens for.
        return true;
    }

    @Nullable
    @Override
    public TableCellEditor getEditor(HvdInfo hvdInfo) {
        // Editor and renderer are the same object for a given device, so the painted label and the
        // clickable label share state.
        return getComponent(hvdInfo);
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(HvdInfo hvdInfo) {
        return getComponent(hvdInfo);
    }

    private DeviceNameRenderer getComponent(HvdInfo hvdInfo) {
        // The renderer is created lazily on first request and reused after that, so its mouse
        // listener is attached only once per device.
        DeviceNameRenderer cellRenderer = myRenders.get(hvdInfo);
        if (cellRenderer == null) {
            cellRenderer = new DeviceNameRenderer(hvdInfo, myHvdInfoProvider);
            myRenders.put(hvdInfo, cellRenderer);
        }

        return cellRenderer;
    }

    public void releaseRenderer() {
        // Drops every cached renderer. The next getEditor or getRenderer call builds fresh ones.
        myRenders.clear();
    }

    @Override
    public void dispose() {
        // The provider is passed in by the caller, yet disposing this column disposes it too, so
        // any other holder of that provider sees it disposed.
        Disposer.dispose(myHvdInfoProvider);
        myRenders.clear();
    }

    /**
     * A single label serves as both cell renderer and cell editor. Its click, enter and exit
     * handlers act on the HvdInfo given at construction, not on the row being painted.
     */
    private static class DeviceNameRenderer extends AbstractTableCellEditor implements TableCellRenderer {
        private static final long serialVersionUID = -388274033323234L;
        private HvdInfo hvdInfo;

        private HvdInfoProvider myHvdInfoProvider;
        private JLabel link;
        private Font labelFont;

        DeviceNameRenderer(HvdInfo info, HvdInfoProvider hvdInfoProvider) {
            hvdInfo = info;
            myHvdInfoProvider = hvdInfoProvider;

            link = new JBLabel();
            // The base font is fetched once. The selected state derives an underlined variant from
            // it on each paint.
            labelFont = HvdWizardUtils.SansFont.SANS_16.getFont();
            link.setOpaque(true);
            link.setBorder(JBUI.Borders.empty(10));
            link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            link.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    showViews(hvdInfo);
                }

                @Override
                public void mouseEntered(MouseEvent event) {
                    // stopLocalListTimerTask on enter and startLocalListTimerTask on exit form a
                    // pair for each hover.
                    myHvdInfoProvider.stopLocalListTimerTask();
                }

                @Override
                public void mouseExited(MouseEvent event) {
                    myHvdInfoProvider.startLocalListTimerTask();
                }
            });
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
            if (value == null) {
                // A null value returns the label unchanged, so it keeps whatever text, font and
                // colours it last had.
                return link;
            }

            // A non-String value is shown as empty text.
            String linkValue = "";
            if (value instanceof String) {
                linkValue = (String) value;
            }
            // 超过单元格最大长度时，在后面拼接省略号
            int width = table.getCellRect(row, column, true).width;
            // Roughly 9 pixels per character: a 100-pixel cell gives num 11, so a 15-character
            // name becomes its first 11 characters plus "...". The ellipsis is added on top of
            // num.
            int num = width / 9;
            if (linkValue.length() > num) {
                linkValue = linkValue.substring(0, num) + "...";
            }
            link.setText(linkValue);
            // The tooltip keeps the full, untruncated name.
            link.setToolTipText((String) value);
            link.setForeground(JBColor.BLUE);

            // The label is opaque, so the background set here is what fills the cell. Selection
            // adds an underline and the table's selection colour.
            if (isSelected) {
                Map<TextAttribute, Integer> attrs = Maps.newHashMap();
                attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                Font font = labelFont.deriveFont(attrs);
                link.setFont(font);
                link.setBackground(table.getSelectionBackground());
            } else {
                link.setFont(labelFont);
                link.setBackground(table.getBackground());
            }

            return link;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
            // Editing paints exactly like rendering, with focus reported as false.
            return getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }

        @Override
        public Object getCellEditorValue() {
            // Editing never yields a new value; the label serves only as a click target.
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            // Editable for any event, so a single click starts editing and reaches the label's
            // listener.
            return true;
        }

        private void showViews(HvdInfo hvdInfo) {
            new NewHvdSummaryAction(hvdInfo, myHvdInfoProvider).doPerformed();
        }
    }
}
