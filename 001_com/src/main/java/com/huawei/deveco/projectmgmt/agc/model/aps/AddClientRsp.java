/*
 * Holds the reply to an add-client call, made of a ConnectRet result and the new client ID, with
 * value-based equals, hashCode and toString over exactly those two fields.
 */
package com.huawei.deveco.projectmgmt.agc.model.aps;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.Objects;

import javax.validation.Valid;

public class AddClientRsp {

  @JsonProperty("ret")
  private ConnectRet ret = null;

  @JsonProperty("clientId")
  private String clientId = null;

  public AddClientRsp retSet(ConnectRet ret){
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

  public AddClientRsp clientIdSet(String clientId){
    this.clientId = clientId;
    return this;
  }

  /**
   * client Id
   * @return clientId
   **/
  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing classes rather than using instanceof means a subclass instance never equals an
    // AddClientRsp.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AddClientRsp addClientRsp = (AddClientRsp) o;
    return Objects.equals(ret, addClientRsp.ret) &&
        Objects.equals(clientId, addClientRsp.clientId);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal replies give equal hash codes and
    // work as map keys.
    return Objects.hash(ret, clientId);
  }

  @Override
  public String toString() {
    // Produces "AddClientRsp [ret: …, clientId: …]", printing null fields as "null".
    StringBuilder sb = new StringBuilder();
    sb.append("AddClientRsp [");
    
    sb.append("ret: ").append(ret).append(", ");
    sb.append("clientId: ").append(clientId);
    sb.append("]");
    return sb.toString();
  }
}
