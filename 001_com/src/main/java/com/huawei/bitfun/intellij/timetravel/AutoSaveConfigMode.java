/*
 * Captures one snapshot of the time-travel auto-save limits: all threads or not, frame count, all
 * scopes or not, variable depth and child count. The private constructor reads the stored values
 * through TimeTravelConfigProperty only when both the feature switch and the stored auto-save flag
 * are on; otherwise every field takes its class default. Each getInstance call builds a fresh
 * snapshot, so setting changes show up only in instances made afterwards. Value-based equals and
 * hashCode let two snapshots be compared to detect a change.
 */
package com.huawei.bitfun.intellij.timetravel;

import java.util.Objects;

public class AutoSaveConfigMode {
    /**
     * This constant is not read in this class; TimeTravelConfigProperty.getAutoSave returns it
     * when no value is stored.
     */
    public static final boolean IS_AUTO_SAVE_DEFAULT = false;
    public static final boolean IS_ALL_THREADS_DEFAULT = false;
    public static final int FRAMES_SIZE_DEFAULT = 1;
    public static final boolean IS_ALL_SCOPES_DEFAULT = false;
    public static final int VARIABLES_DEPTH_DEFAULT = 2;
    public static final int VARIABLE_CHILDREN_COUNT_DEFAULT = 100;

    private final boolean isAllThreads;
    private final int framesSize;
    private final boolean isAllScopes;
    private final int variablesDepth;
    private final int variableChildrenCount;

    /**
     * Both checks must pass; for example, a stored auto-save of true with the switch off still
     * yields framesSize 1, variablesDepth 2 and variableChildrenCount 100.
     */
    private AutoSaveConfigMode() {
        if (TimeTravelSwitch.isSupportAutoSave() && TimeTravelConfigProperty.getAutoSave()) {
            isAllThreads = TimeTravelConfigProperty.getAllThreads();
            framesSize = TimeTravelConfigProperty.getFramesSize();
            isAllScopes = TimeTravelConfigProperty.getAllScopes();
            variablesDepth = TimeTravelConfigProperty.getVariablesDepth();
            variableChildrenCount = TimeTravelConfigProperty.getVariableChildrenCount();
        } else {
            isAllThreads = IS_ALL_THREADS_DEFAULT;
            framesSize = FRAMES_SIZE_DEFAULT;
            isAllScopes = IS_ALL_SCOPES_DEFAULT;
            variablesDepth = VARIABLES_DEPTH_DEFAULT;
            variableChildrenCount = VARIABLE_CHILDREN_COUNT_DEFAULT;
        }
    }

    /**
     * There is no caching, so each call reads the persisted settings again.
     */
    public static AutoSaveConfigMode getInstance() {
        return new AutoSaveConfigMode();
    }

    public boolean isAllThreads() {
        return isAllThreads;
    }

    public int getFramesSize() {
        return framesSize;
    }

    public boolean isAllScopes() {
        return isAllScopes;
    }

    public int getVariablesDepth() {
        return variablesDepth;
    }

    public int getVariableChildrenCount() {
        return variableChildrenCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AutoSaveConfigMode that = (AutoSaveConfigMode) obj;
        // All five fields take part, and the same five feed hashCode, so equal snapshots hash
        // alike.
        boolean isEquals = isAllThreads == that.isAllThreads && framesSize == that.framesSize;
        isEquals = isEquals && isAllScopes == that.isAllScopes && variablesDepth == that.variablesDepth;
        return isEquals && variableChildrenCount == that.variableChildrenCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isAllThreads, framesSize, isAllScopes, variablesDepth, variableChildrenCount);
    }

    @Override
    public String toString() {
        return "AutoSaveConfigMode{" + "isAllThreads=" + isAllThreads + ", " + "framesSize=" + framesSize + ", "
            + "isAllScopes=" + isAllScopes + ", " + "variablesDepth=" + variablesDepth + ", "
            + "variableChildrenCount=" + variableChildrenCount + '}';
    }
}
