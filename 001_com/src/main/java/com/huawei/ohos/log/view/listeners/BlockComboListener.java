/*
 * Guards a device JComboBox against selections that should not stick. It remembers the last
 * accepted item and compares each new selection with it. A remembered previewer that is offline
 * sends the combo to NO_DEVICE, and the marker constants of AbstractDeviceComboBox snap back to
 * the remembered item. Any other device choice is accepted. traceEvent is the hook that subclasses
 * override to act on an accepted device.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.view.components.AbstractDeviceComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * 描述： 用以阻断翻转 JComboBox 的动作监听器
 */
public class BlockComboListener implements ActionListener {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(BlockComboListener.class);

    /**
     * 被监听的下拉框
     */
    JComboBox combo;

    /**
     * Last accepted selection, seeded from the combo at construction.
     */
    Object currentItem;

    /**
     * Constructor
     *
     * @param combo 设备下拉框, not null
     */
    public BlockComboListener(JComboBox combo) {
        this.combo = combo;

        // 当前项
        currentItem = combo.getSelectedItem();
    }

    /**
     * 重写点击总动作
     *
     * @param event ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        final Object selectedItem = combo.getSelectedItem();
        // If either item is not an IHarmonyDevice, the event is ignored and currentItem stays as
        // it was.
        if ((selectedItem instanceof IHarmonyDevice) && (currentItem instanceof IHarmonyDevice)) {
            final IHarmonyDevice currentItemDev = (IHarmonyDevice) currentItem;
            if ((IHarmonyDevice.Type.PREVIEWER.equals(currentItemDev.getDeviceType())) && (
                IHarmonyDevice.Status.OFFLINE.equals(currentItemDev.getStatus()))) {
                // Forces NO_DEVICE and re-reads the combo so currentItem holds what the combo now
                // reports; traceEvent does not fire.
                combo.setSelectedItem(AbstractDeviceComboBox.NO_DEVICE);
                currentItem = combo.getSelectedItem();
                return;
            }
            // 判断是否可选择
            if (nonSelectableItem(selectedItem)) {
                // 如果点击标志不可选择，直接切回<br>Fall back to the currently selected item.
                combo.setSelectedItem(currentItem);
                // currentItem is left unchanged so it remains the rollback target for later
                // events.
                return;
            }

            // 可选择：切换到其他设备或设备在线时触发事件
            final IHarmonyDevice selectDevice = (IHarmonyDevice) selectedItem;
            // Example: reselecting the same serial number while it is OFFLINE skips traceEvent;
            // reselecting it while ONLINE, or picking another serial number, fires it.
            boolean canTraceEvent =
                !selectDevice.getSerialNumber().equals(currentItemDev.getSerialNumber()) || selectDevice.getStatus()
                    .equals(IHarmonyDevice.Status.ONLINE);
            if (canTraceEvent) {
                traceEvent((IHarmonyDevice) selectedItem);
            }
            // Updated even when traceEvent was skipped, so the next comparison uses this device.
            currentItem = selectedItem;
        }
    }

    /**
     * 子类实现的方法<br>The concrete operation that the subclass needs to implement
     *
     * @param device IHarmonyDevice
     */
    protected void traceEvent(IHarmonyDevice device) {
        // Default only logs; subclasses replace it with the real reaction.
        LOGGER.info("code about logic");
    }

    /**
     * 标有如下标志的不可选<br>Sign that you cannot choose under the following marks
     *
     * @param selectedItem Object
     * @return 是否为不可选的标志项
     */
    private boolean nonSelectableItem(Object selectedItem) {
        // 标有如下标志的不可选
        return (selectedItem == AbstractDeviceComboBox.OHOS)
            || (selectedItem == AbstractDeviceComboBox.HOS)
            || (selectedItem == AbstractDeviceComboBox.NO_DEVICE)
            || (selectedItem == AbstractDeviceComboBox.PREVIEWER)
            || (selectedItem == AbstractDeviceComboBox.NO_PREVIEWER);
    }
}
