package com.huawei.deveco.res.preview.comm.protocol;

/**
 * A reply of the config form service: a result code (see ErrorInfo), a message and a body.
 *
 * @param <T> type of the body
 */
public class ResponsePacket<T> {
    private final int ret;

    private final String msg;

    private final T body;

    public ResponsePacket(int ret, String msg, T body) {
        this.ret = ret;
        this.msg = msg;
        this.body = body;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getBody() {
        return body;
    }
}
