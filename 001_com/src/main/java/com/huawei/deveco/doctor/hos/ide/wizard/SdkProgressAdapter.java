/*
 * Adapts a wizard's WizardProgress to the SDK manager's Progress interface so component tasks can
 * report to the wizard. Each method forwards its call unchanged to the wrapped object. The adapter
 * keeps no state of its own, so fraction and cancellation reflect the wizard progress directly.
 */
package com.huawei.deveco.doctor.hos.ide.wizard;

import com.huawei.deveco.doctor.ide.wizard.WizardProgress;
import com.huawei.deveco.sdkmanager.core.domain.Progress;

public class SdkProgressAdapter implements Progress {
    /**
     * Every method dereferences this field, so it must be non-null.
     */
    private final WizardProgress wizardProgress;

    public SdkProgressAdapter(WizardProgress wizardProgress) {
        this.wizardProgress = wizardProgress;
    }

    @Override
    public void setText(String s) {
        wizardProgress.setText(s);
    }

    @Override
    public void setSubText(String s) {
        wizardProgress.setSubText(s);
    }

    @Override
    public void setFraction(double v) {
        wizardProgress.setFraction(v);
    }

    @Override
    public double getFraction() {
        return wizardProgress.getFraction();
    }

    @Override
    public void cancel() {
        wizardProgress.cancel();
    }

    @Override
    public boolean isCancelled() {
        return wizardProgress.isCancelled();
    }

    @Override
    public void debug(String s) {
        wizardProgress.debug(s);
    }

    @Override
    public void info(String s) {
        wizardProgress.info(s);
    }

    @Override
    public void warn(String s) {
        wizardProgress.warn(s);
    }

    @Override
    public void error(String s) {
        wizardProgress.error(s);
    }
}
