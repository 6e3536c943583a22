/*
 * Gives the IDE's actions-on-save list a single hot-reload entry. On Rider, the provider returns
 * an empty list, so the entry is not shown there.
 */
package com.huawei.deveco.debugger.ohos.options;

import com.intellij.ide.actionsOnSave.ActionOnSaveContext;
import com.intellij.ide.actionsOnSave.ActionOnSaveInfo;
import com.intellij.ide.actionsOnSave.ActionOnSaveInfoProvider;
import com.intellij.util.PlatformUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * HotReloadOnSaveInfoProvider
 *
 */
public class HotReloadOnSaveInfoProvider extends ActionOnSaveInfoProvider {
    @NotNull
    @Override
    protected Collection<? extends ActionOnSaveInfo> getActionOnSaveInfos(@NotNull ActionOnSaveContext context) {
        // On Rider, no entry is offered and the hot-reload checkbox never appears.
        if (PlatformUtils.isRider()) {
            return Collections.emptyList();
        }
        // A new list is built on each call, so each settings context gets its own action info
        // object.
        List<ActionOnSaveInfo> result = new ArrayList<>();
        result.add(new HotReloadOnSaveActionInfo(context));
        return result;
    }
}
