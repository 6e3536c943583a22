/*
 * Abstract hook set for timing a debug session: a caller stores a timestamp taken before
 * connecting, then signals the start of debugging, the first stop and the end of debugging. The
 * base hooks only call CodeCheckByPassUtils.doNothing, so subclasses override whichever events
 * they record.
 */
package com.huawei.bitfun.intellij.trace;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;

/**
 * 调试会话调试的时间跟踪器
 *
 */
public abstract class DebugTracer {
    /**
     * Stays 0 until setBeforeDoInitTimeStamp is called; subclasses read it directly as a protected
     * field.
     */
    protected long beforeDoInitTimeStamp = 0;

    /**
     * 调试会话连接前的时间戳
     * 
     * @param beforeDoInitTimeStamp 时间戳
     */
    public void setBeforeDoInitTimeStamp(long beforeDoInitTimeStamp) {
        this.beforeDoInitTimeStamp = beforeDoInitTimeStamp;
    }

    /**
     * 开始调试
     * 
     * @param errMsg 错误信息
     */
    public void startDebugging(String errMsg) {
        CodeCheckByPassUtils.doNothing();
    }

    /**
     * 记录首次stop的时间戳
     */
    public void firstStopped() {
        CodeCheckByPassUtils.doNothing();
    }

    /**
     * 结束调试
     * 
     * @param debugUsageObject 调试结束需上传的信息
     */
    public void stopDebugging(DebugUsageObject debugUsageObject) {
        CodeCheckByPassUtils.doNothing();
    }
}
