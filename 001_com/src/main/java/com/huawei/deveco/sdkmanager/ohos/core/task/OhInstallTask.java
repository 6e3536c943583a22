/*
 * Downloads a component's archive into the task's work directory and supplies the values that
 * AbstractInstallTask asks for. These are the identifying file name, the SDK root taken from the
 * settings location, and the component and settings given at construction.
 */
package com.huawei.deveco.sdkmanager.ohos.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.AbstractInstallTask;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Install component task
 */
public class OhInstallTask extends AbstractInstallTask {

    private final Component component;

    private final SdkSettings settings;

    private final NetClient netClient;

    public OhInstallTask(Component remoteComponent, SdkSettings sdkSettings, NetClient netClient) {
        this.component = remoteComponent;
        this.settings = sdkSettings;
        this.netClient = netClient;
    }

    @Override
    public Path downloadComponent(Progress progress) throws ComponentException, ProgressCancelException {
        // Cancellation is checked before the URL is read, so a cancelled progress throws
        // ProgressCancelException before any download starts.
        progress.checkCancelled();

        String url = component.getArchive().getUrl();

        // The local file name is derived from the archive URL, and the returned path is the same
        // location that downloadHelper writes to.
        Path downloadLocation = getWorkDir().resolve(getFileName(url));
        downloadHelper(url, downloadLocation, progress, netClient);
        return downloadLocation;
    }

    @Override
    public String getIdentifiedFileName() {
        return "oh-uni-package.json";
    }

    @Override
    public Path getSdkRoot() {
        return Paths.get(settings.getLocation());
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public SdkSettings getSdkSettings() {
        return settings;
    }
}
