package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptInitializerCapability;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptInitializer extends JavaScriptInitializerCapability {
}
