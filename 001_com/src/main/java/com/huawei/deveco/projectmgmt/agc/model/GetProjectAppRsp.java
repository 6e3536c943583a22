package com.huawei.deveco.projectmgmt.agc.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * 云端Project返回信息
 *
 */
public class GetProjectAppRsp {
    /**
     * 错误信息
     */
    @JsonProperty("errorMsg")
    private String errorMsg = null;

    /**
     * 云端Project下应用列表
     */
    @JsonProperty("projectBriefInfoList")
    private List<ProjectAppBriefInfo> projectBriefInfoList = new ArrayList<>();

    /**
     * GetProjectAppRsp_errorMsg_to_json
     *
     * @param errorMsg 错误信息
     * @return GetProjectAppRsp 类
     */
    public GetProjectAppRsp errorMsgSet(String errorMsg) {
        // errorMsgSet and setErrorMsg write the same field. The Set-suffixed form returns this for
        // chaining.
        this.errorMsg = errorMsg;
        return this;
    }

    /**
     * Get error msg.
     *
     * @return the error msg.
     */
    public String getErrorMsg() {
        return this.errorMsg;
    }

    /**
     * Sets error msg.
     *
     * @param errorMsg struct erro msg.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * GetProjectAppRsp_projectBriefInfoList_to_json
     *
     * @param projectBriefInfoList struct project brief info list.
     * @return GetProjectAppRsp 类
     */
    public GetProjectAppRsp projectBriefInfoListSet(List<ProjectAppBriefInfo> projectBriefInfoList) {
        // Stores the given list itself, not a copy. A null or unmodifiable list makes
        // addProjectBriefInfoListItem throw.
        this.projectBriefInfoList = projectBriefInfoList;
        return this;
    }

    /**
     * GetProjectAppRsp_projectBriefInfoList_to_json
     *
     * @param projectBriefInfoListItem struct project brief info list item.
     * @return GetProjectAppRsp 类
     */
    public GetProjectAppRsp addProjectBriefInfoListItem(ProjectAppBriefInfo projectBriefInfoListItem) {
        // Appends to whatever list is currently held, which starts as the empty list created with
        // the instance.
        this.projectBriefInfoList.add(projectBriefInfoListItem);
        return this;
    }

    /**
     * Get project brief info list.
     *
     * @return the project brief info list.
     */
    @Valid
    public List<ProjectAppBriefInfo> getProjectBriefInfoList() {
        // Returns the held list itself, so changes made by callers show up here.
        return this.projectBriefInfoList;
    }

    /**
     * Sets project brief info list
     *
     * @param projectBriefInfoList get project brief info list.
     */
    public void setProjectBriefInfoList(List<ProjectAppBriefInfo> projectBriefInfoList) {
        this.projectBriefInfoList = projectBriefInfoList;
    }
}
