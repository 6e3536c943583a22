/*
 * Holds one device as plain fields with no checks. Two of them carry most of the weight elsewhere.
 * The device id is passed to hdc as the "-t" target when processes are listed. The forward port is
 * where the daemon client connects on 127.0.0.1.
 */
package com.huawei.profiler.core.device.entity;

/**
 * A device the profiler can reach: its name and id, how it is connected and whether it is online,
 * its address, its type, and the local port forwarded to its profiler daemon.
 */
public class DeviceIPPortInfo {
    private String deviceName;

    /**
     * ProcessManager passes this as hdc's "-t" argument, so it must name the device the way hdc
     * knows it.
     */
    private String deviceID;

    private String connectType;

    private ConnectStatus connectStatus;

    private String ip;

    /**
     * This is kept apart from forwardPort, and SystemTraceHelper's daemon calls go through
     * forwardPort, not this one.
     */
    private int port;

    private DeviceType deviceType;

    /**
     * HiProfilerClient opens and caches one plaintext gRPC channel per port value, so any two
     * devices with the same forward port share a channel.
     */
    private int forwardPort;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public int getForwardPort() {
        return forwardPort;
    }

    public void setForwardPort(int forwardPort) {
        this.forwardPort = forwardPort;
    }
}
