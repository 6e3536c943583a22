/*
 * Carries the reply to an app brief-info list query: the shared ConnectRet result, the list of
 * AppBriefInfo entries and a comma-joined string of IDs that were not found, all bound by Jackson,
 * plus an error message set locally. The xxxSet methods return this, so a reply can be built in
 * one chained expression.
 */
package com.huawei.deveco.projectmgmt.agc.model.amis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * 获取应用简要信息列表响应
 */
public class GetAppBriefInfoListRsp {

  @JsonProperty("ret")
  private ConnectRet ret = null;

  /**
   * The list starts empty rather than null, so addAppInfosItem works at once; after
   * appInfosSet(null) or setAppInfos(null), that call throws NullPointerException.
   */
  @JsonProperty("appInfos")
  private List<AppBriefInfo> appInfos = new ArrayList<>();

  @JsonProperty("notExistIDs")
  private String notExistIDs = null;

  //自定义返回的错误信息
  private String errorMsg = null;

  public GetAppBriefInfoListRsp retSet(ConnectRet ret) {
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

  public GetAppBriefInfoListRsp appInfosSet(List<AppBriefInfo> appInfos) {
    this.appInfos = appInfos;
    return this;
  }

  public GetAppBriefInfoListRsp addAppInfosItem(AppBriefInfo appInfosItem) {
    this.appInfos.add(appInfosItem);
    return this;
  }

  /**
   * 应用简要信息列表
   *
   * @return appInfos
   **/
  @Valid
  public List<AppBriefInfo> getAppInfos() {
    return appInfos;
  }

  public void setAppInfos(List<AppBriefInfo> appInfos) {
    this.appInfos = appInfos;
  }

  public GetAppBriefInfoListRsp notExistIDsSet(String notExistIDs) {
    this.notExistIDs = notExistIDs;
    return this;
  }

  /**
   * 不存在的应用ID列表 多个ID以逗号分割
   *
   * @return notExistIDs
   **/
  public String getNotExistIDs() {
    return notExistIDs;
  }

  public void setNotExistIDs(String notExistIDs) {
    this.notExistIDs = notExistIDs;
  }

  /**
   * Unlike the other fields, errorMsg has no JsonProperty annotation; any JSON mapping for it
   * comes only from these accessors.
   */
  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }
}
