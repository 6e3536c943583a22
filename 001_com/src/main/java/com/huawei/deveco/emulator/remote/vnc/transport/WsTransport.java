/*
 * Buffers RFB bytes arriving over a WebSocket, lets the VNC protocol object parse them through
 * big-endian read helpers, and passes outgoing bytes to the screen WebSocket handler. Each
 * received message is appended to the receive queue. It is then dispatched to the protocol's init
 * handler or, once the state string is "connected", to its normal-message loop. init must run
 * before any message arrives, setWorkingProtocol before the first dispatch, and
 * setScreenWebSocketHandler before send.
 */
package com.huawei.deveco.emulator.remote.vnc.transport;

import com.huawei.deveco.emulator.remote.task.ScreenWebSocketHandler;
import com.huawei.deveco.emulator.remote.vnc.rfb.protocol.RfbInitStage;
import com.huawei.deveco.emulator.remote.vnc.rfb.protocol.VncProtocol;
import com.intellij.openapi.diagnostic.Logger;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * WebSocket 传输类
 */
public class WsTransport {
    private static final Logger LOG = Logger.getInstance(WsTransport.class);

    /**
     * While this is empty, every message goes to handleInitMsg; "disconnected" skips dispatch and
     * "connected" selects the normal-message loop.
     */
    public String rfbConnectionState = "";
    public RfbInitStage rfbInitState;
    /**
     * rcQueIndex is the next unread byte of rcQue and rcQueLen the end of written data, so
     * rcQueLen - rcQueIndex bytes are unread.
     */
    public int rcQueIndex;
    public int rcQueLen;
    public int rcQueBufferSize;
    private static final int MAX_RQ_GROW_SIZE = 40 * 1024 * 1024; // 40 MB
    public byte[] rcQue;
    public int sdQueLen;
    public int sdQueBufferSize;
    public byte[] sdQue;
    private VncProtocol workingProtocol;
    private ScreenWebSocketHandler screenWebSocketHandler;

    public WsTransport() {
    }

    public void openSocket() {
        this.rfbInitState = RfbInitStage.PROTOCOL_VERSION;
    }

    public void setWorkingProtocol(VncProtocol workingProtocol) {
        this.workingProtocol = workingProtocol;
    }

    public void init() {
        this.rcQueIndex = 0;
        this.rcQueLen = 0;
        this.rcQueBufferSize = 4 * 1024 * 1024; // 4 MB
        this.rcQue = new byte[this.rcQueBufferSize];
        this.sdQueLen = 0;
        this.sdQueBufferSize = 10240; // 10 KiB
        this.sdQue = new byte[this.sdQueBufferSize];
    }

    /**
     * When parsing has consumed everything, both positions reset to zero, so the next message is
     * written at the front without compaction. A partial message stays queued for the next call.
     * Protocol exceptions are printed and swallowed, so the reset check still runs.
     */
    public void receiveMessage(byte[] message) {
        decodeMessage(message);
        if (this.rcQueLen > 0) {
            try {
                handleMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.rcQueLen == this.rcQueIndex) {
                this.rcQueLen = 0;
                this.rcQueIndex = 0;
            }
        }
    }

    private void decodeMessage(byte[] messageBytes) {
        if (messageBytes.length > this.rcQueBufferSize - this.rcQueLen) {
            expandRcQue(messageBytes.length);
        }
        System.arraycopy(messageBytes, 0, this.rcQue, this.rcQueLen, messageBytes.length);
        this.rcQueLen += messageBytes.length;
    }

    private void expandRcQue(int minLen) {
        // The new size is eight times the unread plus incoming bytes. For example, 1 MiB unread
        // and 1 MiB arriving gives 16 MiB, which beats the 8 MiB from doubling a 4 MiB queue. The
        // size is capped at 40 MiB.
        long requiredBufferSize = ((long) (this.rcQueLen - this.rcQueIndex) + minLen) * 8;
        boolean resizeNeeded = this.rcQueBufferSize < requiredBufferSize;
        if (resizeNeeded) {
            this.rcQueBufferSize = (int) Math.min(
                Math.max((long) this.rcQueBufferSize * 2, requiredBufferSize), MAX_RQ_GROW_SIZE);
        }
        if (this.rcQueBufferSize > MAX_RQ_GROW_SIZE) {
            this.rcQueBufferSize = MAX_RQ_GROW_SIZE;
        }
        // Either way the unread bytes move to offset 0, dropping consumed bytes so the index can
        // restart there.
        if (resizeNeeded) {
            byte[] oldRcQueBuffer = this.rcQue;
            this.rcQue = new byte[this.rcQueBufferSize];
            System.arraycopy(oldRcQueBuffer, this.rcQueIndex, this.rcQue, 0, this.rcQueLen - this.rcQueIndex);
        } else {
            System.arraycopy(this.rcQue, this.rcQueIndex, this.rcQue, 0, this.rcQueLen - this.rcQueIndex);
        }
        this.rcQueLen -= this.rcQueIndex;
        this.rcQueIndex = 0;
    }

    private void handleMessage() {
        if (this.rcQueLen == 0) {
            return;
        }
        switch (rfbConnectionState) {
            case "disconnected" :
                break;
            case "connected" :
                // Keeps parsing while the protocol reports success and stops as soon as the queue
                // is drained.
                while (this.workingProtocol.handleNormalMessage()) {
                    if (this.rcQueLen - this.rcQueIndex == 0) {
                        break;
                    }
                }
                break;
            default:
                // Before "connected", handleInitMsg is called once per received message.
                this.workingProtocol.handleInitMsg();
                break;
        }
    }

    public void rqSkipBytes(int bytes) {
        this.rcQueIndex += bytes;
    }

    public int rqShift8() {
        return rqShift(1);
    }

    /**
     * Returns the next byte as 0 to 255 without advancing the index.
     */
    public int rqPeek8() {
        return this.rcQue[this.rcQueIndex] & 0xff;
    }

    public int rqShift16() {
        return rqShift(2);
    }

    public int rqShift32() {
        return rqShift(4);
    }

    /**
     * Assembles bytes big-endian, so 0x01 then 0x02 yields 258.
     */
    public int rqShift(int bytes) {
        int res = 0;
        for (int i = bytes - 1; i >= 0; i--) {
            res += (this.rcQue[this.rcQueIndex++] & 0xff) << (i * 8);
        }
        return res;
    }

    /**
     * Takes at most 4096 bytes at a time and decodes each chunk as UTF-8 on its own.
     */
    public String rqShiftStr(int len) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < len; i += 4096) {
            byte[] part = rqShiftBytes(Math.min(4096, len - i));
            str.append(new String(part, StandardCharsets.UTF_8));
        }
        return str.toString();
    }

    public byte[] rqShiftBytes(int len) {
        checkReadable(len);
        byte[] result = new byte[len];
        System.arraycopy(this.rcQue, this.rcQueIndex, result, 0, len);
        this.rcQueIndex += len;
        return result;
    }

    public void rqShiftTo(byte[] target, int len) {
        checkReadable(len);
        System.arraycopy(this.rcQue, this.rcQueIndex, target, 0, len);
        this.rcQueIndex += len;
    }

    /**
     * Rejects negative lengths and lengths past the unread data before any copy, so the index is
     * unchanged when this throws.
     */
    private void checkReadable(int len) {
        if (len < 0 || len > this.rcQueLen - this.rcQueIndex) {
            throw new IndexOutOfBoundsException("Receive queue read length out of range: " + len);
        }
    }

    public boolean rqWait(String msg, int num) {
        return this.rqWait(msg, num, 0);
    }

    /**
     * 接收队列中可读字节不足 num 时返回 true，并将读取位置回退 goBack 字节
     */
    public boolean rqWait(String msg, int num, int goBack) {
        // The rewind lets a caller re-read bytes it has already shifted once more data arrives. If
        // fewer than goBack bytes were consumed, it logs a warning and rewinds only to 0.
        if (this.rcQueLen - this.rcQueIndex < num) {
            if (goBack > 0) {
                if (this.rcQueIndex < goBack) {
                    LOG.warn("rqWait cannot backup " + goBack + " bytes");
                    this.rcQueIndex = 0;
                } else {
                    this.rcQueIndex -= goBack;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * The buffer is flipped so the handler sees position 0 and limit data.length.
     */
    public void send(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        for (byte datum : data) {
            buffer.put(datum);
        }
        buffer.flip();

        screenWebSocketHandler.sendByteBuffer(buffer);
    }

    public void setScreenWebSocketHandler(ScreenWebSocketHandler handler) {
        screenWebSocketHandler = handler;
    }
}
