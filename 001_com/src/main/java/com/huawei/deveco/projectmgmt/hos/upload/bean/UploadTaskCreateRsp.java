/*
 * Response bean for creating an upload task: the task id, the list of parts and a recommended
 * parallel count. The setter stores the given list reference as is, and the getter returns that
 * same reference.
 */
package com.huawei.deveco.projectmgmt.hos.upload.bean;

import java.util.List;

public class UploadTaskCreateRsp {
    private String taskId;
    /**
     * Null until set, so iterating it needs a null check first.
     */
    private List<MultipartInfo> partInfoList;
    /**
     * Defaults to 0 when the response never sets it.
     */
    private int recommendParallelNum;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<MultipartInfo> getPartInfoList() {
        return partInfoList;
    }

    public void setPartInfoList(List<MultipartInfo> partInfoList) {
        this.partInfoList = partInfoList;
    }

    public int getRecommendParallelNum() {
        return recommendParallelNum;
    }

    public void setRecommendParallelNum(int recommendParallelNum) {
        this.recommendParallelNum = recommendParallelNum;
    }
}
