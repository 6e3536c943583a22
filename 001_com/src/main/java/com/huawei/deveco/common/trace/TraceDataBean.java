package com.huawei.deveco.common.trace;

/**
 * One trace event: the service id it is reported under, the IDE version, the action name and its
 * JSON detail, and the id of the installation that sent it.
 */
public class TraceDataBean {
    private final String sid;

    private final String version;

    private final String action;

    private final String detail;

    private String uid;

    public TraceDataBean(String sid, String version, String action, String detail) {
        this.sid = sid;
        this.version = version;
        this.action = action;
        this.detail = detail;
    }

    public String getSid() {
        return sid;
    }

    public String getVersion() {
        return version;
    }

    public String getAction() {
        return action;
    }

    public String getDetail() {
        return detail;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
