package com.huawei.ohos.log.core.device;

import com.huawei.ohos.log.core.receiver.IProcessOutputReceiver;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Open harmony device manger abstract
 */
public interface IHarmonyDevice extends Comparable<IHarmonyDevice> {
    /**
     * Device category
     */
    enum Category {
        /**
         * Ohos device
         */
        OHOS,

        /**
         * Hos device
         */
        HOS,

        /**
         * HOS/OHOS Dual-Mode Equipment
         */
        HOS_OHOS,

        /**
         * Previewer device
         */
        PREVIEWER
    }

    /**
     * Device connect type
     */
    enum ConnectType {
        /**
         * USB
         */
        USB,

        /**
         * TCP
         */
        TCP
    }

    /**
     * Device status
     */
    enum Status {
        /**
         * ONLINE
         */
        ONLINE("Online"),

        /**
         * OFFLINE
         */
        OFFLINE("Offline");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Same label as toString.
         */
        public String getValue() {
            return this.value;
        }

        /**
         * Returns the display label ("Online"/"Offline"), not the constant name, so
         * Status.valueOf(status.toString()) throws IllegalArgumentException.
         */
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Device type
     */
    enum Type {
        /**
         * PHONE
         */
        PHONE,

        /**
         * PAD
         */
        PAD,

        /**
         * WATCH
         */
        WATCH,

        /**
         * GLASSES
         */
        GLASSES,

        /**
         * BOARD
         */
        BOARD,

        /**
         * PREVIEWER
         */
        PREVIEWER,

        /**
         * OTHER
         */
        OTHER
    }

    /**
     * Get device name
     *
     * @return device name
     */
    String getName();

    /**
     * Get device id
     *
     * @return id
     */
    String getId();

    /**
     * Get device SerialNumber
     *
     * @return SerialNumber
     */
    String getSerialNumber();

    /**
     * Get device category
     *
     * @return device category
     */
    IHarmonyDevice.Category getCategory();

    /**
     * Get device type
     *
     * @return device type
     */
    IHarmonyDevice.Type getDeviceType();

    /**
     * Get device ConnectType
     *
     * @return USB or TCP
     */
    IHarmonyDevice.ConnectType getConnectType();

    /**
     * Get device status
     *
     * @return device status
     */
    IHarmonyDevice.Status getStatus();

    /**
     * Set device status
     *
     * @param status device status
     */
    void setStatus(IHarmonyDevice.Status status);

    /**
     * Set device name
     *
     * @param name device name
     */
    void setName(String name);

    /**
     * Set device category
     *
     * @param category Category
     */
    void setCategory(IHarmonyDevice.Category category);

    /**
     * Get all current processes
     *
     * @return List of processes
     */
    List<DeviceProcess> getProcessList();

    /**
     * Obtain the current half-container/container process
     *
     * @return List of processes
     */
    List<DeviceProcess> getHalfContainerProcessList();

    /**
     * Whether the device is half-container
     *
     * @return is half container
     */
    boolean isHalfContainer();

    /**
     * Whether the device is prototype
     *
     * @return is prototype
     */
    boolean isPrototypeDevice();

    /**
     * Start receiving hilog processes
     *
     * @param receiver Process receiver
     * @param maxTimeToOutputResponse Timeout period
     * @param maxTimeUnits Timeout period unit
     * @param project Idea project object
     */
    void startReceiveHiLog(IProcessOutputReceiver receiver, int maxTimeToOutputResponse,
                           TimeUnit maxTimeUnits, Project project);

    /**
     * Stop Receiving hilog
     *
     * @param receiver CanCancelReceiver
     */
    void stopReceiveHiLog(IProcessOutputReceiver receiver);

    /**
     * Obtain the fault log entry list
     *
     * @return Fault log entry list
     */
    List<String> getFaultLogEntryList();

    /**
     * Obtain the Content of the fault log entry
     *
     * @param faultLogEntry Fault log entry
     * @return Content
     */
    String getFaultLogEntryContent(FaultLogEntry faultLogEntry);

    /**
     * shellCommandExecute
     *
     * @param command shellCommand
     * @param timeout timeout
     * @param timeUnit timeUnit
     * @return The result of executing the command
     */
    String executeShellCommand(String command, int timeout, TimeUnit timeUnit);

    /**
     * Screen capture
     *
     * @param project Current idea project
     */
    void screenCapture(Project project);
}
