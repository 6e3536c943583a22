/*
 * Acts as one shared entry point to the local, remote and cross-device emulator connections used
 * by the emulator manager. Local devices are listed from the local connection into a uuid-keyed
 * map guarded by lock and mirrored into a list handed to callers, with ON/OFF status taken from
 * the set of running device names. Starting or stopping a local device registers a ResponseTask
 * under the device name and schedules the command on a one-thread executor after a 20 ms delay.
 * Each getLocalHvdInfos call then polls those tasks, drops cancelled ones and runs the rest, which
 * notify once the running set shows the change. The remote and cross-device start and stop methods
 * share one five-second throttle timestamp.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.table.HvdMode;
import com.huawei.utils.HvdBundle;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Responsible for acting as a bridge between the local connection and the remote connection as well as
 * taking care of monitoring transactions between the device and the HDManager.
 */
public class HvdManagerConnection {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private volatile static HvdManagerConnection myInstance = null;
    private static final Logger LOG = Logger.getInstance(HvdManagerConnection.class);

    private static final int REFRESH_TIME = 1000;
    private static final int DELAY_TIME = 30;

    /**
     * Bounded to one thread, so delayed start and stop commands run one at a time, never in
     * parallel.
     */
    private final ScheduledExecutorService myScheduledExecutor =
            AppExecutorUtil.createBoundedScheduledExecutorService("HDM-CONNECTION", 1);

    private final LocalDeviceConnection myLocalDeviceConnection;
    private final RemoteDeviceConnection myRemoteDeviceConnection;
    private final RemoteCrossDeviceConnection remoteCrossDeviceConnection;

    /**
     * Device names from the latest listing, cleared and refilled under lock by getLocalHvdListTask
     * and returned as the live set by getLocalHvdNames.
     */
    private final Set<String> names = new HashSet<>();
    /**
     * Maps uuid to HvdInfo under lock; entries survive relisting while the uuid set is unchanged,
     * so existing objects keep their status and flags.
     */
    private final Map<String, HvdInfo> myIdToHvdInfos = new HashMap<>();

    /**
     * List returned to callers; touched outside lock and rebuilt from myIdToHvdInfos only when the
     * two differ.
     */
    private final List<HvdInfo> myLocalHvdInfos = new ArrayList<>();
    private final List<HvdInfo> myRemoteHvdInfos = new ArrayList<>();

    /**
     * Pending response tasks keyed by device name; while a key is present checkOperation refuses
     * another start of that device, and only doResponseTask removes entries once they are
     * cancelled.
     */
    private final Map<String, ResponseTask> myTasks = new HashMap<>();
    /**
     * Futures of the scheduled start or stop commands, keyed by the same device name as myTasks so
     * both can be cancelled or removed together.
     */
    private final Map<String, ScheduledFuture<?>> mySchedule = new HashMap<>();

    /**
     * System.nanoTime of the last accepted remote or cross-device operation; all four remote
     * methods read and write it, so any one of them throttles the others.
     */
    private long myRemoteUpdateTime;
    /**
     * One-shot flag: set through setUpdateImageEnable, consumed and reset by the next
     * getLocalHvdInfos.
     */
    private boolean updateImageEnable = false;
    // cache and equipment mobile transposition mark
    private boolean moveEmulator = false;
    /**
     * Milliseconds the executor waits before running a scheduled start or stop command.
     */
    private final long delay = 20;
    /**
     * Guards myIdToHvdInfos, names, moveEmulator, myTasks and mySchedule.
     */
    private final Object lock = new Object();

    private HvdManagerConnection() {
        myLocalDeviceConnection = new LocalDeviceConnection();
        // SDKs are refreshed before anything else so the local connection knows the current
        // components from the first call.
        myLocalDeviceConnection.refreshLocalSdks();
        myRemoteDeviceConnection = new RemoteDeviceConnection();
        remoteCrossDeviceConnection = new RemoteCrossDeviceConnection();
        myRemoteUpdateTime = 0;
    }

    public static HvdManagerConnection getInstance() {
        if (null == myInstance) {
            synchronized (HvdManagerConnection.class) {
                if (null == myInstance) {
                    myInstance = new HvdManagerConnection();
                }
            }
        }
        return myInstance;
    }

    /**
     * when cache change or plugin send exit command, clear all cache and task.
     */
    public void clearCacheAndService() {
        // clear last cache equipment information and task
        myLocalHvdInfos.clear();
        // Both lists are cleared outside lock; only the map and the move flag are reset under it.
        myRemoteHvdInfos.clear();
        synchronized (lock) {
            myIdToHvdInfos.clear();
            moveEmulator = false;
        }

        // manager has receive release command, cancel all current task
        synchronized (lock) {
            // Every key in mySchedule also has a task in myTasks, as both are added together and
            // removed together; setCancel lets the next doResponseTask drop the pair, and
            // cancel(false) stops commands not yet started without interrupting one that is
            // running.
            mySchedule.forEach((key, task) -> {
                ResponseTask transactionTask = myTasks.get(key);
                transactionTask.setCancel();
                task.cancel(false);
            });
        }
        //exit emulator manager as plugins send command exit
        myLocalDeviceConnection.exitEmulatorTool();
    }

    /**
     * Get the local hvd info
     *
     * @param forceRefresh forced to refresh is true, other is false
     * @return local device info is in hvdInfo list
     */
    public List<HvdInfo> getLocalHvdInfos(boolean forceRefresh) {
        // Refreshed first so updateImageStatus looks components up in the current SDK state.
        myLocalDeviceConnection.refreshLocalSdks();

        if (forceRefresh) {
            // A forced refresh relists devices from the local tool, updating the map and names
            // before the list is compared with them.
            getLocalHvdListTask();
        }

        int idToHvdInfoSize;
        boolean sameInfos;
        synchronized (lock) {
            idToHvdInfoSize = myIdToHvdInfos.size();
            // Compared with HvdInfo equality; for example a list of three and a map of three where
            // one map entry came from a new uuid fails containsAll and triggers a rebuild.
            sameInfos = myLocalHvdInfos.containsAll(myIdToHvdInfos.values());
        }
        // A size or content mismatch is taken as a sign that the device map changed, and the list
        // is rebuilt from it. Otherwise the existing list and its objects are kept.
        if (myLocalHvdInfos.size() != idToHvdInfoSize || !sameInfos) {
            myLocalHvdInfos.clear();
            Collection<HvdInfo> values;
            synchronized (lock) {
                // Copied inside lock so the list is filled without holding the lock.
                values = new ArrayList<>(myIdToHvdInfos.values());
            }
            myLocalHvdInfos.addAll(values);
        }

        // We can only obtain the running status when the task is obtained. If the task
        // has not been obtained, the next step cannot be performed
        Set<String> runHvds = myLocalDeviceConnection.getRunHvds();
        // Status is written only when the connection reports that the running set was obtained;
        // otherwise each device keeps its previous status.
        for (HvdInfo localHvdInfo : myLocalHvdInfos) {
            if (myLocalDeviceConnection.isObtainedRunHvdsStatus()) {
                if (runHvds.contains(localHvdInfo.getName())) {
                    localHvdInfo.setStatus(HvdInfo.HvdStatus.ON);
                } else {
                    localHvdInfo.setStatus(HvdInfo.HvdStatus.OFF);
                }
            }
            if (updateImageEnable) {
                updateImageStatus(localHvdInfo);
            }
        }
        // Reset after the loop so the image check runs on just one fetch per
        // setUpdateImageEnable(true).
        updateImageEnable = false;
        // Pending start and stop tasks are only advanced here, so their notifications appear as
        // often as the device list is fetched.
        doResponseTask();
        // The internal list itself is returned and is cleared or refilled in place by later calls.
        return myLocalHvdInfos;
    }

    public Set<String> getRunHvdNames() {
        return myLocalDeviceConnection.getRunHvds();
    }


    public String getLocalDeployPath() {
        return myLocalDeviceConnection.getHarmonyEmulatorDeployedPath();
    }

    /**
     * move local deploy path to target path.
     * if running emulator, can not move local path.
     */
    public boolean moveLocalDeployedPathTo(String path) {
        if (StringUtil.isEmpty(path)) {
           return false;
        }
        // Any running local emulator blocks the move and shows an error dialog instead.
        if (myLocalDeviceConnection.getRunHvds().size() > 0) {
            Messages.showErrorDialog(HvdBundle.message("hvd.move.emulator.running.error"),
                    HvdBundle.message("hvd.move.emulator.change.deploy.error.title"));
            return false;
        }
        synchronized (lock) {
            // Set before moving so getLocalHvdListTask returns early while files are being moved.
            moveEmulator = true;
        }

        // On success the new path is recorded and all caches cleared; the flag must be reset
        // before getLocalHvdListTask, which otherwise returns without listing.
        if (myLocalDeviceConnection.moveDeployedPathTo(path)) {
            myLocalDeviceConnection.setLocalEmulatorDeployedPath(path);
            myLocalHvdInfos.clear();
            names.clear();

            synchronized (lock) {
                myIdToHvdInfos.clear();
                moveEmulator = false;
            }
            getLocalHvdListTask();
            return true;
        }

        // move failed
        synchronized (lock) {
            moveEmulator = false;
        }
        return false;
    }

    /**
     * use task to list local device.
     */
    private void getLocalHvdListTask() {
        // Unlocked fast exit; the flag is checked again under lock because a move may start in
        // between.
        if (moveEmulator) {
            return;
        }
        synchronized (lock) {
            // get emulator refresh state to check if can cycle.
            if (moveEmulator) {
                return;
            }
            // Names are rebuilt from scratch on every listing, so a device missing from the tool's
            // output disappears from the set.
            names.clear();
            List<JSONObject> listJsonInfos = myLocalDeviceConnection.list();
            Set<String> listedUuids = new HashSet<>();
            for (JSONObject jsonInfo : listJsonInfos) {
                listedUuids.add(jsonInfo.getString("uuid"));
            }
            // Only uuids are compared: with map {A,B}, a listing of A,C has equal size but lacks
            // B, so the map is cleared and both objects recreated; a listing of A,B keeps both
            // objects and only refreshes their image status.
            if (listJsonInfos.size() != myIdToHvdInfos.size()
                    || !listedUuids.containsAll(myIdToHvdInfos.keySet())) {
                // Rebuilding the HvdInfo matches with the old one one to one will make some mistakes.
                // So rebuilding is used directly. The this operation rarely occurs.
                myIdToHvdInfos.clear();
            }
            for (JSONObject jsonInfo : listJsonInfos) {
                String uuid = jsonInfo.getString("uuid");
                HvdInfo hvdInfo = myIdToHvdInfos.get(uuid);
                // Only uuids not yet in the map are parsed from JSON; fields of a known uuid are
                // not reread from later listings.
                if (hvdInfo == null) {
                    String name = jsonInfo.getString("name");
                    Map<String, String> property = new HashMap<>();
                    hvdInfo = new HvdInfo(name, property);
                    myIdToHvdInfos.put(uuid, hvdInfo);

                    hvdInfo.setApi(jsonInfo.getString("apiVersion"));
                    hvdInfo.setScreenDensity(jsonInfo.getString("density"));
                    hvdInfo.setUuid(uuid);
                    hvdInfo.setDeviceType(jsonInfo.getString("type"));
                    hvdInfo.setResolutionWidth(jsonInfo.getString("resolutionWidth"));
                    hvdInfo.setResolutionHeight(jsonInfo.getString("resolutionHeight"));
                    hvdInfo.setCpuArch(jsonInfo.getString("abi"));
                    property.put("hw.deploy.path", jsonInfo.getString("path"));
                    String type = jsonInfo.getString("type");
                    property.put("hd.type", type);
                    parseHvdInfoFromDetailJson(hvdInfo, jsonInfo);
                }
                // Runs for every listed device, new or kept, so existImage follows the currently
                // installed components.
                updateImageStatus(hvdInfo);
                names.add(hvdInfo.getName());
            }
        }
    }

    public void updateImageStatus(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return;
        }
        // imageDir is filled by parseHvdInfoFromDetailJson; without it the existImage flag is left
        // unchanged.
        String systemDir = hvdInfo.getProperties().get("imageDir");
        if (StringUtil.isEmpty(systemDir)) {
            return;
        }
        // imageDir needs at least two slash-separated parts, and the api version must parse as an
        // integer; "a/b/c" gives the lookup key "a,b" plus that api level.
        String[] systemDirList = systemDir.split("/");
        String imagePath = systemDirList[0] + "," + systemDirList[1];
        Component uniPackage =
                myLocalDeviceConnection.getLocalComponents().get(new PathAndApiVersion(imagePath, Integer.parseInt(hvdInfo.getApiVersion())));
        if (uniPackage == null) {
            hvdInfo.setExistImage(false);
            return;
        }
        String uniPackagePath = uniPackage.getLocation().toString();
        File uniPackageFile = new File(uniPackagePath, "uni-package.json");
        // The image counts as present only when uni-package.json exists in the matching
        // component's location, not when the component is merely registered.
        hvdInfo.setExistImage(uniPackageFile.exists());
    }

    public void setUpdateImageEnable(boolean enable) {
        updateImageEnable = enable;
    }

    private void doResponseTask() {
        synchronized (lock) {
            // Nothing to poll when no start or stop is pending.
            if (myTasks.size() <= 0) {
                return;
            }
            List<String> remoteTask = new ArrayList<>();
            // Keys are collected first and removed afterwards, since removing from a HashMap
            // inside its forEach throws ConcurrentModificationException.
            myTasks.forEach((key, task) -> {
                if (task.isCancel()) {
                    remoteTask.add(key);
                }
            });

            for (String keyRemove : remoteTask) {
                myTasks.remove(keyRemove);
                ScheduledFuture<?> scheduledFuture = mySchedule.get(keyRemove);
                // a start task for an already running device has no schedule
                if (scheduledFuture != null) {
                    scheduledFuture.cancel(false);
                }
                mySchedule.remove(keyRemove);
            }

            // Remaining tasks run on the caller's thread while lock is held, each checking the
            // running set once per poll.
            myTasks.values().forEach(task -> task.run());
        }
    }

    /**
     * Copies detail fields into the properties map under the hw.* keys; imageDir is the field
     * updateImageStatus needs.
     */
    private void parseHvdInfoFromDetailJson(HvdInfo hvdInfo, JSONObject deviceDetailObject) {
        Map<String, String> hvdProperty = hvdInfo.getProperties();
        if (deviceDetailObject != null) {
            hvdProperty.put("hw.name", deviceDetailObject.getString("name"));
            hvdProperty.put("hd.type", deviceDetailObject.getString("type"));
            hvdProperty.put("hw.uuid", deviceDetailObject.getString("uuid"));
            hvdProperty.put("hw.screen.height", deviceDetailObject.getString("resolutionHeight"));
            hvdProperty.put("hw.screen.width", deviceDetailObject.getString("resolutionWidth"));
            hvdProperty.put("hw.dpi", deviceDetailObject.getString("density"));
            hvdProperty.put("hw.screen.size", deviceDetailObject.getString("diagonalSize"));
            hvdProperty.put("hw.cpu.number", deviceDetailObject.getString("cpuNumber"));
            hvdProperty.put("hw.ram", deviceDetailObject.getString("memoryRamSize"));

            hvdProperty.put("hw.deploy.path", deviceDetailObject.getString("path"));

            hvdProperty.put("hw.orientation", deviceDetailObject.getString("orientation"));
            hvdProperty.put("hw.api", deviceDetailObject.getString("apiVersion"));
            hvdProperty.put("hw.harmony.version", deviceDetailObject.getString("version"));
            hvdProperty.put("hw.cpu.arch", deviceDetailObject.getString("abi"));
            hvdProperty.put("imageDir", deviceDetailObject.getString("imageDir"));
        }
    }

    public Set<String> getLocalHvdNames() {
        synchronized (lock) {
            // The lock covers only reading the reference; callers get the live set, which later
            // listings clear and refill.
            return names;
        }
    }

    public void turnOffLocalDevice(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return;
        }

        // No checkOperation here, so a stop replaces any pending task under the same name,
        // including a start task.
        synchronized (lock) {
            addTurnOffResponseTask(hvdInfo.getName());
        }
        // The stop command runs on the executor after delay milliseconds, off the caller's thread.
        ScheduledFuture<?> schedule = myScheduledExecutor.schedule(() -> {
            myLocalDeviceConnection.stopHvd(hvdInfo);
        }, delay, TimeUnit.MILLISECONDS);
        synchronized (lock) {
            mySchedule.put(hvdInfo.getName(), schedule);
        }
    }

    private void addTurnOffResponseTask(@NotNull String hvdName) {
        ResponseTask turnOffTask = new ResponseTask(hvdName, ResponseTask.TaskMode.RELEASE) {
            @Override
            public void run() {
                if (isCancel()) {
                    return;
                }

                if (checkTimeout()) {
                    return;
                }

                // Success means the name has left the running set; setCancel lets the next
                // doResponseTask remove the task and its future.
                Set<String> runHvds = myLocalDeviceConnection.getRunHvds();
                if(!runHvds.contains(hvdName)) {
                    notificationInfo(String.format(Locale.ENGLISH, "release %s device success", getHvdName()));
                    setCancel();
                }
            }
        };
        // A stop is given 20 seconds of polling, while a start gets 30.
        turnOffTask.setTimeoutInterval(TimeUnit.SECONDS.toNanos(20L));
        myTasks.put(hvdName, turnOffTask);
    }

    /**
     * stop remote emulator.
     */
    public void turnOffRemoteDevice(Project project, HvdInfoProvider hvdInfoProvider) {
        if (project == null) {
            LOG.warn(HvdBundle.message("hvd.turn.off.project.null.error"));
            return;
        }

        long currentTime = System.nanoTime();
        // For example, an operation accepted at time t blocks calls until t plus five seconds; a
        // refused call leaves the timestamp unchanged.
        boolean tooFrequent = (currentTime - myRemoteUpdateTime) < TimeUnit.SECONDS.toNanos(5L);
        if (tooFrequent) {
            Messages.showErrorDialog(HvdUtil.getOperationFrequentDescription(hvdInfoProvider.getHvdMode()),
                    HvdBundle.message("hvd.operation.frequent.title"));
            return;
        }
        // Recorded before the stop request, whatever its outcome.
        myRemoteUpdateTime = currentTime;
        myRemoteDeviceConnection.stopRemoteDevice(project);
    }

    public void startLocalHvd(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return;
        }

        synchronized (lock) {
            // A device with a pending start or stop task ignores further start requests until its
            // task is removed.
            if (checkOperation(hvdInfo.getName())) {
                return;
            }
            addStartResponseTask(hvdInfo.getName());
        }
        myLocalDeviceConnection.updateSystemImageVersion(hvdInfo);

        Set<String> runHvds = myLocalDeviceConnection.getRunHvds();
        // An already running device gets a task but no scheduled command; the next poll sees it
        // running, notifies success and cancels the task.
        if (runHvds.contains(hvdInfo.getName())) {
            return;
        }

        ScheduledFuture<?> schedule = myScheduledExecutor.schedule(() -> {
            myLocalDeviceConnection.startHvd(hvdInfo);
        }, delay, TimeUnit.MILLISECONDS);
        synchronized (lock) {
            mySchedule.put(hvdInfo.getName(), schedule);
        }
    }

    private boolean checkOperation(String hvdName) {
        return myTasks.containsKey(hvdName);
    }

    private void addStartResponseTask(String hvdName) {
        ResponseTask startTask = new ResponseTask(hvdName, ResponseTask.TaskMode.LAUNCH) {
            @Override
            public void run() {
                if (isCancel()) {
                    return;
                }

                if (checkTimeout()) {
                    return;
                }

                Set<String> runHvds = myLocalDeviceConnection.getRunHvds();
                if (runHvds.contains(hvdName)) {
                    setCancel();
                    notificationInfo(String.format(Locale.ENGLISH, HvdBundle.message("hvd.start.success"), getHvdName()));
                }
            }
        };
        // 30 seconds of polling for the device name to appear in the running set.
        startTask.setTimeoutInterval(TimeUnit.SECONDS.toNanos(30L));
        myTasks.put(hvdName, startTask);
    }

    /**
     * Start the remote device
     *
     * @param hvdInfo harmony emulator info
     * @param project current selected project
     * @param mode    emulator manager current mode enum
     */
    public void startRemoteHvd(HvdInfo hvdInfo, Project project, HvdMode mode) {
        if (project == null) {
            LOG.warn(HvdBundle.message("hvd.turn.on.project.null.error"));
            return;
        }

        long currentTime = System.nanoTime();
        boolean tooFrequent = (currentTime - myRemoteUpdateTime) < TimeUnit.SECONDS.toNanos(5L);
        if (tooFrequent) {
            Messages.showErrorDialog(HvdUtil.getOperationFrequentDescription(mode),
                    HvdBundle.message("hvd.operation.frequent.title"));
            return;
        }
        myRemoteUpdateTime = currentTime;
        // The timestamp is already updated, so a refused start on a device in use still throttles
        // the next remote operation.
        if ((isDeviceUsing(hvdInfo))) {
            return;
        }
        myRemoteDeviceConnection.runRemoteDevice(hvdInfo, project, mode);
    }

    /**
     * Start the remote cross device
     *
     * @param hvdInfo harmony emulator info
     * @param project current selected project
     * @param mode    emulator manager current mode enum
     */
    public void startCrossDevice(HvdInfo hvdInfo, Project project, HvdMode mode) {
        long currentTime = System.nanoTime();
        boolean tooFrequent = (currentTime - myRemoteUpdateTime) < TimeUnit.SECONDS.toNanos(5L);
        if (tooFrequent) {
            Messages.showErrorDialog(HvdUtil.getOperationFrequentDescription(mode),
                    HvdBundle.message("hvd.operation.frequent.title"));
            return;
        }
        myRemoteUpdateTime = currentTime;
        // As with remote start, a refusal here still counts toward the five-second throttle.
        if (isRemoteCrossDeviceUsing(hvdInfo)) {
            return;
        }
        remoteCrossDeviceConnection.runCrossDevices(hvdInfo, project);
    }

    /**
     * Stop cross device.
     *
     * @param project current selected project
     * @param mode    emulator manager current mode enum
     */
    public void stopCrossDevice(Project project, HvdMode mode) {
        long currentTime = System.nanoTime();
        boolean tooFrequent = (currentTime - myRemoteUpdateTime) < TimeUnit.SECONDS.toNanos(5L);
        if (tooFrequent) {
            Messages.showErrorDialog(HvdUtil.getOperationFrequentDescription(mode),
                    HvdBundle.message("hvd.operation.frequent.title"));
            return;
        }
        myRemoteUpdateTime = currentTime;
        remoteCrossDeviceConnection.stopCrossDevices(project);
    }

    public void deleteHvd(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return;
        }

        if (myLocalDeviceConnection.deleteHvd(hvdInfo)) {
            // The list is forced to refresh before the success notice, so callers fetching
            // afterwards no longer see the device.
            getLocalHvdInfos(true);
            notificationInfo(String.format(Locale.ENGLISH, "delete %s device success", hvdInfo.getName()));
        }
    }

    public void createHvd(Device device) {
        if (device == null) {
            return;
        }
        createProgressBarTask(device);
    }

    private void createProgressBarTask(Device device) {
        // Modal, cancellable progress task with no project.
        Task task = new Task.Modal(null, HvdBundle.message("hvd.create.device.title"), true) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                String message = HvdBundle.message("hvd.create.device.fail.message");
                if (myLocalDeviceConnection.createDevice(device)) {
                    message = HvdBundle.message("hvd.create.device.success.message");
                }
                String messageInfo = message;
                // The result dialog is posted to the UI thread, since run executes on the progress
                // thread, and the device list is refreshed there afterwards.
                ApplicationManager.getApplication().invokeLater(() -> Messages.showInfoMessage(messageInfo, HvdBundle.message("hvd.create.device.result.title")));
                getLocalHvdInfos(true);
            }
        };

        // The modal task is started from the UI thread through invokeLater.
        ApplicationManager.getApplication().invokeLater(() -> {
            ProgressManager progressManager = ProgressManager.getInstance();
            if (progressManager != null) {
                progressManager.run(task);
            }
        });
    }

    public boolean isDeviceUsing(HvdInfo hvdInfo) {
        return myRemoteDeviceConnection.isRemoteDeviceUsing(hvdInfo);
    }

    public boolean isRemoteCrossDeviceUsing(HvdInfo hvdInfo) {
        return remoteCrossDeviceConnection.isCrossDeviceUsing(hvdInfo);
    }

    public void wipeUserData(HvdInfo hvdInfo) {
        myLocalDeviceConnection.wipeHvdUserData(hvdInfo);
    }

    public void generateLogs(HvdInfo hvdInfo, String path) {
        myLocalDeviceConnection.generateHvdLogs(hvdInfo, path);
    }

    public List<HvdInfo> getRemoteHvdInfos(Project project, boolean isModalTask, String deviceForm) {
        JSONArray array;
        if (isModalTask) {
            // The modal variant takes the project; the background variant lists by device form
            // only.
            array = RemoteEmulatorHandler.list(project, deviceForm);
        } else {
            array = RemoteEmulatorHandler.listBackground(deviceForm);
        }
        // transform jsonArray to HvdInfo list
        return HvdUtil.convertRemoteDeviceToHvdInfo(array);
    }

    public boolean isInstalledLocalEmulator() {
        myLocalDeviceConnection.refreshLocalSdks();
        return myLocalDeviceConnection.checkEmulatorToolInstalled();
    }

    public boolean isEmulatorExist() {
        return myLocalDeviceConnection.isEmulatorExist();
    }

    private static void notificationInfo(String info) {
        if (StringUtil.isNotEmpty(info)) {
            LOG.info(info);
            // Posted in the "hdm" notification group with title Emulator; empty texts are neither
            // logged nor shown.
            Notification notification = new Notification("hdm", "Emulator", info, NotificationType.INFORMATION);
            Notifications.Bus.notify(notification);
        }
    }

    /**
     * list cross devices.
     */
    public List<HvdInfo> getCrossHvdInfos(Project project, boolean isModalTask, String deviceForm) {
        JSONArray array;
        if (isModalTask) {
            // Modal and background listing mirror getRemoteHvdInfos but use the distributed list
            // calls and the cross-device converter.
            array = RemoteEmulatorHandler.listDistribute(project, deviceForm);
        } else {
            array = RemoteEmulatorHandler.listDistributeBackground(deviceForm);
        }
        return remoteCrossDeviceConnection.convertCrossDeviceToHvdInfo(array);
    }
}
