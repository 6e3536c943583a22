/*
 * Supplies the wizard framework with a new HOS SDK step each time createStep is called.
 */
package com.huawei.deveco.doctor.hos.ide.wizard;

import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.huawei.deveco.doctor.ide.wizard.extension.WizardStepProvider;

/**
 * 本文件定义了对外提供SDK wizard页面的数据
 */
public class HosSdkWizardStepProvider implements WizardStepProvider {
    @Override
    public WizardStep<?> createStep() {
        return new HosSdkWizardStep();
    }
}
