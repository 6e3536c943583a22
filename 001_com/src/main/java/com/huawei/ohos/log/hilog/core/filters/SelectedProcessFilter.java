package com.huawei.ohos.log.hilog.core.filters;

import org.jetbrains.annotations.NotNull;

/**
 * Filter that matches with message from current selected process
 */
public final class SelectedProcessFilter extends AbstractLogFilter {
    private final int pid;
    private final int exPid;

    /**
     * SelectedProcessFilter constructor with PID field initialization.
     */
    public SelectedProcessFilter(int pid, int exPid) {
        this.pid = pid;
        this.exPid = exPid;
        typeName = FilterNames.SELECTED_PROCESS_FILTER;
    }

    @Override
    public boolean isApplicable(
            @NotNull FilterParams filterParams
    ) {
        // A message passes when its PID equals either the selected PID or exPid. Both are fixed at
        // construction.
        return pid == filterParams.getPid() || exPid == filterParams.getPid();
    }
}
