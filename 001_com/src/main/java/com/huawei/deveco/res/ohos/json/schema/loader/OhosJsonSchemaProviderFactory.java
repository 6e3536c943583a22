/*
 * Registers the OpenHarmony JSON schema providers with the IDE's JSON schema support. For an OHOS
 * project it builds seven providers, each tied to one schema file name under the toolchains
 * modulecheck directory. It returns them as a list and also stores each one in the project's user
 * data under its own key. Other code can then reach the same instance the IDE uses. Projects that
 * are not OHOS get an empty list and no user data is written.
 */
package com.huawei.deveco.res.ohos.json.schema.loader;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

/**
 * Provider schema file for sync and register to target config files
 */
public class OhosJsonSchemaProviderFactory implements JsonSchemaProviderFactory {
    /**
     * The APP schema provider key.
     */
    public static final Key<ModuleCheckSchemaFileProvider> APP_SCHEMA_PROVIDER_KEY = Key.create("appSchema");

    /**
     * The module schema provider key.
     */
    public static final Key<ModuleCheckSchemaFileProvider> MODULE_SCHEMA_PROVIDER_KEY = Key.create("moduleSchema");

    /**
     * The distroFilterSchemaProvider schema provider key.
     */
    public static final Key<ModuleCheckSchemaFileProvider> DISTRO_FILTER_SCHEMA_PROVIDER_KEY =
        Key.create("distroFilterSchema");

    /**
     * The pageSchemaProvider schema provider key.
     */
    public static final Key<ModuleCheckSchemaFileProvider> PAGE_SCHEMA_PROVIDER_KEY = Key.create("pageSchema");

    /**
     * The ShortCutSchemaProvider schema provider key.
     */
    public static final Key<ModuleCheckSchemaFileProvider> SHORTCUT_SCHEMA_PROVIDER_KEY = Key.create("shortcutSchema");

    /**
     * The FORM_SCHEMA_PROVIDER_KEY schema provider key.
     */
    public static final Key<ModuleCheckSchemaFileProvider> FORM_SCHEMA_PROVIDER_KEY = Key.create("formSchema");

    /**
     * The COMMON_EVENT_SCHEMA_PROVIDER_KEY schema provider key.
     */
    public static final Key<ModuleCheckSchemaFileProvider> COMMON_EVENT_SCHEMA_PROVIDER_KEY =
        Key.create("commonEventSchema");

    /**
     * These names are the schema file names looked up under modulecheck, not the names of the
     * files being edited; for example, module.json validates module.json5.
     */
    private static final String APP_NAME = "app.json";

    private static final String MODULE_NAME = "module.json";

    private static final String DISTRO_FILTER_NAME = "distroFilter.json";

    private static final String PAGE_NAME = "pages.json";

    private static final String SHORTCUT_NAME = "shortcuts.json";

    private static final String FORM_NAME = "forms.json";

    private static final String COMMON_EVENT_NAME = "commonEvents.json";

    @Override
    @NotNull
    public List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
        // A mutable empty list is returned so that no providers apply outside OHOS projects.
        if (!ProjectUtils.isOhosProject(project)) {
            return Lists.newArrayList();
        }
        // Every call builds new provider instances rather than reusing earlier ones.
        List<JsonSchemaFileProvider> commonProviders = new ArrayList<>();
        AppSchemaProvider appSchemaProvider = new AppSchemaProvider(project, APP_NAME);
        ModuleSchemaProvider moduleSchemaProvider = new ModuleSchemaProvider(project, MODULE_NAME);
        DistroFilterSchemaProvider distroFilterSchemaProvider =
            new DistroFilterSchemaProvider(project, DISTRO_FILTER_NAME);
        PageSchemaProvider pageSchemaProvider = new PageSchemaProvider(project, PAGE_NAME);
        ShortCutSchemaProvider shortCutSchemaProvider = new ShortCutSchemaProvider(project, SHORTCUT_NAME);
        FormSchemaProvider formSchemaProvider = new FormSchemaProvider(project, FORM_NAME);
        CommonEventSchemaProvider commonEventSchemaProvider = new CommonEventSchemaProvider(project, COMMON_EVENT_NAME);
        // The list order follows the order of the providers built above.
        commonProviders.add(appSchemaProvider);
        commonProviders.add(moduleSchemaProvider);
        commonProviders.add(distroFilterSchemaProvider);
        commonProviders.add(pageSchemaProvider);
        commonProviders.add(shortCutSchemaProvider);
        commonProviders.add(formSchemaProvider);
        commonProviders.add(commonEventSchemaProvider);
        // Each key is overwritten on every call, so user data always holds the instances from the
        // latest call, matching the list returned below.
        project.putUserData(APP_SCHEMA_PROVIDER_KEY, appSchemaProvider);
        project.putUserData(MODULE_SCHEMA_PROVIDER_KEY, moduleSchemaProvider);
        project.putUserData(DISTRO_FILTER_SCHEMA_PROVIDER_KEY, distroFilterSchemaProvider);
        project.putUserData(PAGE_SCHEMA_PROVIDER_KEY, pageSchemaProvider);
        project.putUserData(SHORTCUT_SCHEMA_PROVIDER_KEY, shortCutSchemaProvider);
        project.putUserData(FORM_SCHEMA_PROVIDER_KEY, formSchemaProvider);
        project.putUserData(COMMON_EVENT_SCHEMA_PROVIDER_KEY, commonEventSchemaProvider);
        // The IDE asks each provider in this list whether it applies to a file and, if so, for the
        // schema file.
        return commonProviders;
    }
}
