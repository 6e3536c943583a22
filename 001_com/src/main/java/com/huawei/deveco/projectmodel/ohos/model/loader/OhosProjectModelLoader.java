/*
 * Fills a project model from the IDE project in this order: name and path, then
 * build-profile.json5, then package.json dependencies, and finally bundle name and type. A model
 * already held by ProjectModelManager is reused and updated in place; unlike the module loader,
 * this loader does not register the model back. Bundle data comes from AppScope/app.json5 only for
 * the stage API type; otherwise it comes from the first module that has a bundle name.
 */
package com.huawei.deveco.projectmodel.ohos.model.loader;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.parser.PackageJsonParser;
import com.huawei.deveco.projectmodel.ohos.model.parser.ProjectBuildProfileJson5Parser;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * OhosProjectModelLoader
 *
 */
public class OhosProjectModelLoader {
    private static final Logger LOGGER = Logger.getInstance(OhosProjectModelLoader.class);
    /**
     * Created eagerly when the class loads; the loader keeps no per-project state, so one instance
     * serves every project.
     */
    private static final OhosProjectModelLoader PROJECT_MODEL_LOADER = new OhosProjectModelLoader();

    /**
     * 获取OhosProjectModelLoader
     *
     * @return 对象
     */
    public static OhosProjectModelLoader getInstance() {
        return PROJECT_MODEL_LOADER;
    }

    /**
     * 加载工程model数据
     *
     * @param project 工程
     * @return ProjectModel
     */
    public ProjectModel loadProjectModel(@NotNull Project project) {
        LOGGER.info("load ohos project model start");
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            projectModel = new OhosProjectModel();
        }

        // A model of another type is handed back without any parsing.
        if (!(projectModel instanceof OhosProjectModel)) {
            LOGGER.info("ohos project model is not instanceof OhosProjectModel.class");
            return projectModel;
        }

        OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
        // The project is stored before parsing because the app.json5 step reads it back from this
        // model.
        ohosProjectModel.setProject(project);
        ohosProjectModel.setProjectName(project.getName());
        String projectPath = ProjectUtil.getProjectPath(project);
        ohosProjectModel.setProjectPath(projectPath);

        // 解析build-profile.json5
        ProjectBuildProfileJson5Parser.getInstance(projectPath).parserProjectBuildProfile(ohosProjectModel);

        // 解析package.json
        parserPackageJson(ohosProjectModel, projectPath);

        // 解析app.json5
        parserAppJson5(ohosProjectModel, projectPath);

        LOGGER.info("load ohos project model end");
        return ohosProjectModel;
    }

    private void parserPackageJson(OhosProjectModel ohosProjectModel, String projectPath) {
        PackageJsonParser packageJsonParser = PackageJsonParser.getInstance(projectPath);

        packageJsonParser.parserDependency(ohosProjectModel);
        ohosProjectModel.setDependencies(packageJsonParser.getDependencies());
        ohosProjectModel.setDevDependencies(packageJsonParser.getDevDependencies());
    }

    private void parserAppJson5(OhosProjectModel ohosProjectModel, String projectPath) {
        String apiType = ProjectUtil.getApiType(ohosProjectModel);
        // ProjectUtil is asked for the API type only after build-profile.json5 has been parsed.
        // Any value other than exactly "stageMode", null included, takes the FA path: the bundle
        // name comes from the modules and the bundle type is null.
        if (!"stageMode".equals(apiType)) {
            ohosProjectModel.setBundleName(getFaBundleName(ohosProjectModel));
            ohosProjectModel.setBundleType(null);
            return;
        }

        JsonObject appTopJson5Object = PsiJsonFileUtil.findPsiFileJsonObject(ohosProjectModel.getProject(),
                Paths.get(projectPath, "AppScope", "app.json5"));
        // A missing app.json5 and a missing top-level "app" object are handled alike: the bundle
        // name is cleared and the bundle type defaults to "app".
        if (appTopJson5Object == null) {
            ohosProjectModel.setBundleName(null);
            ohosProjectModel.setBundleType("app");
            return;
        }

        JsonObject appJsonObject = PsiJsonFileUtil.getPsiJsonObject(appTopJson5Object, "app");
        if (appJsonObject == null) {
            ohosProjectModel.setBundleName(null);
            ohosProjectModel.setBundleType("app");
            return;
        }

        // The bundle name is stored exactly as the lookup returns it, with no fallback value.
        ohosProjectModel.setBundleName(PsiJsonFileUtil.getPsiJsonString(appJsonObject,
                "bundleName"));

        String bundleType = PsiJsonFileUtil.getPsiJsonString(appJsonObject, "bundleType");
        // A null or empty bundleType also becomes "app", so "bundleType": "" is stored as "app";
        // any other value is kept verbatim.
        if (bundleType == null || bundleType.isEmpty()) {
            ohosProjectModel.setBundleType("app");
        } else {
            ohosProjectModel.setBundleType(bundleType);
        }
    }

    /**
     * fa模型从模块中获取第一个非空的bundleName
     *
     * @param ohosProjectModel 工程model
     * @return bundleName
     */
    private String getFaBundleName(OhosProjectModel ohosProjectModel) {
        // Walks the modules in list order, so the result depends on which modules are already
        // attached to the project model; non-Ohos models are skipped.
        for (ModuleModel moduleModel : ohosProjectModel.getModuleModelList()) {
            if (!(moduleModel instanceof OhosModuleModel)) {
                continue;
            }

            String bundleName = ((OhosModuleModel) moduleModel).getBundleName();
            if (StringUtil.isNotEmpty(bundleName)) {
                return bundleName;
            }
        }

        // Returns an empty string rather than null when no module has a bundle name, so the FA
        // path never stores null here.
        return "";
    }
}
