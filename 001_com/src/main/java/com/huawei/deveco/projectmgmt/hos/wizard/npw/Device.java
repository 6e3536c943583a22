/*
 * Device is a tile that shows a device icon above its id label. The icon file is chosen from the
 * IDE theme, the device id and the selection state. Selection is kept in a flag. When the tile is
 * selectable, a click toggles that flag and then reloads the icon. getName reports the display
 * name of the resolved device type.
 */
package com.huawei.deveco.projectmgmt.hos.wizard.npw;

import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.openapi.util.IconLoader;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Device extends JPanel {
    private static final long serialVersionUID = 3709530427182793880L;

    private static final String PATH_DARK = "dark";

    private static final String PATH_WHITE = "white";

    private static final String PATH_ICON_DEVICE = "/icons/device/";

    private static final String PATH_SELECTED = "selected";

    private static final String PATH_DEFAULT = "default";

    private static final String PATH_SUFFIX_SVG = ".svg";

    private static final String PATH_CROSSBAR = "-";

    private static final String PATH_SEPARATOR = "/";

    /**
     * stateimageLabel
     */
    private JLabel myImageLabel;

    private boolean isSelected;

    private boolean isSelectable = true;

    private DeviceType formFactor;

    /**
     * 构造函数
     *
     * @param deviceId 设备菜单标识
     * @param isSelected 是否选中
     */
    public Device(String deviceId, boolean isSelected, boolean isSelectable) {
        this.isSelected = isSelected;
        // Any id other than the wearable id resolves to the lite wearable type, so only these two
        // kinds are told apart.
        if (deviceId.equals(DeviceType.WEARABLE.getDeviceId())) {
            formFactor = DeviceType.WEARABLE;
        } else {
            formFactor = DeviceType.LITE_WEARABLE;
        }

        // Example: a selected tile under the dark theme loads /icons/device/dark/ followed by the
        // lowercased id and -selected.svg.
        String iconPath = PATH_ICON_DEVICE + (UIUtil.isUnderDarcula() ? PATH_DARK : PATH_WHITE); // dark/white

        iconPath += PATH_SEPARATOR + deviceId.toLowerCase(Locale.ENGLISH); // /lite-wearable

        iconPath += PATH_CROSSBAR + (isSelected ? PATH_SELECTED : PATH_DEFAULT) + PATH_SUFFIX_SVG;

        // getName is overridden below, so the id stored here is not what getName returns.
        setName(deviceId);
        myImageLabel = new JLabel();
        myImageLabel.setIcon(IconLoader.findIcon(iconPath));
        myImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        myImageLabel.setOpaque(false);

        JLabel jLabel = new JLabel(deviceId, SwingConstants.CENTER);
        setOpaque(false);
        setLayout(new BorderLayout());
        add(myImageLabel);
        add(jLabel, BorderLayout.PAGE_END);

        // Non-selectable tiles get no listener, so their flag keeps its constructor value unless
        // setSelected is called.
        if (isSelectable) {
            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent mouseEvent) {
                    super.mouseClicked(mouseEvent);
                    setSelected(!Device.this.isSelected);
                    updateIcon();
                }
            });
        }

    }

    /**
     * 选定或者取消区域
     *
     * @param isSelected 被选中则为true，取消时为false
     */
    public void setSelected(boolean isSelected) {
        // Only the flag changes here; the icon is not refreshed.
        this.isSelected = isSelected;
    }

    /**
     * 是否被选中
     *
     * @return true 被选中； false 未被选中
     */
    public boolean isSelected() {
        return isSelected;
    }

    private void updateIcon() {
        String iconPath = PATH_ICON_DEVICE + (UIUtil.isUnderDarcula() ? PATH_DARK : PATH_WHITE); // dark
        // The path is built from getName(), the display name, while the constructor used the raw
        // device id.
        iconPath += PATH_SEPARATOR + this.getName().toLowerCase(Locale.ENGLISH); // /wearable
        iconPath += PATH_CROSSBAR + (isSelected ? PATH_SELECTED : PATH_DEFAULT) + PATH_SUFFIX_SVG;//-selected.svg
        myImageLabel.setIcon(IconLoader.findIcon(iconPath));
    }

    @Override
    public String getName() {
        // Returns the display name of formFactor rather than the id passed to setName.
        return formFactor.getDisplayName();
    }
}
