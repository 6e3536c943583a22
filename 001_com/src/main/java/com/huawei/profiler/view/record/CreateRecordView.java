/*
 * Builds the profiling page for a session whose trace recording starts at once, then stores the
 * recording length on that page's sessions cell.
 */
package com.huawei.profiler.view.record;

import com.huawei.profiler.core.action.record.ICreateRecordView;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.view.pages.ProfilingBaseView;
import com.huawei.profiler.view.pages.ProfilingPageFactory;
import com.huawei.profiler.view.sessions.SessionsCellManager;

/**
 * When the trace immediately starts recording, the recording interface is displayed.
 *
 */
public class CreateRecordView implements ICreateRecordView {
    private final SessionInfo sessionInfo;

    private final SessionsCellManager sessionsCellManager;

    public CreateRecordView(SessionInfo sessionInfo, SessionsCellManager sessionsCellManager) {
        this.sessionInfo = sessionInfo;
        this.sessionsCellManager = sessionsCellManager;
    }

    @Override
    public void createProfilingPage() {
        // The page has to exist first, because the record time is set through the sessions cell it
        // exposes.
        ProfilingBaseView profilingBaseView = new ProfilingPageFactory().createProfilingPage(sessionInfo, sessionsCellManager);
        // Length is end minus start timestamp, e.g. start 1000 and end 4000 give 3000.
        profilingBaseView.getSessionsCell().setRecordTime(sessionInfo.getEndTimestamp() - sessionInfo.getStartTimestamp());
    }
}
