package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptExportAssignmentCapability;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptExportAssignment extends JavaScriptExportAssignmentCapability {
}
