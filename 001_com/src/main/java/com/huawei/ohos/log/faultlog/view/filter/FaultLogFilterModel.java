package com.huawei.ohos.log.faultlog.view.filter;

import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntryMeta;
import com.intellij.openapi.ui.ComboBox;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Holds the custom filter string and the device combo box, and filters the entries by the custom string.
 */
public final class FaultLogFilterModel {
    private String customString = "";
    /**
     * Stays null until FaultLogFiltersBar's init sets it.
     */
    private ComboBox deviceComboBox = null;

    public void setCustomString(String customString) {
        this.customString = customString;
    }

    /**
     * filter the list as per custom filter string and sort it by package name, type and time.
     *
     * @param faultLogEntryList entries to filter
     * @param isTimeIncrement   whether entries with the same package name and type are sorted by ascending time
     * @return filtered fault log entries
     */
    public List<FaultLogEntry> doFilter(List<FaultLogEntry> faultLogEntryList, boolean isTimeIncrement) {
        // A null filter string becomes "", which contains() matches for every entry.
        String filterText = this.customString == null ? "" : this.customString;
        return faultLogEntryList.stream().filter(it -> {
                // Matching is a case-sensitive substring test, while sorting below ignores case.
                // Package names must not be null.
                return it.getMeta().getPackageName().contains(filterText);
            }).
            sorted((FaultLogEntry fe1, FaultLogEntry fe2) -> {
                FaultLogEntryMeta m1 = fe1.getMeta();
                FaultLogEntryMeta m2 = fe2.getMeta();
                int packageNameResult =
                    m1.getPackageName().toLowerCase(Locale.ROOT).compareTo(m2.getPackageName().toLowerCase(Locale.ROOT));
                int typeResult = m1.getType().toLowerCase(Locale.ROOT).compareTo(m2.getType().toLowerCase(Locale.ROOT));
                // With isTimeIncrement false, the result is negated, so the newest entry comes
                // first within the same package and type.
                int timeResult =
                    isTimeIncrement ? m1.getTimeString().compareTo(m2.getTimeString())
                        : -(m1.getTimeString().compareTo(m2.getTimeString()));
                if (packageNameResult != 0) {
                    return packageNameResult;
                } else if (typeResult != 0) {
                    return typeResult;
                } else if (timeResult != 0) {
                    return timeResult;
                } else {
                    return 0;
                }
            }).collect(Collectors.toList());
    }

    public ComboBox getDeviceComboBox() {
        return deviceComboBox;
    }

    public void setDeviceComboBox(ComboBox deviceComboBox) {
        this.deviceComboBox = deviceComboBox;
    }
}
