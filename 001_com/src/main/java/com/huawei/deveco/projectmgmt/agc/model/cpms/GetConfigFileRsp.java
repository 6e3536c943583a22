/*
 * Holds the reply to a config-file query: the ConnectRet result, the file name and the file
 * content as one string, all bound by Jackson. The chained xxxSet methods return this, and equals,
 * hashCode and toString all work over these same three fields.
 */
package com.huawei.deveco.projectmgmt.agc.model.cpms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.Objects;

import javax.validation.Valid;

/**
 * 查询配置文件信息响应
 */
public class GetConfigFileRsp {

  @JsonProperty("ret")
  private ConnectRet ret = null;

  @JsonProperty("fileName")
  private String fileName = null;

  @JsonProperty("content")
  private String content = null;

  public GetConfigFileRsp retSet(ConnectRet ret) {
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

  public GetConfigFileRsp fileNameSet(String fileName) {
    this.fileName = fileName;
    return this;
  }

  /**
   * 文件名称
   *
   * @return fileName
   **/
  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public GetConfigFileRsp contentSet(String content) {
    this.content = content;
    return this;
  }

  /**
   * 文件内容
   *
   * @return content
   **/
  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison keeps a subclass instance from ever equaling a GetConfigFileRsp,
    // which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetConfigFileRsp getConfigFileRsp = (GetConfigFileRsp) o;
    return Objects.equals(ret, getConfigFileRsp.ret) &&
            Objects.equals(fileName, getConfigFileRsp.fileName) &&
            Objects.equals(content, getConfigFileRsp.content);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal replies hash alike; the whole content string
    // takes part in the hash.
    return Objects.hash(ret, fileName, content);
  }

  @Override
  public String toString() {
    // Prints the full content string as it is, so a large file makes the output just as large.
    StringBuilder sb = new StringBuilder();
    sb.append("GetConfigFileRsp [");

    sb.append("ret: ").append(ret).append(", ");
    sb.append("fileName: ").append(fileName).append(", ");
    sb.append("content: ").append(content);
    sb.append("]");
    return sb.toString();
  }
}
