/*
 * Carries the outcome of a device command as a success flag plus a text message. Instances come
 * only from the static factories, but the public setters let callers flip the flag and replace the
 * message afterward.
 */
package com.huawei.deveco.debugger.ohos.wifi.model;

/**
 * HDC执行后包装返回工具类
 */
public class ExecuteCommandResult {
    /**
     * True means success; the no-argument factories set the message to the literal success or
     * fail.
     */
    private boolean isResultMark;
    private String content;

    private ExecuteCommandResult() {
    }

    /**
     * The literal success becomes the text that executeDeviceOperation hands back when no provider
     * overrides the message.
     */
    public static ExecuteCommandResult success() {
        return success("success");
    }

    public static ExecuteCommandResult success(String message) {
        ExecuteCommandResult result = new ExecuteCommandResult();
        result.setResultSuccess();
        result.setContent(message);
        return result;
    }

    public static ExecuteCommandResult fail() {
        return fail("fail");
    }

    public static ExecuteCommandResult fail(String message) {
        ExecuteCommandResult result = new ExecuteCommandResult();
        result.setResultFail();
        result.setContent(message);
        return result;
    }

    public boolean isResultMark() {
        return isResultMark;
    }

    public void setResultFail() {
        this.isResultMark = false;
    }

    public void setResultSuccess() {
        this.isResultMark = true;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
