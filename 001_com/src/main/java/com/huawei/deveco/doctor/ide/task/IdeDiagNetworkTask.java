/*
 * Checks general network access by connecting to the configured check URL on a pooled thread and
 * turning the outcome into a NETWORK diagnosis. diagnose submits isNetworkAvailable, waits up to
 * sixty seconds for it, and treats any failure of that wait the same as a failed connection. Both
 * outcomes fill type, status, code, message and suggestion, and the failure message names the URL
 * that was tried.
 */
package com.huawei.deveco.doctor.ide.task;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.doctor.core.constant.DiagResultCode;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;
import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 在IDEA中执行网络检查的任务
 */
public class IdeDiagNetworkTask implements DiagTask {
    private static final Logger LOGGER = Logger.getInstance(IdeDiagNetworkTask.class);

    /**
     * Read timeout in milliseconds (60 * 1000 = 60000) passed to the HTTP request. The outer wait
     * in diagnose is also sixty seconds.
     */
    private static final int READ_TIME_OUT = 60 * 1000;

    @Override
    public DiagResult diagnose() {
        DiagResult diagResult = new DiagResult();
        diagResult.setType(getType());

        // Starts false, so an interrupt, a task exception or a timeout leaves the result FAILED.
        boolean isAvailable = false;
        // The connection runs off the calling thread. The cast selects the Callable overload, so
        // the future yields a Boolean.
        Future<Boolean> future = ApplicationManager.getApplication()
                .executeOnPooledThread((Callable<Boolean>) this::isNetworkAvailable);
        try {
            isAvailable = future.get(60, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOGGER.warn("Failed to diagnose network, " + e.getMessage());
        }
        if (!isAvailable) {
            diagResult.setStatus(DiagStatus.FAILED);
            diagResult.setCode(DiagResultCode.NETWORK_NOT_PASSED.getCode());
            diagResult.setMessage(
                    DoctorIdeBundle.message("doctor.diag.network.failed.message",
                            ConfigManager.getConfigNetworkCheckUrl()));
            diagResult.setSuggestion(DoctorIdeBundle.message("doctor.diag.network.failed.suggestion"));
        } else {
            diagResult.setStatus(DiagStatus.PASSED);
            diagResult.setCode(DiagResultCode.PASS.getCode());
            diagResult.setMessage(DoctorIdeBundle.message("doctor.diag.network.passed.message"));
            // A pass stores an empty suggestion rather than null.
            diagResult.setSuggestion("");
        }
        return diagResult;
    }

    @Override
    public DiagType getType() {
        return DiagTypes.NETWORK;
    }

    private boolean isNetworkAvailable() {
        // Any IOException from the connect attempt, a read timeout included, gives false.
        // Otherwise the URL counts as reachable.
        boolean isAvailable = true;
        try {
            HttpRequests.request(ConfigManager.getConfigNetworkCheckUrl())
                    .readTimeout(READ_TIME_OUT)
                    .tryConnect();
        } catch (IOException e) {
            LOGGER.warn("Failed to connect network", e);
            isAvailable = false;
        }
        return isAvailable;
    }
}
