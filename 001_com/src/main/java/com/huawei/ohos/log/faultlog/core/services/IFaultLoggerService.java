/*
 * Contract for reading fault logs from a device: the entry list, or one entry's text content.
 */
package com.huawei.ohos.log.faultlog.core.services;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;

import java.util.List;

public interface IFaultLoggerService {
    List<FaultLogEntry> refreshList(IHarmonyDevice device);

    String refreshEntryContent(IHarmonyDevice device, FaultLogEntry faultLogEntry);
}
