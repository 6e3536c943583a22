/*
 * Extension contract for a first-run wizard. The welcome frame calls showWizard on the first
 * registered implementation before it is first shown.
 */
package com.huawei.deveco.projectmgmt.ohos.welcome;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * FirstRunActivity
 *
 */
public interface FirstRunActivity {
    ExtensionPointName<FirstRunActivity> EP = ExtensionPointName.create("com.huawei.firstRunActivity");

    /**
     * showWizard
     */
    void showWizard();
}
