package com.huawei.deveco.res.inspection.base;

import com.huawei.deveco.res.utils.ModulePathUtil;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Reads and edits the config.json of a legacy module (its main source set's): the permissions it
 * requests and defines, its abilities and its main ability.
 */
public final class ConfigFileUtil {
    private ConfigFileUtil() {
    }

    @Nullable
    private static JsonConfigFile configFile(@Nullable Module module) {
        if (module == null) {
            return null;
        }
        File file = new File(ModulePathUtil.getConfigJsonPath(module));
        return file.isFile() ? new JsonConfigFile(module, file) : null;
    }

    /**
     * The names of the permissions the module requests.
     *
     * @param module the module
     * @return the names; empty where the module has no config.json
     */
    @NotNull
    public static List<String> getReqPermissions(@Nullable Module module) {
        JsonConfigFile config = configFile(module);
        return config == null ? Collections.emptyList() : config.getReqPermissions();
    }

    /**
     * The names of the module's abilities.
     *
     * @param module the module
     * @return the names; empty where the module has no config.json
     */
    @NotNull
    public static List<String> getAbilities(@Nullable Module module) {
        JsonConfigFile config = configFile(module);
        return config == null ? Collections.emptyList() : config.getAbilities();
    }

    /**
     * Adds a requested permission.
     *
     * @param module the module
     * @param permission the permission's name
     */
    public static void updatePermission(@Nullable Module module, @NotNull String permission) {
        JsonConfigFile config = configFile(module);
        if (config != null) {
            config.updatePermission(permission);
        }
    }

    /**
     * Defines a permission of the module.
     *
     * @param module the module
     * @param permission the permission's name
     */
    public static void updateDefPermission(@Nullable Module module, @NotNull String permission) {
        JsonConfigFile config = configFile(module);
        if (config != null) {
            config.updateDefPermission(permission);
        }
    }

    /**
     * Registers an ability of the module.
     *
     * @param module the module
     * @param abilityName the ability's qualified name
     */
    public static void updateAbility(@Nullable Module module, @NotNull String abilityName) {
        JsonConfigFile config = configFile(module);
        if (config != null) {
            config.updateAbility(abilityName);
        }
    }

    /**
     * Makes an ability the module's main ability.
     *
     * @param module the module
     * @param abilityName the ability's qualified name
     */
    public static void updateMainAbility(@Nullable Module module, @NotNull String abilityName) {
        JsonConfigFile config = configFile(module);
        if (config != null) {
            config.updateMainAbility(abilityName);
        }
    }
}
