/*
 * Picks free local TCP ports from two fixed ranges, one instance per range, and each instance
 * keeps a cursor so that repeated requests move through its range instead of always returning the
 * lowest free port. getAvailablePort scans from the cursor to the end of the range, then from the
 * start of the range back to the cursor. It tests each candidate with a check for the current OS:
 * lsof on macOS, netstat on Windows, and a loopback connection attempt on other systems.
 */
package com.huawei.deveco.previewer.ohos.server;

import static com.huawei.deveco.previewer.ohos.server.ServerConstant.ERROR_PORT;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Port util
 *
 */
public final class PortUtil {
    private static final Logger LOG = Logger.getInstance(PortUtil.class);
    /**
     * The scans treat each upper bound as exclusive, so the server instance tries ports 30000 to
     * 30099 and the webpack instance tries 29900 to 29999, and the two ranges do not overlap.
     */
    private static final int SERVER_MIN_PORT = 30000;
    private static final int SERVER_MAX_PORT = 30100;
    private static final int WEBPACK_MIN_PORT = 29900;
    private static final int WEBPACK_MAX_PORT = 30000;
    private static final PortUtil SERVER_INSTANCE = new PortUtil(SERVER_MIN_PORT, SERVER_MAX_PORT);
    private static final PortUtil WEBPACK_INSTANCE = new PortUtil(WEBPACK_MIN_PORT, WEBPACK_MAX_PORT);
    private final int startPort;
    private final int endPort;
    /**
     * Scan cursor; only getAvailablePort, which is synchronized, reads or moves it.
     */
    private int nextPort;

    private PortUtil(int startPort, int endPort) {
        this.startPort = startPort;
        this.endPort = endPort;
        nextPort = startPort;
    }

    /**
     * Get server instance
     *
     * @return port util
     */
    public static PortUtil getServerInstance() {
        return SERVER_INSTANCE;
    }

    /**
     * Get webpack instance
     *
     * @return port util
     */
    public static PortUtil getWebpackInstance() {
        return WEBPACK_INSTANCE;
    }

    /**
     * Get available port
     *
     * @return available port
     */
    public synchronized int getAvailablePort() {
        // Example: if the cursor is at 29950 and every port from 29950 to 29999 is busy, this loop
        // finds nothing and the second loop then tries 29900 to 29949.
        for (int i = nextPort; i < endPort; i++) {
            if (isPortConnectable(i)) {
                // Moving the cursor past the returned port makes the next call start its scan
                // after it, rather than offering the same port again before anything has bound it.
                nextPort = i + 1 >= SERVER_MAX_PORT ? SERVER_MIN_PORT : i + 1;
                return i;
            }
        }
        for (int i = startPort; i < nextPort; i++) {
            if (isPortConnectable(i)) {
                nextPort = i + 1 >= SERVER_MAX_PORT ? SERVER_MIN_PORT : i + 1;
                return i;
            }
        }
        // Every port in the range was reported busy or could not be checked.
        return ERROR_PORT;
    }

    /**
     * Returns true when the port looks unused, so a port that accepts a connection gives false. An
     * IOException from starting or reading the external command counts as busy.
     */
    private boolean isPortConnectable(int port) {
        try {
            if (SystemInfo.isWindows) {
                return isPortConnectableOnWindows(port);
            } else if (SystemInfo.isMac) {
                return isPortConnectableOnMac(port);
            }
            return isPortConnectableOnOthers(port);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isPortConnectableOnMac(int port) throws IOException {
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.command("lsof", "-i:" + port);
        processBuilder.redirectErrorStream(true);
        boolean isConnectable = true;
        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(processBuilder.start().getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Error output is merged into standard output, so any non-empty line marks the
                // port busy, whether it lists a process holding the port or reports an error.
                if (!line.isEmpty()) {
                    isConnectable = false;
                }
            }
        }
        return isConnectable;
    }

    private boolean isPortConnectableOnWindows(int port) throws IOException {
        int nextLocalIpIndex = 1;
        int netstatTableFieldNum = 2;
        boolean isConnectable = true;
        ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.command("netstat", "-ano");
        processBuilder.redirectErrorStream(true);
        Process start = processBuilder.start();
        try (BufferedReader reader = new BufferedReader(
            new InputStreamReader(start.getInputStream(), StandardCharsets.UTF_8))) {
            String portFlag = ":" + port;
            String line;
            while ((line = reader.readLine()) != null) {
                // The quick substring test skips unrelated lines, and the column check below stops
                // a match on the port in only the foreign address or PID column.
                if (!line.contains(portFlag)) {
                    continue;
                }
                String[] lineSplit = line.trim().split("\\s+");
                // netstat number of fields
                if (lineSplit.length < netstatTableFieldNum) {
                    continue;
                }
                if (lineSplit[nextLocalIpIndex].endsWith(portFlag)) {
                    isConnectable = false;
                }
            }
        }
        return isConnectable;
    }

    private boolean isPortConnectableOnOthers(int port) {
        java.net.Socket socket = null;
        try {
            socket = SSLSocketFactory.getDefault().createSocket();
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).connect(new InetSocketAddress("127.0.0.1", port));
            }
        } catch (IOException e) {
            // A refused or failed connection means nothing is listening, so the port is taken as
            // free.
            return true;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LOG.warn("Close socket error.");
                }
            }
        }
        // Reached when the connection succeeded, or when the factory returned something other than
        // an SSLSocket, and in both cases the port is reported busy.
        return false;
    }
}
