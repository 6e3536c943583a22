/*
 * Holds one TCP connection on a localhost port for a single device serial and exchanges
 * length-prefixed UTF strings over it. connect opens the socket, registers this client in
 * CommonPara's serial-to-client map, starts the receive thread and sends a verify_connect_return
 * handshake. The receive thread parses each incoming string with HandleJSON and passes it to
 * MessageProcess until the shared connection-complete flag is set. A failed read or write marks
 * the socket disconnected, drops the device through SocketConnect.removeSocketDevice and cancels
 * the SDK connection.
 */
package com.huawei.deveco.servicescoring.hos.testresult.connect.socket;

import com.huawei.deveco.servicescoring.hos.testresult.connect.data.GenerateData;
import com.huawei.deveco.servicescoring.hos.testresult.connect.data.HandleJSON;
import com.huawei.deveco.servicescoring.hos.testresult.connect.data.ResultData;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonPara;
import com.huawei.deveco.servicescoring.hos.testresult.sdk.PerfMonitorSdkService;
import com.intellij.openapi.diagnostic.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Locale;
import java.util.Map;

/**
 * Create a Socket connection
 */
public class SocketClient {
    private static final Logger LOG = Logger.getInstance(MessageProcess.class);

    private final HandleJSON handleJSON = new HandleJSON();

    /**
     * Last string read by the receive thread, and written only there.
     */
    private String jsonText;

    private int port;

    private Socket socket;

    private String device;

    private DataOutputStream dos;

    private DataInputStream dis;

    /**
     * Started by connect only after the streams exist, since run reads from dis.
     */
    private ReceiveThread rcvTh = new ReceiveThread();

    // Initialization parameters
    public SocketClient(String device, int port) {
        this.device = device;
        this.port = port;
    }

    /**
     * Establish a socket connection
     *
     * @return true/false
     */
    public boolean connect() {
        try {
            // Always dials localhost; SocketConnect.initConnection sets up the port forward to the
            // device before calling connect.
            socket = new Socket("localhost", port);
            dos = new DataOutputStream(socket.getOutputStream());
            dis = new DataInputStream(socket.getInputStream());
            LOG.info(String.format(Locale.ROOT,"Connected to localhost :%s", port));
            CommonPara.getInstance().getSnSocketMap().put(device, this);
            rcvTh.start();
            // The handshake goes to every registered client, not only this one, so each connected
            // device gets a new verify_connect_return message.
            for (Map.Entry<String, SocketClient> entry : CommonPara.getInstance().getSnSocketMap().entrySet()) {
                String snTemp = entry.getKey();
                ResultData resultData = GenerateData.generateData("pc", snTemp,
                        "verify_connect_return", "");
                HandleJSON handleJsonStr = new HandleJSON();
                String sendMsg = handleJsonStr.buildJSON(resultData);
                SocketClient socketClient = entry.getValue();
                socketClient.sendMsg(sendMsg);
            }
        } catch (IOException e) {
            CommonPara.getInstance().setSocketConnectStatus(false);
            LOG.info(String.format(Locale.ROOT,"tool_info_SocketClient_connect :%s", e.getMessage()));
            return false;
        }
        // Clearing the shared connection-complete flag keeps receive loops reading; setting it
        // true stops them after their next message.
        CommonPara.getInstance().setConnComplete(false);
        return true;
    }

    /**
     * send to json message
     *
     * @param jsonText 要传入的字符串
     */
    public void sendMsg(String jsonText) {
        try {
            // Does nothing when connect never opened the streams.
            if (dos != null) {
                LOG.info(String.format(Locale.ROOT,"tool_info_SocketClient_sendMsg : send message to mobile :%s,%s", device, jsonText));
                // writeUTF sends a two-byte length and then modified UTF-8, so a string whose
                // encoding exceeds 65535 bytes fails with an IOException and takes the disconnect
                // path below.
                dos.writeUTF(jsonText);
                dos.flush();
            }
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT,"tool_error_SocketClient_sendMsg:%s", e.getMessage()));
            CommonPara.getInstance().setSocketConnectStatus(false);
            SocketConnect.removeSocketDevice(device);
            PerfMonitorSdkService.getInstance().cancelConnection();
        }
    }

    // Receiving messages on devices
    private class ReceiveThread extends Thread {
        private ReceiveThread() {
            super.setName("");
        }

        @Override
        public void run() {
            try {
                // The flag is checked only between messages; readUTF blocks until a message
                // arrives or end of stream or close() makes it throw.
                while (!CommonPara.getInstance().isConnComplete()) {
                    jsonText = dis.readUTF();
                    LOG.info(String.format(Locale.ROOT,"tool_info_SocketClient_ReceiveThread:Received messages from device :%s,%s", device, jsonText));
                    ResultData resultData = handleJSON.parseJSON(jsonText);
                    MessageProcess.messageProcess(resultData);
                }
            } catch (IOException e) {
                LOG.info(String.format(Locale.ROOT,"tool_error_SocketClient_ReceiveThread: Socket connection closed:%s", e.getMessage()));
                CommonPara.getInstance().setSocketConnectStatus(false);
                SocketConnect.removeSocketDevice(device);
                PerfMonitorSdkService.getInstance().cancelConnection();
            }
        }
    }

    /**
     * Disable socket
     */
    public void close() {
        // socket stays null when connect() could not open it
        if (socket == null) {
            return;
        }
        try {
            // Closing the socket makes a pending readUTF in the receive thread throw, which then
            // runs its cleanup.
            socket.close();
        } catch (IOException ioException) {
            LOG.info("Failed to close the connection.");
        }
    }
}
