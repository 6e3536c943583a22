/*
 * Provides the string-valued columns of the device table, each turning an HvdInfo row into display
 * text. The abstract base keeps a fixed width, where -1 is the default, and sorts rows by
 * comparing the strings that valueOf produces. Each nested subclass supplies a localized header
 * and its own valueOf, with a placeholder for a null row. The status columns derive their text:
 * the local one from the row's HvdStatus, the remote ones from whether the connection reports the
 * device in use and then from a count of valid devices. ApiColumn replaces the sort with
 * ApiLevelComparator and explicit null ordering.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.ApiLevelComparator;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.ui.ColumnInfo;

import java.util.Comparator;

import javax.swing.JTable;

import org.jetbrains.annotations.Nullable;

/**
 * Hvd显示列
 */
public abstract class NewHvdColumnInfo extends ColumnInfo<HvdInfo, String> {
    /**
     * Placeholder most columns show for a null row; the name column shows an empty string and the
     * API column its own text instead.
     */
    private static final String UNKNOWN = "Unknown";
    private final int myWidth;

    public NewHvdColumnInfo(String name, int width) {
        super(name);
        myWidth = width;
    }

    public NewHvdColumnInfo(String name) {
        this(name, -1);
    }

    @Nullable
    @Override
    public Comparator<HvdInfo> getComparator() {
        // Sorts by the displayed text, so rows are ordered exactly as their cell strings compare.
        return (hvdInfo1, hvdInfo2) -> {
            String value1 = valueOf(hvdInfo1);
            String value2 = valueOf(hvdInfo2);
            return Comparing.compare(value1, value2);
        };
    }

    @Override
    public int getWidth(JTable table) {
        return myWidth;
    }

    /**
     * 设备名称列
     */
    public static class DeviceNameColumn extends NewHvdColumnInfo {
        public DeviceNameColumn() {
            this(-1);
        }

        public DeviceNameColumn(int width) {
            super(HvdBundle.message("hvddisplaylist.table.device.column.device"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            // A null row shows as an empty name rather than the UNKNOWN placeholder.
            if (hvdInfo == null) {
                return "";
            }
            return hvdInfo.getName();
        }
    }

    /**
     * 分辨率列
     */
    public static class ResolutionColumn extends NewHvdColumnInfo {
        public ResolutionColumn() {
            this(-1);
        }

        public ResolutionColumn(int width) {
            super(HvdBundle.message("table.column.resolution"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return UNKNOWN;
            }
            return hvdInfo.getResolution();
        }
    }

    /**
     * 密度列
     */
    public static class DensityColumn extends NewHvdColumnInfo {
        public DensityColumn() {
            this(-1);
        }

        public DensityColumn(int width) {
            super(HvdBundle.message("table.column.density"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return UNKNOWN;
            }
            // Appends the unit to the numeric density, so a density of 480 shows as "480dpi".
            return hvdInfo.getScreenDensity() + "dpi";
        }
    }

    /**
     * 本地设备状态列
     */
    public static class LocalStatusColumn extends NewHvdColumnInfo {
        public LocalStatusColumn() {
            this(-1);
        }

        public LocalStatusColumn(int width) {
            super(HvdBundle.message("table.column.status"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return UNKNOWN;
            }
            // Only the ON status counts as running; every other status shows as off.
            if (hvdInfo.getStatus() == HvdInfo.HvdStatus.ON) {
                return DeviceStatus.RUNNING.value;
            } else {
                return DeviceStatus.OFF.value;
            }
        }
    }

    /**
     * 远端设备状态列
     */
    public static class RemoteStatusColumn extends NewHvdColumnInfo {
        public RemoteStatusColumn() {
            this(-1);
        }

        public RemoteStatusColumn(int width) {
            super(HvdBundle.message("table.column.status"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return UNKNOWN;
            }
            // In-use is checked first, so a device the connection reports as in use shows running
            // even if no valid devices are counted.
            if (HvdManagerConnection.getInstance().isDeviceUsing(hvdInfo)) {
                return DeviceStatus.RUNNING.value;
            }
            // When the device is not in use, at least one valid remote device means ready. A count
            // of 0, or a negative count, means unavailable.
            int validNumberDevice = HvdUtil.getValidRemoteDeviceNumber(hvdInfo);
            if (validNumberDevice > 0) {
                return DeviceStatus.READY.value;
            }
            return DeviceStatus.UNAVAILABLE.value;
        }
    }

    /**
     * 跨设备状态列
     */
    public static class RemoteCrossDeviceStatusColumn extends NewHvdColumnInfo {
        public RemoteCrossDeviceStatusColumn() {
            this(-1);
        }

        public RemoteCrossDeviceStatusColumn(int width) {
            super(HvdBundle.message("table.column.status"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                return UNKNOWN;
            }
            // Same order as the remote status column, but based on cross-device usage and the
            // valid cross-device count.
            if (HvdManagerConnection.getInstance().isRemoteCrossDeviceUsing(hvdInfo)) {
                return DeviceStatus.RUNNING.value;
            }
            int remoteCrossDeviceNumber = HvdUtil.getValidCrossDeviceNumber(hvdInfo);
            if (remoteCrossDeviceNumber > 0) {
                return DeviceStatus.READY.value;
            }
            return DeviceStatus.UNAVAILABLE.value;
        }
    }

    /**
     * Device 状态
     */
    private enum DeviceStatus {
        RUNNING("running"),
        READY("ready"),
        OFF("off"),
        UNAVAILABLE("unavailable");
        String value;

        DeviceStatus(String value) {
            this.value = value;
        }
    }

    /**
     * API列
     */
    public static class ApiColumn extends NewHvdColumnInfo {
        public ApiColumn() {
            this(-1);
        }

        public ApiColumn(int width) {
            super(HvdBundle.message("table.column.api"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            if (hvdInfo == null) {
                // A null row shows its own API placeholder instead of UNKNOWN.
                return "Unknown api";
            }
            return hvdInfo.getApiVersion();
        }

        @Override
        public Comparator<HvdInfo> getComparator() {
            ApiLevelComparator comparator = new ApiLevelComparator();
            return new Comparator<HvdInfo>() {
                @Override
                public int compare(final HvdInfo o1, final HvdInfo o2) {
                    // Null rows sort before non-null ones, and two nulls compare equal.
                    if (o1 == null) {
                        return o2 == null ? 0 : -1;
                    }
                    if (o2 == null) {
                        return 1;
                    }

                    String value1 = valueOf(o1);

                    // With both rows present, a null API string also sorts first. Only two
                    // non-null strings reach ApiLevelComparator.
                    if (value1 == null) {
                        return valueOf(o2) == null ? 0 : -1;
                    }
                    String value2 = valueOf(o2);
                    if (value2 == null) {
                        return 1;
                    }

                    return comparator.compare(value1, value2);
                }
            };
        }
    }

    /**
     * 虚拟机平台列
     */
    public static class CpuArchColumn extends NewHvdColumnInfo {
        public CpuArchColumn() {
            this(-1);
        }

        public CpuArchColumn(int width) {
            super(HvdBundle.message("table.column.cpuabi"), width);
        }

        @Nullable
        @Override
        public String valueOf(HvdInfo hvdInfo) {
            // Returns the row's CPU architecture string as shown in the column.
            if (hvdInfo == null) {
                return UNKNOWN;
            }
            return hvdInfo.getCpuArch();
        }
    }
}
