/*
 * Drives an RFB client session over a WsTransport: a staged handshake, then decoding of
 * framebuffer updates into a Render shown by PhoneViewPanel. handleInitMsg dispatches on the
 * transport's rfbInitState; each stage reads server data, replies, sets the next stage and
 * sometimes runs it at once by recursing. Afterwards handleNormalMessage processes updates, and
 * updateNRects with the updateRect fields keep a partly decoded update across calls so it can
 * resume. setPhoneViewPanel must be called before the handshake ends.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.protocol;

import com.huawei.deveco.emulator.remote.ui.PhoneViewPanel;
import com.huawei.deveco.emulator.remote.vnc.rfb.auth.AuthHandler;
import com.huawei.deveco.emulator.remote.vnc.rfb.auth.NoneAuthHandler;
import com.huawei.deveco.emulator.remote.vnc.rfb.auth.SecureType;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.RfbRectangle;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.ServerInitInfo;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.decode.RfbAbstractDecoder;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.decode.TightDecoder;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.encode.RfbEncodingType;
import com.huawei.deveco.emulator.remote.vnc.rfb.message.FbUpdateRequestMessage;
import com.huawei.deveco.emulator.remote.vnc.rfb.message.SetEncodingMessage;
import com.huawei.deveco.emulator.remote.vnc.rfb.message.SetPixelFormatMessage;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;
import com.huawei.deveco.emulator.remote.vnc.ui.Render;
import com.intellij.openapi.diagnostic.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

// 视窗转换成VNC协议。收到VNC服务端数据后解码,通过{@link PhoneViewPanel} 渲染到屏幕上。
public class VncProtocol {
    /**
     * 日志打印的对象
     */
    private static final Logger LOG = Logger.getInstance(VncProtocol.class);
    /**
     * 协议字符
     */
    private static final int PROTOCOL_STRING_LENGTH = 12;

    // 默认编码
    private static final RfbEncodingType DEFAULT_ENCODING = RfbEncodingType.TIGHT;
    public VncProtocolConfig protocolConfig;
    public PhoneViewPanel phoneViewPanel;
    /**
     * Keyed by security type id as an unsigned byte value, 0 to 255.
     */
    private final Map<Integer, AuthHandler> registeredAuthHandlers = new HashMap<>();
    // 存储解码方式
    private final Map<RfbEncodingType, RfbAbstractDecoder> decoders = new LinkedHashMap<>();
    // 选择验证方式
    private AuthHandler selectAuthHandler;
    private static final int AUTH_RESULT_OK = 0;
    private static final byte FRAMEBUFFER_UPDATE = 0;
    /**
     * Rectangles still to process in the current update; a nonzero value between calls means an
     * interrupted update that will be resumed.
     */
    private int updateNRects;

    /**
     * Header of the rectangle being decoded, kept across calls so a retry reuses it; an
     * updateRectEncoding of -1 means no header is pending.
     */
    int updateRectX = -1;
    int updateRectY = -1;
    int updateRectW = -1;
    int updateRectH = -1;
    int updateRectEncoding = -1;
    private Render render;
    private WsTransport wsTransport;

    /**
     * Tight becomes the preferred encoding and only the no-authentication handler is registered,
     * so other offered types fall back to NoneAuthHandler.
     */
    public VncProtocol(WsTransport wsTransport) {
        this.wsTransport = wsTransport;
        this.protocolConfig = new VncProtocolConfig();
        this.protocolConfig.sharedFlag = true;
        this.protocolConfig.preferredEncoding = DEFAULT_ENCODING;
        this.protocolConfig.showRemoteCursor = true;
        registerAuthHandler(SecureType.NONE_AUTHENTICATION.getId(), new NoneAuthHandler());
    }

    // 初始化信息
    public boolean handleInitMsg() {
        // The result is whatever the stage handler returns, or false for a stage not listed.
        switch (wsTransport.rfbInitState) {
            // 第1步
            case PROTOCOL_VERSION:
                return negotiateProtocolVersion();
            // 第2步
            case SECURITY_TYPE:
                return negotiateSecurityType();
            // 第3步
            case AUTHENTICATION:
                return negotiateAuthentication();
            // 第4步
            case AUTHENTICATION_RESULT:
                return handleSecurityResult();
            // 第5步
            case SECURITY_REASON:
                return handleSecurityReason();
            case CLIENT_INIT:
                return handleClientInitialisation();
            case SERVER_INIT:
                return negotiateServerInit();
            default:
                return false;
        }
    }
    // 协议版本
    public boolean negotiateProtocolVersion() {
        // The server's 12-character version string is read and discarded; the client always
        // answers with 3.8.
        wsTransport.rqShiftStr(PROTOCOL_STRING_LENGTH);
        VncProtocolVersion version = VncProtocolVersion.PROTOCOL_VERSION_3_8;
        this.protocolConfig.protocolVersion = version;
        // 发送的协议版本 固定 RFB xxx.xxx
        String protocolSendString = "RFB 00" + version.major + ".00" + version.minor + System.lineSeparator();
        wsTransport.send(protocolSendString.getBytes(StandardCharsets.UTF_8));
        // 下一步是安全类型
        wsTransport.rfbInitState = RfbInitStage.SECURITY_TYPE;
        return true;
    }

    // 第2步
    boolean negotiateSecurityType() {
        //此处选择验证方式
        int secureTypeNum = wsTransport.rqShift8();
        // The first byte counts the offered types, then one byte follows per type, so a count of 2
        // reads the next two bytes.
        byte[] secTypes = wsTransport.rqShiftBytes(secureTypeNum);
        selectAuthHandler = selectAuthHandler(secTypes);
        // 发送选择的验证方式
        wsTransport.send(new byte[]{(byte) selectAuthHandler.getSecureType().getId()});
        // 下一步是验证
        wsTransport.rfbInitState = RfbInitStage.AUTHENTICATION;
        // Recursing runs authentication in this same call rather than waiting for more server
        // data.
        return handleInitMsg();
    }
    // 第3步
    public boolean negotiateAuthentication() {
        selectAuthHandler.authenticate(this);
        // Under 3.8 the server sends a 32-bit result next, so this returns and the result is
        // handled on a later call; other versions go straight to client init.
        if (protocolConfig.protocolVersion == VncProtocolVersion.PROTOCOL_VERSION_3_8) {
            wsTransport.rfbInitState = RfbInitStage.AUTHENTICATION_RESULT;
            return true;
        }
        wsTransport.rfbInitState = RfbInitStage.CLIENT_INIT;
        return handleInitMsg();
    }

    // 第4步 获取验证结果
    public boolean handleSecurityResult() {
        int securityResult = wsTransport.rqShift32();
        // Zero means success; any other value moves to reading the failure reason.
        if (securityResult == AUTH_RESULT_OK) {
            wsTransport.rfbInitState = RfbInitStage.CLIENT_INIT;
        } else {
            // 验证失败
            wsTransport.rfbInitState = RfbInitStage.SECURITY_REASON;
        }
        // Recursing runs the chosen stage at once: success sends the shared flag, failure reads
        // the reason.
        return handleInitMsg();
    }

    public boolean handleSecurityReason() {
        int reasonLen = wsTransport.rqShift32();
        // A negative length, or rqWait returning true, makes this return false without reading the
        // reason.
        if (reasonLen < 0 || wsTransport.rqWait("security reason", reasonLen, 4)) {
            return false;
        }
        String reason = new String(wsTransport.rqShiftBytes(reasonLen));
        if (LOG.isDebugEnabled()) {
            LOG.info("RFB Security Reason: " + reason);
        }
        return true;
    }

    public boolean handleClientInitialisation() {
        // 发送 shared-flag
        wsTransport.send(new byte[]{1});

        // Returns without recursing, so the server init data is read on the next call.
        wsTransport.rfbInitState = RfbInitStage.SERVER_INIT;

        return true;
    }

    public boolean negotiateServerInit() {
        ServerInitInfo serverInitInfo = new ServerInitInfo().readFromServer(wsTransport);
        this.protocolConfig.fbWidth = serverInitInfo.fbWidth;
        this.protocolConfig.fbHeight = serverInitInfo.fbHeight;
        this.protocolConfig.remoteServerName = serverInitInfo.serverName;
        this.protocolConfig.rfbPixelFormat = serverInitInfo.pixelFormat;
        afterRfbProtocolHandshake();

        return true;
    }

    // 初始化信息完毕1.格式渲染器 2.注册编码（是编码） 3.设置像素格式 4.设置首选编码和COMPRESS_LEVEL_0编码
    // 5.发送帧更新请求 6.update
    public void afterRfbProtocolHandshake() {
        // The Render must exist before any update is requested, because handleRect hands it to the
        // decoder for every rectangle.
        render = new Render(this.protocolConfig.fbWidth, this.protocolConfig.fbHeight,
            this.protocolConfig.rfbPixelFormat);
        // phoneViewPanel must already be set through setPhoneViewPanel, or these calls fail.
        phoneViewPanel.render = render;
        phoneViewPanel.getPhoneMousePanel().setFbSize(render.width, render.height);

        phoneViewPanel.getRemoteDevicePanel().updateDeviceName();

        // Decoders are registered before the first update request so the first rectangle finds its
        // decoder.
        registerRfbEncodings();
        // 1 设置 PixelFormat
        new SetPixelFormatMessage(protocolConfig.rfbPixelFormat).send(wsTransport);
        // 2 设置首选编码和COMPRESS_LEVEL_0编码
        ArrayList<RfbEncodingType> encodings = new ArrayList<>();
        RfbEncodingType preferredEncoding = this.protocolConfig.preferredEncoding;
        // List order states preference: Tight (id 7), then COMPRESS_LEVEL_0 (id -256), which makes
        // a 12-byte Set-Encodings message.
        encodings.add(preferredEncoding);
        encodings.add(RfbEncodingType.COMPRESS_LEVEL_0);
        new SetEncodingMessage(encodings).send(wsTransport);

        // 3 发送帧更新
        new FbUpdateRequestMessage(0, 0, this.protocolConfig.fbWidth, this.protocolConfig.fbHeight, false).
            send(wsTransport);

        // 表示连接成功
        wsTransport.rfbConnectionState = "connected";
    }

    // 执行更新
    public boolean handleNormalMessage() {
        int msgType;
        // A positive count means a previous update stopped partway; its type byte was already
        // consumed, so reading another byte here would lose data.
        if (updateNRects > 0) {
            msgType = FRAMEBUFFER_UPDATE;
        } else {
            msgType = wsTransport.rqShift8();
        }
        if (msgType == FRAMEBUFFER_UPDATE) {
            boolean result = frameBufferUpdate();
            if (result) {
                // After each completed update, an incremental request for the whole framebuffer
                // asks for the next changes and keeps the update loop going.
                new FbUpdateRequestMessage(0, 0, this.protocolConfig.fbWidth, this.protocolConfig.fbHeight, true)
                    .send(wsTransport);
            }
            return result;
        }
        // 其他消息类型不处理
        return true;
    }

    // 更新
    public boolean frameBufferUpdate() {
        RfbRectangle rect;
        // Zero means a new update: a padding byte is skipped, then a 16-bit rectangle count is
        // read; on resume this header is not read again.
        if (updateNRects == 0) {
            // 先读 数量
            if (wsTransport.rqWait("FBU header", 3, 1)) { return false; }
            wsTransport.rqShiftBytes(1);
            updateNRects = wsTransport.rqShift16();
        }
        while (updateNRects > 0) {
            // A header left from an interrupted call is reused, so that rectangle's data is
            // decoded without reading its header twice.
            if (updateRectEncoding == -1) {
                if (wsTransport.rqWait("rect header", 12)) {
                    return false;
                }
                // 数据
                byte[] hdr = wsTransport.rqShiftBytes(12);
                // Each field is big-endian; bytes 0x01 0x40 give 320.
                this.updateRectX = ((hdr[0] & 0xff) << 8) + (hdr[1] & 0xff);
                this.updateRectY = ((hdr[2] & 0xff) << 8) + (hdr[3] & 0xff);
                this.updateRectW = ((hdr[4] & 0xff) << 8) + (hdr[5] & 0xff);
                this.updateRectH = ((hdr[6] & 0xff) << 8) + (hdr[7] & 0xff);
                // The encoding is a signed 32-bit value: bytes 0xFF 0xFF 0xFF 0x00 wrap to -256,
                // and 0 0 0 7 gives 7.
                this.updateRectEncoding = ((hdr[8] & 0xff) << 24) + ((hdr[9] & 0xff) << 16) +
                    ((hdr[10] & 0xff) << 8) + (hdr[11] & 0xff);
            }
            rect = new RfbRectangle(this.updateRectX, this.updateRectY, this.updateRectW, this.updateRectH,
                this.updateRectEncoding);
            // On failure the header fields and count are kept, so the next call retries this same
            // rectangle.
            if (!handleRect(rect)) {
                return false;
            }
            // Clearing the encoding marks that the next rectangle needs a fresh header.
            this.updateRectEncoding = -1;
            this.updateNRects--;
        }
        // 屏幕渲染
        phoneViewPanel.onVncFbUpdate();
        return true;
    }

    // 按矩形的编码类型解码
    public boolean handleRect(RfbRectangle rect) {
        RfbAbstractDecoder decoder = getDecoderByType(rect.encodingType);
        // An encoding with no entry in decoders stops the update with false.
        if (decoder == null) {
            return false;
        }
        return decoder.decode(render, rect, wsTransport);
    }


    private AuthHandler selectAuthHandler(byte[] secTypes) {
        AuthHandler handler = null;
        for (byte type : secTypes) {
            // Masking maps the signed byte to 0 to 255, so type 0x80 looks up 128 rather than
            // -128; the server's order decides which registered handler wins.
            handler = registeredAuthHandlers.get(0xFF & type);
            if (handler != null) {
                return handler;
            }
        }
        // 对没有密码的场景默认返回一个None的handler
        return new NoneAuthHandler();
    }
    private void registerAuthHandler(int id, AuthHandler handler) {
        registeredAuthHandlers.put(id, handler);
    }

    // 注册一个编码方式
    public void registerRfbEncodings() {
        // Only Tight is registered; calling this again replaces its decoder with a new instance.
        decoders.put(RfbEncodingType.TIGHT, new TightDecoder());
    }

    public RfbAbstractDecoder getDecoderByType(RfbEncodingType type) {
        return decoders.get(type);
    }
    public void setPhoneViewPanel(PhoneViewPanel phoneViewPanel) {
        this.phoneViewPanel = phoneViewPanel;
    }

}
