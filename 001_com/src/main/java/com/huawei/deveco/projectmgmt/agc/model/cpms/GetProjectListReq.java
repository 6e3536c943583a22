/*
 * Describes a project list query sent as JSON through Jackson: a query flag, a project name with a
 * match mode, paging by start position and page size, an explicit list of project IDs, an export
 * flag and a control value for partial Harmony data. Each field has a plain getter and setter plus
 * a xxxSet method that returns this, so a request is usually built in one chain. No equals or
 * hashCode is defined, so two requests compare by identity.
 */
package com.huawei.deveco.projectmgmt.agc.model.cpms;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class GetProjectListReq {

  @JsonProperty("queryFlag")
  private Integer queryFlag = null;

  @JsonProperty("projectName")
  private String projectName = null;

  @JsonProperty("likeQuery")
  private Integer likeQuery = null;

  /**
   * fromPage and pageSize are Long objects left null until set; nothing here checks that they are
   * positive or that they fit together.
   */
  @JsonProperty("fromPage")
  private Long fromPage = null;

  @JsonProperty("pageSize")
  private Long pageSize = null;

  /**
   * Starts as an empty list rather than null, so addProjectIdsItem can append straight away;
   * passing null to projectIdsSet or setProjectIds makes later appends throw NullPointerException.
   */
  @JsonProperty("projectIds")
  private List<String> projectIds = new ArrayList<>();

  /**
   * Unlike the other Integer fields, exportFlag starts at 0 rather than null, so a request built
   * without setting it still carries 0.
   */
  @JsonProperty("exportFlag")
  private Integer exportFlag = 0;

  @JsonProperty("returnPartialHarmony")
  private Integer returnPartialHarmony = null;

  public GetProjectListReq queryFlagSet(Integer queryFlag) {
    this.queryFlag = queryFlag;
    return this;
  }

  /**
   * 查询标识
   *
   * @return queryFlag
   **/
  public Integer getQueryFlag() {
    return queryFlag;
  }

  public void setQueryFlag(Integer queryFlag) {
    this.queryFlag = queryFlag;
  }

  public GetProjectListReq projectNameSet(String projectName) {
    this.projectName = projectName;
    return this;
  }

  /**
   * 项目名称
   *
   * @return projectName
   **/
  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public GetProjectListReq likeQuerySet(Integer likeQuery) {
    this.likeQuery = likeQuery;
    return this;
  }

  /**
   * 查询模式
   *
   * @return likeQuery
   **/
  public Integer getLikeQuery() {
    return likeQuery;
  }

  public void setLikeQuery(Integer likeQuery) {
    this.likeQuery = likeQuery;
  }

  public GetProjectListReq fromPageSet(Long fromPage) {
    this.fromPage = fromPage;
    return this;
  }

  /**
   * 分页起始位置
   *
   * @return fromPage
   **/
  public Long getFromPage() {
    return fromPage;
  }

  public void setFromPage(Long fromPage) {
    this.fromPage = fromPage;
  }

  public GetProjectListReq pageSizeSet(Long pageSize) {
    this.pageSize = pageSize;
    return this;
  }

  /**
   * 分页大小
   *
   * @return pageSize
   **/
  public Long getPageSize() {
    return pageSize;
  }

  public void setPageSize(Long pageSize) {
    this.pageSize = pageSize;
  }

  /**
   * Stores the caller's list as it is, so later changes to that list show up in this request.
   */
  public GetProjectListReq projectIdsSet(List<String> projectIds) {
    this.projectIds = projectIds;
    return this;
  }

  public GetProjectListReq addProjectIdsItem(String projectIdsItem) {
    this.projectIds.add(projectIdsItem);
    return this;
  }

  /**
   * 项目ID列表
   *
   * @return projectIds
   **/
  public List<String> getProjectIds() {
    return projectIds;
  }

  public void setProjectIds(List<String> projectIds) {
    this.projectIds = projectIds;
  }

  public GetProjectListReq exportFlagSet(Integer exportFlag) {
    this.exportFlag = exportFlag;
    return this;
  }

  /**
   * 导出标识
   *
   * @return exportFlag
   **/
  public Integer getExportFlag() {
    return exportFlag;
  }

  public void setExportFlag(Integer exportFlag) {
    this.exportFlag = exportFlag;
  }

  public GetProjectListReq returnPartialHarmonySet(Integer returnPartialHarmony) {
    this.returnPartialHarmony = returnPartialHarmony;
    return this;
  }

  /**
   * 返回项目Harmony接口控制项
   *
   * @return returnPartialHarmony
   **/
  public Integer getReturnPartialHarmony() {
    return returnPartialHarmony;
  }

  public void setReturnPartialHarmony(Integer returnPartialHarmony) {
    this.returnPartialHarmony = returnPartialHarmony;
  }
}
