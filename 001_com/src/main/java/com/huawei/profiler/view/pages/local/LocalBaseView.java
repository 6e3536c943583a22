package com.huawei.profiler.view.pages.local;

import com.huawei.profiler.core.action.params.LocalUiParams;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.thirdpart.views.layout.dialog.SampleDialog;
import com.huawei.profiler.view.pages.ProfilingBaseView;
import com.huawei.profiler.view.sessions.SessionsCellManager;

/**
 * LocalBaseView
 */
public abstract class LocalBaseView<T extends LocalUiParams> extends ProfilingBaseView<T> {
    /**
     * isFirst
     */
    protected boolean isFirst;

    /**
     * isForRecord
     */
    protected boolean isForRecord;

    /**
     * LocalBaseView
     *
     * @param sessionInfo  sessionInfo
     * @param sessionsCellManager sessionsCellManager
     * @param isForRecord is for record
     */
    protected LocalBaseView(final SessionInfo sessionInfo, final SessionsCellManager sessionsCellManager,
                            boolean isForRecord) {
        super(sessionInfo, sessionsCellManager);
        this.isForRecord = isForRecord;
    }

    /**
     * prepareParams
     * @param uiParams uiParams
     */
    @Override
    protected void prepareParams(T uiParams) {
        super.prepareParams(uiParams);
        // The selected file path becomes the local file name. Subclasses later derive the
        // session's display name from it.
        String selectedFile = sessionInfo.getFilePath();
        uiParams.setLocalFileName(selectedFile);
        // Wall-clock time when the parameters are prepared. Subclasses show it as the session
        // start time.
        uiParams.setFileLoadTime(System.currentTimeMillis());
        uiParams.setProfilingType(sessionInfo.getProfilingType());
        uiParams.setSessionsType(sessionInfo.getSessionsType());
    }

    /**
     * A local view owns no live resources, so deleting it does nothing here.
     */
    @Override
    public void deleteProfiling() {
    }

    /**
     * When isFirst is true and file is Record Profiling Data, and the recording lasted 10 minutes or longer,
     * the dialog prompt.
     */
    protected void dialogForRecordTooLong() {
        // 600000 ms is 10 minutes. The dialog appears only for record files while isFirst is still
        // set, which is the first moveToFront.
        if (isFirst && isForRecord && sessionInfo.getEndTimestamp() - sessionInfo.getStartTimestamp() >= 600000) {
            SampleDialog dialog = new SampleDialog(ProfilingBundle.message("RecordTerminated"),
                    ProfilingBundle.message("RecordTooLong"));
            dialog.show();
        }
    }
}
