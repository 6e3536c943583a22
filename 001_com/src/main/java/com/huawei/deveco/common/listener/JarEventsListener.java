/*
 * Event-bus subscriber that, on JarReady, calls JarConfigAdapter.downloadConfigAndDownloadJar on a
 * separate background thread, so the download does not block the code that posted the event.
 */
package com.huawei.deveco.common.listener;

import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.model.JarConfigAdapter;
import com.intellij.openapi.diagnostic.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * jar事件监听
 */
public class JarEventsListener {
    private static final Logger log = Logger.getInstance(JarEventsListener.class);

    /**
     * 当接收到jar包配置文件时，下载所有的jar包
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void jarReady(ProjectEvents.JarReady event) {
        log.info("start download jar.");
        JarConfigAdapter.downloadConfigAndDownloadJar();
    }
}
