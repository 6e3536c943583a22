/*
 * Implements NetClient on top of CommonHttpClient and sends each request through the SdkProxy
 * given at construction. Every public method turns UnknownHostException into a ComponentException
 * with TaskCode.UNKNOWN_HOST_1 and an error tip built from message-bundle texts. I/O, status and
 * parse failures only become a progress warning, and the method then returns null or false.
 */
package com.huawei.deveco.sdkmanager.core.net;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.task.ErrorTipImpl;
import com.huawei.deveco.sdkmanager.core.task.TaskCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.EntityUtils;

public class CommonNetClient extends AbstractNetClient {
  private final SdkProxy sdkProxy;
  private final CommonHttpClient httpClient;

  /**
   * Uses the shared singleton; the two-argument constructor lets another CommonHttpClient be
   * supplied.
   */
  public CommonNetClient(SdkProxy sdkProxy) {
    this(sdkProxy, CommonHttpClient.getInstance());
  }

  public CommonNetClient(SdkProxy sdkProxy, CommonHttpClient httpClient) {
    this.sdkProxy = sdkProxy;
    this.httpClient = httpClient;
  }

  @Override
  public String doPost(String url, Map<String, String> headers, String param, Progress progress)
      throws ComponentException {
    try {
      CloseableHttpResponse response = httpClient.doPost(url, headers, param, sdkProxy);
      // Decodes the body as UTF-8. A failed status reaches the catch below as
      // IllegalStateException whose message names only the url, so that is all the warning shows.
      return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
    } catch (UnknownHostException exception) {
      throw new ComponentException(TaskCode.UNKNOWN_HOST_1, getUnknownHostErrorTip(exception));
    } catch (IOException | IllegalStateException | ParseException e) {
      progress.warn(e.getMessage());
    }
    return null;
  }

  @Override
  public boolean download(String url, Path downloadLocation, Progress progress)
      throws ComponentException {
    try {
      CloseableHttpResponse resp = httpClient.doGet(url, sdkProxy);
      // The try block closes the entity stream once AbstractNetClient.download has copied it.
      try (InputStream input = resp.getEntity().getContent()) {
        download(url, resp.getEntity().getContentLength(), input, downloadLocation, progress);
        // Also true when nothing was written because the length was unknown, or when the progress
        // was cancelled part-way.
        return true;
      }
    } catch (UnknownHostException exception) {
      // The download tip leaves out the exception message that getUnknownHostErrorTip adds.
      throw new ComponentException(TaskCode.UNKNOWN_HOST_1, getDownloadErrorTip());
    } catch (IOException | IllegalStateException e) {
      progress.warn(e.getMessage());
    }
    return false;
  }

  @Override
  public boolean postDownload(String url, String param, Path downloadLocation, Progress progress)
      throws ComponentException {
    try {
      CloseableHttpResponse resp = httpClient.doPost(url, param, sdkProxy);
      try (InputStream input = resp.getEntity().getContent()) {
        // Same flow as download, but the response comes from POSTing param as JSON.
        download(url, resp.getEntity().getContentLength(), input, downloadLocation, progress);
      }
      return true;
    } catch (UnknownHostException exception) {
      throw new ComponentException(TaskCode.UNKNOWN_HOST_1, getDownloadErrorTip());
    } catch (IOException | IllegalStateException e) {
      progress.warn(e.getMessage());
    }
    return false;
  }

  @Override
  public String doGet(String url, Progress progress) throws ComponentException {
    try {
      CloseableHttpResponse resp = httpClient.doGet(url, sdkProxy);
      return EntityUtils.toString(resp.getEntity(), StandardCharsets.UTF_8);
    } catch (UnknownHostException exception) {
      // Uses the same tip as doPost, built from the exception message.
      throw new ComponentException(TaskCode.UNKNOWN_HOST_1, getUnknownHostErrorTip(exception));
    } catch (IOException | IllegalStateException | ParseException e) {
      progress.warn(e.getMessage());
    }
    return null;
  }

  /**
   * Message, reason and advice texts come from SdkCoreMessageBundle keys, and the message carries
   * no host detail.
   */
  private ErrorTipImpl getDownloadErrorTip() {
    return new ErrorTipImpl(
        SdkCoreMessageBundle.bundleMessage("network.error.download.UnknownHost.msg"),
        SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.reason"),
        SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.fix")
    );
  }

  private ErrorTipImpl getUnknownHostErrorTip(UnknownHostException exception) {
    return new ErrorTipImpl(
        SdkCoreMessageBundle.bundleMessage("network.error.post.UnknownHost.msg", exception.getMessage()),
        SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.reason"),
        SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.fix")
    );
  }
}
