package com.huawei.profiler.core.action;

import com.huawei.profiler.core.action.params.UiParams;

/**
 * the profiling action ui modle
 */
public interface UiProcess<T extends UiParams> {
    /**
     * update result ui changed
     *
     * @param uiParams the ui params
     */
    void updateResultUi(T uiParams);

    /**
     * update process bar
     *
     * @param percent the process percent
     */
    void updateProcessBar(int percent);

    /**
     * report exception ui
     *
     * @param message the error message
     */
    void exception(String message);

    /**
     * initialize the ui component
     */
    default void initUi() {
    }

    /**
     * get process percent
     *
     * @return the int process percent
     */
    int getProcessPercent();

    /**
     * stop the live session
     */
    void stopLiveSession();
}
