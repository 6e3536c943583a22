/*
 * Draws a remote device's screen inside a scaled device-frame image and keeps rotation, resolution
 * and folding-screen state in step with JSON text messages. Frames arrive either as raw RGB bytes
 * through onRgbData, which paintComponent converts into an ARGB BufferedImage, or through the
 * public render field when the stream type is not the default. In both cases the frame fills the
 * insets that calculateBorder computed, and the background image is drawn on top of it.
 * onTextMessage dispatches parsed messages to the orientation, rotation and resolution handlers,
 * which reload the background for the new direction and recompute the border. While loading, the
 * child is swapped to a LoadingPanel and screen painting stops; synObject guards the frame
 * hand-off between threads.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.bean.Device;
import com.huawei.deveco.emulator.remote.bean.DeviceBorderPoint;
import com.huawei.deveco.emulator.remote.bean.RgbByteData;
import com.huawei.deveco.emulator.remote.task.ScreenWebSocketHandler;
import com.huawei.deveco.emulator.remote.util.BorderPointUtil;
import com.huawei.deveco.emulator.remote.util.CPUMonitor;
import com.huawei.deveco.emulator.remote.util.EmEventLog;
import com.huawei.deveco.emulator.remote.util.ImageUtils;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.emulator.remote.util.RmtIcons;
import com.huawei.deveco.emulator.remote.util.StringUtil;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.RfbRectangle;
import com.huawei.deveco.emulator.remote.vnc.ui.Render;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.border.EmptyBorder;

import org.apache.commons.lang3.StringUtils;

/**
 * 设备渲染类
 * 运行背景图、以及图片渲染
 */
public class PhoneViewPanel extends BorderLayoutPanel {
    private static final long serialVersionUID = 0L;
    private static final Logger LOG = Logger.getInstance(PhoneViewPanel.class);

    /**
     * Rendering-hint presets filled in the static block. judgeRenderMap chooses MEDIUM at 4 or
     * more processors and HIGH at 8 or more, while the background image is always drawn with LOW.
     */
    private static final Map<RenderingHints.Key, Object> LOW_RENDER_MAP = new HashMap<>();
    private static final Map<RenderingHints.Key, Object> MEDIUM_RENDER_MAP = new HashMap<>();
    private static final Map<RenderingHints.Key, Object> HIGH_RENDER_MAP = new HashMap<>();

    /**
     * Sentinel meaning no pending direction. onResolutionResult resets nextDirection to it, and
     * since a "now" value of 0 to 3 never equals -1, getNowResolution then always resends the
     * resolution.
     */
    private static final int NO_DIRECTION = -1;

    private static final String P40PRO_MODEL = "ELS-";

    /**
     * 设备类
     */
    private final transient Device device;

    /**
     * 远程设备面板
     */
    private final RemoteDevicePanel remoteDevicePanel;

    /**
     * Stays null until setScreenWebSocketHandler is called.
     */
    public ScreenWebSocketHandler getScreenWebSocketHandler() {
        return screenWebSocketHandler;
    }

    private final transient CPUMonitor cpuMonitor = new CPUMonitor();

    /**
     * 当前镜像展示的方向
     */
    private int direction;

    /**
     * 手机背景图
     */
    private transient Image backImage;

    /**
     * 屏幕画面图片
     */
    private transient BufferedImage screenImage;

    /**
     * 边框和圆角信息
     */
    private transient DeviceBorderPoint borderPoint;

    /**
     * 手机操作面板
     */
    private final PhoneMousePanel phoneMousePanel;

    /**
     * 加载中界面
     */
    private final LoadingPanel loadingPanel;

    /**
     * 背景图绘制高
     */
    private int backHeight;

    /**
     * 背景图绘制宽
     */
    private int backWidth;

    /**
     * 背景图x轴偏移量
     */
    private int backX;

    /**
     * 背景图y轴偏移量
     */
    private int backY;

    /**
     * 远程设备websocket
     */
    private transient ScreenWebSocketHandler screenWebSocketHandler;

    /**
     * Insets of the EmptyBorder last set by calculateBorder. paintComponent reads them as the
     * screen rectangle, so calculateBorder must run before the first paint; the constructor makes
     * sure it does.
     */
    private Insets insets;

    /**
     * 当前是否正在旋转设备
     */
    private boolean isRotating = false;

    /**
     * 当前是否正在切换分辨率
     */
    private boolean isChangingResolution = false;

    /**
     * Empty means no resolution is known yet, and in that case getNowResolution sends no change
     * request.
     */
    private String resolution = "";

    /**
     * Size captured by calculateBorder, so paintComponent uses the same size that the insets and
     * background geometry were computed from, not the live component size.
     */
    private int panelWidth;

    private int panelHeight;

    /**
     * 下一屏方向
     */
    private int nextDirection = NO_DIRECTION;

    /**
     * 设备是否可以旋转
     */
    private boolean canChangeDireciton = false;

    /**
     * 折叠屏是否正在切屏
     */
    private boolean isChangingScreen = false;

    /**
     * 当前折叠屏状态：内屏or外屏
     */
    private String screen = "";

    /**
     * 折叠屏内屏和外屏的方向是否一致
     */
    private boolean isConsistentDirection = true;

    /**
     * 折叠屏内屏、外屏的圆角和边框信息
     */
    private transient Map<String, DeviceBorderPoint> borderPointMap = new HashMap<>();

    /**
     * 画面绘制相关信息
     */
    private transient Map<RenderingHints.Key, Object> renderMap = LOW_RENDER_MAP;

    /**
     * Lock for currentRgbByteData and showRgbByteData, which the frame-receiving thread and the
     * paint thread share.
     */
    private final Object synObject = new Object();

    /**
     * Newest frame stored by onRgbData and not yet necessarily converted.
     */
    private transient RgbByteData currentRgbByteData = null;

    /**
     * Frame last converted into screenImage; reference identity with currentRgbByteData tells
     * whether a new frame is waiting.
     */
    private transient RgbByteData showRgbByteData = null;

    /**
     * Stream type that selects the RGB-byte path in paintComponent; any other value uses render.
     */
    private static final String STREAM_TYPE_DEFAULT = "default";

    private String screenStreamType;

    /**
     * vnc图像绘制渲染类
     */
    public Render render;

    /**
     * 获取折叠屏切换状态
     *
     * @return true：切换中，false：未切换
     */
    public boolean isChangingScreen() {
        return isChangingScreen;
    }

    /**
     * 设置折叠屏切换状态
     * @param changingScreen 折叠屏切换状态
     */
    public void setChangingScreen(boolean changingScreen) {
        isChangingScreen = changingScreen;
    }

    /**
     * 设备渲染类
     *
     * @param device 设备类
     * @param screenStreamType 屏幕画面流类型
     * @param remoteDevicePanel 远程设备面板
     */
    public PhoneViewPanel(Device device, String screenStreamType, RemoteDevicePanel remoteDevicePanel) {
        this.device = device;
        this.screenStreamType = screenStreamType;
        this.remoteDevicePanel = remoteDevicePanel;
        setDoubleBuffered(false);
        setBackground(null);
        setOpaque(false);
        // Model and type are blank-stripped and lower-cased for the border lookups, while the
        // folding-model checks below test the raw model string.
        String phoneModel = StringUtil.replaceBlank(device.getModel()).toLowerCase(Locale.ENGLISH);
        String deviceType = StringUtil.replaceBlank(device.getDeviceType()).toLowerCase(Locale.ENGLISH);
        // Only these two types let judgeImageDirection reject frames whose aspect does not match
        // the direction.
        if ("phone".equals(deviceType) || "tablet".equals(deviceType)) {
            canChangeDireciton = true;
        }
        // For the two folding-model prefixes the per-screen border map is loaded and entry "1" is
        // the starting border; onResolutionResult later picks other entries by the screen key.
        if (device.getModel().contains("TET-") || device.getModel().contains("BAL-")) {
            borderPointMap = BorderPointUtil.getFoldingScreenBorderPointByModel(phoneModel);
            borderPoint = borderPointMap.get("1");
        } else {
            borderPoint = BorderPointUtil.getBorderPointByPhoneModel(phoneModel, deviceType);
        }
        // direction and backImage must be set before calculateBorder, which reads the background's
        // size and the border values.
        direction = 0;
        backImage = loadPhoneBackground(direction);
        phoneMousePanel = new PhoneMousePanel(device);
        loadingPanel = new LoadingPanel();
        // Starts with the loading panel as child; setIsLoading swaps it for phoneMousePanel when
        // loading ends.
        addToCenter(loadingPanel);
        calculateBorder(direction);
        // Every resize recomputes scale, insets and background position for the current direction.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                calculateBorder(direction);
            }
        });
        judgeRenderMap();
    }

    @Override
    protected void paintChildren(Graphics graphics) {
        // 仅在加载过程中绘制子组件（加载界面）
        if (phoneMousePanel.getIsLoading()) {
            // Children are painted only while loading, so after loading the screen comes only from
            // paintComponent.
            super.paintChildren(graphics);
        }
    }

    /**
     * Left empty so no border is drawn; the border set by calculateBorder serves only as insets.
     */
    @Override
    protected void paintBorder(Graphics graphics) {
        // 屏蔽外部边框
    }

    /**
     * 绘制设备画面
     *
     * @param graphics 绘制类
     */
    @Override
    public void paintComponent(Graphics graphics) {
        if (graphics instanceof Graphics2D) {
            Graphics2D graphics2D = (Graphics2D) graphics;
            // 加载中时，停止绘图
            if (phoneMousePanel.getIsLoading()) {
                return;
            }
            // Screen size is the captured panel size minus the insets, less one pixel; e.g. width
            // 400 with left 30 and right 30 gives 339.
            int width = panelWidth - insets.left - insets.right - 1;
            int height = panelHeight - insets.top - insets.bottom - 1;
            graphics2D.setRenderingHints(renderMap);
            if (screenStreamType.equals(STREAM_TYPE_DEFAULT)) {
                // 展示镜像图片
                changeRgbToImage();
                // A frame is drawn only when judgeImageDirection accepts its aspect, so a frame
                // still in the old orientation during a rotation is skipped.
                if (screenImage != null && judgeImageDirection()) {
                    graphics2D.drawImage(screenImage, insets.left, insets.top, width, height, this);
                }
            } else if (render != null) {
                // 展示vnc图片
                RfbRectangle rfbRectangle = new RfbRectangle(insets.left, insets.top, width, height);
                render.paintImageOn(graphics2D, rfbRectangle, borderPoint, this);
            }
            // The background is drawn after the screen, so it lies over it, and it always uses
            // low-quality hints whatever renderMap is.
            graphics2D.setRenderingHints(LOW_RENDER_MAP);
            graphics2D.drawImage(backImage, backX, backY, backWidth, backHeight, this);
        }
    }

    /**
     * Converts the newest RGB frame into screenImage at most once per frame, because an unchanged
     * reference returns early.
     */
    private void changeRgbToImage() {
        // Only the reference swap is locked; the pixel copy then reads showRgbByteData outside the
        // lock, and that field is written only here.
        synchronized (synObject) {
            if (currentRgbByteData == null) {
                return;
            }
            if (currentRgbByteData == showRgbByteData) {
                return;
            }
            showRgbByteData = currentRgbByteData;
        }
        int width = showRgbByteData.getWidth();
        int height = showRgbByteData.getHeight();
        // Reallocated only when the frame size changes, so same-size frames reuse the pixel array.
        if (screenImage == null || screenImage.getWidth() != width || screenImage.getHeight() != height) {
            screenImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        DataBuffer dataBuffer = screenImage.getRaster().getDataBuffer();
        if (!(dataBuffer instanceof DataBufferInt)) {
            return;
        }
        int[] rgbData = ((DataBufferInt) dataBuffer).getData();
        byte[] data = showRgbByteData.getData();
        // Each pixel takes three bytes: the first goes to the lowest 8 bits (blue in ARGB), the
        // second to green, the third to red, and alpha is forced opaque; e.g. 0x10, 0x20, 0x30
        // give 0xFF302010. The data must hold at least width*height*3 bytes.
        for (int row = 0; row < height; row++) {
            int startIndex = row * width;
            for (int col = 0; col < width; col++) {
                int indexInt = startIndex + col;
                int index = indexInt * 3;
                int px = (data[index] & 0xff) | ((data[index + 1] & 0xff) << 8) | ((data[index + 2] & 0xff) << 16)
                        | 0xff000000;
                rgbData[indexInt] = px;
            }
        }
        // Corners are cut only when both radii are positive; in odd directions the picture is
        // turned a quarter, so the x and y radii are swapped.
        if (borderPoint.getCornerX() > 0 && borderPoint.getCornerY() > 0) {
            if (direction % 2 == 0) {
                ImageUtils.removeCorner(screenImage, borderPoint.getCornerX(), borderPoint.getCornerY());
            } else {
                ImageUtils.removeCorner(screenImage, borderPoint.getCornerY(), borderPoint.getCornerX());
            }
        }
    }

    /**
     * Fits the background image into the panel keeping its aspect ratio, and scales the border
     * distances by the same factor to get the screen insets.
     */
    private void calculateBorder(int direction) {
        panelWidth = getWidth();
        panelHeight = getHeight();

        // Rotates the border values by direction; with direction 1, top goes to the left slot,
        // left to bottom, bottom to right and right to top. direction must be 0 or above, since a
        // negative one gives a negative index.
        int[] points = new int[4];
        points[(0 + direction) % points.length] = borderPoint.getBorderTop();
        points[(1 + direction) % points.length] = borderPoint.getBorderLeft();
        points[(2 + direction) % points.length] = borderPoint.getBorderBottom();
        points[(3 + direction) % points.length] = borderPoint.getBorderRight();
        int imgWidth = backImage.getWidth(null);
        int imgHeight = backImage.getHeight(null);

        // Fit by width first and fall back to height if that is too tall. Panel 400x600 with image
        // 800x1000 gives scale 0.5, size 400x500 and a height margin of 50; panel 400x400 gives
        // scale 0.4, size 320x400 and a width margin of 40.
        int tempWidth = panelWidth;
        double scale = (double) panelWidth / imgWidth;
        int tempHeight = (int) (imgHeight * scale);
        // 图片自适应窗口，根据比例，放大/缩小图片
        if (tempHeight > panelHeight) {
            scale = (double) panelHeight / imgHeight;
            tempHeight = panelHeight;
            tempWidth = (int) (imgWidth * scale);
        }
        double widthMargin = (panelWidth - tempWidth) / 2.0;
        double heightMargin = (panelHeight - tempHeight) / 2.0;
        // Each inset is the image-pixel border times the scale plus the centring margin on that
        // side; e.g. top border 100 at scale 0.5 with margin 50 gives 100.
        int borderTop = (int) (points[0] * scale + heightMargin);
        int borderLeft = (int) (points[1] * scale + widthMargin);
        int borderBottom = (int) (points[2] * scale + heightMargin);
        int borderRight = (int) (points[3] * scale + widthMargin);

        EmptyBorder emptyBorder = new EmptyBorder(borderTop, borderLeft, borderBottom, borderRight);
        insets = emptyBorder.getBorderInsets();
        backHeight = tempHeight;
        backWidth = tempWidth;
        backX = (int) widthMargin;
        backY = (int) heightMargin;
        setBorder(emptyBorder);
    }

    /**
     * Picks the background path by direction 0 to 3, and any other value uses the base path. It
     * reads borderPoint, so that must already match the current screen.
     */
    private Image loadPhoneBackground(int type) {
        final String iconBg = borderPoint.getIconBgPath();
        final String iconRBg = borderPoint.getIconBgReversePath();
        final String iconRBg2 = borderPoint.getIconBgReversePath2();
        final String iconRBg3 = borderPoint.getIconBgReversePath3();
        String path;
        switch (type) {
            case 1:
                path = iconRBg;
                break;
            case 2:
                path = iconRBg2;
                break;
            case 3:
                path = iconRBg3;
                break;
            default:
                path = iconBg;
                break;
        }
        Image image = RmtIcons.getImage(path);
        // 默认背景
        if (image == null) {
            // Fallback when no image loads: directions 1 and 3 get the turned default image, and
            // all other values, 2 included, get the upright one.
            switch (type) {
                case 1:
                case 3:
                    image = RmtIcons.getImage("icons/phone/default/default_r_bg.png");
                    break;
                default:
                    image = RmtIcons.getImage("icons/phone/default/default_bg.png");
                    break;
            }
        }
        return image;
    }

    /**
     * 远程设备websocket
     *
     * @param screenWebSocketHandler 远程设备websocket
     */
    public void setScreenWebSocketHandler(ScreenWebSocketHandler screenWebSocketHandler) {
        this.screenWebSocketHandler = screenWebSocketHandler;
        // Also passed to the mouse panel, so input and screen use the same handler.
        phoneMousePanel.setScreenWebSocketHandler(screenWebSocketHandler);
    }

    /**
     * 远程设备消息处理（若输入对应的指令，则处理对应事务）
     *
     * @param textMessage 返回消息
     */
    public void onTextMessage(String textMessage) {
        if (StringUtils.isEmpty(textMessage)) {
            return;
        }
        JSONObject messageObject = null;
        try {
            messageObject = JSON.parseObject(textMessage);
        } catch (JSONException e) {
            // A parse failure is logged with the raw text and leaves messageObject null, so the
            // message is dropped.
            LOG.error(RemoteMessageBundle.message(device.getRemoteDeviceFlag(),
                    "REMOTE_EMULATOR_PARSE_ERROR", textMessage));
        }
        if (messageObject == null) {
            return;
        }
        // This runs for every parsed message, before the screen key is used. It has no effect when
        // width or height is absent.
        getFoldingScreen(messageObject.getString("width"), messageObject.getString("height"));
        // 旋屏时，当前分辨率
        if (messageObject.containsKey("action") && "orientation_change".equals(messageObject.getString("action"))) {
            getNowResolution(messageObject);
        }
        if (messageObject.containsKey("type") && "ROTATION_STATUS".equals(messageObject.getString("type"))) {
            onRotateResult(messageObject);
        }
        if (messageObject.containsKey("action") && "screen".equals(messageObject.getString("action"))) {
            onResolutionResult(messageObject);
        }
        // Logged at info level, but only when debug logging is enabled.
        if (LOG.isDebugEnabled()) {
            LOG.info("onTextMessage" + JSON.toJSONString(messageObject));
        }
    }

    /**
     * Resends the saved resolution when the reported "now" direction differs from nextDirection or
     * is absent; e.g. nextDirection 1 and now 1 sends nothing, while now 0 sends. Loading stays on
     * until the "screen" reply reaches onResolutionResult.
     */
    private void getNowResolution(JSONObject messageObject) {
        boolean sendFlag = false;
        if (messageObject.containsKey("now")) {
            if (messageObject.getIntValue("now") != nextDirection) {
                sendFlag = true;
            }
        } else {
            sendFlag = true;
        }
        if (sendFlag) {
            String resolutionTemp = resolution;
            if (!StringUtils.isEmpty(resolutionTemp)) {
                isChangingResolution = true;
                setIsLoading(true);
                // Needs setScreenWebSocketHandler to have been called first, because the handler
                // field starts as null.
                screenWebSocketHandler.sendMessage("CHANGE_SCREEN_RESOLUTION", "" + resolutionTemp);
            }
        }
    }

    /**
     * Takes the new direction from the "message" field and rebuilds background and border. Only a
     * rotation flagged through setIsRotating(true) is logged and refreshes the toolbar, which also
     * clears the flag.
     */
    private void onRotateResult(JSONObject messageObject) {
        direction = messageObject.getIntValue("message");
        backImage = loadPhoneBackground(direction);
        // 更新边框等数据
        calculateBorder(direction);
        if (isRotating) {
            EmEventLog.info(RemoteMessageBundle.message(
                    "REMOTE_EMULATOR_ROTATE_OPERATION"));
            isRotating = false;
            remoteDevicePanel.updateToolbar();
        }
    }

    private void onResolutionResult(JSONObject messageObject) {
        // Clears the pending direction, so the next orientation message resends the resolution.
        nextDirection = NO_DIRECTION;
        direction = messageObject.getIntValue("rotation");
        // For folding models the border comes from the map under the screen key that
        // getFoldingScreen set, and it has to be chosen before loadPhoneBackground reads it.
        // Direction is then forced to parity: consistent orientation turns 1 or 3 into 0 and keeps
        // 0 and 2; otherwise 0 or 2 becomes 1.
        if (device.getModel().contains("TET-") || device.getModel().contains("BAL-")) {
            borderPoint = borderPointMap.get(screen);
            if (isConsistentDirection) {
                if (direction != 0 && direction != 2) {
                    direction = 0;
                }
            } else {
                if (direction != 1 && direction != 3) {
                    direction = 1;
                }
            }
        }
        backImage = loadPhoneBackground(direction);
        calculateBorder(direction);

        String resolutionMessage = messageObject.getString("resolution");
        // Keeps the characters from index 3 up to but not including the last one; a 12-character
        // value yields 8 characters.
        String resolutionTemp = resolutionMessage.substring(3, resolutionMessage.length() - 1);
        // The current-resolution event is logged only during a requested change when no resolution
        // was known before.
        if (isChangingResolution) {
            if (StringUtils.isEmpty(resolution)) {
                EmEventLog.info(RemoteMessageBundle.message(
                        "REMOTE_EMULATOR_RESOLUTION_NOW", resolutionTemp));
            }
            isChangingResolution = false;
        }
        resolution = resolutionTemp;
        // Ends the loading state that getNowResolution or another caller started.
        setIsLoading(false);
    }

    /**
     * 接收RGB画面数据
     *
     * @param rgbByteData RGB画面数据
     */
    public void onRgbData(RgbByteData rgbByteData) {
        // Only the reference is stored and conversion waits for paint, so frames arriving faster
        // than painting replace each other and only the latest is converted.
        synchronized (synObject) {
            currentRgbByteData = rgbByteData;
        }
    }

    /**
     * 设置加载中
     *
     * @param isLoading 是否在加载中
     */
    public synchronized void setIsLoading(boolean isLoading) {
        // Children swap only on a real transition, and entering loading also recomputes the
        // border; updateToolbar runs on every call, before the new state is stored in
        // phoneMousePanel.
        boolean oldLoading = phoneMousePanel.getIsLoading();
        remoteDevicePanel.updateToolbar();
        if (isLoading && !oldLoading) {
            remove(phoneMousePanel);
            addToCenter(loadingPanel);
            calculateBorder(direction);
        }
        if (!isLoading && oldLoading) {
            remove(loadingPanel);
            addToCenter(phoneMousePanel);
        }
        phoneMousePanel.setIsLoading(isLoading);
    }

    /**
     * 获取加载状态
     *
     * @return 是否在加载中
     */
    public synchronized boolean getIsLoading() {
        return phoneMousePanel.getIsLoading();
    }

    /**
     * 设置设备是否旋转
     *
     * @param isRotating 设备是否旋转
     */
    public void setIsRotating(boolean isRotating) {
        this.isRotating = isRotating;
    }

    /**
     * 获取设备是否旋转
     *
     * @return 设备是否旋转
     */
    public boolean getIsRotating() {
        return isRotating;
    }

    /**
     * 设置是否改变分辨率
     *
     * @param isChangingResolution 是否改变分辨率
     */
    public void setIsChangingResolution(boolean isChangingResolution) {
        this.isChangingResolution = isChangingResolution;
    }

    /**
     * 获取是否有改变分辨率
     *
     * @return 是否改变分辨率
     */
    public boolean getIsChangingResolution() {
        return isChangingResolution;
    }

    /**
     * 保存画面分辨率
     *
     * @param resolution 画面分辨率
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * 获取分辨率
     *
     * @return 画面分辨率
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * 记录下一屏方向
     *
     * @param nextDirection 方向
     */
    public void setNextDirection(int nextDirection) {
        this.nextDirection = nextDirection;
    }

    /**
     * 获取方向
     * @return 返回方向
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Accepts every frame for folding models and for types that cannot rotate. Otherwise even
     * directions need width below height and odd directions width above height; e.g. direction 0
     * accepts 1080x2340 (rate 0.46) and rejects 2340x1080, and a square frame is never accepted.
     */
    private boolean judgeImageDirection() {
        boolean flag = false;
        if (device.getModel().contains("TET-") || device.getModel().contains("BAL-")) {
            flag = true;
        } else {
            if (!canChangeDireciton) {
                flag = true;
            } else {
                double rate = (double) (screenImage.getWidth(this)) / screenImage.getHeight(this);
                if ((direction % 2 == 0 && rate < 1) || (direction % 2 != 0 && rate > 1)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 获取外屏or内屏
     * @return 返回屏幕状态
     */
    public String getScreen() {
        return screen;
    }

    /**
     * 设置屏幕状态
     * @param screen 屏幕状态
     */
    public void setScreen(String screen) {
        this.screen = screen;
    }

    /**
     * Derives folding state from the reported size. width <= height means consistent orientation,
     * and the integer ratio of long to short side picks the screen key, with different keys for
     * the two prefixes; e.g. 1080x2200 gives 2200/1080 = 2, while 2200x2480 gives 1.
     */
    private void getFoldingScreen(String width, String height) {
        if (device.getModel().contains("TET-") || device.getModel().contains("BAL-")) {
            if (StringUtils.isEmpty(width) || StringUtils.isEmpty(height)) {
                return;
            }
            try {
                int widthSize = Integer.parseInt(width);
                int heightSize = Integer.parseInt(height);
                int minSide = Math.min(widthSize,heightSize);
                // A zero side returns before any state changes, which also avoids dividing by zero
                // below.
                if (minSide == 0) {
                    return;
                } else if (widthSize <= heightSize) {
                    isConsistentDirection = true;
                } else {
                    isConsistentDirection = false;
                }
                int ratio = Math.max(Integer.parseInt(width), Integer.parseInt(height)) / minSide;
                if (ratio == 2) {
                    if (device.getModel().contains("BAL-")) {
                        screen = "1";
                    } else {
                        screen = "2";
                    }
                } else {
                    if (device.getModel().contains("BAL-")) {
                        screen = "3";
                    } else {
                        screen = "1";
                    }
                }
            } catch (NumberFormatException e) {
                // A non-numeric size is logged and the earlier screen state is kept.
                LOG.error(e);
            }
        }
    }

    /**
     * Fewer than 4 processors keep LOW, 4 to 7 give MEDIUM and 8 or more give HIGH; the second
     * check runs after the first and overrides it.
     */
    private void judgeRenderMap() {
        int processorNum = Runtime.getRuntime().availableProcessors();
        if (processorNum >= 4) {
            renderMap = MEDIUM_RENDER_MAP;
        }
        if (processorNum >= 8) {
            renderMap = HIGH_RENDER_MAP;
        }
    }

    /**
     * 显示画面
     */
    public void showImage() {
        // Repaints only when a frame is waiting that has not been converted yet, so a frame
        // already shown causes no repaint.
        synchronized (synObject) {
            if (currentRgbByteData != null) {
                if (currentRgbByteData != showRgbByteData) {
                    repaint();
                }
            }
        }
    }

    /**
     * 显示vnc画面
     */
    public void onVncFbUpdate() {
        // Always repaints, because the render path does not use the RGB frame references.
        synchronized (synObject) {
            repaint();
        }
    }

    /**
     * 获取手机操作面板
     *
     * @return 手机操作面板
     */
    public PhoneMousePanel getPhoneMousePanel() {
        return phoneMousePanel;
    }

    /**
     * 获取远程设备面板
     *
     * @return 远程设备面板
     */
    public RemoteDevicePanel getRemoteDevicePanel() {
        return remoteDevicePanel;
    }

    static {
        // HIGH differs from MEDIUM only in bicubic interpolation and quality alpha interpolation;
        // LOW sets every hint to off or speed.
        HIGH_RENDER_MAP.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        HIGH_RENDER_MAP.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        HIGH_RENDER_MAP.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        HIGH_RENDER_MAP.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        HIGH_RENDER_MAP.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        HIGH_RENDER_MAP.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        MEDIUM_RENDER_MAP.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        MEDIUM_RENDER_MAP.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        MEDIUM_RENDER_MAP.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        MEDIUM_RENDER_MAP.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        MEDIUM_RENDER_MAP.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        MEDIUM_RENDER_MAP.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        LOW_RENDER_MAP.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        LOW_RENDER_MAP.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        LOW_RENDER_MAP.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
        LOW_RENDER_MAP.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        LOW_RENDER_MAP.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        LOW_RENDER_MAP.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
    }

}
