/*
 * Holds one debug connection to one app process: it forwards a local port to the app on its
 * device, opens the connect-server client on that port, and registers itself with
 * HarmonyConnectServerSessionManager. Which create method runs decides which of ohosClient or
 * client is set and which manager list holds the session. stop undoes the same steps and removes
 * the session from that list. stop needs a prior create call, because forwardOperation is assigned
 * only there.
 */
package com.huawei.deveco.ace.debug.hos.connectserver;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.OhosClient;
import com.huawei.deveco.ace.debug.connectserver.ConnectServerSession;
import com.huawei.deveco.ace.debug.hos.sourcemap.ApplicationForwardOperation;

public class HarmonyConnectServerSession extends ConnectServerSession {
    /**
     * Set only by createContainerInnerSession; stays null for host-app sessions.
     */
    private OhosClient ohosClient = null;
    /**
     * Set only by createContainerOuterSession; stays null for in-container sessions.
     */
    private Client client;
    private ApplicationForwardOperation forwardOperation;

    public HarmonyConnectServerSession() {
    }

    /**
     * 创建容器内应用的会话
     */
    public void createContainerInnerSession(int localPort, OhosClient client, String packageName) {
        ohosClient = client;
        IDevice device = client.getDevice();
        int pid = client.getClientData().getPid();
        // The in-container process has no Client, so null is passed and the pid identifies the
        // process instead.
        this.forwardOperation = new ApplicationForwardOperation(localPort, null, device, packageName,
                pid);
        forwardOperation.createForward();
        // The forward is created first so that localPort already reaches the app when the
        // connect-server client is opened on it.
        initConnectServerClient(localPort);
        // From here on, manager lookups with the same OhosClient object return this session
        // instead of building a new one.
        HarmonyConnectServerSessionManager.addContainerInnerSession(this);
    }

    /**
     * 创建容器外（即宿主）应用的会话
     */
    public void createContainerOuterSession(int localPort, Client client, String packageName) {
        this.client = client;
        IDevice device = client.getDevice();
        int pid = client.getClientData().getPid();
        // The host case passes the Client itself as well as its pid.
        this.forwardOperation = new ApplicationForwardOperation(localPort, client, device,
                packageName, pid);
        forwardOperation.createForward();
        initConnectServerClient(localPort);
        HarmonyConnectServerSessionManager.addContainerOuterSession(this);
    }

    public OhosClient getOhosClient() {
        return ohosClient;
    }

    public Client getClient() {
        return client;
    }

    @Override
    public void stop() {
        forwardOperation.removeForward();
        connectServerClient.close();
        // Only the field filled by the create method that ran is non-null, so the session leaves
        // just the list it was added to.
        if (ohosClient != null) {
            HarmonyConnectServerSessionManager.removeContainerInnerSession(ohosClient);
        }
        if (client != null) {
            HarmonyConnectServerSessionManager.removeContainerOuterSession(client);
        }
    }
}
