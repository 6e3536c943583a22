/*
 * Reads a module's ability names and its main ability from the module's config.json. getAbilities
 * parses src/main/config.json directly with fastjson and collects the "name" of each object under
 * module.abilities, while getMainAbility takes the module section from the Config returned by
 * ConfigJsonParser. Both turn missing pieces into empty results (an empty list or ""), so callers
 * can iterate or compare without null checks.
 */
package com.huawei.deveco.previewer.hos.appmultiplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.parser.entity.Config;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigModule;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reads ability information of a module from its config.json.
 */
public class AbilityParser {
    private static final Logger LOG = Logger.getInstance(AbilityParser.class);
    private static final String MODULE = "module";
    private static final String ABILITIES = "abilities";
    private static final String NAME = "name";
    private static final String PATH_CONFIG = "src/main/config.json";

    /**
     * Get abilities of module.
     *
     * @param module hos module model.
     * @return abilities list.
     */
    public static List<String> getAbilities(@NotNull HosModuleModel module) {
        // Read failures, JSON syntax errors and cast errors from values of the wrong kind are
        // logged and all become an empty list, so callers never receive these exceptions.
        try {
            return getAbilitiesHelper(module);
        } catch (IOException e) {
            LOG.warn("There is IOException in " + module.getModulePath());
            return Collections.emptyList();
        } catch (JSONException e) {
            LOG.warn("There is " + e.getClass() + " when getting abilities from config.json file");
            return Collections.emptyList();
        } catch (ClassCastException e) {
            LOG.warn("JSONObject parsing error." + e.getMessage());
            return Collections.emptyList();
        }
    }

    private static List<String> getAbilitiesHelper(HosModuleModel module)
        throws IOException, JSONException, ClassCastException {
        // The config path is resolved against the module's own directory, not the project root.
        File file = Path.of(module.getModulePath(), PATH_CONFIG).toFile();
        JSONObject rootObject = JSON.parseObject(new String(FileUtil.loadFileText(file)));
        // A null root, a missing "module" object or a missing "abilities" array each mean the
        // module declares no abilities.
        if (rootObject == null) {
            return Collections.emptyList();
        }
        JSONObject moduleObject = rootObject.getJSONObject(MODULE);
        if (moduleObject == null) {
            return Collections.emptyList();
        }
        JSONArray abilities = moduleObject.getJSONArray(ABILITIES);
        if (abilities == null) {
            return Collections.emptyList();
        }

        List<String> ret = new ArrayList<>();
        // Entries that are not objects are skipped, and an object without "name" adds null. For
        // example, [{"name":"a"},"x",{}] yields ["a", null].
        for (Object ability : abilities) {
            if (ability instanceof JSONObject) {
                ret.add(((JSONObject) ability).getString(NAME));
            }
        }
        return ret;
    }

    /**
     * Get main ability of module.
     *
     * @param module hos module model.
     * @return main ability.
     */
    public static String getMainAbility(@NotNull HosModuleModel module) {
        // A null Config or a null module section yields ""; notNullize also maps a null main
        // ability to "".
        Config config = ConfigJsonParser.getInstance(module).getConfig();
        if (config == null) {
            return "";
        }
        ConfigModule configModule = config.getModule();
        if (configModule == null) {
            return "";
        }
        return StringUtil.notNullize(configModule.getMainAbility());
    }
}
