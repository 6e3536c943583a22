/*
 * Collects the parts of a command line through chained setters that each return the same builder,
 * and renders them into one string with build(). The setters share mutable state: an optional
 * mode, a module-to-targets map, a key/value parameter map, a task name and a list of long
 * options. build() reads that state in a fixed order: mode, module list, parameters, task name,
 * then long options. Compile and patch configs are only stored and returned by their getters;
 * build() never writes them. Instances come only from newBuilder(), because the constructor is
 * private.
 */
package com.huawei.deveco.build.ohos.service;

import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HvigorParamsBuilder
 */
public class HvigorParamsBuilder {
    /**
     * Single space placed before each parameter, the task name and each long option in build().
     */
    private static final String PATH_SEPARATOR = " ";

    private static final String MODULE_NAME_SEPARATOR = ",";

    private static final String TARGET_SEPARATOR = "@";

    private static final String KV_SEPARATOR = "=";

    private static final String PARAM_PREFIX = "-p ";

    private static final String OPTION_PREFIX = "--";

    private static final String MODE = "--mode ";

    private static final String PROJECT_MODE = "project";

    private static final String MODULE_MODE = "module";

    /**
     * The leading space separates the module list from the mode text, so when no mode is set the
     * built string starts with a space.
     */
    private static final String MODULE_PARAM = " -p module=";

    @Nullable
    private String mode;

    @NotNull
    private final Map<@NotNull String, String[]> moduleToTargets = new HashMap<>();

    @NotNull
    private final Map<@NotNull String, @NotNull String> params = new HashMap<>();

    @NotNull
    private String taskName = "";

    @NotNull
    private final List<String> longOptions = new ArrayList<>();

    @Nullable
    private String compileConfig;

    @Nullable
    private String patchConfig;

    /**
     * Private, so builders are created only through newBuilder().
     */
    private HvigorParamsBuilder() {
    }

    /**
     * withTaskName
     * @param taskName task name
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withTaskName(@NotNull String taskName) {
        this.taskName = taskName;
        return this;
    }

    /**
     * getTaskName
     * @return String
     */
    @NotNull
    public String getTaskName() {
        return taskName;
    }

    /**
     * withModuleMode
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withModuleMode() {
        this.mode = MODULE_MODE;
        return this;
    }

    /**
     * withProjectMode
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withProjectMode() {
        this.mode = PROJECT_MODE;
        return this;
    }

    /**
     * withModuleNameAndTargets
     * @param moduleName
     * @param targets
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withModuleNameAndTargets(@NotNull String moduleName, @NotNull String... targets) {
        // With no targets passed, the array is empty and the module is written without any "@"
        // suffix.
        moduleToTargets.put(moduleName, targets);
        return this;
    }

    /**
     * withProduct
     * @param productName
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withProduct(@Nullable String productName) {
        // A null or blank product leaves the parameter map untouched, so an earlier product value
        // survives.
        if (StringUtil.isEmptyOrSpaces(productName)) {
            return this;
        }
        return withParam("product", productName);
    }

    /**
     * withDebuggable
     * @param isDebuggable
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withDebuggable(boolean isDebuggable) {
        // Always writes the key, overwriting any earlier debuggable value.
        return withParam("debuggable", isDebuggable ? "true" : "false");
    }

    /**
     * with coverage
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withCoverage() {
        return withParam("ohos-test-coverage", "true");
    }

    /**
     * withAsan
     * @param isAsanEnable
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withAsan(boolean isAsanEnable) {
        // Passing false does not remove an ASan flag that was set earlier; it only skips adding
        // one.
        if (!isAsanEnable) {
            return this;
        }
        return withParam("ohos-debug-asan", "true");
    }

    /**
     * isHotReload
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder isHotReload() {
        return withParam("hotReload", "true");
    }

    /**
     * withPreviewReplaceSrcPath
     * @param previewReplaceSrcPath
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withPreviewReplaceSrcPath(@Nullable String previewReplaceSrcPath) {
        if (StringUtil.isEmptyOrSpaces(previewReplaceSrcPath)) {
            return this;
        }
        return withParam("previewer.replace.srcPath", previewReplaceSrcPath);
    }

    /**
     * withPreviewReplacePage
     * @param previewReplacePage
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withPreviewReplacePage(@Nullable String previewReplacePage) {
        if (StringUtil.isEmptyOrSpaces(previewReplacePage)) {
            return this;
        }
        return withParam("previewer.replace.page", previewReplacePage);
    }

    /**
     * withBuildRoot
     * @param buildRoot
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withBuildRoot(@Nullable String buildRoot) {
        if (StringUtil.isEmptyOrSpaces(buildRoot)) {
            return this;
        }
        return withParam("buildRoot", buildRoot);
    }

    /**
     * with compile config
     * @param compileParams
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withCompileConfig(@Nullable String compileParams) {
        this.compileConfig = compileParams;
        return this;
    }

    /**
     * with patch config
     * @param patchParams
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withPatchConfig(@Nullable String patchParams) {
        this.patchConfig = patchParams;
        return this;
    }

    /**
     * with watch
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withWatch() {
        return withLongOption("watch");
    }

    private HvigorParamsBuilder withLongOption(String key) {
        // Shared by the public option setters; the key is written later with a "--" prefix.
        longOptions.add(key);
        return this;
    }

    /**
     * withCompileResInc
     * @param compileResInc
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withCompileResInc(@Nullable String compileResInc) {
        if (StringUtil.isEmptyOrSpaces(compileResInc)) {
            return this;
        }
        return withParam("compileResInc", compileResInc);
    }

    /**
     * withPageType
     * @param pageType
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withPageType(@NotNull String pageType) {
        return withParam("pageType", pageType);
    }

    /**
     * withParam
     * @param key
     * @param value
     * @return HvigorParamsBuilder
     */
    public HvigorParamsBuilder withParam(@NotNull String key, @NotNull String value) {
        this.params.put(key, value);
        return this;
    }

    /**
     * getModuleNameList
     * @return List<String>
     */
    public List<String> getModuleNameList() {
        // Builds a new list in the module map's iteration order, which matches the order build()
        // writes the modules.
        List<String> list = new ArrayList<>();
        for (Map.Entry<@NotNull String, String[]> entry : moduleToTargets.entrySet()) {
            list.add(entry.getKey());
        }
        return list;
    }

    /**
     * build
     * @return command line parameter String
     */
    public String build() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.mode != null) {
            stringBuilder.append(MODE).append(this.mode);
        }
        // Counts processed modules so that only the first one gets the module parameter prefix and
        // every later one gets a comma. For example, entry with target default plus lib with no
        // targets gives " -p module=entry@default,lib", in HashMap order.
        int index = 0;
        for (Map.Entry<@NotNull String, String[]> entry : moduleToTargets.entrySet()) {
            if (index == 0) {
                stringBuilder.append(MODULE_PARAM).append(entry.getKey());
            } else {
                stringBuilder.append(MODULE_NAME_SEPARATOR).append(entry.getKey());
            }
            String[] targets = entry.getValue();
            // Each target is appended as "@target" straight after its module name, so two targets
            // give "name@a@b".
            for (String target : targets) {
                stringBuilder.append(TARGET_SEPARATOR).append(target);
            }
            index++;
        }
        // Each pair is written as " -p key=value" with no quoting, in HashMap order.
        for (Map.Entry<@NotNull String, @NotNull String> entry : params.entrySet()) {
            stringBuilder
                    .append(PATH_SEPARATOR)
                    .append(PARAM_PREFIX)
                    .append(entry.getKey())
                    .append(KV_SEPARATOR)
                    .append(entry.getValue());
        }
        // For module mode, module entry@default, product=default, task assembleHap and watch, the
        // result is "--mode module -p module=entry@default -p product=default assembleHap
        // --watch".
        stringBuilder.append(PATH_SEPARATOR).append(taskName);
        longOptions.forEach(key -> stringBuilder.append(PATH_SEPARATOR).append(OPTION_PREFIX).append(key));
        return stringBuilder.toString();
    }

    /**
     * newBuilder
     * @return HvigorParamsBuilder
     */
    public static HvigorParamsBuilder newBuilder() {
        // Each call returns a fresh builder with empty maps and list, so separate command lines do
        // not share state.
        return new HvigorParamsBuilder();
    }

    /**
     * getCompileConfig
     * @return compileConfig String
     */
    public String getCompileConfig() {
        // Returns null unless withCompileConfig set a value.
        return compileConfig;
    }

    /**
     * getPatchConfig
     * @return patchConfig String
     */
    public String getPatchConfig() {
        // Returns null unless withPatchConfig set a value; like the compile config, it is never
        // part of build().
        return patchConfig;
    }

}
