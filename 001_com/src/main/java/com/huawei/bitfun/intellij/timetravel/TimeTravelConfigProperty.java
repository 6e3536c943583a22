/*
 * Reads and writes the time-travel debugging settings in the plugin's persistent store through
 * PersistenceUtils, with one getter and setter per key. Booleans are stored with setBool, while
 * numeric settings are written as text through setValue and read back with getInt. When a key has
 * no value, the main time-travel flag falls back to false, and every other getter falls back to a
 * constant in ResumeByStepConfigMode or AutoSaveConfigMode, so changing a default there changes
 * what is read here. The two config-mode classes call these getters when they are built.
 */
package com.huawei.bitfun.intellij.timetravel;

import com.huawei.bitfun.intellij.utils.PersistenceUtils;

public class TimeTravelConfigProperty {
    /**
     * These strings are the store keys; renaming one leaves values saved under the old key unread.
     */
    private static final String TIME_TRAVEL = "time_travel";
    private static final String RESUME_BY_STEP = "ttd_resume_by_step";
    private static final String MAX_RESUME_SIZE = "ttd_max_resume_size";
    private static final String AUTO_SAVE = "ttd_auto_save";
    private static final String ALL_THREADS = "ttd_all_threads";
    private static final String FRAMES_SIZE = "ttd_frames_size";
    private static final String ALL_SCOPES = "ttd_all_scopes";
    private static final String VARIABLES_DEPTH = "ttd_variables_depth";
    private static final String VARIABLE_CHILDREN_COUNT = "ttd_variable_children_count";

    public static boolean getTimeTravel() {
        // This default is a literal false rather than a config-mode constant.
        return PersistenceUtils.getBool(TIME_TRAVEL, false);
    }

    public static void setTimeTravel(boolean isTimeTravel) {
        PersistenceUtils.setBool(TIME_TRAVEL, isTimeTravel);
    }

    public static boolean getResumeByStep() {
        return PersistenceUtils.getBool(RESUME_BY_STEP, ResumeByStepConfigMode.IS_RESUME_BY_STEP_DEFAULT);
    }

    public static void setResumeByStep(boolean isResumeByStep) {
        PersistenceUtils.setBool(RESUME_BY_STEP, isResumeByStep);
    }

    public static int getMaxResumeSize() {
        return PersistenceUtils.getInt(MAX_RESUME_SIZE, ResumeByStepConfigMode.MAX_RESUME_SIZE);
    }

    /**
     * The value is stored as text and read back by getMaxResumeSize with getInt, so for example
     * "20" comes back as 20.
     */
    public static void setMaxResumeSize(String maxResumeSize) {
        PersistenceUtils.setValue(MAX_RESUME_SIZE, maxResumeSize);
    }

    public static boolean getAutoSave() {
        return PersistenceUtils.getBool(AUTO_SAVE, AutoSaveConfigMode.IS_AUTO_SAVE_DEFAULT);
    }

    public static void setAutoSave(boolean isAutoSave) {
        PersistenceUtils.setBool(AUTO_SAVE, isAutoSave);
    }

    public static boolean getAllThreads() {
        return PersistenceUtils.getBool(ALL_THREADS, AutoSaveConfigMode.IS_ALL_THREADS_DEFAULT);
    }

    public static void setAllThreads(boolean isAllThreads) {
        PersistenceUtils.setBool(ALL_THREADS, isAllThreads);
    }

    public static int getFramesSize() {
        return PersistenceUtils.getInt(FRAMES_SIZE, AutoSaveConfigMode.FRAMES_SIZE_DEFAULT);
    }

    /**
     * This takes text like the other numeric setters, so callers pass the field's string rather
     * than a parsed int.
     */
    public static void setFramesSize(String framesSize) {
        PersistenceUtils.setValue(FRAMES_SIZE, framesSize);
    }

    public static boolean getAllScopes() {
        return PersistenceUtils.getBool(ALL_SCOPES, AutoSaveConfigMode.IS_ALL_SCOPES_DEFAULT);
    }

    public static void setAllScopes(boolean isAllScopes) {
        PersistenceUtils.setBool(ALL_SCOPES, isAllScopes);
    }

    public static int getVariablesDepth() {
        return PersistenceUtils.getInt(VARIABLES_DEPTH, AutoSaveConfigMode.VARIABLES_DEPTH_DEFAULT);
    }

    public static void setVariablesDepth(String variablesDepth) {
        PersistenceUtils.setValue(VARIABLES_DEPTH, variablesDepth);
    }

    public static int getVariableChildrenCount() {
        return PersistenceUtils.getInt(VARIABLE_CHILDREN_COUNT, AutoSaveConfigMode.VARIABLE_CHILDREN_COUNT_DEFAULT);
    }

    public static void setVariableChildrenCount(String variableChildrenCount) {
        PersistenceUtils.setValue(VARIABLE_CHILDREN_COUNT, variableChildrenCount);
    }
}
