/*
 * Sends the logout request to the server and then clears the local sign-in state. run calls
 * logout, then LogSubject.handleLogout and LogSubject.removeObserver, in that order, whatever the
 * request returned. logout reads the URL from IdeProperties, posts the shared account's token,
 * calls LogSubject.signOut only on HTTP 200, and uploads a trace record with an error code and
 * start time.
 */
package com.huawei.deveco.hos.login.task;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.LogSubject;
import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.util.TraceUploadUtil;
import com.huawei.deveco.hos.login.web.HttpRequestListener;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Task for logout.
 */
public class LogoutTask implements Runnable {
    private static final Logger LOG = Logger.getInstance(LogoutTask.class);
    private final HttpRequestListener httpRequestListener;
    private Project project;

    /**
     * LogoutTask constructor.
     *
     * @param httpRequestListener listener to ui
     * @param project             current project object
     */
    public LogoutTask(HttpRequestListener httpRequestListener, Project project) {
        this.project = project;
        this.httpRequestListener = httpRequestListener;
    }

    /**
     * The local teardown after logout() runs even when the URL is unset or the server call fails,
     * so the IDE side signs out either way.
     */
    @Override
    public void run() {
        logout();
        LogSubject.handleLogout(project);
        LogSubject.removeObserver();
    }


    /**
     * Sends the logout request.
     *
     * @return response body, or an empty string on failure
     */
    private String logout() {
        String actionUrl = IdeProperties.getLoginServiceDeveco("logout.url");
        // An empty URL returns before beginTime and the try block, so no request is sent and no
        // trace is uploaded.
        if (CommonUtils.isEmpty(actionUrl)) {
            return "";
        }
        long beginTime = System.currentTimeMillis();
        // Stays 0 on success; set to 210 for a non-200 or missing status line, and to 211 for an
        // IOException.
        int errorCode = 0;
        boolean isLogoutSuccessed = false;
        HttpClient httpClient = HttpClient.getInstance();
        // Set request parameters
        Map<String, Object> params = new HashMap<>();
        // The token comes from the shared LoginAccount singleton at the moment of the call.
        params.put("jwtToken", LoginAccount.getInstance().getToken());
        CloseableHttpResponse result = null;
        try {
            // Send request
            result = httpClient.doPost(actionUrl, null, params, httpClient.getRequestConfig(false, actionUrl));
            // Return value extraction
            StatusLine statusLine = result.getStatusLine();
            if (statusLine != null && statusLine.getStatusCode() == HttpStatus.SC_OK) {
                String results = httpClient.getString(result);
                LogSubject.signOut();
                isLogoutSuccessed = true;
                // finally still runs before this value is returned, so the trace upload sees
                // isLogoutSuccessed true and errorCode 0.
                return results;
            } else {
                errorCode = 210;
            }
        } catch (IOException e) {
            errorCode = 211;
            LOG.info("logout error");
        } finally {
            // Runs on every path that passed the URL check, including the early return on success.
            TraceUploadUtil.uploadLoginLog("DevEcoLogout", TraceUploadUtil.getTraceDetailData(errorCode, beginTime, isLogoutSuccessed));
            // result is still null when doPost threw, so there is nothing to close.
            if (result != null) {
                IOUtils.closeQuietly(result);
            }
        }
        return "";
    }
}
