/*
 * Keeps the shared state for remote devices: the last fetched single-device and multi-device
 * lists, the device in use and the listener that releases it. The list methods run a fetch task,
 * either through the IDE progress manager after a login check or directly after a login flag
 * check. They then return the shared array field, which setDeviceArray and
 * setDistributeDeviceArray replace. The apply methods check that the hdc file exists, ask before
 * replacing a device already in use, release it in a modal task, and then run an apply task. The
 * two using checks compare a candidate with usingDevice under SYN_USING_OBJECT, the same lock
 * setUsingDevice takes.
 */
package com.huawei.deveco.emulator.remote.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.bean.UsingType;
import com.huawei.deveco.emulator.remote.listener.OnCloseListenerImpl;
import com.huawei.deveco.emulator.remote.task.CommonTask;
import com.huawei.deveco.emulator.remote.task.DistributeDeviceApplyTask;
import com.huawei.deveco.emulator.remote.task.DistributeDeviceTask;
import com.huawei.deveco.emulator.remote.task.RemoteDeviceApplyTask;
import com.huawei.deveco.emulator.remote.task.RemoteDeviceTask;
import com.huawei.deveco.emulator.remote.util.EmEventLog;
import com.huawei.deveco.emulator.remote.util.HdcUtils;
import com.huawei.deveco.emulator.remote.util.LinkLanguageUtil;
import com.huawei.deveco.emulator.remote.util.MessageDialogUtil;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.emulator.remote.util.ThreadLocalUtil;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;

/**
 * 远程设备处理类
 */
public final class RemoteEmulatorHandler {
    private static final String KEY_DEVICE_TYPE = "deviceType";

    private static final String KEY_HARMONY_SDK = "harmonySdk";

    private static final String KEY_MODEL = "model";

    private static final String KEY_DEVICE_FORM = "deviceForm";

    private static final String KEY_DISPLAY_NAME = "displayName";

    /**
     * Last single-device list. list and listBackground return this same instance, so callers see
     * whatever setDeviceArray last stored.
     */
    private static JSONArray deviceArray = new JSONArray();

    /**
     * Last multi-device list, returned as the same instance by listDistribute and
     * listDistributeBackground and replaced by setDistributeDeviceArray.
     */
    private static JSONArray distributeDeviceArray = new JSONArray();

    /**
     * Device currently connected, or null when none. The apply methods read it to decide whether a
     * replace prompt and a release are needed first.
     */
    private static JSONObject usingDevice = null;

    /**
     * Set together with usingDevice. Its usage type decides which of the two using checks can
     * match, its remote-device flag picks the dialog messages, and its onClose performs the
     * release.
     */
    private static OnCloseListenerImpl onCloseListener = null;

    /**
     * Guards usingDevice and onCloseListener in setUsingDevice and the two using checks. The
     * synchronized static methods lock the class instead, so these are separate locks.
     */
    private static final Object SYN_USING_OBJECT = new Object();

    /**
     * True while a list, apply or release runs through the progress manager. It is volatile so
     * that getRequesting on another thread sees the change.
     */
    private static volatile boolean isRequesting = false;

    private static boolean isOccurException = false;

    // 执行任务异常标记
    public static boolean isIsOccurException() {
        return isOccurException;
    }

    public static void setIsOccurException(boolean isOccurException) {
        RemoteEmulatorHandler.isOccurException = isOccurException;
    }

    /**
     * 获取远程单设备列表
     *
     * @param project 项目
     * @param deviceForm 设备类型
     * @return JSONArray
     */
    public static synchronized JSONArray list(Project project, String deviceForm) {
        // Set before the login check, so the flag covers the check as well as the fetch.
        isRequesting = true;
        if (CommonTask.checkLogin(project)) {
            RemoteDeviceTask remoteDeviceTask = new RemoteDeviceTask(deviceForm);
            // deviceArray is read only after this run returns.
            ProgressManager.getInstance().run(remoteDeviceTask);
            isRequesting = false;
            return deviceArray;
        }
        isRequesting = false;
        // When the login check fails, a fresh empty array is returned and the stored list is left
        // untouched.
        return new JSONArray();
    }

    /**
     * 在后台获取远程单设备列表
     *
     * @param deviceForm 设备类型
     * @return JSONArray
     */
    public static JSONArray listBackground(String deviceForm) {
        // Reads the login flag instead of calling the project login check. When it is false, the
        // previously stored array is returned as it is.
        if (HiAiLoginService.getLoginFlag()) {
            RemoteDeviceTask remoteDeviceTask = new RemoteDeviceTask(deviceForm);
            // Marks this thread for the log-ignore flag during the fetch. The remove afterwards
            // clears it so later work on the same thread is not affected.
            ThreadLocalUtil.LOG_IGNORE.set(true);
            remoteDeviceTask.run(false);
            ThreadLocalUtil.LOG_IGNORE.remove();
        }
        return deviceArray;
    }

    /**
     * 根据设备信息判断单设备列表中该设备是否处于连接状态
     *
     * @param obj 设备信息
     * @return boolean
     */
    public static boolean isDeviceUsing(JSONObject obj) {
        synchronized (SYN_USING_OBJECT) {
            // A single-device entry never counts as in use while the current connection is a
            // multi-device one. Nothing is in use unless both a device and its listener are set.
            if (obj == null || usingDevice == null || onCloseListener == null || onCloseListener.getUsingType() == UsingType.USING_TYPE_DISTRIBUTE) {
                return false;
            }
            // Only the candidate's keys are checked. A missing value on usingDevice makes equals
            // return false, so the result is a mismatch rather than an error.
            if (obj.getString(KEY_DEVICE_TYPE) == null || obj.getString(KEY_HARMONY_SDK) == null
                    || obj.getString(KEY_MODEL) == null || obj.getString(KEY_DEVICE_FORM) == null) {
                return false;
            }
            // All four fields must match. All four are null-checked above.
            return obj.getString(KEY_DEVICE_TYPE).equals(usingDevice.getString(KEY_DEVICE_TYPE))
                    && obj.getString(KEY_HARMONY_SDK).equals(usingDevice.getString(KEY_HARMONY_SDK))
                    && obj.getString(KEY_MODEL).equals(usingDevice.getString(KEY_MODEL))
                    && obj.getString(KEY_DEVICE_FORM).equals(usingDevice.getString(KEY_DEVICE_FORM));
        }
    }

    /**
     * 连接远程单设备
     *
     * @param project 项目
     * @param obj 设备信息
     * @param action 操作
     */
    public static synchronized void apply(Project project, JSONObject obj, String action) {
        // Checked first, so no prompt or release happens when the hdc file is missing.
        // tipHdcNotExists shows a dialog and writes an event log entry.
        if (HdcUtils.getHdcFile() == null || !HdcUtils.getHdcFile().exists()) {
            tipHdcNotExists();
            return;
        }
        // Only one remote device is in use at a time. Choosing No keeps the current device
        // connected and skips the apply.
        if (usingDevice != null) {
            if (!checkReleaseOld()) {
                return;
            }
            realRelease();
        }
        isRequesting = true;
        if (CommonTask.checkLogin(project)) {
            RemoteDeviceApplyTask remoteDeviceApplyTask = new RemoteDeviceApplyTask(obj, action);
            ProgressManager.getInstance().run(remoteDeviceApplyTask);
        }
        // Cleared whether or not the login check passed and the task ran.
        isRequesting = false;
    }

    /**
     * 获取远程多设备列表
     *
     * @param project 项目
     * @param deviceForm 设备类型
     * @return JSONArray
     */
    public static synchronized JSONArray listDistribute(Project project, String deviceForm) {
        // Same flow as list, but runs the multi-device fetch and returns distributeDeviceArray.
        isRequesting = true;
        if (CommonTask.checkLogin(project)) {
            DistributeDeviceTask distributeDeviceTask = new DistributeDeviceTask(deviceForm);
            ProgressManager.getInstance().run(distributeDeviceTask);
            isRequesting = false;
            return distributeDeviceArray;
        }
        isRequesting = false;
        return new JSONArray();
    }

    /**
     * 在后台获取远程多设备列表
     *
     * @param deviceForm 设备类型
     * @return JSONArray
     */
    public static JSONArray listDistributeBackground(String deviceForm) {
        if (HiAiLoginService.getLoginFlag()) {
            DistributeDeviceTask distributeDeviceTask = new DistributeDeviceTask(deviceForm);
            ThreadLocalUtil.LOG_IGNORE.set(true);
            distributeDeviceTask.run(false);
            ThreadLocalUtil.LOG_IGNORE.remove();
        }
        return distributeDeviceArray;
    }

    /**
     * 根据设备信息判断多设备列表中该设备是否处于连接状态
     *
     * @param obj 设备信息
     * @return boolean
     */
    public static boolean isDistributeDeviceUsing(JSONObject obj) {
        synchronized (SYN_USING_OBJECT) {
            // Mirrors isDeviceUsing. A multi-device entry never matches while the current
            // connection is a single device.
            if (obj == null || usingDevice == null || onCloseListener == null || onCloseListener.getUsingType() == UsingType.USING_TYPE_SINGLE) {
                return false;
            }
            // Entries match only when their models arrays have the same length and each position
            // matches. The same devices in a different order therefore count as not in use, and
            // lists of sizes 2 and 3 fail at the size check.
            JSONArray modelList = obj.getJSONArray("models");
            JSONArray usingModelList = usingDevice.getJSONArray("models");
            if (usingModelList.size() != modelList.size()) {
                return false;
            }
            for (int i = 0; i < modelList.size(); i++) {
                if (!sameDistributeObject(modelList.getJSONObject(i), usingModelList.getJSONObject(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 连接远程多设备
     *
     * @param project 项目
     * @param obj 设备信息
     */
    public static synchronized void applyDistribute(Project project, JSONObject obj) {
        if (HdcUtils.getHdcFile() == null || !HdcUtils.getHdcFile().exists()) {
            tipHdcNotExists();
            return;
        }

        // Same replace-or-cancel rule as apply. After a confirmed release, the multi-device apply
        // task runs.
        if (usingDevice != null) {
            if (!checkReleaseOld()) {
                return;
            }
            realRelease();
        }
        isRequesting = true;
        if (CommonTask.checkLogin(project)) {
            DistributeDeviceApplyTask distributeDeviceApplyTask = new DistributeDeviceApplyTask(obj);
            ProgressManager.getInstance().run(distributeDeviceApplyTask);
        }
        isRequesting = false;
    }

    /**
     * 释放远程设备
     *
     * @param project 项目
     */
    public static synchronized void release(Project project) {
        // Nothing happens when no device is in use. A device stored without a listener is also
        // left as it is.
        if (usingDevice == null) {
            return;
        }
        if (onCloseListener != null) {
            realRelease();
        }
    }

    /**
     * Runs the listener's onClose in a modal task that cannot be cancelled, titled with a message
     * chosen by the listener's remote-device flag. Callers reach it only when onCloseListener has
     * been set, because both the title and run dereference it.
     */
    private static void realRelease() {
        isRequesting = true;
        Task task = new Task.Modal(null,
                RemoteMessageBundle.message(onCloseListener.getRemoteDeviceFlag(), "REMOTE_EMULATOR_RELEASING", new Object[0]), false) {
            public void run(@NotNull ProgressIndicator indicator) {
                onCloseListener.onClose();
            }
        };
        // A modal task runs synchronously, so isRequesting is cleared only after onClose returns.
        ProgressManager.getInstance().run(task);
        isRequesting = false;
    }

    public static void setDeviceArray(JSONArray deviceArray) {
        RemoteEmulatorHandler.deviceArray = deviceArray;
    }

    public static void setDistributeDeviceArray(JSONArray deviceArray) {
        RemoteEmulatorHandler.distributeDeviceArray = deviceArray;
    }

    /**
     * Device and listener are replaced together under the lock, so the using checks never see one
     * without the other.
     */
    public static void setUsingDevice(JSONObject usingDevice, OnCloseListenerImpl onCloseListener) {
        synchronized (SYN_USING_OBJECT) {
            RemoteEmulatorHandler.usingDevice = usingDevice;
            RemoteEmulatorHandler.onCloseListener = onCloseListener;
        }
    }

    public static boolean getRequesting() {
        return isRequesting;
    }

    /**
     * Unlike isDeviceUsing, the fourth key compared is displayName rather than deviceForm.
     */
    private static boolean sameDistributeObject(JSONObject obj1, JSONObject obj2) {
        // Both entries need deviceType, harmonySdk, model and displayName. A missing one makes the pair
        // unequal rather than failing.
        if (!checkKeys(obj1) || !checkKeys(obj2)) {
            return false;
        }
        return obj1.getString(KEY_DEVICE_TYPE).equals(obj2.getString(KEY_DEVICE_TYPE))
                && obj1.getString(KEY_HARMONY_SDK).equals(obj2.getString(KEY_HARMONY_SDK))
                && obj1.getString(KEY_MODEL).equals(obj2.getString(KEY_MODEL))
                && obj1.getString(KEY_DISPLAY_NAME).equals(obj2.getString(KEY_DISPLAY_NAME));
    }

    /**
     * A null object or any of the four keys missing returns false, which keeps the equals calls in
     * sameDistributeObject from hitting null.
     */
    private static boolean checkKeys(JSONObject obj) {
        return obj != null && obj.getString(KEY_DEVICE_TYPE) != null && obj.getString(KEY_HARMONY_SDK) != null
                && obj.getString(KEY_MODEL) != null && obj.getString(KEY_DISPLAY_NAME) != null;
    }

    /**
     * Only the first button, Yes at index 0, counts as consent. No, or closing the dialog,
     * declines the replacement.
     */
    private static boolean checkReleaseOld() {
        String[] buttons = {RemoteMessageBundle.message("REMOTE_EMULATOR_OPTION_YES"), RemoteMessageBundle.message("REMOTE_EMULATOR_OPTION_NO")};
        String title = RemoteMessageBundle.message(onCloseListener.getRemoteDeviceFlag(), "REMOTE_EMULATOR_REPLACE_EMULATOR", new Object[0]);
        int option = Messages.showDialog(title, "", buttons, 0, null);
        return option == 0;
    }

    /**
     * The same condition is shown to the user as an FAQ dialog and logged as an error with a
     * separate event message.
     */
    private static void tipHdcNotExists() {
        String message = LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_FILE_NULL"));
        MessageDialogUtil.showFAQMessage(message);
        String eventMessage = LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_HDC_FILE_NULL_EVENT_MESSAGE"));
        EmEventLog.error(eventMessage);
    }

    /**
     * Returns the shared object itself, so callers see later replacements only by calling again.
     */
    public static JSONObject getUsingDevice() {
        return usingDevice;
    }
}
