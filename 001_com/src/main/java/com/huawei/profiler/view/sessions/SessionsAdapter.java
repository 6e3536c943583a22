/*
 * Turns each SessionsCell in the given list into a cell view for the home page's left session
 * list, picking the view class from the cell's session type. Every view gets its index, its cell
 * and the shared manager.
 */
package com.huawei.profiler.view.sessions;

import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.view.common.BaseAdapter;
import com.huawei.profiler.view.sessions.cellui.AppCellView;
import com.huawei.profiler.view.sessions.cellui.EmptyCellView;
import com.huawei.profiler.view.sessions.cellui.LocalCellView;
import com.huawei.profiler.view.sessions.cellui.RecordCellView;
import com.huawei.profiler.view.sessions.cellui.SessionCellBaseView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The left list of the home page adapts to the list of new session information.
 *
 */
public class SessionsAdapter extends BaseAdapter<SessionsCell, SessionCellBaseView> {
    /**
     * Kept by reference, not copied, so getCount and getView follow any later change the owner
     * makes to this list.
     */
    private final List<SessionsCell> sessionsCellList;
    private final SessionsCellManager sessionsCellManager;

    public SessionsAdapter(@NotNull List<SessionsCell> sessionsCellList, SessionsCellManager sessionsCellManager) {
        this.sessionsCellList = sessionsCellList;
        this.sessionsCellManager = sessionsCellManager;
    }

    @Override
    public int getCount() {
        return sessionsCellList.size();
    }

    @Override
    public SessionCellBaseView getView(int index) {
        // index must lie in 0 to getCount() - 1, or List.get throws IndexOutOfBoundsException.
        SessionsCell sessionsCell = sessionsCellList.get(index);
        SessionsType sessionsType = sessionsCell.getSessionsType();
        // A null session type makes this enum switch throw NullPointerException.
        switch (sessionsType) {
            case APP:
                return new AppCellView(index, sessionsCell, sessionsCellManager);
            // These four local-file types share one view class.
            case PERF_LOCAL_FILE:
            case TRACE_LOCAL_FILE:
            case JS_CPU_TRACE_LOCAL_FILE:
            case JS_HEAP_DUMP_LOCAL_FILE:
                return new LocalCellView(index, sessionsCell, sessionsCellManager);
            // These four record and profiler types share RecordCellView.
            case SAMPLE_PERF_RECORD:
            case APP_TRACE_RECORD:
            case JS_CPU_TRACE_PROFILER:
            case JS_HEAP_DUMP_PROFILER:
                return new RecordCellView(index, sessionsCell, sessionsCellManager);
            // Any type not listed above falls back to EmptyCellView.
            default:
                return new EmptyCellView(index, sessionsCell, sessionsCellManager);
        }
    }
}
