package com.huawei.deveco.projectmgmt.agc.exec;

/**
 * 命令行执行通用接口
 *
 */
public interface ICmdExecution {
    /**
     * 执行命令
     *
     * @param param 执行参数
     * @return 执行结果
     */
    default CmdResult exec(CmdExecParam param) {
        return this.exec(param, false);
    }

    /**
     * 执行命令
     *
     * @param param         执行参数
     * @param withRunWindow 是否在Run窗口显示命令
     * @return 执行结果
     */
    CmdResult exec(CmdExecParam param, boolean withRunWindow);
}
