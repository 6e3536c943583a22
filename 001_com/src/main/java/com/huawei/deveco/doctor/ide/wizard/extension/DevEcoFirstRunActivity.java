/*
 * Builds and shows the first-run setup wizard from one ordered step list. The list holds the proxy
 * step only when ConfigureProxyStep reports it available, then the basic configuration step, then
 * one step from each registered WizardStepProvider, and last the configuration overview and task
 * execution steps. The list is wrapped in a WizardModel and shown in a WizardDialog titled from
 * the resource bundle.
 */
package com.huawei.deveco.doctor.ide.wizard.extension;

import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.WizardDialog;
import com.huawei.deveco.doctor.ide.wizard.WizardModel;
import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.huawei.deveco.doctor.ide.wizard.node.BasicConfigStep;
import com.huawei.deveco.doctor.ide.wizard.step.ConfigureProxyStep;
import com.huawei.deveco.doctor.ide.wizard.step.ExecuteTaskStep;
import com.huawei.deveco.doctor.ide.wizard.step.WizardConfigOverviewStep;
import com.huawei.deveco.projectmgmt.ohos.welcome.FirstRunActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DevEcoFirstRunActivity implements FirstRunActivity {

    @Override
    public void showWizard() {
        // createStep is called on every showWizard, once per registered provider, and the steps
        // keep the extension list's order.
        var stepsFromExtension = WizardStepProvider.EP.getExtensionList().stream()
                .map(WizardStepProvider::createStep)
                .collect(Collectors.toList());
        List<WizardStep<?>> wizardSteps = new ArrayList<>();
        if (ConfigureProxyStep.isAvailable()) {
            wizardSteps.add(new ConfigureProxyStep());
        }
        wizardSteps.add(new BasicConfigStep());
        wizardSteps.addAll(stepsFromExtension);
        wizardSteps.add(new WizardConfigOverviewStep());
        wizardSteps.add(new ExecuteTaskStep());
        WizardModel wizardModel = new WizardModel(wizardSteps);
        WizardDialog wizardDialog = new WizardDialog(wizardModel, DoctorIdeBundle.message("wizard.dialog.title"));
        wizardDialog.show();
    }
}
