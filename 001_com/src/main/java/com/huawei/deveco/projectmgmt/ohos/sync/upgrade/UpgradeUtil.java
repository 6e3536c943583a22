/*
 * Static helpers that bring dependency versions up to date in three places. They edit the
 * "dependencies" object of a build file's JSON PSI, the in-memory OhosProjectModel dependency list
 * and the IDE version stored in the project cache. The target versions come from ConfigManager.
 * Each helper returns silently when its target object is absent.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.upgrade;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.ProjectInfoCacheFactory;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ProjectCacheManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UpgradeUtil {
    /**
     * Both target versions are read once, when the class is initialised.
     */
    public static final String LATEST_HVIGOR_OHOS_PLUGIN_VERSION = ConfigManager.getHvigorOhosPluginVersion();
    public static final String LATEST_HYPIUM_VERSION = ConfigManager.getHvigorOhosHypiumVersion();

    /**
     * update project build file dependency
     *
     * @param projectModel ProjectModel
     * @param jsonObject JsonObject
     * @param dependencyKey String
     * @param latestValue String
     */
    public static void updateDependencyValue(@NotNull ProjectModel projectModel, @NotNull JsonObject jsonObject,
            String dependencyKey, String latestValue) {
        // Without a "dependencies" object nothing is changed; the object is never created here.
        JsonObject dependenciesObject = PsiJsonFileUtil.getPsiJsonObject(jsonObject, "dependencies");
        if (null == dependenciesObject) {
            return;
        }
        JsonValue pluginValue = PsiJsonFileUtil.getPsiJsonValue(dependenciesObject, dependencyKey);
        // Editing PSI needs write access, so callers must run this inside the platform's write
        // action or command.
        JsonElementGenerator generator = new JsonElementGenerator(projectModel.getProject());
        // Wraps the version in quotes so the generator builds a JSON string literal; a latestValue
        // of 2.0 becomes the text "2.0" with its quotes.
        String pluginVersion = "\"" + latestValue + "\"";
        if (null != pluginValue) {
            // An existing entry keeps its key and position and only its value is swapped; a
            // missing one is added as a new property.
            pluginValue.replace(generator.createValue(pluginVersion));
        } else {
            JsonPsiUtil.addProperty(dependenciesObject, generator.createProperty(dependencyKey, pluginVersion), false);
        }
    }

    /**
     * update project model dependency version
     *
     * @param projectModel ProjectModel
     * @param dependencyKey String
     * @param latestValue String
     */
    public static void updateDependency(@NotNull ProjectModel projectModel, String dependencyKey, String latestValue) {
        // Only OhosProjectModel exposes a dependency list; other models are left unchanged.
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        List<OhosDependency> dependencies = ((OhosProjectModel) projectModel).getDependencies();
        dependencies.forEach(dependency -> {
            // Exact, case-sensitive name match; every dependency with that name gets the new
            // version.
            if (dependency.getName().equals(dependencyKey)) {
                dependency.setVersion(latestValue);
            }
        });
    }

    /**
     * updateProjectCacheIdeVersion
     *
     * @param projectModel ProjectModel
     */
    public static void updateProjectCacheIdeVersion(@NotNull ProjectModel projectModel) {
        ProjectCacheBean projectCacheBean = ProjectCacheManager.getInstance().getProjectCacheBean(projectModel,
                new ProjectInfoCacheFactory().getId());
        if (null == projectCacheBean) {
            return;
        }
        JSONObject jsonBean = projectCacheBean.getJsonBean();
        if (null != jsonBean) {
            // Stores the running IDE's full version string under "project.ide.version".
            jsonBean.put("project.ide.version", ApplicationInfo.getInstance().getFullVersion());
        }
    }
}
