/*
 * Placeholder wizard task that does no work: shouldExecute reports false, execute succeeds at
 * once, and title and description are empty. Equality and hashing rest only on the fixed id, so
 * all instances are equal to one another.
 */
package com.huawei.deveco.doctor.ide.wizard;

/**
 * Defined empty wizard task
 */
public class EmptyWizardTask implements WizardTask<Object> {
    @Override
    public boolean execute(WizardProgress progress) {
        // do nothing
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDescriptionHtml() {
        return "";
    }

    @Override
    public Object getDataContext() {
        // A new, unrelated Object is returned on every call, so callers get no shared data
        // context.
        return new Object();
    }

    @Override
    public boolean shouldExecute() {
        return false;
    }

    @Override
    public String getId() {
        return "empty task";
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class comparison means a subclass instance is never equal to a plain instance,
        // even with the same id.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WizardTask<?> task = (WizardTask<?>) obj;
        return getId().equals(task.getId());
    }
}
