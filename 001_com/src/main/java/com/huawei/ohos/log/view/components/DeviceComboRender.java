/*
 * Draws each entry of the device combo box with one reused label. Getting a cell stores the value
 * and sets the colors and text. Painting then uses that stored value: the HarmonyOS and previewer
 * headers are drawn as a separator line with a gray title, while other entries use the label's
 * normal painting.
 */
package com.huawei.ohos.log.view.components;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.ui.JBColor;
import com.intellij.ui.paint.RectanglePainter;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * the class used to display the selected device
 */
public class DeviceComboRender extends JLabel implements ListCellRenderer {
    private static final long serialVersionUID = 4701266719346834895L;
    /**
     * Value of the cell last configured. paintComponent reads it, so it must belong to the cell
     * being painted, as when each cell is painted right after it is configured.
     */
    private Object value;
    private JList list;

    /**
     * combo render
     */
    public DeviceComboRender() {
        setOpaque(true);
        setBorder(JBUI.Borders.empty(1));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean isCellHasFocus) {
        this.value = value;
        this.list = list;
        // The label is shared by all cells, so icon, size, font and colors are reset on each call
        // before the entry's own settings apply.
        setIcon(null);
        setSize(list.getSize());
        setFont(list.getFont());
        setForeground(JBColor.GRAY);
        setBackground(list.getBackground());
        if (value instanceof IHarmonyDevice) {
            IHarmonyDevice device = (IHarmonyDevice) value;
            // The OpenHarmony header and the placeholders show only gray label text, with no icon
            // and no selection colors.
            if (isTagDevice(device)) {
                setText(device.toString());
            } else {
                // No text is set for these two headers because paintComponent draws them itself,
                // using this darker color for the separator line.
                if (AbstractDeviceComboBox.HOS.equals(device) || AbstractDeviceComboBox.PREVIEWER.equals(device)) {
                    setForeground(new Color(84, 84, 91));
                } else {
                    if (isSelected) {
                        setBackground(list.getSelectionBackground());
                        setForeground(list.getSelectionForeground());
                    } else {
                        setBackground(list.getBackground());
                        setForeground(list.getForeground());
                    }
                    setIcon(LogIcons.ICON_DEVICE_PHONE);
                    setText(device.toString());
                }
            }
        } else {
            setText("");
        }
        return this;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // The title is the HarmonyOS label for that header and the previewer label otherwise; it
        // is used only for the two headers.
        String title = AbstractDeviceComboBox.HOS.equals(value) ?
                AbstractDeviceComboBox.HOS.toString() : AbstractDeviceComboBox.PREVIEWER_DEVICE;
        if (AbstractDeviceComboBox.HOS.equals(value) || AbstractDeviceComboBox.PREVIEWER.equals(value)) {
            if (!(graphics instanceof Graphics2D)) {
                super.paintComponent(graphics);
            } else {
                drawComponent(graphics, title);
            }
        } else {
            super.paintComponent(graphics);
        }
    }

    private void drawComponent(Graphics graphics, String title) {
        int xOffset = 0;
        int yOffset = 0;
        int yLineOffset = 2;
        int xLineOffset = xOffset + 5;
        graphics.setColor(getBackground());
        if (graphics instanceof Graphics2D) {
            Graphics2D graphics2 = (Graphics2D) graphics;
            RectanglePainter.FILL.paint(graphics2, xOffset, yOffset, getWidth(), getHeight(), null);
            int lineWidth = 1;
            graphics.setColor(getForeground());
            RectanglePainter.FILL.paint(graphics2, xLineOffset, yLineOffset, getWidth() - 15, lineWidth, null);
            yOffset = getHeight();
            int xStrOffset = xOffset + 8;
            // The line sits at y = 2 from x = 5 and ends 15 pixels short of the full width. The
            // text baseline lies a quarter of the height below the line above the bottom edge.
            // Example: a height of 20 gives 20 - 18 / 4 = 16 in integer math.
            int yStrOffset = yOffset - (yOffset - yLineOffset) / 4;
            graphics2.setPaint(JBColor.GRAY);
            graphics2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics2.drawString(title, xStrOffset, yStrOffset);
        }
    }

    private boolean isTagDevice(IHarmonyDevice iHarmonyDevice) {
        return AbstractDeviceComboBox.OHOS.equals(iHarmonyDevice)
                || AbstractDeviceComboBox.NO_DEVICE.equals(iHarmonyDevice)
                || AbstractDeviceComboBox.NO_PREVIEWER.equals(iHarmonyDevice);
    }
}
