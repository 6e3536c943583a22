/*
 * Shows how much disk space each device's deployed directory uses, as MB or GB text, and sorts
 * rows by that amount. getSize keeps one Storage per HvdInfo and discards the entry when the
 * device reports its deploy files dirty, so the directory is measured again on the next read.
 * valueOf and the comparator both go through getSize, so sorting can also trigger directory scans.
 * The cache lasts until releaseCache or dispose clears it.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Comparing;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;

/**
 * table列-虚拟设备磁盘占用空间
 */
public class NewHvdSizeColumnInfo extends NewHvdColumnInfo implements Disposable {
    /**
     * Threshold and divisor for switching from MB to GB.
     */
    private static final double NUM_MIB = 1024;
    private final Map<HvdInfo, Storage> storageCache = new HashMap<>();

    public NewHvdSizeColumnInfo() {
        this(-1);
    }

    public NewHvdSizeColumnInfo(int width) {
        super(HvdBundle.message("table.column.sizeondisk"), width);
    }

    private Storage getSize(HvdInfo hvdInfo) {
        long sizeInBytes = 0;
        if (hvdInfo != null){
            // A dirty flag discards the cached entry so the size is recomputed below.
            if (hvdInfo.isDeployFileDirty() && storageCache.containsKey(hvdInfo)){
                storageCache.remove(hvdInfo);
            }

            Storage storage = storageCache.get(hvdInfo);
            if (storage != null){
                return storage;
            }

            // 获取部署文件夹大小
            File hvdDir = hvdInfo.getHvdDeployedRoot();
            if (hvdDir != null){
                // The byte total is divided by 1048576 and then 1 is added. For example, 5,000,000
                // bytes gives 4 + 1 = 5, and an empty directory gives 1.
                sizeInBytes = FileUtils.sizeOfDirectory(hvdDir) / 1048576L + 1;
                storage = new Storage(sizeInBytes);
                storageCache.put(hvdInfo, storage);
                return storage;
            }
        }

        // A null device or a missing deploy root yields Storage(0). That result is not cached, so
        // it is checked again on every call.
        return new Storage(sizeInBytes);
    }

    public void releaseCache() {
        storageCache.clear();
    }

    /**
     * 展示大小格式化
     *
     * @param size 展示内容
     * @return 展示内容
     */
    public String storageSizeDisplayString(Storage size) {
        String unitString = Storage.Unit.MB.name();
        // At 1024 MB or more the value switches to GB: 2048 MB becomes 2.0 and prints "2.0 GB".
        double value = size.getSizeAsUnit(Storage.Unit.MB);
        if (value >= NUM_MIB) {
            unitString = "GB";
            value /= NUM_MIB;
        }
        // For example, 25.3 prints as "25 MB", while 1.5 stays "1.5 MB".
        if (value > 9.94) { // larger values are shown without decimals
            return String.format(Locale.ENGLISH, "%1$.0f %2$s", value, unitString);
        }

        return String.format(Locale.ENGLISH, "%1$.1f %2$s", value, unitString);
    }

    @Nullable
    @Override
    public String valueOf(HvdInfo info) {
        Storage size = getSize(info);
        return storageSizeDisplayString(size);
    }

    @Nullable
    @Override
    public Comparator<HvdInfo> getComparator() {
        // Each comparison reads both sizes through getSize, either from the cache or by scanning
        // the directory.
        return (hvdInfo1, hvdInfo2) -> {
            Storage s1 = getSize(hvdInfo1);
            Storage s2 = getSize(hvdInfo2);
            return Comparing.compare(s1.getSize(), s2.getSize());
        };
    }

    @Override
    public void dispose() {
        storageCache.clear();
    }
}
