/*
 * Wizard step that turns per-SDK dependency data into install and uninstall tasks. Both methods
 * walk a map keyed by SDK name. For each entry they build settings from that entry's SDK path and
 * choose a task factory by the key. The step owns one network client and one progress object. The
 * client is shared by every install task, and the progress object reports the success message.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.hos.idea.task.StudioTaskFactory;
import com.huawei.deveco.sdkmanager.hos.idea.task.UniOhStudioTaskFactory;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractDownloadingComponentsStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 正在下载组件Step
 */
public class HosDownloadingComponentsStep extends AbstractDownloadingComponentsStep {
    /**
     * One client instance is handed to every install task this step creates.
     */
    private final IdeaNetClient netClient = new IdeaNetClient();
    private final StudioProgress progress = new StudioProgress();

    /**
     * 正在下载组件Step
     *
     * @param sdkTitle sdk标题
     */
    public HosDownloadingComponentsStep(String sdkTitle) {
        super(sdkTitle);
    }

    @Override
    protected String getNotRequireDownMsg() {
        return HosSdkIdeaBundle.message("sdk.edit.download.finished.concluding.remarks");
    }

    @Override
    protected void downloadSuccMsg() {
        // Reports completion through the step's progress object, using the same text that
        // getNotRequireDownMsg returns.
        progress.info(HosSdkIdeaBundle.message("sdk.edit.download.finished.concluding.remarks"));
    }

    @Override
    protected List<ComponentTask> createInstallTasks(Map<String, DependencyData> dependencyDataMap) {
        List<ComponentTask> taskList = new ArrayList<>();
        UniOhStudioTaskFactory uniOhStudioTaskFactory = new UniOhStudioTaskFactory();
        StudioTaskFactory studioTaskFactory = new StudioTaskFactory();

        for (Map.Entry<String, DependencyData> entry : dependencyDataMap.entrySet()) {
            String component = entry.getKey();
            DependencyData dependencyData = entry.getValue();
            // Entries with null data or a null install collection add no tasks.
            if (dependencyData != null && dependencyData.getInstallComponents() != null) {
                // The keys ohos and uniOhos use the uniohos factory, hos uses the studio factory,
                // and any other key adds nothing here. Example: hos with 2 components and uniOhos
                // with 1 give 3 tasks, in the map's iteration order.
                if ("ohos".equals(component)
                        || "uniOhos".equals(component)) {
                    // Settings are built per entry, so each SDK's tasks target that entry's own
                    // path.
                    SdkStudioSettings settings = new SdkStudioSettings(dependencyData.getSdkPath());
                    for (Component installComp : dependencyData.getInstallComponents()) {
                        taskList.add(uniOhStudioTaskFactory.createInstallTask(installComp, settings, netClient));
                    }
                }

                if ("hos".equals(component)) {
                    SdkStudioSettings settings = new SdkStudioSettings(dependencyData.getSdkPath());
                    for (Component installComp : dependencyData.getInstallComponents()) {
                        taskList.add(studioTaskFactory.createInstallTask(installComp, settings, netClient));
                    }
                }
            }
        }
        return taskList;
    }

    @Override
    protected List<ComponentTask> createUninstallTasks(Map<String, DependencyData> dependencyDataMap) {
        List<ComponentTask> taskList = new ArrayList<>();
        UniOhStudioTaskFactory uniohStudioTaskFactory = new UniOhStudioTaskFactory();
        StudioTaskFactory studioTaskFactory = new StudioTaskFactory();

        for (Map.Entry<String, DependencyData> entry : dependencyDataMap.entrySet()) {
            DependencyData dependencyData = entry.getValue();
            // Null data or a null uninstall collection makes the Optional empty, and the entry is
            // skipped.
            Optional<Collection<Component>> uninstallComps = Optional.ofNullable(dependencyData)
                    .map(DependencyData::getUninstallComponents);
            if (uninstallComps.isEmpty()) {
                continue;
            }

            String component = entry.getKey();
            // dependencyData cannot be null here, because the empty-Optional case has already
            // continued.
            SdkStudioSettings settings = new SdkStudioSettings(dependencyData.getSdkPath());

            // hos goes to the studio factory. Unlike installs, every other key falls through to
            // the uniohos factory, including keys that are not ohos or uniOhos.
            if ("hos".equals(component)) {
                for (Component uninstallComp : uninstallComps.get()) {
                    taskList.add(studioTaskFactory.createUninstallTask(uninstallComp, settings));
                }
                continue;
            }

            for (Component uninstallComp : uninstallComps.get()) {
                taskList.add(uniohStudioTaskFactory.createUninstallTask(uninstallComp, settings));
            }
        }
        return taskList;
    }
}
