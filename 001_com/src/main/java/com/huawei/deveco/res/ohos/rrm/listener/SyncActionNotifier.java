/*
 * Message-bus topic for broadcasting sync actions: publishers send a SyncRequest and subscribers
 * receive it in onSyncAction.
 */
package com.huawei.deveco.res.ohos.rrm.listener;

import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.util.messages.Topic;

/**
 * *同步动作的广播接口类
 *
 */
public interface SyncActionNotifier {
    Topic<SyncActionNotifier> SYNC_ACTION_TOPIC =
            Topic.create("EditorSyncAction", SyncActionNotifier.class);

    void onSyncAction(SyncRequest event);
}
