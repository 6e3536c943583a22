/*
 * Starts a live application profiling session in the background. startCollect creates a session of
 * APPLICATION_TYPE from the given SessionInfo, starts it, begins fetching its data and returns the
 * new local id. done takes that id, stores it as the local session id in the shared
 * AppProfilingParams and refreshes the result UI through UiProcess. If creation yields the
 * ABNORMAL value, the failure goes to both the UiProcess and an error popup, and an empty
 * OptionalLong makes done skip the update.
 */
package com.huawei.profiler.core.action;

import com.huawei.profiler.core.action.params.AppProfilingParams;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.plugin.entity.AnalysisType;
import com.huawei.profiler.core.session.SessionHelper;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.utils.DataConstants;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.common.PopupAgent;

import java.util.OptionalLong;

/**
 * start session event
 */
public class ProfilingStartAction implements ProfilingAction<OptionalLong> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ProfilingStartAction.class);
    private final UiProcess<AppProfilingParams> uiProcess;
    private final AppProfilingParams uiParams;
    private final SessionInfo sessionInfo;

    /**
     * create the start action
     *
     * @param uiParams the ui params
     * @param uiProcess the ui module
     * @param sessionInfo the session info
     */
    public ProfilingStartAction(AppProfilingParams uiParams,
                                UiProcess<AppProfilingParams> uiProcess,
                                SessionInfo sessionInfo) {
        this.uiParams = uiParams;
        this.uiProcess = uiProcess;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public OptionalLong doInBackground() {
        return startCollect(sessionInfo);
    }

    @Override
    public void done(OptionalLong result) {
        // An empty result means creation failed and was already reported in startCollect, so the
        // params keep their earlier session id.
        if (result.isEmpty()) {
            return;
        }
        uiParams.setLocalSessionId(result.getAsLong());
        uiProcess.updateResultUi(uiParams);
    }

    private OptionalLong startCollect(SessionInfo sessionInfo) {
        LOGGER.info("startCollect");
        Long localSessionId = SessionHelper.createSession(sessionInfo, AnalysisType.APPLICATION_TYPE, uiProcess);
        // The id is checked against ABNORMAL before it is used to start the session or fetch data.
        if (localSessionId.equals(DataConstants.ABNORMAL)) {
            LOGGER.info("startCollect error");
            uiProcess.exception("ProfilingStartAction error");
            PopupAgent.popupSingleLineMessage(PopupAgent.PopupLevel.ERROR, ProfilingBundle.message("collect.profilerData.failure"));
            return OptionalLong.empty();
        }
        // The session is started before data fetching begins, and both use the id just created.
        SessionHelper.startSession(localSessionId, false);
        SessionHelper.fetchData(localSessionId, uiProcess);
        LOGGER.info("startCollect end");
        return OptionalLong.of(localSessionId);
    }
}
