/*
 * State behind the SDK components step. For a chosen SDK location, `refresh` loads local and
 * remote component lists and decides which minimal-set components must be installed or replaced at
 * `downloadApiVersion`. It then sums their archive sizes and reads the free disk space. Getters,
 * `skipMinimalDownload` and `validate` all work from the values of the last `refresh`; before the
 * first one, the lists are empty and sizes are zero. `validate` runs a fixed chain of checks and
 * mirrors the outcome into `alarmLinkLabel`. Subclasses supply loading, conflict, offline, online
 * and compatibility hooks.
 */
package com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog;

import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.loader.UpdatableComponentImpl;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.core.validator.SdkValidation;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.HtmlHyperlinkLabel;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.util.ValidatorUtil;
import com.huawei.deveco.sdkmanager.idea.ui.welcome.SdkFirstRunSettings;
import com.huawei.deveco.sdkmanager.idea.validator.IdeSdkValidation;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractSdkComponentsStepModel implements Disposable {
    private static final Logger LOGGER = Logger.getInstance(AbstractSdkComponentsStepModel.class);

    protected NetClient netClient = new IdeaNetClient();
    protected StudioProgress progress = new StudioProgress();

    /**
     * Component paths that form the minimal set to download. They are matched together with
     * `downloadApiVersion`.
     */
    protected final Set<String> minComponentPath;
    protected final int downloadApiVersion;

    protected final boolean isFirstRunIde;

    /**
     * Only stored by the setter and cleared on dispose; nothing in this class runs it.
     */
    protected AtomicReference<Runnable> refreshDialogRunnable = new AtomicReference<>();

    /**
     * The label that `validate` writes its icon and message into. `setAlarmLinkLabel` can replace
     * it, and `dispose` disposes whichever label is current.
     */
    protected HtmlHyperlinkLabel alarmLinkLabel = new HtmlHyperlinkLabel();

    private String sdkLocation = "";
    private Collection<Component> localComponents = Collections.emptyList();
    private Collection<Component> remoteComponents = Collections.emptyList();

    /**
     * A placeholder built with nulls; it stays until `refresh` replaces it.
     */
    private RequiredComponent requiredComponent = new RequiredComponent(null, null);
    private long installComponentSize = 0L;
    private long freeDiskSpace = 0L;

    public AbstractSdkComponentsStepModel(Set<String> minComponentPath, int downloadApiVersion, boolean isFirstRunIde) {
        this.minComponentPath = minComponentPath;
        this.downloadApiVersion = downloadApiVersion;
        this.isFirstRunIde = isFirstRunIde;
    }

    @Override
    public void dispose() {
        refreshDialogRunnable.set(null);
        alarmLinkLabel.dispose();
    }

    protected boolean skipMinimalDownload(Collection<Component> localComps
            , Collection<Component> remoteComps
            , Set<String> minComponentPath
            , int downloadMinApiVersion) {
        if (remoteComps == null || remoteComps.isEmpty() || remoteComps.stream().noneMatch(comp -> comp.getApiVersion() == downloadMinApiVersion)) {
            return !localComps.isEmpty();
        }

        ComponentManager componentManager = new ComponentManager(localComps, remoteComps);
        Collection<UpdatableComponent> latestUpdatableComponents = componentManager.getLatestUpdatableComponents();
        for (UpdatableComponent updatableComponent : latestUpdatableComponents) {
            Component component = updatableComponent.getComponent();
            if (component.getApiVersion() == downloadMinApiVersion
                && minComponentPath.contains(component.getPath())
                && updatableComponent.getLocal() == null
                && updatableComponent.getRemote() != null) {
                return false;
            }
        }

        return true;
    }

    public boolean skipMinimalDownload() {
        return skipMinimalDownload(localComponents, remoteComponents, minComponentPath, downloadApiVersion);
    }

    // 计算需要新安装的组件
    protected RequiredComponent computeMinComponent(Collection<Component> localComps
            , Collection<Component> remoteComps
            , Set<String> minComponentPath
            , int downloadMinApiVersion) {
        Collection<Component> installComponents = new HashSet<>();
        Collection<Component> uninstallComponents = new HashSet<>();
        Collection<Component> locals = new ArrayList<>();
        Collection<Component> remotes = new ArrayList<>();

        // Copies into fresh lists so that null inputs become empty and the manager never receives
        // the caller's collections.
        Optional.ofNullable(localComps).ifPresent(locals::addAll);
        Optional.ofNullable(remoteComps).ifPresent(remotes::addAll);

        ComponentManager componentManager = new ComponentManager(locals, remotes);
        for (String path : minComponentPath) {
            UpdatableComponentImpl updatableComponent = componentManager.getLatestUpdatableComponent(path, downloadMinApiVersion);
            if (updatableComponent == null) {
                continue;
            }

            if (updatableComponent.hasLocal() && ignoreMinVersions(updatableComponent.getLocal())) {
                continue;
            }

            if (updatableComponent.isUpdatable()) {
                uninstallComponents.add(updatableComponent.getLocal());
                installComponents.add(updatableComponent.getRemote());
            } else if (!updatableComponent.hasLocal() && updatableComponent.hasRemote()) {
                installComponents.add(updatableComponent.getRemote());
            }
        }

        return new RequiredComponent(installComponents, uninstallComponents);
    }

    /**
     * A local component whose version is in this constant set is kept as is, even when a newer
     * remote one exists.
     */
    protected boolean ignoreMinVersions(Component local) {
        return ComponentConstants.IGNORE_UPDATE_VERSIONS.contains(local.getVersion());
    }

    protected RequiredComponent computeRequiredComponent(Collection<Component> localComps
            , Collection<Component> remoteComps
            , Set<String> minComponentPath
            , int downloadMinApiVersion) {
        // When skipping applies, no updates are offered either, even if some minimal components
        // have newer remote versions.
        if (skipMinimalDownload(localComps, remoteComps, minComponentPath, downloadMinApiVersion)) {
            return new RequiredComponent(Collections.emptyList(), Collections.emptyList());
        }

        return computeMinComponent(localComps, remoteComps, minComponentPath, downloadMinApiVersion);
    }

    /**
     * Blocking, and run off the UI thread by the step. An empty location is logged and leaves all
     * previous state unchanged. Both lists must load before the required set is computed, and the
     * size is derived from that set.
     */
    public void refresh(String sdkLocation) {
        if (StringUtil.isEmpty(sdkLocation)) {
            LOGGER.warn("refresh: sdkLocation is empty");
            return;
        }
        this.sdkLocation = sdkLocation;

        this.localComponents = loadLocalComponents(sdkLocation);
        this.remoteComponents = loadRemoteComponents(sdkLocation);

        requiredComponent = computeRequiredComponent(localComponents, remoteComponents, minComponentPath, downloadApiVersion);
        installComponentSize = computeInstallComponentSize(requiredComponent);
        freeDiskSpace = getAvailableDiskSpace(sdkLocation);
    }

    private long computeInstallComponentSize(RequiredComponent requiredComponent) {
        // Only archives to install are summed; uninstalls do not count. Example: archives of 100
        // and 250 bytes give 350.
        return requiredComponent.getInstallComponents().stream().mapToLong(x -> x.getArchive().getSize()).sum();
    }

    private long getAvailableDiskSpace(String sdkLocation) {
        if (StringUtil.isEmpty(sdkLocation)) {
            LOGGER.info("updateDiskFreeSpace: sdkLocation is empty");
            return 0;
        }

        try {
            // A relative path has no root, so the code falls back to the first filesystem root. An
            // invalid path or a store lookup failure yields 0.
            Path rootPath = Path.of(sdkLocation).getRoot();
            return rootPath == null ? computeFreeDiskSpace() : Files.getFileStore(rootPath).getUsableSpace();
        } catch (InvalidPathException | IOException exception) {
            LOGGER.warn("computeFreeDiskSpace: " + exception.getMessage());
            return 0;
        }
    }

    /**
     * Uses `getFreeSpace`, which unlike `getUsableSpace` above may include space the process
     * cannot write to. With no roots it returns 0.
     */
    private long computeFreeDiskSpace() {
        File[] files = File.listRoots();
        if (files == null || files.length == 0) {
            LOGGER.info("computeFreeDiskSpace: failed to get root path");
            return 0;
        }

        return files[0].getFreeSpace();
    }

    private Collection<Component> loadRemoteComponents(String installPath) {
        SdkSettings settings;
        // The settings type depends on whether this is the IDE's first run; the abstract overload
        // then does the actual loading.
        if (isFirstRunIde) {
            settings = new SdkFirstRunSettings(installPath);
        } else {
            settings = new SdkStudioSettings(installPath);
        }

        return loadRemoteComponents(settings);
    }

    /**
     * Checks run in order, and each error stops the chain. First the validator chain on the
     * location, then `checkConflictPath`. With no remote components, offline validation replaces
     * the earlier result whatever its status. Otherwise online validation runs only if the chain
     * returned OK, so a chain warning or info is kept. If nothing failed, the compatibility
     * check's result is returned, but the alarm label keeps showing the earlier result.
     */
    public IdeSdkValidation validate() {
        SdkValidation sdkValidation = ValidatorUtil.getValidatorChains().validator(sdkLocation);
        IdeSdkValidation result = IdeSdkValidation.copy(sdkValidation);
        if (result.validateError()) {
            configAlarmLink(result, alarmLinkLabel);
            return result;
        }

        IdeSdkValidation conflictValidate = checkConflictPath(sdkLocation);
        if (conflictValidate.validateError()) {
            configAlarmLink(conflictValidate, alarmLinkLabel);
            return conflictValidate;
        }

        if (remoteComponents == null || remoteComponents.isEmpty()) {
            result = validateOffline(sdkLocation);
        } else {
            if (SdkValidation.Status.OK == result.getStatus()) {
                result = validateOnline(sdkLocation);
            }
        }

        configAlarmLink(result, alarmLinkLabel);
        if (result.validateError()) {
            return result;
        }

        return checkSdkCompatibility(sdkLocation);
    }

    private void configAlarmLink(SdkValidation result, HtmlHyperlinkLabel alarmLinkLabel) {
        // `WARN`, `ERROR` and `INFO` get matching balloon icons; any other status clears the icon.
        // The text is always replaced with the message.
        switch (result.getStatus()) {
            case WARN:
                alarmLinkLabel.setIcon(AllIcons.General.BalloonWarning);
                break;
            case ERROR:
                alarmLinkLabel.setIcon(AllIcons.General.BalloonError);
                break;
            case INFO:
                alarmLinkLabel.setIcon(AllIcons.General.BalloonInformation);
                break;
            default:
                alarmLinkLabel.setIcon(null);
                break;
        }
        alarmLinkLabel.setText(result.getMessage());
    }

    protected abstract Collection<Component> loadLocalComponents(String installPath);

    protected abstract Collection<Component> loadRemoteComponents(SdkSettings settings);

    protected abstract IdeSdkValidation validateOffline(String sdkLocation);

    protected abstract IdeSdkValidation validateOnline(String sdkLocation);

    /**
     * True when the directory has at least one entry. A non-directory, or an unreadable one, gives
     * null from `listFiles` and so counts as empty. On macOS, a directory whose only entry is
     * `.DS_Store` also counts as empty.
     */
    protected final boolean isNotEmptyPath(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        File[] subFiles = file.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            return false;
        }

        return !OsTypeUtil.isMac()
                || subFiles.length != 1
                || !".DS_Store".equals(subFiles[0].getName());
    }

    protected abstract IdeSdkValidation checkConflictPath(String sdkLocation);

    protected abstract IdeSdkValidation checkSdkCompatibility(String sdkLocation);

    public void setRefreshDialogRunnable(Runnable refreshDialogRunnable) {
        this.refreshDialogRunnable.set(refreshDialogRunnable);
    }

    public void setAlarmLinkLabel(@NotNull HtmlHyperlinkLabel alarmLinkLabel) {
        this.alarmLinkLabel = alarmLinkLabel;
    }

    public RequiredComponent getRequiredComponent() {
        return requiredComponent;
    }

    public String getSdkLocation() {
        return sdkLocation;
    }

    public Collection<Component> getLocalComponents() {
        return localComponents;
    }

    public Collection<Component> getRemoteComponents() {
        return remoteComponents;
    }

    public long getInstallComponentSize() {
        return installComponentSize;
    }

    public long getFreeDiskSpace() {
        return freeDiskSpace;
    }
}
