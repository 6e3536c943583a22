package com.huawei.deveco.doctor.ide.wizard;

/**
 * Represents a task run during the wizard.
 */
public interface WizardTask<T> {
    boolean execute(WizardProgress progress);

    String getTitle();

    /**
     * Falls back to the task title when no separate result heading is given.
     */
    default String getResultTitle() {
        return getTitle();
    }

    String getDescriptionHtml();


    T getDataContext();

    boolean shouldExecute();

    String getId();
}
