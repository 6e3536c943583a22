/*
 * Hooks into the IDE application lifecycle. When the main frame is created, it registers a
 * plugin-state listener and five event-bus subscribers, then posts PrepareWorkDir to start the
 * work-directory and jar setup chain. When the application closes, it posts ProjectClosed and then
 * unregisters every subscriber that EventCenter holds. Registration must come before the first
 * post, because the event bus delivers only to subscribers already registered.
 */
package com.huawei.deveco;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.listener.CommonEventsListener;
import com.huawei.deveco.common.listener.CommonPluginStateListener;
import com.huawei.deveco.common.listener.JarEventsListener;
import com.huawei.deveco.common.trace.TraceListener;
import com.huawei.deveco.pacore.ApiCompleteListener;
import com.huawei.deveco.smartcomplete.SmartCompleteListener;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.plugins.PluginInstaller;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * project initializer
 */
public class Initializer implements AppLifecycleListener {
    private static final Logger log = Logger.getInstance(Initializer.class);

    public Initializer() {
    }

    @Override
    public void appFrameCreated(@NotNull List<String> commandLineArgs) {
        // Set first, before any listener is registered or event posted, so code started by those
        // events already sees this JVM-wide property.
        System.setProperty("ai.djl.onnx.disable_alternative", "true");

        AppLifecycleListener.super.appFrameCreated(commandLineArgs);
        registerListener();

        EventCenter.INSTANCE.post(new ProjectEvents.PrepareWorkDir());

        log.info("DevEco Whitzard: application frame created.");
    }

    private void registerListener() {
        PluginInstaller.addStateListener(new CommonPluginStateListener());

        EventCenter.INSTANCE.register(new CommonEventsListener());
        EventCenter.INSTANCE.register(new TraceListener());
        EventCenter.INSTANCE.register(new JarEventsListener());
        EventCenter.INSTANCE.register(new ApiCompleteListener());
        EventCenter.INSTANCE.register(new SmartCompleteListener());
    }

    @Override
    public void appWillBeClosed(boolean isRestart) {
        AppLifecycleListener.super.appWillBeClosed(isRestart);
        // ProjectClosed is posted before unRegister so the subscribers are still attached to
        // receive it.
        EventCenter.INSTANCE.post(new ProjectEvents.ProjectClosed());
        EventCenter.INSTANCE.unRegister();
        log.info("DevEco Whitzard: application will be closed.");
    }
}
