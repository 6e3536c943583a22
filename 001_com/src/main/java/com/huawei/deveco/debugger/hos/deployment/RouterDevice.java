package com.huawei.deveco.debugger.hos.deployment;

/**
 * 说明：路由器设备类
 */
public class RouterDevice {
    /**
     * Fields are set once in the constructor and have no setters.
     */
    private String name;

    private String ip;

    private String udid;

    public RouterDevice(String name, String ip, String udid) {
        this.name = name;
        this.ip = ip;
        this.udid = udid;
    }

    /**
     * 获取路由器IP
     * @return ip 路由器IP
     */
    public String getIP() {
        return ip;
    }

    /**
     * 获取路由器名称
     * @return name 路由器名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取路由器UUID
     * @return udid 路由器UUID
     */
    public String getUdid() {
        return udid;
    }
}
