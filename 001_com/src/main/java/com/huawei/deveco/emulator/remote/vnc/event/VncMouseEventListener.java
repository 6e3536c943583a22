/*
 * Turns AWT mouse events on the phone panel into RFB pointer-event messages sent over a
 * WsTransport. The panel-relative position is scaled to framebuffer coordinates using fbWidth and
 * fbHeight, and the pressed buttons are packed into a VNC button mask.
 */
package com.huawei.deveco.emulator.remote.vnc.event;

import com.huawei.deveco.emulator.remote.ui.PhoneMousePanel;
import com.huawei.deveco.emulator.remote.vnc.rfb.message.PointerEventMessage;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class VncMouseEventListener {
    // 将各种鼠标按钮掩码转换成vnc的掩码
    // 定义左键为BIT0，
    private static final byte BUTTON_LEFT = 1;
    // 定义中键为BIT1
    private static final byte BUTTON_MIDDLE = 2;
    // 定义右键为BIT2
    private static final byte BUTTON_RIGHT = 4;

    /**
     * 鼠标所在的面板
     */
    private final PhoneMousePanel mousePanel;
    /**
     * 宽度
     */
    public int fbWidth;
    /**
     * 高度
     */
    public int fbHeight;

    public VncMouseEventListener(PhoneMousePanel phoneMousePanel) {
        mousePanel = phoneMousePanel;
    }

    //解析对应鼠标事件并发送
    public void processMouseEvent(MouseEvent mouseEvent, WsTransport wsTransport) {
        // Without a transport the event is dropped silently.
        if (wsTransport == null) {
            return;
        }
        assert mouseEvent != null;
        byte mask = 0;
        //计算鼠标在VNC桌面（安卓手机）上的点位
        double scaleFactorX = (double) mousePanel.getWidth() / fbWidth;
        double scaleFactorY = (double) mousePanel.getHeight() / fbHeight;
        short x = (short) (mouseEvent.getX() / scaleFactorX);
        short y = (short) (mouseEvent.getY() / scaleFactorY);
        //获得鼠标按键状态
        int md = mouseEvent.getModifiersEx();
        // Buttons combine by bitwise OR, so left plus right pressed gives a mask of 5.
        mask |= (md & InputEvent.BUTTON1_DOWN_MASK) != 0 ? BUTTON_LEFT : 0;
        mask |= (md & InputEvent.BUTTON2_DOWN_MASK) != 0 ? BUTTON_MIDDLE : 0;
        mask |= (md & InputEvent.BUTTON3_DOWN_MASK) != 0 ? BUTTON_RIGHT : 0;
        //构建鼠标事件并发送到目的服务
        PointerEventMessage pointerEventMessage = new PointerEventMessage(x, y, mask);
        pointerEventMessage.send(wsTransport);
    }

}
