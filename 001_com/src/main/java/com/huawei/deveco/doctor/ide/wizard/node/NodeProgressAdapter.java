/*
 * Adapts a WizardProgress to the Progress type taken by the Node.js and ohpm install tasks, so
 * their text, fraction, cancellation and log calls reach the wizard's progress. Each method
 * forwards its one call unchanged, with no conversion or state of its own. The fraction therefore
 * uses the same 0 to 1 range WizardProgress documents, and cancel and isCancelled act on the
 * wrapped progress itself.
 */
package com.huawei.deveco.doctor.ide.wizard.node;

import com.huawei.deveco.doctor.ide.wizard.WizardProgress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;

public class NodeProgressAdapter implements Progress {
    private final WizardProgress progress;

    public NodeProgressAdapter(WizardProgress progress) {
        this.progress = progress;
    }

    @Override
    public void setText(String s) {
        progress.setText(s);
    }

    @Override
    public void setSubText(String s) {
        progress.setSubText(s);
    }

    @Override
    public void setFraction(double v) {
        progress.setFraction(v);
    }

    @Override
    public double getFraction() {
        return progress.getFraction();
    }

    @Override
    public void cancel() {
        progress.cancel();
    }

    @Override
    public boolean isCancelled() {
        return progress.isCancelled();
    }

    @Override
    public void debug(String s) {
        progress.debug(s);
    }

    @Override
    public void info(String s) {
        progress.info(s);
    }

    @Override
    public void warn(String s) {
        progress.warn(s);
    }

    @Override
    public void error(String s) {
        progress.error(s);
    }
}
