/*
 * Keeps process-wide registries of debug sessions, one list for in-container apps (OhosClient) and
 * one for host apps (Client), and hands out one session per process, creating it on first request.
 * getSession picks the list from whichever argument is non-null, checking Client first. A new
 * session gets a free local port found from 15037 upward. The session adds itself to its list
 * while it is created and removes itself in stop. Lookups compare client objects by reference, and
 * the lists are plain ArrayLists with no locking.
 */
package com.huawei.deveco.ace.debug.hos.connectserver;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.OhosClient;
import com.huawei.dap.connect.TCPConnector;
import com.huawei.deveco.ace.debug.hos.sourcemap.HarmonyForwardOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * debug 会话管理
 *
 */
public class HarmonyConnectServerSessionManager {
    /**
     * Filled by HarmonyConnectServerSession.createContainerInnerSession and emptied per client by
     * removeContainerInnerSession.
     */
    public static final List<HarmonyConnectServerSession> CONTAINER_INNER_SESSIONS = new ArrayList<>();
    public static final List<HarmonyConnectServerSession> CONTAINER_OUTER_SESSIONS = new ArrayList<>();

    /**
     * Asks HarmonyForwardOperation whether the app's debug socket is listening. The host path
     * passes the Client and no pid, and the container path passes no Client and the pid. When both
     * arguments are given, Client wins; when both are null the answer is false.
     */
    public static boolean isSockListening(Client client, OhosClient ohosClient){
        if (client != null) {
            IDevice device = client.getDevice();
            String packageName = client.getClientData().getPackageName();
            return HarmonyForwardOperation.Companion.isSockListening(device, client, packageName, null);
        }
        if (ohosClient != null) {
            IDevice device = ohosClient.getDevice();
            String packageName = ohosClient.getClientData().getPackageName();
            int pid = ohosClient.getClientData().getPid();
            return HarmonyForwardOperation.Companion.isSockListening(device, null, packageName, pid);
        }
        return false;
    }

    /**
     * 获取debug会话信息
     *
     * @param client      鸿蒙的宿主应用
     * @param ohosClient  鸿蒙的容器内应用
     */
    public static HarmonyConnectServerSession getSession(Client client, OhosClient ohosClient) {
        // Client is checked first, so when both are given the host-app session is used; both null
        // yields null and creates nothing.
        if (client != null) {
            return getContainerOuterSession(client);
        }
        if (ohosClient != null) {
            return getContainerInnerSession(ohosClient);
        }
        return null;
    }

    /**
     * 获取容器内应用的会话信息，并设置端口及package
     */
    private static HarmonyConnectServerSession getContainerInnerSession(OhosClient ohosClient) {
        // 检查会话是否已存在
        for (HarmonyConnectServerSession session : CONTAINER_INNER_SESSIONS) {
            OhosClient client = session.getOhosClient();
            // Reference comparison: a different OhosClient object for the same process does not
            // match and leads to a second session.
            if (client == ohosClient) {
                return session;
            }
        }

        // 创建新会话
        int port = TCPConnector.Companion.getAvailablePort(15037);
        // The session registers itself during createContainerInnerSession, so nothing is added to
        // the list here.
        HarmonyConnectServerSession session = new HarmonyConnectServerSession();
        String packageName = ohosClient.getClientData().getPackageName();
        session.createContainerInnerSession(port, ohosClient, packageName);
        return session;
    }

    /**
     * Same lookup-or-create flow as the in-container case, keyed on the host Client object and the
     * CONTAINER_OUTER_SESSIONS list.
     */
    private static HarmonyConnectServerSession getContainerOuterSession(Client client) {
        // 检查会话是否已存在
        for (HarmonyConnectServerSession session : CONTAINER_OUTER_SESSIONS) {
            Client existClient = session.getClient();
            if (existClient == client) {
                return session;
            }
        }

        // 创建新会话
        int port = TCPConnector.Companion.getAvailablePort(15037);
        HarmonyConnectServerSession session = new HarmonyConnectServerSession();
        String packageName = client.getClientData().getPackageName();
        session.createContainerOuterSession(port, client, packageName);
        return session;
    }

    public static void addContainerInnerSession(HarmonyConnectServerSession connectServerSession) {
        CONTAINER_INNER_SESSIONS.add(connectServerSession);
    }

    public static void addContainerOuterSession(HarmonyConnectServerSession connectServerSession) {
        CONTAINER_OUTER_SESSIONS.add(connectServerSession);
    }

    public static void removeContainerInnerSession(OhosClient ohosClient) {
        // Drops every session whose OhosClient is this exact object; no match leaves the list
        // unchanged.
        CONTAINER_INNER_SESSIONS.removeIf(session -> session.getOhosClient() == ohosClient);
    }

    public static void removeContainerOuterSession(Client client) {
        // Drops every session whose Client is this exact object.
        CONTAINER_OUTER_SESSIONS.removeIf(session -> session.getClient() == client);
    }
}
