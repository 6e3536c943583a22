/*
 * Holds the reply to a client list query: the ConnectRet result, a list of ClientInfo entries and
 * a total count, with value-based equals, hashCode and toString over those three fields. The
 * retSet, clientsSet and totalSet methods return this for chaining.
 */
package com.huawei.deveco.projectmgmt.agc.model.aps;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

public class ClientListRsp {

  @JsonProperty("ret")
  private ConnectRet ret = null;

  /**
   * Starts as an empty list so addClientsItem can append without a prior set; passing null to
   * clientsSet or setClients makes later addClientsItem calls throw NullPointerException.
   */
  @JsonProperty("clients")
  private List<ClientInfo> clients = new ArrayList<>();

  /**
   * Kept apart from clients and never checked against its size, so total can differ from
   * clients.size().
   */
  @JsonProperty("total")
  private Integer total = null;

  public ClientListRsp retSet(ConnectRet ret){
    this.ret = ret;
    return this;
  }

  /**
   * Get ret
   * @return ret
   **/
  @Valid
  public ConnectRet getRet() {
    return ret;
  }

  public void setRet(ConnectRet ret) {
    this.ret = ret;
  }

  public ClientListRsp clientsSet(List<ClientInfo> clients){
    this.clients = clients;
    return this;
  }

  public ClientListRsp addClientsItem(ClientInfo clientsItem){
    this.clients.add(clientsItem);
    return this;
  }

  /**
   * client list
   * @return clients
   **/
  @Valid
  public List<ClientInfo> getClients() {
    return clients;
  }

  public void setClients(List<ClientInfo> clients) {
    this.clients = clients;
  }

  public ClientListRsp totalSet(Integer total){
    this.total = total;
    return this;
  }

  /**
   * total
   * @return total
   **/
  public Integer getTotal() {
    return total;
  }

  public void setTotal(Integer total) {
    this.total = total;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ClientListRsp clientListRsp = (ClientListRsp) o;
    // List equality compares the client entries pair by pair in order, so two replies holding the
    // same clients in a different order are not equal.
    return Objects.equals(ret, clientListRsp.ret) &&
        Objects.equals(clients, clientListRsp.clients) &&
        Objects.equals(total, clientListRsp.total);
  }

  @Override
  public int hashCode() {
    return Objects.hash(ret, clients, total);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ClientListRsp [");
    
    sb.append("ret: ").append(ret).append(", ");
    sb.append("clients: ").append(clients).append(", ");
    sb.append("total: ").append(total);
    sb.append("]");
    return sb.toString();
  }
}
