/*
 * Builds the Swing panel for one remote device, with a title strip on top, the screen view in the
 * center and a horizontal action toolbar at the bottom built from a PhoneControlActionGroup.
 * Incoming RGB frames and text messages are passed through to the PhoneViewPanel. The websocket
 * handler is handed to both the view panel and the action group, so they receive the same handler.
 * The hasImage flag, guarded by hasImageSynObject, decides when the title shows the device's show
 * title: it is set on the first RGB frame, and updateName only refreshes the title after that.
 * Toolbar refreshes are queued on the application's event thread.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.emulator.remote.bean.Device;
import com.huawei.deveco.emulator.remote.bean.RgbByteData;
import com.huawei.deveco.emulator.remote.task.ScreenWebSocketHandler;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * remote device panel
 */
public class RemoteDevicePanel extends BorderLayoutPanel {
    private static final long serialVersionUID = 0L;

    /**
     * Toolbar height in pixels, used as the toolbar's maximum height and as a vertical strut so
     * the bottom row keeps that height.
     */
    private static final int TOOLBAR_HEIGHT = 35;

    private final PhoneTitlePanel phoneTitlePanel;

    private final PhoneViewPanel phoneViewPanel;

    private final transient PhoneControlActionGroup actionGroup;

    /**
     * Set to true on the first RGB frame and never reset here; onRgbData reads it without the lock
     * as a fast check, while updateName reads it under hasImageSynObject.
     */
    private boolean hasImage;

    private final Object hasImageSynObject = new Object();

    private final transient Device device;

    private final transient ActionToolbar toolbar;

    /**
     * RemoteDevicePanel
     *
     * @param device  device
     * @param screenStreamType  screenStreamType
     */
    public RemoteDevicePanel(Device device, String screenStreamType) {
        this.device = device;
        // The component name is the device's show title; the tool window uses it as the tab title,
        // and updateName refreshes it.
        setName(device.getShowTitle());
        setOpaque(true);

        BorderLayoutPanel mainPanel = new BorderLayoutPanel();
        // The inner panel is transparent, with a 10-pixel margin on each side and 5 pixels at the
        // bottom.
        mainPanel.setBackground(null);
        mainPanel.setOpaque(false);
        mainPanel.setBorder(new EmptyBorder(0, 10, 5, 10));
        addToCenter(mainPanel);

        phoneTitlePanel = new PhoneTitlePanel();
        mainPanel.addToTop(phoneTitlePanel);

        // The view panel receives this panel as a back reference along with the device and stream
        // type.
        phoneViewPanel = new PhoneViewPanel(device, screenStreamType, this);
        mainPanel.addToCenter(phoneViewPanel);

        // The action group gets the same view panel and stream type, so its actions work on the
        // screen shown here.
        actionGroup = new PhoneControlActionGroup(device, phoneViewPanel, screenStreamType);
        toolbar = ActionManager.getInstance().createActionToolbar(
            RemoteMessageBundle.message(device.getRemoteDeviceFlag(), "REMOTE_EMULATOR_TOOLBAR_NAME"), actionGroup,
            true);
        // Caps the toolbar's height at TOOLBAR_HEIGHT inside the box row.
        toolbar.getComponent().setMaximumSize(new Dimension(0, TOOLBAR_HEIGHT));
        toolbar.setOrientation(SwingConstants.HORIZONTAL);
        // The outer background takes the toolbar's color so the strip around the bottom row
        // matches it.
        setBackground(toolbar.getComponent().getBackground());
        // Box row: the vertical strut fixes the row height, an 11-pixel gap indents the toolbar,
        // and the trailing glue keeps the toolbar on the left.
        Box box = Box.createHorizontalBox();
        box.add(Box.createVerticalStrut(TOOLBAR_HEIGHT));
        box.add(Box.createHorizontalStrut(11));
        box.add(toolbar.getComponent());
        box.add(Box.createHorizontalGlue());
        addToBottom(box);
    }

    /**
     * setPhoneName
     *
     * @param phoneName  phoneName
     */
    public void setPhoneName(String phoneName) {
        phoneTitlePanel.setPhoneName(phoneName);
    }

    /**
     * setTimeLeft
     *
     * @param timeLeft  timeLeft
     */
    public void setTimeLeft(String timeLeft) {
        phoneTitlePanel.setTimeLeft(timeLeft);
    }

    /**
     * setScreenWebSocketHandler
     *
     * @param screenWebSocketHandler  screenWebSocketHandler
     */
    public void setScreenWebSocketHandler(ScreenWebSocketHandler screenWebSocketHandler) {
        phoneViewPanel.setScreenWebSocketHandler(screenWebSocketHandler);
        actionGroup.setScreenWebSocketHandler(screenWebSocketHandler);
    }

    /**
     * onTextMessage
     *
     * @param textMessage  textMessage
     */
    public void onTextMessage(String textMessage) {
        phoneViewPanel.onTextMessage(textMessage);
    }

    /**
     * onRgbData
     *
     * @param rgbByteData  rgbByteData
     */
    public void onRgbData(RgbByteData rgbByteData) {
        // Lock-free check so every frame after the first skips the lock; inside the lock the flag
        // is not re-checked, so two early frames may both write the same title.
        if (!hasImage) {
            synchronized (hasImageSynObject) {
                hasImage = true;
                phoneTitlePanel.setPhoneName(device.getShowTitle());
            }
        }
        // Every frame is forwarded to the view, the first one included.
        phoneViewPanel.onRgbData(rgbByteData);
    }

    /**
     * updateToolbar
     */
    public void updateToolbar() {
        // invokeLater lets callers on any thread ask for a refresh; the toolbar itself is updated
        // later on the event thread.
        ApplicationManager.getApplication().invokeLater(() -> toolbar.updateActionsImmediately());
    }

    /**
     * updateName
     */
    public void updateName() {
        // The component name is always refreshed, but the title only after the first frame; before
        // that the title keeps whatever setPhoneName last set.
        setName(device.getShowTitle());
        synchronized (hasImageSynObject) {
            if (hasImage) {
                phoneTitlePanel.setPhoneName(device.getShowTitle());
            }
        }
    }

    public Device getDevice() {
        return device;
    }

    /**
     * showImage
     */
    public void showImage() {
        phoneViewPanel.showImage();
    }

    public PhoneViewPanel getPhoneViewPanel() {
        return phoneViewPanel;
    }

    /**
     * updateDeviceName
     */
    public void updateDeviceName() {
        // Unlike updateName, this sets the title whether or not a frame has arrived.
        phoneTitlePanel.setPhoneName(device.getShowTitle());
    }
}
