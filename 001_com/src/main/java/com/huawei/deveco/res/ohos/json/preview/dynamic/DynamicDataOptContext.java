/*
 * Answers preview requests for dynamic data by picking a handler from a map keyed by
 * DynamicDataType and running it under an IntelliJ read action. The map is filled once in the
 * static block with four handlers and is only read afterwards. A type with no handler yields an
 * empty list instead of null.
 */
package com.huawei.deveco.res.ohos.json.preview.dynamic;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.preview.comm.protocol.DynamicDataType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dynamic data handle context,according to the type to find the corresponding opt .
 *
 */
public final class DynamicDataOptContext {
    private static final int INIT_MAPPING_CAPACITY = 16;
    /**
     * Each handler is stateless, so one instance per type serves every call to apply.
     */
    private static final Map<DynamicDataType, DynamicDataOpt> OPT_MAP = new HashMap<>(INIT_MAPPING_CAPACITY);

    static {
        OPT_MAP.put(DynamicDataType.STRING_RESOURCE_NAMES, new StringResourceOpt());
        OPT_MAP.put(DynamicDataType.ICON_RESOURCE_NAMES, new IconResourceOpt());
        OPT_MAP.put(DynamicDataType.JS_MODULE_NAME, new JsModuleNameOpt());
        OPT_MAP.put(DynamicDataType.JS_PAGE, new JsPageOpt());
    }

    /**
     * thread safe operate dynamic data opt.
     *
     * @param dynamicDataType dynamicDataType
     * @param module module
     * @param options options
     * @return List<String>
     */
    public static List<String> apply(@NotNull DynamicDataType dynamicDataType, @NotNull ModuleModel module,
        @Nullable String options) {
        // runReadAction runs the lambda while holding the application read lock and hands back its
        // result, so handlers can read project and PSI data from any calling thread.
        return ApplicationManager.getApplication().runReadAction((Computable<List<String>>) () -> {
            if (OPT_MAP.containsKey(dynamicDataType)) {
                return OPT_MAP.get(dynamicDataType).handle(module, options);
            }
            // A type missing from the map gets a fresh empty list, so callers can iterate the
            // result without a null check.
            return Lists.newArrayList();
        });
    }
}
