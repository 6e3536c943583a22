/*
 * Holds the title and HTML summary that ConfigureProxyStep writes, so the overview and execute
 * steps can show the proxy settings; executing it does no work and always reports success.
 */
package com.huawei.deveco.doctor.ide.wizard.step;

import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.WizardProgress;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;

/**
 * 代理设置任务
 *
 */
public class ProxyWizardTask implements WizardTask<Object> {
    private String descriptionHtml;
    private String title;

    @Override
    public boolean execute(WizardProgress progress) {
        // ConfigureProxyStep has already applied the settings, so running this task has nothing
        // left to do.
        return true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getResultTitle() {
        return DoctorIdeBundle.message("wizard.task.proxy.resultTitle");
    }

    public void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    @Override
    public String getDescriptionHtml() {
        // Null until the proxy step has been left successfully.
        return this.descriptionHtml;
    }

    @Override
    public Object getDataContext() {
        return null;
    }

    @Override
    public boolean shouldExecute() {
        // Always true, so the task is always listed in the overview and counted as run.
        return true;
    }

    @Override
    public String getId() {
        return "ProxyWizardTask";
    }
}
