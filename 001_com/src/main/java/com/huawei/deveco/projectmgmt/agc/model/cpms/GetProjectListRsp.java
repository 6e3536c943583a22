/*
 * Holds the reply to a project list query: the ConnectRet result, a total count, a returned count,
 * the list of Project entries and an export file URL, all bound by Jackson, plus an error message
 * set locally. The chained xxxSet methods return this; no equals or hashCode is defined.
 */
package com.huawei.deveco.projectmgmt.agc.model.cpms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * 获取项目信息列表响应
 */
public class GetProjectListRsp {

  @JsonProperty("ret")
  private ConnectRet ret = null;

  /**
   * totalCount and returnCount are separate Long values that this class never checks against each
   * other or against projectList.size().
   */
  @JsonProperty("totalCount")
  private Long totalCount = null;

  @JsonProperty("returnCount")
  private Long returnCount = null;

  /**
   * Starts empty so addProjectListItem works without a prior set; after a null is passed to
   * projectListSet or setProjectList, that append throws NullPointerException.
   */
  @JsonProperty("projectList")
  private List<Project> projectList = new ArrayList<>();

  @JsonProperty("exportFileUrl")
  private String exportFileUrl = null;

  //自定义返回的错误信息
  private String errorMsg = null;

  public GetProjectListRsp retSet(ConnectRet ret) {
    this.ret = ret;
    return this;
  }

  /**
   * Get ret
   *
   * @return ret
   **/
  @Valid
  public ConnectRet getRet() {
    return ret;
  }

  public void setRet(ConnectRet ret) {
    this.ret = ret;
  }

  public GetProjectListRsp totalCountSet(Long totalCount) {
    this.totalCount = totalCount;
    return this;
  }

  /**
   * 项目总数量
   *
   * @return totalCount
   **/
  public Long getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(Long totalCount) {
    this.totalCount = totalCount;
  }

  public GetProjectListRsp returnCountSet(Long returnCount) {
    this.returnCount = returnCount;
    return this;
  }

  /**
   * 返回项目数
   *
   * @return returnCount
   **/
  public Long getReturnCount() {
    return returnCount;
  }

  public void setReturnCount(Long returnCount) {
    this.returnCount = returnCount;
  }

  /**
   * Keeps the given list itself, so the caller and this reply share it.
   */
  public GetProjectListRsp projectListSet(List<Project> projectList) {
    this.projectList = projectList;
    return this;
  }

  public GetProjectListRsp addProjectListItem(Project projectListItem) {
    this.projectList.add(projectListItem);
    return this;
  }

  /**
   * 项目列表
   *
   * @return projectList
   **/
  @Valid
  public List<Project> getProjectList() {
    return projectList;
  }

  public void setProjectList(List<Project> projectList) {
    this.projectList = projectList;
  }

  public GetProjectListRsp exportFileUrlSet(String exportFileUrl) {
    this.exportFileUrl = exportFileUrl;
    return this;
  }

  /**
   * 导出文件Url
   *
   * @return exportFileUrl
   **/
  public String getExportFileUrl() {
    return exportFileUrl;
  }

  public void setExportFileUrl(String exportFileUrl) {
    this.exportFileUrl = exportFileUrl;
  }

  /**
   * errorMsg carries no JsonProperty annotation, unlike every other field here; it is read and
   * written only through these accessors.
   */
  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }
}
