/*
 * Dispatches a request for dynamic preview data to the handler registered for its DynamicDataType
 * and returns that handler's list of strings. A static block fills one shared map from type to
 * handler once, when the class loads. apply then runs the chosen handler inside an IntelliJ read
 * action, passing the module and raw value through unchanged.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.huawei.deveco.res.preview.comm.protocol.DynamicDataType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Computable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DynamicDataOptContext {

    /**
     * With HashMap's default load factor of 0.75, capacity 16 holds 12 entries before resizing,
     * which is exactly the number registered below.
     */
    private static final int INIT_MAPPING_CAPACITY = 16;

    private static final Map<DynamicDataType, DynamicDataOpt> OPT_MAP = new HashMap<>(
            INIT_MAPPING_CAPACITY);

    static {
        // Each type gets one field-less handler instance, shared by every call to apply.
        OPT_MAP.put(DynamicDataType.ABILITY_SUBCLASS, new AbilitySubClassOpt());
        OPT_MAP.put(DynamicDataType.MODULE_NAME, new ModuleNameOpt());
        OPT_MAP.put(DynamicDataType.MODULE_PACKAGE_NAME, new ModulePackageNameOpt());
        OPT_MAP.put(DynamicDataType.ABILITY_PACKAGE_SUBCLASS, new AbilityPackageSubClassOpt());
        OPT_MAP.put(DynamicDataType.INTENT_SUBCLASS, new IntentSubClassOpt());
        OPT_MAP.put(DynamicDataType.STRING_RESOURCE_NAMES, new StringResourceOpt());
        OPT_MAP.put(DynamicDataType.ICON_RESOURCE_NAMES, new IconResourceOpt());
        OPT_MAP.put(DynamicDataType.SYSTEM_ACTION_NAMES, new SystemActionNamesOpt());
        OPT_MAP.put(DynamicDataType.SYSTEM_PERMISSION_NAMES, new SystemPermissionNamesOpt());
        OPT_MAP.put(DynamicDataType.SYSTEM_EVENT_NAMES, new SystemEventNamesOpt());
        OPT_MAP.put(DynamicDataType.JS_MODULE_NAME, new JsModuleNameOpt());
        OPT_MAP.put(DynamicDataType.JS_PAGE, new JsPageOpt());
    }

    public static List<String> apply(@NotNull DynamicDataType type, @NotNull Module module,
        @Nullable String rawValue) {
        // The IntelliJ platform requires reads of its project model to run under a read lock;
        // runReadAction acquires it, runs the lambda and returns its list to the caller.
        return ApplicationManager.getApplication().runReadAction((Computable<List<String>>) () -> {
            DynamicDataOpt dynamicDataOpt = Optional.ofNullable(OPT_MAP.get(type)).orElse(null);
            return dynamicDataOpt.handle(module, rawValue);
        });
    }
}
