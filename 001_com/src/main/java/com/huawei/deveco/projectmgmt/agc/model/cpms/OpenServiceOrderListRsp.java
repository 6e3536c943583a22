/*
 * Holds the reply to a service order request: the ConnectRet result and a list of
 * ServiceOrderStatus entries, both bound by Jackson, with chained xxxSet methods that return this.
 */
package com.huawei.deveco.projectmgmt.agc.model.cpms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * 服务开通响应
 */
public class OpenServiceOrderListRsp {

  @JsonProperty("ret")
  private ConnectRet ret = null;

  /**
   * Starts as an empty list so addServiceInfoListItem can append without a prior set; after a null
   * list is set, that append throws NullPointerException.
   */
  @JsonProperty("serviceInfoList")
  private List<ServiceOrderStatus> serviceInfoList = new ArrayList<>();

  public OpenServiceOrderListRsp retSet(ConnectRet ret) {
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

  /**
   * Keeps the caller's list itself rather than a copy.
   */
  public OpenServiceOrderListRsp serviceInfoListSet(List<ServiceOrderStatus> serviceInfoList) {
    this.serviceInfoList = serviceInfoList;
    return this;
  }

  public OpenServiceOrderListRsp addServiceInfoListItem(ServiceOrderStatus serviceInfoListItem) {
    this.serviceInfoList.add(serviceInfoListItem);
    return this;
  }

  /**
   * 要订购的服务状态及订单编号
   *
   * @return serviceInfoList
   **/
  @Valid
  public List<ServiceOrderStatus> getServiceInfoList() {
    return serviceInfoList;
  }

  public void setServiceInfoList(List<ServiceOrderStatus> serviceInfoList) {
    this.serviceInfoList = serviceInfoList;
  }
}
