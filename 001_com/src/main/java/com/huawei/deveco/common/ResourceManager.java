/*
 * Downloads remote files to local paths in two ways. downloadResource does a blocking HTTP GET and
 * writes the body only on status 200. download runs the transfer as a cancellable background task
 * with a progress indicator and blocks the caller until the task ends. Both report the outcome as
 * a boolean instead of throwing.
 */
package com.huawei.deveco.common;

import com.huawei.deveco.common.utils.FileUtils;
import com.huawei.deveco.common.utils.HttpUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.io.HttpRequests;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jetbrains.annotations.NotNull;

/**
 * resource manager
 */
public class ResourceManager {
    private static final Logger log = Logger.getInstance(ResourceManager.class);

    /**
     * download resource
     *
     * @param uri              resource uri
     * @param resourceLocation local location
     * @param timeOut          timeOut
     * @return download successful or not
     */
    public static boolean downloadResource(String uri, String resourceLocation, int timeOut) {
        Map<String, String> headers = new HashMap<>();
        boolean isSucceed = false;
        // A null or empty uri or path skips the request entirely and returns false.
        if (!StringUtil.isEmpty(uri) && !StringUtil.isEmpty(resourceLocation)) {
            try (CloseableHttpResponse response = HttpUtils.doGet(uri, headers, timeOut);
                 InputStream inputStream = response.getEntity().getContent()) {
                // Any other status, including redirects, writes nothing and leaves the result
                // false; try-with-resources closes the response and stream either way.
                if (response.getStatusLine().getStatusCode() == 200) {
                    FileUtils.writeFile(resourceLocation, inputStream);
                    isSucceed = true;
                }

            } catch (IOException | NoSuchAlgorithmException | KeyManagementException exception) {
                log.error("Download resource failed");
            }
        }

        return isSucceed;
    }

    /**
     * 下载远程资源
     *
     * @param downloadUrl   远程资源地址
     * @param fileLocalPath 文件本地保存路径
     * @param title         标题
     * @return boolean
     */
    public static boolean download(String downloadUrl, String fileLocalPath, String title) {
        String titleShow;
        if (title == null || title.isEmpty()) {
            titleShow = "Download";
        } else {
            titleShow = title;
        }
        // The semaphore starts with zero permits, so the acquire below blocks until a task
        // callback releases some; the number released encodes the outcome.
        Semaphore semaphore = new Semaphore(0);
        Task.Backgroundable task = new Task.Backgroundable(null, titleShow, true) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                try {
                    HttpRequests.request(downloadUrl).saveToFile(new File(fileLocalPath), progressIndicator);
                } catch (IOException ioException) {
                    log.warn("ResourceManager.download: request remote resource failed: " + ioException.getMessage());
                    // A failed request releases three permits; run then returns normally, so
                    // onSuccess may add one more, but the remaining count stays above zero and
                    // download returns false.
                    semaphore.release(3);
                }
            }

            @Override
            public void onSuccess() {
                semaphore.release();
            }

            @Override
            public void onCancel() {
                semaphore.release(2);
            }

            @Override
            public void onThrowable(@NotNull Throwable error) {
                semaphore.release(3);
            }
        };
        task.queue();
        semaphore.acquireUninterruptibly();
        // Worked cases: success releases 1 and acquire takes it, leaving 0, so true; cancel
        // releases 2, leaving 1, and a throwable releases 3, leaving 2, both false.
        return semaphore.availablePermits() == 0;
    }
}
