/*
 * Transparent Swing overlay that turns presses, releases, exits and drags on the phone picture
 * into JSON text messages sent through a ScreenWebSocketHandler, and records down/up timing in
 * that handler's PerformanceTest when one exists. Every event is dropped while the loading flag is
 * set. The flag starts true in the constructor and is read and written under a lock object, so
 * other threads can toggle it. The handler must be set before the flag is cleared, because sending
 * calls the handler without checking it for null.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.bean.Device;
import com.huawei.deveco.emulator.remote.task.ScreenWebSocketHandler;
import com.huawei.deveco.emulator.remote.util.PerformanceTest;
import com.huawei.deveco.emulator.remote.vnc.event.VncMouseEventListener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

/**
 * 手机画面上接收鼠标事件并转发的面板
 */
public class PhoneMousePanel extends JPanel {
    private static final long serialVersionUID = 0L;

    // 鼠标移动动作时间间隔（毫秒）
    private static final long SIMPLE_MOVE_ACTION_GAP = 60L;

    private transient ScreenWebSocketHandler screenWebSocketHandler;

    // 设备数据
    private final transient Device device;

    // 鼠标是否按下，用于监听拖动事件
    private boolean mouseIsPressed;

    // 是否在连接中，连接中不发送鼠标事件
    private boolean isLoading;
    // 同步对象，保证连接中的操作同步
    private final Object synLoadingObject = new Object();

    // 最后一次鼠标移动操作执行时间
    private long lastMoveActionTime = 0;

    private VncMouseEventListener vncMouseEventListener;

    /**
     * 构造方法
     *
     * @param device 设备数据
     */
    public PhoneMousePanel(Device device) {
        this.device = device;
        this.setBackground(null);
        this.setOpaque(false);
        setIsLoading(true);
        listenMouseEvent();
    }

    public void setScreenWebSocketHandler(ScreenWebSocketHandler screenWebSocketHandler) {
        this.screenWebSocketHandler = screenWebSocketHandler;
    }

    private void recodeDownActionInfo() {
        if (screenWebSocketHandler != null) {
            PerformanceTest performanceTest = screenWebSocketHandler.getDebugForPerformance();
            if (performanceTest != null) {
                performanceTest.recodeDownActionTimeInfo();
            }
        }
    }

    private void recodeUpActionInfo() {
        if (screenWebSocketHandler != null) {
            PerformanceTest performanceTest = screenWebSocketHandler.getDebugForPerformance();
            if (performanceTest != null) {
                performanceTest.recodeUpActionTimeInfo();
            }
        }
    }

    @Override
    public boolean contains(int xpoint, int ypoint) {
        if (super.contains(xpoint, ypoint)) {
            // For watches the hit area is the circle inscribed in the panel width, centred at (r,
            // r). With width 200, r is 100: point (10, 10) gives 90²+90² = 16200 > 10000, so it is
            // outside, while a point exactly on the circle counts as inside.
            if ("WATCH".equalsIgnoreCase(device.getDeviceType()) && getWidth() > 0) {
                // 手表设备的鼠标事件是圆形的
                int radius = getWidth() / 2;
                return !(Math.pow(xpoint - radius, 2) + Math.pow(ypoint - radius, 2) > Math.pow(radius, 2));
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads and writes go through the same lock as the check in sendMouseEvent, so a change made
     * on another thread is seen by the event thread.
     */
    public boolean getIsLoading() {
        synchronized (synLoadingObject) {
            return isLoading;
        }
    }

    public void setIsLoading(boolean isLoading) {
        synchronized (synLoadingObject) {
            this.isLoading = isLoading;
        }
    }

    // 监听鼠标事件
    private void listenMouseEvent() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mouseIsPressed = true;
                sendMouseEvent("down", e);
                recodeDownActionInfo();
            }

            // A release outside the hit area returns without clearing mouseIsPressed, so a later
            // drag back inside does not send a second down.
            public void mouseReleased(MouseEvent e) {
                // 只有在面板范围内释放才发送up事件
                if (!contains(e.getX(), e.getY())) {
                    return;
                }
                mouseIsPressed = false;
                sendMouseEvent("up", e);
                recodeUpActionInfo();
            }

            // Leaving the panel while pressed sends an up at the exit point and clears the flag,
            // so the remote side is not left holding a touch.
            public void mouseExited(MouseEvent e) {
                if (mouseIsPressed) {
                    mouseIsPressed = false;
                    sendMouseEvent("up", e);
                    recodeUpActionInfo();
                }
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (!contains(e.getX(), e.getY())) {
                    return;
                }
                if (!mouseIsPressed) {
                    // 拖动时若未记录按下，补发按下事件，防止漏掉鼠标左键按下事件
                    mouseIsPressed = true;
                    sendMouseEvent("down", e);
                    recodeDownActionInfo();
                }

                // Only moves are throttled; down and up always go out. If the last move was sent
                // at t, a drag at t+45 ms is dropped and one at t+70 ms is sent and becomes the
                // new reference.
                long currentTime = System.nanoTime();
                long time = TimeUnit.NANOSECONDS.toMillis(currentTime - lastMoveActionTime);
                if (time < SIMPLE_MOVE_ACTION_GAP) {
                    return;
                }
                lastMoveActionTime = currentTime;
                sendMouseEvent("move", e);
            }
        });
    }

    // 发送鼠标动作
    private void sendMouseEvent(String action, MouseEvent mouseEvent) {
        // The lock is held only for the check, so the message is built and sent outside it.
        synchronized (synLoadingObject) {
            if (isLoading) {
                return;
            }
        }

        // 整体信息
        JSONObject json = new JSONObject();
        json.put("type", "EVENT_MOUSE");

        // 鼠标事件
        JSONObject event = new JSONObject();
        json.put("message", event);
        event.put("event", action);
        event.put("x", mouseEvent.getX());
        event.put("y", mouseEvent.getY());
        // 附带当前面板大小
        event.put("displayWidth", getWidth());
        event.put("displayHeight", getHeight());

        // 发送
        screenWebSocketHandler.sendText(json.toJSONString());
    }

    /**
     * The first call creates a VncMouseEventListener bound to this panel, and later calls reuse it
     * and only overwrite its framebuffer width and height.
     */
    public void setFbSize(int fbWidth, int fbHeight) {
        if (vncMouseEventListener == null) {
            vncMouseEventListener = new VncMouseEventListener(this);
        }
        vncMouseEventListener.fbWidth = fbWidth;
        vncMouseEventListener.fbHeight = fbHeight;
    }
}
