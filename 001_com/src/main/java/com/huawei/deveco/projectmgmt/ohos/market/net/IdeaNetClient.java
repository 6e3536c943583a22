package com.huawei.deveco.projectmgmt.ohos.market.net;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.task.ErrorTip;
import com.huawei.deveco.projectmgmt.ohos.market.task.TaskCode;
import com.huawei.deveco.projectmgmt.ohos.market.task.TemplateException;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * IdeaNetClient contains methods about network in Jetbrains
 *
 */
public class IdeaNetClient {
    /**
     * connection timeout
     */
    private static final int CONNECT_TIMEOUT = 10000;

    /**
     * download buffer size
     */
    private static final int BUF_SIZE = 8192;

    /**
     * Post request, the request header will not be set any information
     *
     * @param url http/https url
     * @param param string object request param
     * @param progress processing phase and mission
     * @return response string
     */
    public String doPost(String url, String param, Progress progress) {
        // Null headers make the tuner set no request properties, so only the JSON content type
        // given to post is sent.
        return doPost(url, null, param, progress);
    }

    /**
     * Post request, the request header can set some information
     *
     * @param url http/https url
     * @param headers set headers to request
     * @param param string object request param
     * @param progress processing phase and mission
     * @return response string
     */
    public String doPost(String url, Map<String, String> headers, String param, Progress progress) {
        try {
            // Connect and read both time out after 10000 ms. IO, state and missing-element
            // failures are only logged on progress and give null, so callers must handle a null
            // response.
            return HttpRequests.post(url, "application/json; charset=utf-8")
                    .tuner(configTuner(headers))
                    .connectTimeout(CONNECT_TIMEOUT)
                    .readTimeout(CONNECT_TIMEOUT)
                    .connect(request -> {
                        request.write(param);
                        return request.readString();
                    });
        } catch (IOException | IllegalStateException | NoSuchElementException e) {
            progress.warn(e.getMessage());
            return null;
        }
    }

    private HttpRequests.ConnectionTuner configTuner(Map<String, String> headers) {
        // The tuner runs on the connection before it is opened. With null headers it does nothing;
        // otherwise each entry is set, replacing any earlier value for the same key.
        return urlConnection -> {
            if (headers == null) {
                return;
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
        };
    }

    /**
     * Download file
     *
     * @param url http/https url
     * @param downloadLocation download file location
     * @param progress processing phase and mission
     * @return false if the request failed
     */
    public boolean download(String url, Path downloadLocation, Progress progress) {
        try {
            // Only a connect timeout is set for downloads, unlike the POST methods, which also set
            // a read timeout.
            return HttpRequests.request(url)
                    .productNameAsUserAgent()
                    .connectTimeout(CONNECT_TIMEOUT)
                    .connect(request -> {
                        // The input stream is closed when the callback ends, whether the file
                        // write succeeds or throws.
                        try (InputStream input = request.getInputStream()) {
                            download(url, request.getConnection().getContentLengthLong(), input, downloadLocation,
                                    progress);
                        } catch (IllegalStateException e) {
                            progress.warn(e.getMessage());
                            // An IllegalStateException raised while copying is turned into false
                            // here and never reaches the outer handler.
                            return false;
                        }
                        return true;
                    });
        } catch (UnknownHostException e) {
            progress.warn("{}: Failed to request {}", e.getClass().getName(), e.getMessage());
            // An unresolvable host is not reported as false. It becomes a TemplateException with
            // UNKNOWN_HOST_1 and a tip built from bundle messages, which the task shows as an
            // error dialog.
            throw new TemplateException(TaskCode.UNKNOWN_HOST_1,
                    new ErrorTip(ProjectMgmtBundle.message("market.network.error.download.UnknownHost.msg"),
                            ProjectMgmtBundle.message("market.network.error.UnknownHost.reason"),
                            ProjectMgmtBundle.message("market.network.error.UnknownHost.fix")));
        } catch (IOException | IllegalStateException e) {
            progress.warn(e.toString());
            return false;
        }
    }

    private void download(String url, long total, InputStream input,
            Path downloadLocation, Progress progress) throws IOException {
        // An unknown (-1) or zero Content-Length still writes the file, but percent updates are
        // skipped.
        progress.setText("Downloading...");
        progress.setSubText(url);
        progress.info("Downloading {}", url);

        // Parent directories must exist before newOutputStream, or opening the file fails with
        // IOException.
        FileUtils.ensureParentDirs(downloadLocation);
        try (OutputStream output = Files.newOutputStream(downloadLocation)) {
            byte[] buf = new byte[BUF_SIZE];
            int prevPercent = 0;
            long downloaded = 0L;
            // Copying stops at end of stream or as soon as progress reports cancellation. A
            // cancelled copy leaves the partial file in place.
            for (int n = 0; (n = input.read(buf)) != -1 && !progress.isCancelled(); ) {
                output.write(buf, 0, n);
                downloaded += n;
                // For example, 4194304 of 8388608 bytes gives 50. Text and fraction change only
                // when this whole percent changes, so there are about 100 updates whatever the
                // chunk count.
                int currPercent = (int) (downloaded * 100.0 / total);
                if (total > 0 && currPercent != prevPercent) {
                    progress.setText(String.format(Locale.ENGLISH, "Downloading (%s%%): %s / %s...",
                            currPercent, FileUtils.formatFileSize(downloaded), FileUtils.formatFileSize(total)));
                    progress.setFraction(downloaded / (double) total);
                    prevPercent = currPercent;
                }
            }
        }
        progress.setText("Download finished.");
    }

    /**
     * 拉取消息调用该方法
     *
     * @param url http/https url
     * @param param string object request param
     * @param progress processing phase and mission
     * @return response string
     */
    public String doPostRequest(String url, String param, Progress progress) {
        try {
            // This works like doPost without headers, except that an unknown host throws
            // TemplateException with the post-specific message instead of returning null.
            return HttpRequests.post(url, "application/json; charset=utf-8")
                    .tuner(configTuner(null))
                    .connectTimeout(CONNECT_TIMEOUT)
                    .readTimeout(CONNECT_TIMEOUT)
                    .connect(request -> {
                        request.write(param);
                        return request.readString();
                    });
        } catch (UnknownHostException e) {
            progress.warn("{}: Failed to request {}", e.getClass().getName(), e.getMessage());
            throw new TemplateException(TaskCode.UNKNOWN_HOST_1,
                    new ErrorTip(ProjectMgmtBundle.message("market.network.error.post.UnknownHost.msg"),
                            ProjectMgmtBundle.message("market.network.error.UnknownHost.reason"),
                            ProjectMgmtBundle.message("market.network.error.UnknownHost.fix")));
        } catch (IOException | IllegalStateException | NoSuchElementException e) {
            progress.warn(e.getMessage());
            return null;
        }
    }
}
