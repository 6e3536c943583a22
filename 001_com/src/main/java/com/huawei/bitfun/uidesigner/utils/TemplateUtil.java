/*
 * Finds and edits the JSON arrays that register a module's pages. For the FA model this is the
 * "js" array under "module" in src/main/config.json. For the Stage model it is the "src" array of
 * the pages profile under resources/base/profile. Lookups go from the project's ConfigProvider to
 * a module model and then through PSI JSON helpers, and any missing step yields an empty Optional.
 * The add methods append a page path as a string literal inside a write command scheduled with
 * invokeLater, so they return before the JSON changes.
 */
package com.huawei.bitfun.uidesigner.utils;

import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class TemplateUtil {
    public static Optional<JsonArray> getFaJsArray(@NotNull Project project, VirtualFile file) {
        // Providers are keyed by the project base path; no provider means no result.
        ConfigProvider provider = VisualProjectManager.getProvider(project.getBasePath());
        if (Objects.isNull(provider)) {
            return Optional.empty();
        }
        // A null file selects the provider's default module instead of the module containing the
        // file.
        Optional<ModuleModel> model = Objects.isNull(file) ? provider.getDefaultModel() : provider.getModuleModel(file);
        return model.map(md -> Paths.get(md.getModulePath(), "src/main", "config.json"))
                .map(p -> PsiJsonFileUtil.findPsiFileJsonObject(project, p))
                .map(jObj -> PsiJsonFileUtil.getPsiJsonObject(jObj, "module"))
                .map(mObj -> PsiJsonFileUtil.getPsiJsonArray(mObj, "js"));
    }

    public static Optional<JsonArray> getFaJsArray(@NotNull Project project) {
        return getFaJsArray(project, null);
    }

    /**
     * Non-Stage modules always use "main_pages.json". Stage modules use the name of their
     * configured pages file if it exists as a regular file, otherwise the same default.
     */
    public static String getOhosPageProfileFileName(@NotNull final OhosModuleModel moduleModel) {
        String apiType = moduleModel.getApiType();
        if (!"stageMode".equals(apiType)) {
            return "main_pages.json";
        }
        Path pagesCfgPath = moduleModel.getPagesCfgPath();
        if (pagesCfgPath != null && pagesCfgPath.toFile().isFile()) {
            return pagesCfgPath.toFile().getName();
        }
        return "main_pages.json";
    }


    public static Optional<JsonArray> getStageSrcArray(@NotNull Project project, VirtualFile file) {
        ConfigProvider provider = VisualProjectManager.getProvider(project.getBasePath());
        if (Objects.isNull(provider)) {
            return Optional.empty();
        }
        Optional<ModuleModel> model = Objects.isNull(file) ? provider.getDefaultModel() : provider.getModuleModel(file);
        // Only OhosModuleModel instances are considered, since the profile file name comes from
        // that type.
        return model.filter(OhosModuleModel.class::isInstance)
                .map(md -> Paths.get(md.getModulePath(), "/src/main/resources/base/profile", getOhosPageProfileFileName((OhosModuleModel) md)))
                .map(p -> PsiJsonFileUtil.findPsiFileJsonObject(project, p))
                .map(jObj -> PsiJsonFileUtil.getPsiJsonArray(jObj, "src"));
    }

    public static Optional<JsonArray> getStageSrcArray(@NotNull Project project) {
        return getStageSrcArray(project, null);
    }

    public static void addFaPagePath(@NotNull JsonArray jsArray, @NotNull Project project, String abilityName, String pagePath) {
        // Deferred to the event dispatch thread and wrapped in a write command because it edits
        // PSI.
        ApplicationManager.getApplication().invokeLater(() -> WriteCommandAction.runWriteCommandAction(project, () -> {
            Optional<JsonValue> opt = jsArray.getValueList()
                    .stream()
                    .filter(v -> {
                        String name = PsiJsonFileUtil.getPsiJsonString(((JsonObject) v), "name");
                        // Matches the ability with or without a leading dot, so "MainAbility"
                        // finds an entry named ".MainAbility".
                        return StringUtil.equals(name, abilityName) || StringUtil.equals(name, "." + abilityName);
                    })
                    // 一般情况下AbilityName唯一，找到一个即可
                    .findFirst();
            JsonElementGenerator generator = new JsonElementGenerator(project);
            // Non-object values map to null, which Optional.map turns into empty. With no matching
            // ability or no "pages" array, nothing is added.
            opt.map(v -> {
                        if (v instanceof JsonObject) {
                            return ((JsonObject) v);
                        }
                        return null;
                    })
                    .map(jObj -> PsiJsonFileUtil.getPsiJsonArray(jObj, "pages"))
                    .ifPresent(jAry -> PsiJsonFileUtil.addJsonElementToJsonArray(jAry, generator.createStringLiteral(pagePath), project));
        }));
    }

    public static void addStagePagePath(@NotNull JsonArray srcArray, @NotNull Project project, String pagePath) {
        ApplicationManager.getApplication().invokeLater(() -> WriteCommandAction.runWriteCommandAction(project, () -> {
            JsonElementGenerator generator = new JsonElementGenerator(project);
            // Appends unconditionally; unlike addFaPagePath, there is no ability lookup.
            PsiJsonFileUtil.addJsonElementToJsonArray(srcArray, generator.createStringLiteral(pagePath), project);
        }));
    }

    public static void promptDialog(String tip, String title) {
        // The dialog is shown later on the event dispatch thread, so this can be called from a
        // background thread and returns before the dialog appears.
        ApplicationManager.getApplication().invokeLater(() -> Messages.showInfoMessage(tip, title));
    }
}
