/*
 * Holds a snapshot of a debuggee process's device, identity and paths, copied once from either a
 * ddmlib Client or an OhosClient so callers read one shape. The Client constructor fills every
 * field from the client and its client data, with "/data/local/tmp" as the temp dir. The
 * OhosClient constructor leaves the Client and debug port unset and native debugging off, and
 * builds its paths from ohos_data segments. There are no setters, so the values stay as they were
 * copied.
 */
package com.huawei.hos;

import com.android.ddmlib.Client;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.OhosClient;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;

/**
 * cpp的对象
 *
 * @see Client
 */
public class HosCppClient {
    private IDevice myDevice;

    /**
     * Taken from the Client's debugger listen port; for an OhosClient it keeps its default of 0.
     */
    private int debugPort;

    /**
     * For a Client this is the client data's data dir; for an OhosClient it is a per-package path
     * under the ohos_data temp folder.
     */
    private String dataDir;

    private int userId;

    private String packageName;

    private int pid;

    private String clientDescription;

    private boolean isValidUserId;

    private String abi;

    private boolean isNativeDebuggable;

    /**
     * 源 {@link Client} 对象
     */
    private Client client;

    private OhosClient ohosClient;

    /**
     * 设备上临时文件使用的目录路径前缀
     */
    private String tempDeviceDir;

    /**
     * True only when built from an OhosClient, in which case getClient returns null; when built
     * from a Client, getOhosClient returns null instead.
     */
    private boolean isOpenClient;

    /**
     * Create a cpp client and associate it with the specified {@link Client}
     */
    public HosCppClient(Client client) {
        this.client = client;
        this.myDevice = client.getDevice();
        this.debugPort = client.getDebuggerListenPort();
        this.dataDir = client.getClientData().getDataDir();
        this.userId = client.getClientData().getUserId();
        this.packageName = client.getClientData().getPackageName();
        this.pid = client.getClientData().getPid();
        this.clientDescription = client.getClientData().getClientDescription();
        this.isValidUserId = client.getClientData().isValidUserId();
        this.abi = client.getClientData().getAbi();
        this.isNativeDebuggable = client.getClientData().isNativeDebuggable();
        // Fixed temp path used for every Client-based instance, whatever the device.
        this.tempDeviceDir = "/data/local/tmp";
        this.isOpenClient = false;
    }

    /**
     * Create a cpp client and associate it with the specified {@link OhosClient}
     */
    public HosCppClient(OhosClient ohosClient) {
        this.ohosClient = ohosClient;
        this.pid = ohosClient.getClientData().getPid();
        this.packageName = ohosClient.getClientData().getPackageName();
        this.myDevice = ohosClient.getDevice();
        // Always false for OhosClient instances, whatever the client data says.
        this.isNativeDebuggable = false;
        this.abi = ohosClient.getClientData().getAbi();
        this.isValidUserId = ohosClient.getClientData().isValidUserId();
        this.clientDescription = ohosClient.getClientData().getClientDescription();
        // Joins an empty first segment, then data, ohos_data, local, tmp and the package name, so
        // each package gets its own folder under the temp dir built two lines below.
        this.dataDir = CodeCheckByPassUtils.joinWithForwardSlash("", "data", "ohos_data", "local", "tmp", packageName);
        this.userId = ohosClient.getClientData().getUserId();
        this.tempDeviceDir = CodeCheckByPassUtils.joinWithForwardSlash("", "data", "ohos_data", "local", "tmp");
        this.isOpenClient = true;
    }

    public String getTempDeviceDir() {
        return tempDeviceDir;
    }

    public IDevice getMyDevice() {
        return myDevice;
    }

    /**
     * Returns 0 for OhosClient instances, because only the Client constructor sets the port.
     */
    public int getDebugPort() {
        return debugPort;
    }

    public String getDataDir() {
        return dataDir;
    }

    public int getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public String getClientDescription() {
        return clientDescription;
    }

    public boolean isValidUserId() {
        return isValidUserId;
    }

    public String getAbi() {
        return abi;
    }

    public boolean isNativeDebuggable() {
        return isNativeDebuggable;
    }

    public Client getClient() {
        return client;
    }

    public OhosClient getOhosClient() {
        return ohosClient;
    }

    public boolean isOpenClient() {
        return isOpenClient;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
