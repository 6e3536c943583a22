/*
 * Builds and shows an SDK install wizard for a required set of components: a license agreement
 * step followed by an install step, both fed from the same components and SDK path.
 * processBackgroundDialog asks the user to confirm, checks the background task registry, then
 * reopens the wizard for the task's required component. Each showBackgroundDialog and
 * showQuickFixDialog overload ends in the five-argument showBackgroundDialog, passing its own
 * title and background flag. Background running is offered only when at least one project is open,
 * and the quick-fix path never offers it.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.hos.idea.constants.HosIdeInternalConstants;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTaskManager;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkStepAbstractWizard;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkWizardStep;
import com.huawei.deveco.sdkmanager.idea.util.WizardUtil;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class HosSdkStepDialogHandler {
    /**
     * With no parent component the IDE guesses which window should own the confirmation. Answering
     * no does nothing. The registry lookup uses the fixed HOS background task id rather than the
     * passed task. If no task is registered under that id, an info message is shown and the wizard
     * is not opened.
     */
    public static void processBackgroundDialog(BackgroundTask task, Component parentComponent, String sdkPath) {
        final MessageDialogBuilder.YesNo builder = MessageDialogBuilder.yesNo(
                        IdeaBundle.message("sdk.apply.background.task.confirm.title"),
                        IdeaBundle.message("sdk.apply.background.task.confirm.message"))
                .icon(Messages.getInformationIcon());
        boolean isClickYes;
        if (parentComponent == null) {
            isClickYes = builder.guessWindowAndAsk();
        } else {
            isClickYes = builder.ask(parentComponent);
        }
        if (isClickYes) {
            BackgroundTask backgroundTask = BackgroundTaskManager.getInstance()
                    .getBackgroundTask(HosIdeInternalConstants.HOS_BACKGROUND_TASK_ID);
            if (backgroundTask == null) {
                Messages.showInfoMessage(IdeaBundle.message("wizard.no.step.msg"),
                        IdeaBundle.message("sdk.setup.title"));
                return;
            }
            showBackgroundDialog(task.getRequiredComponent(), parentComponent, sdkPath);
        }
    }

    /**
     * Uses no parent component and the SDK location from SdkUtil.getSdkLocation, which is the
     * stored path or an OS default.
     */
    public static void showBackgroundDialog(RequiredComponent requiredComponent) {
        // With zero open projects this is false, so the wizard cannot be sent to the background.
        final boolean canBackgroundRun = ProjectManager.getInstance().getOpenProjects().length > 0;
        showBackgroundDialog(requiredComponent, null, SdkUtil.getSdkLocation(),
                IdeaBundle.message("sdk.setup.title"), canBackgroundRun);
    }

    public static void showBackgroundDialog(RequiredComponent requiredComponent, Component parentComponent,
            String sdkPath) {
        final boolean canBackgroundRun = ProjectManager.getInstance().getOpenProjects().length > 0;
        showBackgroundDialog(requiredComponent, parentComponent, sdkPath,
                IdeaBundle.message("sdk.setup.title"), canBackgroundRun);
    }

    /**
     * Passing false for canBackground also makes the core method attach the close listener that
     * cancels the wizard.
     */
    public static void showQuickFixDialog(RequiredComponent requiredComponent, Component parentComponent,
            String sdkPath) {
        showBackgroundDialog(requiredComponent, parentComponent, sdkPath,
                IdeaBundle.message("sdk.apply.dialog.title"), false);
    }

    /**
     * The license step receives the per-provider map, while the install step receives the settings
     * for sdkPath and the whole required component.
     */
    public static void showBackgroundDialog(RequiredComponent requiredComponent, Component parentComponent,
            String sdkPath, String title, boolean canBackground) {
        final SdkStudioSettings sdkStudioSettings = new SdkStudioSettings(sdkPath);
        final List<SdkWizardStep> steps = new ArrayList<>();
        Collection<com.huawei.deveco.sdkmanager.core.domain.Component> installComponents =
                requiredComponent.getInstallComponents();
        // installComponents must be non-null, because createDependencyDataMap streams it directly.
        final Map<String, DependencyData> dependencyDataMap = createDependencyDataMap(sdkPath, installComponents);

        steps.add(new HosLicenseAgreementStep(IdeaBundle.message("sdk.license.agreement.title"), dependencyDataMap));
        steps.add(new HosInstallSelectedPackagesStep(IdeaBundle.message("sdk.apply.download.title"),
                sdkStudioSettings, requiredComponent, canBackground));
        final SdkStepAbstractWizard wizard = WizardUtil.createSdkWizard(parentComponent, title);
        // Steps are added in list order, so the license agreement always comes before the install
        // step.
        steps.forEach(wizard::addStep);
        // When background running is not allowed, closing the wizard window calls doCancel on the
        // wizard.
        if (!canBackground) {
            wizard.getWindow().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent event) {
                    super.windowClosed(event);
                    wizard.doCancel();
                }
            });
        }
        wizard.show();
    }

    /**
     * Splits the components into three entries keyed "hos", "uniOhos" and "ohos", matching the
     * provider id exactly; a component with any other provider id lands in no entry. All three
     * keys are always present, even with empty lists. For example, two "hos" components and
     * nothing else gives "hos" with 2 components and empty lists for the other two keys. The
     * "uniOhos" and "ohos" entries both use the display name OpenHarmony.
     */
    @NotNull
    private static Map<String, DependencyData> createDependencyDataMap(String sdkPath,
            Collection<com.huawei.deveco.sdkmanager.core.domain.Component> installComponents) {
        final Map<String, DependencyData> dependencyDataMap = new HashMap<>();
        final List<com.huawei.deveco.sdkmanager.core.domain.Component> hosInstallComponents = installComponents.stream()
                .filter(item -> "hos".equals(item.getProviderId()))
                .collect(Collectors.toList());
        final DependencyData hosDependencyData = new DependencyData();
        hosDependencyData.setSdkPath(sdkPath);
        hosDependencyData.setDisplayName("HarmonyOS");
        hosDependencyData.setInstallComponents(hosInstallComponents);
        dependencyDataMap.put("hos", hosDependencyData);

        final List<com.huawei.deveco.sdkmanager.core.domain.Component> uniOhInstallComponents = installComponents
                .stream()
                .filter(item -> "uniOhos".equals(item.getProviderId()))
                .collect(Collectors.toList());
        final DependencyData uniOhDependencyData = new DependencyData();
        uniOhDependencyData.setSdkPath(sdkPath);
        uniOhDependencyData.setDisplayName("OpenHarmony");
        uniOhDependencyData.setInstallComponents(uniOhInstallComponents);
        dependencyDataMap.put("uniOhos", uniOhDependencyData);

        List<com.huawei.deveco.sdkmanager.core.domain.Component> ohInstallComponents = installComponents.stream()
                .filter(item -> "ohos".equals(item.getProviderId()))
                .collect(Collectors.toList());
        DependencyData ohDependencyData = new DependencyData();
        ohDependencyData.setSdkPath(sdkPath);
        ohDependencyData.setDisplayName("OpenHarmony");
        ohDependencyData.setInstallComponents(ohInstallComponents);
        dependencyDataMap.put("ohos", ohDependencyData);

        return dependencyDataMap;
    }
}
