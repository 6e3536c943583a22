/*
 * Sends HTTP POST and GET requests and file downloads through the IntelliJ HttpRequests builder,
 * filling in the SDK manager's abstract network client. Each public method builds a request with a
 * 20-second timeout and does its work inside connect. Failures go one of two ways: an unknown host
 * becomes a ComponentException carrying a localized error tip, and any other Throwable is written
 * to the progress as a warning and turned into null or false. Both download paths share
 * doDownload, which streams the response body into the inherited download routine.
 */
package com.huawei.deveco.sdkmanager.idea.net;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.net.AbstractNetClient;
import com.huawei.deveco.sdkmanager.core.task.ErrorTipImpl;
import com.huawei.deveco.sdkmanager.core.task.TaskCode;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.util.Map;

/**
 * httpclient
 *
 */
public class IdeaNetClient extends AbstractNetClient {
    /**
     * In milliseconds, so 20000 is 20 seconds; every method uses it as the connect timeout, and
     * doPost and doGet also use it as the read timeout.
     */
    private static final int CONNECT_TIMEOUT = 20000;

    @Override
    public String doPost(String url, Map<String, String> heads, String params,
        Progress progress) throws ComponentException {
        try {
            // The content type is fixed to JSON and params is written as-is as the body, after
            // configTuner has applied the caller's headers to the connection.
            return HttpRequests.post(url, "application/json; charset=utf-8")
                .tuner(configTuner(heads))
                .connectTimeout(CONNECT_TIMEOUT)
                .readTimeout(CONNECT_TIMEOUT)
                .connect((HttpRequests.Request request) -> {
                    request.write(params);
                    return request.readString();
                });
        } catch (UnknownHostException e) {
            // The message carries the exception text, which names the host that could not be
            // resolved; the reason and fix keys are the same ones the other tips use.
            ErrorTipImpl errorTip = new ErrorTipImpl(
                SdkCoreMessageBundle.bundleMessage("network.error.post.UnknownHost.msg", e.getMessage()),
                SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.reason"),
                SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.fix"));
            throw new ComponentException(TaskCode.UNKNOWN_HOST_1, errorTip);
        } catch (Throwable throwable) {
            // Every other failure, timeouts included, ends here, so the caller gets null and must
            // treat it as no response.
            progress.warn(throwable.toString());
            return null;
        }
    }

    @Override
    public boolean download(String url, Path downloadLocation, Progress progress)
        throws ComponentException {
        try {
            // The user agent is set to the IDE product name, and only a connect timeout is set
            // before the response is handed to doDownload.
            return HttpRequests.request(url)
                .productNameAsUserAgent()
                .connectTimeout(CONNECT_TIMEOUT)
                .connect((HttpRequests.Request request) -> doDownload(url, downloadLocation, progress, request));
        } catch (UnknownHostException e) {
            // Download failures use a message key that takes no argument, so this tip does not
            // name the host.
            throw new ComponentException(TaskCode.UNKNOWN_HOST_1, getDownloadErrorTip());
        } catch (Throwable throwable) {
            // Returns false instead of throwing, so the caller learns of this failure only through
            // the boolean and the progress warning.
            progress.warn(throwable.toString());
            return false;
        }
    }

    private boolean doDownload(String url, Path downloadLocation, Progress progress,
        HttpRequests.Request request) throws IOException {
        // Try-with-resources closes the stream whether the copy finishes or throws. The length
        // comes from the underlying URLConnection, which reports -1 when the server sends none,
        // and is passed on as reported.
        try (InputStream input = request.getInputStream()) {
            download(url, request.getConnection().getContentLengthLong(), input, downloadLocation,
                progress);
            return true;
        } catch (IllegalStateException e) {
            // An IllegalStateException from the copy becomes false with its message as a warning;
            // an IOException propagates to the caller's Throwable catch, which also yields false.
            progress.warn(e.getMessage());
            return false;
        }
    }

    @Override
    public boolean postDownload(String url, String param, Path downloadLocation, Progress progress)
        throws ComponentException {
        try {
            return HttpRequests.post(url, "application/json; charset=utf-8")
                .connectTimeout(CONNECT_TIMEOUT)
                .connect((HttpRequests.Request request) -> {
                    // The parameter body has to be written before doDownload opens the response
                    // stream.
                    request.write(param);
                    return doDownload(url, downloadLocation, progress, request);
                });
        } catch (UnknownHostException e) {
            throw new ComponentException(TaskCode.UNKNOWN_HOST_1, getDownloadErrorTip());
        } catch (Throwable throwable) {
            progress.warn(throwable.toString());
            return false;
        }
    }

    @Override
    public String doGet(String url, Progress progress) throws ComponentException {
        try {
            // readString reads the whole response body as text within the same 20-second limits.
            return HttpRequests.request(url)
                .productNameAsUserAgent()
                .connectTimeout(CONNECT_TIMEOUT)
                .readTimeout(CONNECT_TIMEOUT)
                .connect(HttpRequests.Request::readString);
        } catch (UnknownHostException e) {
            // Unlike the download methods, this tip includes the exception message in its text.
            throw new ComponentException(TaskCode.UNKNOWN_HOST_1, getUnknownHostErrorTip(e));
        } catch (Throwable throwable) {
            progress.warn(throwable.toString());
            return null;
        }
    }

    private ErrorTipImpl getUnknownHostErrorTip(UnknownHostException exception) {
        return new ErrorTipImpl(
            SdkCoreMessageBundle.bundleMessage("network.error.post.UnknownHost.msg", exception.getMessage()),
            SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.reason"),
            SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.fix"));
    }

    private ErrorTipImpl getDownloadErrorTip() {
        return new ErrorTipImpl(
            SdkCoreMessageBundle.bundleMessage("network.error.download.UnknownHost.msg"),
            SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.reason"),
            SdkCoreMessageBundle.bundleMessage("network.error.UnknownHost.fix"));
    }

    /**
     * Returns a tuner that copies each header onto the connection before it connects. A null map
     * adds nothing, and setRequestProperty replaces any earlier value for the same key.
     */
    private HttpRequests.ConnectionTuner configTuner(Map<String, String> headers) {
        return connection -> {
            if (headers == null) {
                return;
            }
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        };
    }
}
