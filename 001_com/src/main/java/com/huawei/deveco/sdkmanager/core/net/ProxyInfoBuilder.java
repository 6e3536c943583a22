package com.huawei.deveco.sdkmanager.core.net;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.net.Proxy;

/**
 * Proxy Information Builder
 */
public class ProxyInfoBuilder {
  public static final SdkProxyInfo NO_PROXY =
      new SimpleSdkProxyInfo(Proxy.Type.DIRECT, null, 0, null, null);
  private final Proxy.Type proxyType;
  private String host;
  private int port;
  private String account;
  private char[] password;

  public ProxyInfoBuilder(Proxy.Type proxyType) {
    this.proxyType = proxyType;
  }

  /**
   * Assign a value to the host
   *
   * @param host host
   * @return ProxyInfoBuilder(this)
   */
  public ProxyInfoBuilder host(String host) {
    this.host = host;
    return this;
  }

  /**
   * Assign a value to the port
   *
   * @param port port
   * @return ProxyInfoBuilder(this)
   */
  public ProxyInfoBuilder port(int port) {
    this.port = port;
    return this;
  }

  /**
   * Assign a value to the account
   *
   * @param account account
   * @return ProxyInfoBuilder(this)
   */
  public ProxyInfoBuilder account(String account) {
    this.account = account;
    return this;
  }

  /**
   * Assign a copy of the password
   *
   * @param password password
   * @return ProxyInfoBuilder(this)
   */
  public ProxyInfoBuilder password(char[] password) {
    this.password = new char[password.length];
    System.arraycopy(password, 0, this.password, 0, password.length);
    return this;
  }

  /**
   * SdkProxyInfo Instantiation and Filling in required Information
   *
   * @return An instantiated SdkProxyInfo object
   */
  public SdkProxyInfo build() {
    checkParameter();
    return new SimpleSdkProxyInfo(proxyType, host, port, account, password);
  }

  private void checkParameter() {
    if (proxyType == null) {
      throw new IllegalArgumentException("ProxyType should not be null.");
    }
    if (StringUtil.isEmpty(host)) {
      throw new IllegalArgumentException("Host should not be empty.");
    }
    if (port <= 0) {
      throw new IllegalArgumentException("Port should greater than 0.");
    }
  }
}
