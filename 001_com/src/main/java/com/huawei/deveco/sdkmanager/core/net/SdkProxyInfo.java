package com.huawei.deveco.sdkmanager.core.net;

import java.net.Proxy;

/**
 * Proxy Information
 */
public interface SdkProxyInfo {
  /**
   * Get return Proxy Information type.
   *
   * @return Proxy Information type.
   */
  Proxy.Type type();

  /**
   * Get return Proxy Information host.
   *
   * @return Proxy Information host.
   */
  String getHost();

  /**
   * Get return Proxy Information port.
   *
   * @return Proxy Information port.
   */
  int getPort();

  /**
   * Get return Proxy Information account.
   *
   * @return Proxy Information account.
   */
  String getAccount();

  /**
   * Get return Proxy Information password.
   *
   * @return Proxy Information password.
   */
  char[] getPassword();
}
