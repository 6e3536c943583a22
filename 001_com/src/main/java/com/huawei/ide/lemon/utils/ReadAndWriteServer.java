/*
 * Declares pipe and handle operations keyed by long handles: creating a named pipe, waiting for a
 * connection, reading, writing, disconnecting and closing. ProcessThread treats an empty Optional
 * from readData as the end of input.
 */
package com.huawei.ide.lemon.utils;

import java.io.IOException;
import java.util.Optional;

/**
 * 读写接口
 */
public interface ReadAndWriteServer {
    Optional<String> readData(long requiredValue) throws IOException, InterruptedException;

    long waitForConnect(long requiredValue) throws IOException;

    void writeData(byte[] requiredValue) throws IOException;

    void writeData(String message);

    long createNamePipe(String pipeName, int pipeAccessDuplex, int pipeTypeByte, int bufferSize) throws IOException;

    void disconnectFromServer(long acceptSocket);

    void disconnectFromServer();

    /**
     * 关闭以long类型表示的句柄
     *
     * @param acceptSocket 句柄
     */
    void closeHandle(long acceptSocket);
}
