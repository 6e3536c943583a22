package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import java.util.UUID;

/**
 * 自动签名的埋点信息
 * */
public class SignatureTraceInfo {
    /**
     * 唯一标识
     * */
    private String id;

    /**
     * 签名结果
     * */
    private String signResult;

    /**
     * 错误信息
     * */
    private String errorMessage;

    /**
     * bundleName信息
     * */
    private String bundleName;

    /**
     * 签名开始时间
     * */
    private long taskDuration;

    /**
     * 免安装标识
     * */
    private boolean isInstallFree;

    /**
     * 创建
     * */
    public SignatureTraceInfo() {
        // 生成唯一标识
        this.id = UUID.randomUUID().toString();
        // A new trace starts as a success with empty strings and install-free set, so unset fields
        // never read as null.
        this.signResult = "success";
        this.errorMessage = "";
        this.bundleName = "";
        this.isInstallFree = true;
    }

    /**
     * 获取标识
     * @return string 返回唯一的标识
     * */
    public String getId() {
        return id;
    }

    /**
     * 设置唯一标识
     * @param id 唯一标识
     * */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取签名结果
     * @return string 返回签名结果
     * */
    public String getSignResult() {
        return signResult;
    }

    /**
     * 设置签名结果
     * @param signResult 签名结果
     * */
    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

    /**
     * 获取失败原因
     * @return string 获取失败原因
     * */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 设置失败原因
     * @param errorMessage 失败原因
     * */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 获取bundleName
     * @return string 获取bundleName
     * */
    public String getBundleName() {
        return bundleName;
    }

    /**
     * 设置 bundleName
     * @param bundleName bundleName
     * */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    /**
     * 获取任务时间
     * @return long 返回签名耗时
     * */
    public long getTaskDuration() {
        // 获取当前毫秒数
        long endTime = System.currentTimeMillis();
        // taskDuration holds a start time in milliseconds, not a duration. For example, a start of
        // 1000 with a current time of 4500 gives 3500. Each call uses the current time again. If
        // the start was never set it stays 0, and the result is the full current epoch time.
        return endTime - taskDuration;
    }

    /**
     * 设置任务时间
     * @param taskDuration 签名开始时间
     * */
    public void setTaskDuration(long taskDuration) {
        // Pass the start time in milliseconds, as from System.currentTimeMillis(). getTaskDuration
        // subtracts this value from the current time.
        this.taskDuration = taskDuration;
    }

    /**
     * 是否免安装
     * @return boolean 是否免安装
     * */
    public boolean isInstallFree() {
        return isInstallFree;
    }

    /**
     * 设置是否免安装
     * @param isInstallFree 是否免安装
     * */
    public void setInstallFree(boolean isInstallFree) {
        this.isInstallFree = isInstallFree;
    }
}
