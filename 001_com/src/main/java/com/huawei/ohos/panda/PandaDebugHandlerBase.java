package com.huawei.ohos.panda;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The ArkTS (Panda) virtual machine's debugger socket of an app started for native debugging: a local port forwarded
 * to the app's debugger socket on the device (by the subclass), and a connection to it held open, so that the
 * virtual machine, which waits for a debugger before it runs the app, goes on; what it sends is read and dropped.
 */
public abstract class PandaDebugHandlerBase {
    /**
     * The local port forwarded to the app's debugger socket, a free one of this machine.
     */
    protected int pandaDebuggerServerPort;

    private Socket socket;

    /**
     * Forwards {@link #pandaDebuggerServerPort} to the app's debugger socket on the device.
     */
    protected abstract void createForward();

    /**
     * Picks the local port, forwards it and connects to the virtual machine through it.
     *
     * @throws IOException when no connection can be made
     */
    public void createSocketAndStartListener() throws IOException {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pandaDebuggerServerPort = free.getLocalPort();
        }
        createForward();
        socket = new Socket(InetAddress.getLoopbackAddress(), pandaDebuggerServerPort);
        Thread listener = new Thread(() -> {
            try (InputStream in = socket.getInputStream()) {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) >= 0) {
                    Thread.onSpinWait();
                }
            } catch (IOException e) {
                // the connection ended (disposed, or the app stopped)
            }
        }, "panda-debugger-listener");
        listener.setDaemon(true);
        listener.start();
    }

    /**
     * Closes the connection.
     */
    public void dispose() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
