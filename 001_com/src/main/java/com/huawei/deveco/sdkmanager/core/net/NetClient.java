package com.huawei.deveco.sdkmanager.core.net;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

/**
 * Generic network abstraction class, providing methods
 * for basic network communication capabilities
 */
public interface NetClient {
  /**
   * Send a "post" HTTP request with the object serialized as JSON.
   *
   * @param url The url of the "post" HTTP request.
   * @param obj The object to send as the JSON body.
   * @param progress An interface for reporting progress and warnings.
   * @return The response body, or null if the request failed.
   * @throws ComponentException The operation is interrupted through this exception.
   */
  default String doPost(String url, Object obj, Progress progress) throws ComponentException {
    return doPost(url, Collections.emptyMap(), JSONObject.toJSONString(obj), progress);
  }

  /**
   * Send a "post" HTTP request.
   *
   * @param url The url of the "post" HTTP request.
   * @param param The body of the "post" HTTP request.
   * @param progress An interface for reporting progress and warnings.
   * @return The response body, or null if the request failed.
   * @throws ComponentException The operation is interrupted through this exception.
   */
  default String doPost(String url, String param, Progress progress) throws ComponentException {
    return doPost(url, Collections.emptyMap(), param, progress);
  }

  /**
   * Send a "post" HTTP request with the object serialized as JSON.
   *
   * @param url The url of the "post" HTTP request.
   * @param headers The headers of the "post" HTTP request.
   * @param obj The object to send as the JSON body.
   * @param progress An interface for reporting progress and warnings.
   * @return The response body, or null if the request failed.
   * @throws ComponentException The operation is interrupted through this exception.
   */
  default String doPost(String url, Map<String, String> headers, Object obj, Progress progress)
      throws ComponentException {
    return doPost(url, headers, JSONObject.toJSONString(obj), progress);
  }

  /**
   * Send a "post" HTTP request.
   *
   * @param url The url of the "post" HTTP request.
   * @param headers The headers of the "post" HTTP request.
   * @param param The body of the "post" HTTP request.
   * @param progress An interface for reporting progress and warnings.
   * @return The response body, or null if the request failed.
   * @throws ComponentException The operation is interrupted through this exception.
   */
  String doPost(String url, Map<String, String> headers, String param, Progress progress)
      throws ComponentException;

  /**
   * Use the HTTP "get" method to obtain the returned stream data and write it to the path field.
   *
   * @param url The url of the "get" HTTP request which need to be processed.
   * @param downloadLocation The download location to write the request data from "get" HTTP method.
   * @param progress An interface for return the progress of the download by HTTP method.
   * @return A return result which downloaded successfully or not.
   * @throws ComponentException The operation is interrupted through this exception.
   */
  boolean download(String url, Path downloadLocation, Progress progress) throws ComponentException;

  /**
   * Use the HTTP "post" method to obtain the returned stream data and write it to the path field.
   *
   * @param url The url of the "post" HTTP request.
   * @param param The body of the "post" HTTP request.
   * @param downloadLocation The download location to write the response data to.
   * @param progress An interface for return the progress of the download by HTTP method.
   * @return A return result which downloaded successfully or not.
   * @throws ComponentException The operation is interrupted through this exception.
   */
  boolean postDownload(String url, String param, Path downloadLocation, Progress progress)
      throws ComponentException;

  /**
   * Send a "get" HTTP request to the URL.
   *
   * @param url The url of the "get" HTTP request which need to be processed.
   * @param progress An interface for reporting progress and warnings.
   * @return The response body, or null if the request failed.
   * @throws ComponentException The operation is interrupted through this exception.
   */
  String doGet(String url, Progress progress) throws ComponentException;
}
