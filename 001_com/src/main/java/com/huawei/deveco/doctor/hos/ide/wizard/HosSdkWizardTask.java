/*
 * Runs the SDK step of a setup wizard. It records the chosen SDK location in IDE properties. When
 * there are components to install and license fetching did not fail, it accepts the pending
 * licenses and then runs uninstall and install tasks in sequence, reporting through the wizard's
 * progress. All inputs come from one HosSdkWizardTaskData instance, which other code fills through
 * getDataContext before execute is called. getDescriptionHtml reads the same data to build an HTML
 * summary of the location, the components to install and their total size.
 */
package com.huawei.deveco.doctor.hos.ide.wizard;

import com.huawei.deveco.doctor.hos.ide.res.bundle.HosDoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.WizardProgress;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.license.LicenseManager;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.hos.idea.task.StudioTaskFactory;
import com.huawei.deveco.sdkmanager.hos.idea.task.UniOhStudioTaskFactory;
import com.huawei.deveco.sdkmanager.hos.idea.ui.welcome.HosSdkUpdateInfoDialog;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class HosSdkWizardTask implements WizardTask<HosSdkWizardTaskData> {
    private static final Logger LOGGER = Logger.getInstance(HosSdkWizardTask.class);

    /**
     * Shared state for the task, returned as-is by getDataContext, so values set there are what
     * execute and getDescriptionHtml later read.
     */
    private final HosSdkWizardTaskData data = new HosSdkWizardTaskData();

    @Override
    public boolean execute(WizardProgress progress) {
        // The location is stored under the key huawei.sdk.location even when nothing is installed.
        saveSdkLocation();
        // Licenses are accepted before any task runs. When there are no install components, or
        // license fetching failed, the method returns true without touching components, even if
        // uninstall components are present.
        if (needExecuteInstallTask()) {
            saveLicenseIfNeed();
            return executeSdkTask(progress);
        }
        return true;
    }

    private void saveSdkLocation() {
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", data.getSdkLocation());
    }

    private void saveLicenseIfNeed() {
        Map<String, Collection<License>> licenseMap = data.getLicenseMap();
        // A null or empty map means there is nothing to accept.
        if (licenseMap == null || licenseMap.isEmpty()) {
            return;
        }

        // String为LicenseManager对应的providerId
        Map<String, LicenseManager> licenseManagerMap = HosSdkLicenseAgreementStep.createLicenseManagerMap(
            data.getSdkLocation());
        for (Map.Entry<String, Collection<License>> entry : licenseMap.entrySet()) {
            final String providerId = entry.getKey();
            LicenseManager licenseManager = licenseManagerMap.get(providerId);
            // A provider with no matching manager is logged and skipped rather than failing the
            // step, and the other providers' licenses are still accepted.
            if (licenseManager == null) {
                LOGGER.warn("Failed to accept license, license manager not found, providerId: " + entry.getKey());
                continue;
            }
            // Acceptance reports to a new StudioProgress, not to the wizard progress passed to
            // execute.
            licenseManager.acceptLicenses(entry.getValue(), new StudioProgress());
        }
    }

    private boolean executeSdkTask(WizardProgress progress) {
        List<ComponentTask> taskList = new ArrayList<>();
        // A null RequiredComponent yields empty lists, so the task list may be empty and the
        // method then returns true.
        Collection<Component> uninstalls = Optional.ofNullable(data.getRequiredComponent())
            .map(RequiredComponent::getUninstallComponents)
            .orElse(Collections.emptyList());
        Collection<Component> installs = Optional.ofNullable(data.getRequiredComponent())
            .map(RequiredComponent::getInstallComponents)
            .orElse(Collections.emptyList());
        // Uninstall tasks are queued ahead of install tasks, so every removal runs before any
        // install.
        taskList.addAll(createUninstallTasks(uninstalls, data.getSdkLocation()));
        taskList.addAll(createInstallTasks(installs, data.getSdkLocation()));

        SdkProgressAdapter sdkProgressAdapter = new SdkProgressAdapter(progress);
        // Each task gets an equal share. With 4 tasks the value passed to createSubProgress is
        // 0.25, then 0.5, then 0.75, then 1.0.
        double progressMax = 0.0;
        for (ComponentTask task : taskList) {
            progressMax += 1.0 / taskList.size();
            // The first failing task stops the loop, and later tasks are not run.
            if (!executeTask(task, sdkProgressAdapter.createSubProgress(progressMax))) {
                return false;
            }
            // Cancellation is checked only between tasks, after the current one has finished, and
            // the progress texts are cleared before returning false.
            if (progress.isCancelled()) {
                progress.setText("");
                progress.setSubText("");
                return false;
            }
        }
        return true;
    }

    private List<ComponentTask> createUninstallTasks(Collection<Component> uninstalls, String sdkLocation) {
        SdkStudioSettings settings = new SdkStudioSettings(sdkLocation);
        UniOhStudioTaskFactory uniOhTaskFactory = new UniOhStudioTaskFactory();
        StudioTaskFactory hosTaskFactory = new StudioTaskFactory();
        List<ComponentTask> tasks = new ArrayList<>();
        // Grouping keeps the components of one provider together. The order between providers
        // follows the grouping map's iteration order.
        Map<String, List<Component>> uninstallMap = uninstalls.stream()
            .collect(Collectors.groupingBy(Component::getProviderId));
        for (Map.Entry<String, List<Component>> entry : uninstallMap.entrySet()) {
            String providerId = entry.getKey();
            List<Component> uninstallComponents = entry.getValue();
            // Only the hos provider uses StudioTaskFactory; every other provider id goes to
            // UniOhStudioTaskFactory for removal.
            if ("hos".equals(providerId)) {
                for (Component component : uninstallComponents) {
                    tasks.add(hosTaskFactory.createUninstallTask(component, settings));
                }
            } else {
                for (Component component : uninstallComponents) {
                    tasks.add(uniOhTaskFactory.createUninstallTask(component, settings));
                }
            }
        }
        return tasks;
    }

    private List<ComponentTask> createInstallTasks(Collection<Component> installs, String sdkLocation) {
        SdkStudioSettings settings = new SdkStudioSettings(sdkLocation);
        UniOhStudioTaskFactory uniOhTaskFactory = new UniOhStudioTaskFactory();
        StudioTaskFactory hosTaskFactory = new StudioTaskFactory();
        // One network client is shared by all install tasks built here.
        IdeaNetClient netClient = new IdeaNetClient();
        List<ComponentTask> tasks = new ArrayList<>();
        Map<String, List<Component>> installMap = installs.stream()
            .collect(Collectors.groupingBy(Component::getProviderId));
        for (Map.Entry<String, List<Component>> entry : installMap.entrySet()) {
            String providerId = entry.getKey();
            List<Component> components = entry.getValue();
            // Components whose provider is not ohos, uniOhos or hos get no install task.
            if ("ohos".equals(providerId) || "uniOhos".equals(providerId)) {
                for (Component component : components) {
                    tasks.add(uniOhTaskFactory.createInstallTask(component, settings, netClient));
                }
            }
            if ("hos".equals(providerId)) {
                for (Component component : components) {
                    tasks.add(hosTaskFactory.createInstallTask(component, settings, netClient));
                }
            }
        }
        return tasks;
    }

    /**
     * Turns a ComponentException into an error report on the given progress plus a false result,
     * passing the cause along when present. Other exceptions are not caught here.
     */
    private boolean executeTask(ComponentTask task, Progress progress) {
        try {
            task.execute(progress);
            return true;
        } catch (ComponentException exception) {
            if (exception.getCause() != null) {
                progress.error(exception.getErrorTip(), exception.getCause());
            } else {
                progress.error(exception.getErrorTip());
            }
            return false;
        }
    }

    @Override
    public String getTitle() {
        return HosDoctorIdeBundle.message("wizard.hos.sdk.task.title");
    }

    @Override
    public String getResultTitle() {
        return HosDoctorIdeBundle.message("wizard.hos.sdk.task.resultTitle");
    }

    @Override
    public String getDescriptionHtml() {
        Collection<Component> installComponents = Optional.ofNullable(data.getRequiredComponent())
            .map(RequiredComponent::getInstallComponents)
            .orElse(Collections.emptyList());

        HtmlChunk.Element div = HtmlChunk.div();
        div = div.addRaw(getConfigTitle());
        div = div.addRaw(getLocationHtml());

        // The component list and total size appear only when execute would install, because both
        // use the same check.
        if (needExecuteInstallTask()) {
            div = div.addRaw(getComponentsInfoTitle(installComponents));
            div = div.addRaw(HosSdkUpdateInfoDialog.assembleInstallCompsHtmlText(installComponents));
            div = div.addRaw(getTotalSizeText(data.getInstallComponentSize()));
        }
        return div.toString();
    }

    private String getConfigTitle() {
        HtmlBuilder builder = new HtmlBuilder();
        // The heading reuses the task title.
        builder.append(HtmlChunk.tag("h4").addRaw(getTitle()));
        builder.append(HtmlChunk.br());
        return builder.toString();
    }

    private String getLocationHtml() {
        HtmlBuilder builder = new HtmlBuilder();
        builder.append(HtmlChunk.span().addRaw(HosDoctorIdeBundle.message("wizard.hos.sdk.step.overview.location",
            FileUtil.toSystemDependentName(StringUtil.notNullize(data.getSdkLocation())))));
        builder.append(HtmlChunk.br());
        return builder.toString();
    }

    private String getComponentsInfoTitle(Collection<Component> installComps) {
        String title;
        // Two or more components use the plural heading; zero or one uses the singular heading.
        if (installComps.size() > 1) {
            title = IdeaBundle.message("sdk.download.multi.title") + ":";
        } else {
            title = IdeaBundle.message("sdk.download.single.title") + ":";
        }

        return HtmlChunk.span().addRaw(title).addRaw(HtmlChunk.br().toString()).toString();
    }

    private String getTotalSizeText(long totalSize) {
        // The total comes from the data object, not from summing the listed components.
        String text = IdeaBundle.message("sdk.total.size") + ": " + FileUtils.formatFileSize(totalSize);
        return HtmlChunk.span().addRaw(text).toString();
    }

    private boolean needExecuteInstallTask() {
        // True only if there is at least one install component and license fetching did not fail,
        // so uninstall components alone never make this true.
        return !Optional.ofNullable(data.getRequiredComponent())
            .map(RequiredComponent::getInstallComponents)
            .orElse(Collections.emptyList())
            .isEmpty() && !data.isFetchLicenseError();
    }

    @Override
    public HosSdkWizardTaskData getDataContext() {
        return data;
    }

    @Override
    public boolean shouldExecute() {
        // Always offered to run; whether anything is installed is decided inside execute.
        return true;
    }

    @Override
    public String getId() {
        return "HosSdkWizardTask";
    }
}
