package com.huawei.deveco.sdkmanager.core.net;

import java.util.List;

/**
 * Support Proxy Information
 */
public interface SdkProxy {
  /**
   * Obtain all available proxy information, which is sorted in descending order of priority
   *
   * @param url The url of the needing proxy.
   * @return Candidate list of available proxies
   */
  List<SdkProxyInfo> getProxies(String url);
}
