/*
 * Swing panel that pairs a device list in the left column with a preview of the selected device in
 * the right column, and passes selection changes on to registered listeners. The constructor first
 * builds the component tree in $$$setupUI$$$, because the fields that method assigns are used
 * straight after. It then wires the selection listener, selects the default device and fills the
 * preview. The DeviceProvider calls all delegate to deviceListPanel, which holds the selection.
 * Listeners added through addDeviceListener get the current device at once and every later change,
 * until dispose clears them.
 */
package com.huawei.tools.idea.ux;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.tools.idea.hvdmanager.CloneDeviceTemplateAction;
import com.huawei.tools.idea.hvdmanager.DeviceProvider;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.Consumer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.jetbrains.annotations.Nullable;

/**
 * 选择设备之后，给出设备的预览
 */
public final class ChooseDeviceTemplatePanel extends JPanel implements DeviceProvider, Disposable {
    private static final long serialVersionUID = -38827404L;
    /**
     * Built with this panel and run only from a click on cloneDeviceButton while a device is
     * selected.
     */
    private final CloneDeviceTemplateAction cloneAction;
    private final DeviceDefinitionPreview devicePreview;
    private JPanel editDeviceButtonPanel;
    private DeviceDefinitionList deviceListPanel;
    private JLabel cloneDeviceButton;
    private JPanel contentPanel;
    private JPanel emulatorPreviewPanel;
    private JPanel emulatorDisplayPanel;
    private JPanel emulatorPreviewTitlePanel;
    private JLabel previewTitle;
    /**
     * Called in the order added, from the selection callback; dispose is the only place it is
     * emptied.
     */
    private final List<Consumer<Device>> deviceChangeListener;

    /**
     * 构造函数
     */
    public ChooseDeviceTemplatePanel() {
        super(new BorderLayout());
        // Must come first: it creates deviceListPanel, cloneDeviceButton and the panels that the
        // following lines use.
        $$$setupUI$$$();
        cloneAction = new CloneDeviceTemplateAction(this, HvdBundle.message("clone.device.label"));
        // Sized for one listener, but any number can be added.
        deviceChangeListener = Lists.newArrayListWithExpectedSize(1);
        devicePreview = new DeviceDefinitionPreview(new HvdDeviceObserveData());
        // Relies on devicePreview from the line above, since it places the preview inside
        // emulatorDisplayPanel.
        initCloneHardwareLabel();
        // 设置设备选择监听器
        deviceListPanel.addSelectionListener(selectedDevice -> {
            // A selected device is copied into the preview data and the clone label is disabled. A
            // null selection only sets the preview name to a placeholder message.
            if (selectedDevice != null) {
                devicePreview.getDeviceData().updateValuesFromDevice(selectedDevice);
                cloneDeviceButton.setEnabled(false);
            } else {
                devicePreview.getDeviceData().getName().set(HvdBundle.message("device.previewer.not.display"));
            }

            // Listeners see every change, including null when the selection is cleared.
            for (Consumer<Device> listener : deviceChangeListener) {
                listener.consume(selectedDevice);
            }
        });
        deviceListPanel.setBorder(BorderFactory.createLineBorder(JBColor.lightGray));
        editDeviceButtonPanel.setBackground(JBColor.background());

        // 初始化界面数据
        deviceListPanel.selectDefaultDevice();
        // Fills the preview from whatever selectDefaultDevice left selected; with no device, the
        // preview keeps the data it was created with.
        Device selected = deviceListPanel.getDevice();
        if (selected != null) {
            devicePreview.getDeviceData().updateValuesFromDevice(selected);
            cloneDeviceButton.setEnabled(false);
        }
        emulatorPreviewPanel.setBackground(JBColor.background());
        emulatorPreviewTitlePanel.setBackground(JBColor.background());
        // contentPanel becomes this panel's only child, placed in the BorderLayout center.
        add(contentPanel);
        // Sets the title through HvdBundle, replacing the text that $$$setupUI$$$ loaded from the
        // same key through ResourceBundle.
        previewTitle.setText(HvdBundle.message("device.previewer.title"));
    }

    /**
     * 添加设备改变监听器，并立即通知当前选中的设备
     *
     * @param onDeviceSelected onDeviceSelected
     */
    public void addDeviceListener(Consumer<Device> onDeviceSelected) {
        // Null is ignored; otherwise the listener is called at once with the current device, which
        // may be null.
        if (onDeviceSelected != null) {
            deviceChangeListener.add(onDeviceSelected);
            onDeviceSelected.consume(getDevice());
        }
    }

    /**
     * This and the DeviceProvider methods below only delegate to deviceListPanel; setDevice and
     * setSelectedDevice make the same call.
     */
    @Nullable
    @Override
    public Device getDevice() {
        return deviceListPanel.getDevice();
    }

    @Override
    public void setDevice(@Nullable Device device) {
        deviceListPanel.setSelectedDevice(device);
    }

    @Override
    public void selectDefaultDevice() {
        deviceListPanel.selectDefaultDevice();
    }

    @Override
    public void setSelectedDevice(@Nullable Device device) {
        deviceListPanel.setSelectedDevice(device);
    }

    @Nullable
    @Override
    public Project getProject() {
        return deviceListPanel.getProject();
    }

    @Override
    public void refreshDevices() {
        deviceListPanel.refreshDevices();
    }

    public void updateList() {
        deviceListPanel.updateList();
    }

    @Override
    public void dispose() {
        // Only drops the listeners; the list and preview components are left as they are.
        deviceChangeListener.clear();
    }

    /**
     * Places the preview and prepares the clone label, which starts disabled and hidden. Within
     * this class it is only ever disabled again, never shown.
     */
    private void initCloneHardwareLabel() {
        emulatorDisplayPanel.add(devicePreview);
        cloneDeviceButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); // 手型
        cloneDeviceButton.setText(HvdBundle.message("clone.device.label"));
        cloneDeviceButton.setEnabled(false);
        cloneDeviceButton.setVisible(false);
        cloneDeviceButton.setIcon(HvdIconPair.HARDWARE_CLONE.getIcon());
        addEditDeviceLabelMouseListener();
    }

    private void addEditDeviceLabelMouseListener() {
        cloneDeviceButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click with no device selected does nothing; the action gets a null event.
                if (getDevice() != null) {
                    cloneAction.actionPerformed(null);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // On hover the label looks like a link: blue text, the pressed icon and an
                // underline derived from the current font.
                cloneDeviceButton.setForeground(JBColor.BLUE);
                cloneDeviceButton.setIcon(HvdIconPair.HARDWARE_CLONE_DOWN.getIcon());
                Map<TextAttribute, Integer> attrs = Maps.newHashMap();
                Font font = cloneDeviceButton.getFont();
                attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                font = font.deriveFont(attrs);
                cloneDeviceButton.setFont(font);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Undoes the hover look: black text, the normal icon, and the UNDERLINE attribute
                // put with a null value into a derived font.
                cloneDeviceButton.setForeground(JBColor.black);
                cloneDeviceButton.setIcon(HvdIconPair.HARDWARE_CLONE.getIcon());
                Font font = cloneDeviceButton.getFont();
                Map<TextAttribute, Integer> attrs = Maps.newHashMap();
                attrs.put(TextAttribute.UNDERLINE, null);
                font = font.deriveFont(attrs);
                cloneDeviceButton.setFont(font);
            }
        });
    }

    /**
     * 构建界面组件
     */
    private void $$$setupUI$$$() {
        // Builds the component tree. contentPanel is a 2x2 grid, with the device list spanning
        // both rows of column 0 and the preview panel spanning column 1. The preview panel stacks
        // the title row (north), the display area (center) and the clone label row (south).
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, 0, false, false));
        contentPanel.setPreferredSize(new Dimension(824, 92));
        emulatorPreviewPanel = new JPanel();
        emulatorPreviewPanel.setLayout(new BorderLayout(0, 0));
        // Minimum, preferred and maximum widths are all 380, so the preview column keeps a fixed
        // width, while -1 leaves the height free.
        contentPanel.add(emulatorPreviewPanel, new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                new Dimension(380, -1), new Dimension(380, -1), new Dimension(380, -1), 0, false));
        emulatorPreviewPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(new Color(-4605511)), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                null, new Color(-2302756)));
        editDeviceButtonPanel = new JPanel();
        editDeviceButtonPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        emulatorPreviewPanel.add(editDeviceButtonPanel, BorderLayout.SOUTH);
        editDeviceButtonPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 10,
                10), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        // The spacer in column 0 grows and pushes the clone label to the right end of its row.
        final Spacer spacer1 = new Spacer();
        editDeviceButtonPanel.add(spacer1, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null, 0, false));
        // Its placeholder text "Label" is replaced in initCloneHardwareLabel.
        cloneDeviceButton = new JLabel();
        // A null name and -1 style and size keep the label's current font, only passed through
        // $$$getFont$$$.
        Font cloneDeviceButtonFont = this.$$$getFont$$$(null, -1, -1, cloneDeviceButton.getFont());
        if (cloneDeviceButtonFont != null) {
            cloneDeviceButton.setFont(cloneDeviceButtonFont);
        }
        cloneDeviceButton.setText("Label");
        editDeviceButtonPanel.add(cloneDeviceButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        emulatorDisplayPanel = new JPanel();
        emulatorDisplayPanel.setLayout(new BorderLayout(0, 0));
        emulatorPreviewPanel.add(emulatorDisplayPanel, BorderLayout.CENTER);
        emulatorPreviewTitlePanel = new JPanel();
        emulatorPreviewTitlePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1,
                false, false));
        emulatorPreviewPanel.add(emulatorPreviewTitlePanel, BorderLayout.NORTH);
        emulatorPreviewTitlePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(16, 16,
                0, 0), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                this.$$$getFont$$$(null, -1, -1, emulatorPreviewTitlePanel.getFont()), null));
        // The spacer in column 1 grows and keeps the title at the left.
        final Spacer spacer2 = new Spacer();
        emulatorPreviewTitlePanel.add(spacer2, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null, 0, false));
        previewTitle = new JLabel();
        // Size 14 enlarges only the title, while the name and style stay those of the current
        // font.
        Font previewTitleFont = this.$$$getFont$$$(null, -1, 14, previewTitle.getFont());
        if (previewTitleFont != null) {
            previewTitle.setFont(previewTitleFont);
        }
        this.$$$loadLabelText$$$(previewTitle, ResourceBundle.getBundle("messages/HvdBundle").
                getString("device.previewer.title"));
        emulatorPreviewTitlePanel.add(previewTitle, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        // The list is created here and added through its root component, which fills both rows of
        // column 0 and grows both ways.
        deviceListPanel = new DeviceDefinitionList();
        contentPanel.add(deviceListPanel.$$$getRootComponent$$$(), new GridConstraints(0, 0, 2, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null, 0, false));
    }

    /**
     * @noinspection $$$getRootComponent$$$
     */
    public JComponent $$$getRootComponent$$$() { return contentPanel; }

    /**
     * Returns null when there is no current font. A requested name is used only if a plain
     * 10-point font of that name can show 'a' and '1', and a negative style or size keeps the
     * current value: for example, (null, -1, 14, Dialog plain 12) yields Dialog plain 14.
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(),
                size >= 0 ? size : currentFont.getSize());
        // On macOS the font is rebuilt straight from family, style and size; elsewhere it comes
        // from StyleContext.getFont. In both cases the result is wrapped as a FontUIResource when
        // it is not one already.
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac
                ? new Font(font.getFamily(), font.getStyle(), font.getSize())
                : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }

    /**
     * Strips '&' markers from the text. The first '&' before another character marks that
     * character as the mnemonic, "&&" gives a literal '&', and a trailing '&' is dropped. For
     * example, "&Preview" shows "Preview" with mnemonic 'P' at index 0.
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
                // Only the first marker counts; later single '&' markers are removed but set
                // nothing.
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
            // The index is a position in the stripped text, which is what
            // setDisplayedMnemonicIndex expects.
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

}
