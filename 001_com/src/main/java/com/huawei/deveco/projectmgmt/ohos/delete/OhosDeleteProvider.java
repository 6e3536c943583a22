/*
 * Adds a visibility query to the platform DeleteProvider and an extension point through which
 * implementations are registered.
 */
package com.huawei.deveco.projectmgmt.ohos.delete;

import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface OhosDeleteProvider extends DeleteProvider {
    ExtensionPointName<OhosDeleteProvider> EP = ExtensionPointName.create("com.huawei.ohosDeleteProvider");

    boolean isVisible();
}
