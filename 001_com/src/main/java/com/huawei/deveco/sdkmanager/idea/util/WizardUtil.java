/*
 * Creates a simple SDK wizard whose finish button only closes the dialog, attached to a parent
 * component when one is given. The nested subclass calls init just before showing, so callers need
 * only call show.
 */
package com.huawei.deveco.sdkmanager.idea.util;

import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkStepAbstractWizard;

import java.awt.Component;

/**
 * WizardUtil type
 *
 */
public class WizardUtil {
    /**
     * create SDK Wizard in applying
     *
     * @return SDK wizard
     */
    public static SdkStepAbstractWizard createSdkWizard(Component parentComponent, String title) {
        // A null parent selects the title-only constructor.
        if (parentComponent == null)
        {
            return new SimpleStepWizard(title);
        }
        return new SimpleStepWizard(title, parentComponent);
    }

    private static class SimpleStepWizard extends SdkStepAbstractWizard {
        public SimpleStepWizard(String title) {
            super(title);
        }

        public SimpleStepWizard(String title, Component parentComponent) {
            super(title, parentComponent);
        }

        @Override
        public void show() {
            // init runs immediately before the superclass show, so the wizard is set up each time
            // it is displayed.
            super.init();
            super.show();
        }

        /**
         * close the wizard dialog when finish is clicked
         */
        @Override
        public void executeFinishButtonOperation() {
            // Finishing applies nothing here; it only closes the dialog.
            closeWizardDialog();
        }
    }
}
