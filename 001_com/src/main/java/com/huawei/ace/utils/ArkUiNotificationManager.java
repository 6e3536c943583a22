/*
 * Per-project holder, obtained as a project service, for state kept between completion and
 * file-move handling. It stores the path infos, the closed-file set and the previous URL of a
 * move, plus a completion counter that isTimesToDot uses as a periodic trigger. clearMove resets
 * the move state, and dispose resets the counter.
 */
package com.huawei.ace.utils;

import com.huawei.ace.lsp.extensions.PathsInfo;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * ArkUi Notification Manager.
 *
 */
public class ArkUiNotificationManager implements Disposable {
    /**
     * isTimesToDot fires once the counter reaches this value; counting from 0, that is every 301st
     * call.
     */
    private static final int COMPLETION_DOT_FREQUENCY_TIMES = 300;

    private Project project;
    private PathsInfo[] movePathInfos;
    @NotNull
    private Set<String> moveCloseFile;
    private String oldMoveUrl;
    private int completionTimes;


    public ArkUiNotificationManager(@NotNull Project project) {
        movePathInfos = null;
        moveCloseFile = new HashSet<>();
        oldMoveUrl = null;
        completionTimes = 0;
        this.project = project;
    }


    /**
     * Get Instance.
     *
     * @param project project
     * @return ArkUiNotificationManager
     */
    @NotNull
    public static ArkUiNotificationManager getInstance(@NotNull Project project) {
        return project.getService(ArkUiNotificationManager.class);
    }


    @Override
    public void dispose() {
        // Disposing resets only the counter; the move state is left as is.
        setCompletionTimes(0);
    }

    public int getCompletionTimes() {
        return completionTimes;
    }

    public void setCompletionTimes(int completionTimes) {
        this.completionTimes = completionTimes;
    }

    /**
     * The first 300 calls after a reset increment the counter and return false; the next call sets
     * it back to 0 and returns true.
     */
    public boolean isTimesToDot() {
        if (completionTimes == COMPLETION_DOT_FREQUENCY_TIMES) {
            completionTimes = 0;
            return true;
        }
        completionTimes++;
        return false;
    }

    public PathsInfo[] getMovePathInfos() {
        return movePathInfos;
    }

    public void setMovePathInfos(PathsInfo[] movePathInfos) {
        this.movePathInfos = movePathInfos;
    }

    public Set<String> getMoveCloseFile() {
        return moveCloseFile;
    }

    public void setMoveCloseFile(Set<String> moveCloseFile) {
        this.moveCloseFile = moveCloseFile;
    }

    public String getOldMoveUrl() {
        return oldMoveUrl;
    }

    public void setOldMoveUrl(String oldMoveUrl) {
        this.oldMoveUrl = oldMoveUrl;
    }

    /**
     * clear move  properties.
     */
    public void clearMove() {
        // Puts all three move fields back to their constructor values.
        this.setMovePathInfos(null);
        this.setMoveCloseFile(new HashSet<>());
        this.setOldMoveUrl(null);
    }
}
