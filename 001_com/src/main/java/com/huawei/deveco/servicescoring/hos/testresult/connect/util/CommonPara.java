/*
 * Holds connection state for the whole tool in one lazily created instance: socket status flags,
 * per-serial socket clients and connection flags, a device-to-port map, the list that command
 * output is collected in, the hdc path and the project model. It also defines fixed message names.
 * Getters hand out the live objects, so callers change shared state directly, while setters swap
 * whole references. CommonFunc reads the connection map and the command-output list, and
 * ResultParse checks replies against the result message name.
 */
package com.huawei.deveco.servicescoring.hos.testresult.connect.util;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.servicescoring.hos.testresult.connect.socket.SocketClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 测试连接使用的常量和变量
 *
 */
public final class CommonPara {
    private boolean isSocketConnectStatus = false;
    private boolean isSocketMsgUpdateStatus = false;
    private boolean isSocketExceptionStatus = false;
    /**
     * A plain HashMap, unlike the two serial-keyed maps below, which are concurrent maps.
     */
    private Map<String, Integer> devicePortMap = new HashMap<>();
    private ConcurrentMap<String, SocketClient> snSocketMap = new ConcurrentHashMap<>();
    /**
     * Keyed by device serial; CommonFunc.checkConnectStatus treats only a TRUE entry as connected,
     * so a serial with no entry counts as disconnected.
     */
    private ConcurrentMap<String, Boolean> snConnectMap = new ConcurrentHashMap<>();
    /**
     * Emptied and then returned by CommonFunc.runCmdMultiThread, so after that call its contents
     * reflect only the latest command.
     */
    private List<String> cmdResult = new ArrayList<>();
    private String hdcPath = "";
    private List<String> startServerSocketResult = new ArrayList<>();
    private SocketClient socketClient;
    private boolean isConnComplete = false;
    private ProjectModel projectModel;

    public final static String PC_TAG = "pc";
    public final static String ABORTED = "Aborted";
    public final static String CLASSPATH = "/data/local/tmp/";
    public final static String MAIN_ENTRANCE = "com.huawei.deveco.dynamicanalysistools.hos.monitor"
            + ".bootstrap.BootStrap";

    /**
     * 验证连接
     */
    public final static String MESSAGENAME_VERIFYCONNECTRETURN = "verify_connect_return";
    /**
     * ResultParse.dynamicResultParse requires the reply's data.name to equal this value; any other
     * name marks every dynamic category as failed.
     */
    public final static String MESSAGENAME_GETRESULTRETURN = "get_result_return";
    public final static String MESSAGENAME_STARTTESTRETURN = "start_test_return";
    public final static String MESSAGENAME_STOPTESTRETURN = "stop_test_return";
    public final static String MESSAGENAME_SENDEXCEPTIONRETURN = "send_exception_return";

    private CommonPara() {
    }

    /**
     * The JVM initialises the holder class on the first call, so the instance is created lazily
     * and exactly once without explicit locking.
     */
    public static CommonPara getInstance() {
        return CommonParaHolder.INSTANCE;
    }

    private static class CommonParaHolder {
        private static final CommonPara INSTANCE = new CommonPara();
    }

    public boolean isSocketConnectStatus() {
        return isSocketConnectStatus;
    }

    public void setSocketConnectStatus(boolean socketConnectStatus) {
        isSocketConnectStatus = socketConnectStatus;
    }

    public boolean isSocketMsgUpdateStatus() {
        return isSocketMsgUpdateStatus;
    }

    public void setSocketMsgUpdateStatus(boolean socketMsgUpdateStatus) {
        isSocketMsgUpdateStatus = socketMsgUpdateStatus;
    }

    public boolean isSocketExceptionStatus() {
        return isSocketExceptionStatus;
    }

    public void setSocketExceptionStatus(boolean socketExceptionStatus) {
        isSocketExceptionStatus = socketExceptionStatus;
    }

    public Map<String, Integer> getDevicePortMap() {
        return devicePortMap;
    }

    public void setDevicePortMap(Map<String, Integer> devicePortMap) {
        this.devicePortMap = devicePortMap;
    }

    public ConcurrentMap<String, SocketClient> getSnSocketMap() {
        return snSocketMap;
    }

    public void setSnSocketMap(ConcurrentMap<String, SocketClient> snSocketMap) {
        this.snSocketMap = snSocketMap;
    }

    public ConcurrentMap<String, Boolean> getSnConnectMap() {
        return snConnectMap;
    }

    /**
     * Replaces the map that checkConnectStatus reads; references obtained earlier keep pointing at
     * the old map.
     */
    public void setSnConnectMap(ConcurrentMap<String, Boolean> snConnectMap) {
        this.snConnectMap = snConnectMap;
    }

    public List<String> getCmdResult() {
        return cmdResult;
    }

    /**
     * After a replacement, lists already handed out by getCmdResult are no longer the one that
     * runCmdMultiThread clears and returns.
     */
    public void setCmdResult(List<String> cmdResult) {
        this.cmdResult = cmdResult;
    }

    public String getHdcPath() {
        return hdcPath;
    }

    public void setHdcPath(String hdcPath) {
        this.hdcPath = hdcPath;
    }

    public List<String> getStartServerSocketResult() {
        return startServerSocketResult;
    }

    public void setStartServerSocketResult(List<String> startServerSocketResult) {
        this.startServerSocketResult = startServerSocketResult;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }

    public void setSocketClient(SocketClient socketClient) {
        this.socketClient = socketClient;
    }

    public boolean isConnComplete() {
        return isConnComplete;
    }

    public void setConnComplete(boolean connComplete) {
        isConnComplete = connComplete;
    }

    public ProjectModel getProjectModel() {
        return projectModel;
    }

    public void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }
}
