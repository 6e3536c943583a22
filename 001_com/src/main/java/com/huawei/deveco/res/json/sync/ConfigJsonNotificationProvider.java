/*
 * Offers the sync banner for any file named exactly config.json, whatever directory it sits in.
 */
package com.huawei.deveco.res.json.sync;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * config.json变更通知显示
 */
public class ConfigJsonNotificationProvider extends BaseJsonChangedNotificationProvider {
    @Override
    protected boolean isCanCreatedNotification(@NotNull VirtualFile file) {
        return StringUtil.equals(file.getName(), "config.json");
    }
}
