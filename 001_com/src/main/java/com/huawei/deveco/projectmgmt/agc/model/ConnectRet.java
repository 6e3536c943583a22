package com.huawei.deveco.projectmgmt.agc.model;

/**
 * The result part of a cloud service's answer, its code (0 on success) and message.
 */
public class ConnectRet {
    private Integer code;

    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
