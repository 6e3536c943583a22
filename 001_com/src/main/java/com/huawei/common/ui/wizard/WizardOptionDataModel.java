package com.huawei.common.ui.wizard;

import com.intellij.openapi.Disposable;

/**
 * The data that the steps of a wizard fill in. When the wizard finishes, each model of its steps
 * gets {@link #onFinish()} once.
 */
public abstract class WizardOptionDataModel implements Disposable {
    /**
     * Applies what the steps filled in.
     */
    protected abstract void onFinish();

    @Override
    public void dispose() {
    }
}
