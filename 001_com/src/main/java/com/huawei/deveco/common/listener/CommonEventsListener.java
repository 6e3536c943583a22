/*
 * Event-bus subscriber that handles PrepareWorkDir on a background thread: it initializes the
 * resource folder, then posts JarReady to start the next setup step.
 */
package com.huawei.deveco.common.listener;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.utils.PathUtils;
import com.intellij.openapi.diagnostic.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CommonEventsListener
 */
public class CommonEventsListener {
    private static final Logger log = Logger.getInstance(CommonEventsListener.class);

    /**
     * prepareWorkDir
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void prepareWorkDir(ProjectEvents.PrepareWorkDir event) {
        log.info("App frame created.");
        PathUtils.initResourceFolder();
        // Posted only after initResourceFolder returns, so JarReady handlers always run after it.
        EventCenter.INSTANCE.post(new ProjectEvents.JarReady());
    }

}
