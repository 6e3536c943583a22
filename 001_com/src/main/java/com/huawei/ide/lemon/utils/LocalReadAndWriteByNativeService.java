package com.huawei.ide.lemon.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Windows和MAC管道读写服务器。
 */
public class LocalReadAndWriteByNativeService implements ReadAndWriteServer {
    /**
     * 创建命名管道的访问标志-只读
     */
    public static final int READ_ONLY = 0;

    /**
     * 创建命名管道的访问标志-只写
     */
    public static final int WRITE_ONLY = 1;

    /**
     * 创建命名管道的访问标志-可读可写
     */
    public static final int READ_WRITE = 2;

    /**
     * 管道消息类别标志-二进制消息
     */
    public static final int TRANS_BYTE = 0;

    /**
     * 管道消息类别标志-文本消息消息
     */
    public static final int TRANS_MESSAGE = 1;

    /**
     * 管道能够接受的字节数
     */
    public static final int MESSAGE_LENGTH = 10000;

    private static final Logger LOG = Logger.getInstance(LocalReadAndWriteByNativeService.class);

    private long localSocketHandle;

    @Override
    public Optional<String> readData(long acceptSocket) throws IOException, InterruptedException {
        // Reads one byte per native call. A message ends at a zero byte, and that zero is kept in
        // the returned string.
        ByteArrayOutputStream messageBytes = new ByteArrayOutputStream();
        boolean isDiscarding = false;
        byte[] charCode = new byte[1];
        while (true) {
            int count = nativeRead(acceptSocket, charCode, 1);
            // Zero bytes read means no data yet, so the loop polls every 1 ms. A negative count
            // means the pipe is closed.
            if (count == 0) {
                Thread.sleep(1);
                continue;
            }
            if (count < 0) {
                LOG.info("readData: Pipe break");
                return Optional.empty();
            }

            // The raw bytes are kept and decoded as UTF-8 once the message is complete.
            messageBytes.write(charCode[0]);
            // When the buffer passes 10000 bytes the message is dropped, and the rest of it is
            // skipped up to its zero byte. The check runs before the terminator test, so at most
            // 10000 bytes, zero included, are returned.
            if (isInvalidkMessageLength(messageBytes)) {
                LOG.info("readData: The message is too big");
                messageBytes.reset();
                isDiscarding = charCode[0] != 0;
                continue;
            }
            if (charCode[0] == 0) {
                if (isDiscarding) {
                    isDiscarding = false;
                    messageBytes.reset();
                    continue;
                }
                return Optional.of(new String(messageBytes.toByteArray(), StandardCharsets.UTF_8));
            }
            // 字符接受正常 未超过消息长度  并且不为0时  继续读取
        }
    }

    private static boolean isInvalidkMessageLength(ByteArrayOutputStream buff) {
        if (buff.size() > MESSAGE_LENGTH) {
            return true;
        }
        return false;
    }

    /**
     * 等待连接的方法
     *
     * @param socketHandle 命名管道的句柄
     * @return 接受Client管道连接的句柄
     * @throws IOException 接受管道连接失败
     */
    @Override
    public long waitForConnect(long socketHandle) throws IOException {
        return nativeWaitForConnect(socketHandle);
    }

    /**
     * 采用此方法往管上写内容
     *
     * @param data 需要写入的内容
     */
    @Override
    public void writeData(byte[] data) throws IOException {
        // A partial write counts as a failure; it is logged and thrown.
        if (nativeWrite(localSocketHandle, data, data.length) != data.length) {
            LOG.error("Unable to write to client.");
            throw new IOException("Unable to write to client.");
        }
    }

    @Override
    public void writeData(String data) {
        try {
            writeData(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.error("Unable to write to client.");
        }
    }

    /**
     * 创建命名管道方法
     *
     * @param socketFile 管道名称
     * @param openMode 管道打开模式，1为只写，0为只读，2为可读可写
     * @param transMode 消息类别
     * @param count 管道个数
     * @return 命名管道句柄
     * @throws IOException 无法创建管道
     */
    @Override
    public long createNamePipe(String socketFile, int openMode, int transMode, int count) throws IOException {
        return nativeCreateNamePipe(socketFile, openMode, transMode, count);
    }

    /**
     * 关闭指定的管道连接句柄。
     *
     * @param localSocketHandle 需要关闭的句柄
     */
    @Override
    public void disconnectFromServer(long localSocketHandle) {
        nativeDisconnectFromServer(localSocketHandle);
    }

    /**
     * 关闭管道句柄。
     */
    @Override
    public void disconnectFromServer() {
        nativeDisconnectFromServer(localSocketHandle);
    }

    @Override
    public void closeHandle(long acceptSocket) {
        nativeCloseHandle(acceptSocket);
    }

    private native long nativeCreateNamePipe(String socketFile, int openMode, int transMode, int count)
            throws IOException;

    private native int nativeRead(long acceptSocket, byte[] buffer, int length) throws IOException;

    private native int nativeWrite(long acceptSocket, byte[] buffer, int length) throws IOException;

    private native void nativeDisconnectFromServer(long localSocketHandle);

    private native long nativeWaitForConnect(long socketHandle) throws IOException;

    private native void nativeCloseHandle(long acceptSocket);
}
