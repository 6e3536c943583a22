/*
 * Adds nothing beyond JavaScriptExportAssignmentCapability, whose methods define its behaviour.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptExportAssignmentCapability;

public interface JavaScriptExportAssignment extends JavaScriptExportAssignmentCapability {
}
