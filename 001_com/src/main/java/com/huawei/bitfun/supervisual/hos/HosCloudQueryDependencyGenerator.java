/*
 * Adds cloud query setup to the module that owns a given file. The setup is an npm package in
 * package.json, a classpath entry in the project build.gradle, an apply plugin line and
 * implementation lines in the module build.gradle, and an initialization call in the application
 * class's onInitialize method. The method returns early when the npm package is already declared
 * or the application class name cannot be read from the module's config.json. All edits run inside
 * one IDE command, followed by two project sync requests.
 */
package com.huawei.bitfun.supervisual.hos;

import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.DependencyProvider;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class HosCloudQueryDependencyGenerator implements DependencyProvider {
    private static final Map<String, String> DEFAULT_NPM_DEPENDENCY_MAP = Map.of(
        "@hw-agconnect/lowcode-harmony", "~1.1.0-beta"
    );

    private static final String[] GRADLE_PLUGIN_CODE = {
        "apply plugin: 'com.huawei.agconnect'"
    };
    /**
     * The keys only label the entries; DependencyManager inserts the values as whole statements.
     * The same holds for the module dependency map below.
     */
    private static final Map<String, String> DEFAULT_GRADLE_CLASSPATH = Map.of(
        "com.huawei.agconnect:agcp-harmony", "classpath 'com.huawei.agconnect:agcp-harmony:1.5.0.+'"
    );
    private static final Map<String, String> DEFAULT_GRADLE_DEPENDENCY_CODE = Map.of(
        "com.huawei.agconnect:agconnect-lowcode-harmony", "implementation 'com.huawei.agconnect:agconnect-lowcode-harmony:1.5.0.+'",
        "com.huawei.agconnect:agconnect-core-harmony", "implementation 'com.huawei.agconnect:agconnect-core-harmony:1.5.0.+'"
    );

    /**
     * Written with a fully qualified class so that it parses without an import; insertInMethod
     * then shortens the name and adds the import.
     */
    private static final String[] INIT_STATEMENT = {
        "com.huawei.agconnect.AGConnectInstance.initialize(this);"
    };

    @Override
    public void generateCloudQueryDependency(Project project, VirtualFile file) {
        // The map has one entry, so this is the lowcode package. Its presence is taken as the
        // marker that setup is already done, and the whole routine is skipped.
        String firstDependency = DEFAULT_NPM_DEPENDENCY_MAP.keySet().iterator().next();
        DependencyManager dependencyManager = DependencyManager.getInstance(project);
        if (dependencyManager.isExistNpmPackage(firstDependency, project, file)) {
            return;
        }
        Optional<String> className = getApplicationClassName(project, file);
        if (className.isEmpty()) {
            return;
        }
        // 初始化数据格式化
        HashMap<String, String> dependencyMap = new HashMap<>();
        // Values are wrapped in double quotes because insertNpmPackage writes them as raw JSON
        // text: ~1.1.0-beta becomes "~1.1.0-beta".
        for (Map.Entry<String, String> entry : DEFAULT_NPM_DEPENDENCY_MAP.entrySet()) {
            dependencyMap.put(entry.getKey(), '"' + entry.getValue() + '"');
        }

        // 插入依赖
        CommandProcessor.getInstance().executeCommand(project, () -> {
            // These edits run as one command, so they undo as one step. The plugin step throws if
            // the module build.gradle lacks the HAP apply line, which stops the module dependency
            // step, the init step and the syncs that follow.
            dependencyManager.insertNpmPackage(dependencyMap, project, file);
            dependencyManager.insertProjectGradleDependency(DEFAULT_GRADLE_CLASSPATH, project);
            dependencyManager.insertModuleGradlePlugin(GRADLE_PLUGIN_CODE, project, file);
            dependencyManager.insertModuleGradleDependency(DEFAULT_GRADLE_DEPENDENCY_CODE, project, file);
            dependencyManager.insertInMethod(className.get(), "onInitialize", INIT_STATEMENT, project);
            // 同步
            OhosSyncInvoker.getInstance().doSync(project, SyncRequest.MODIFY_DEPENDENCY);
            // A dependency-modification sync is requested first, then an actively triggered one.
            OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
        }, null, null, UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION, false);
    }

    /**
     * Builds the name from module.package and module.name in src/main/config.json, joined with no
     * separator, so package com.example with name .MyApp gives com.example.MyApp. A missing
     * module, file or either field gives empty.
     */
    private Optional<String> getApplicationClassName(Project project, VirtualFile file) {
        Optional<ModuleModel> module = VisualProjectManager
            .getProvider(project.getBasePath())
            .getModuleModel(file);
        Optional<String> modulePath = module.map(ModuleModel::getModulePath);
        Optional<Path> configPath = modulePath.map(path -> Paths.get(path, "src/main/config.json"));
        Optional<JsonObject> configJson = configPath.map(path -> PsiJsonFileUtil.findPsiFileJsonObject(project, path));
        Optional<JsonObject> moduleJson = configJson.map(jsonObject -> PsiJsonFileUtil.getPsiJsonObject(jsonObject, "module"));
        Optional<String> packageName = moduleJson.map(jsonObject -> PsiJsonFileUtil.getPsiJsonString(jsonObject, "package"));
        Optional<String> appClassName = moduleJson.map(jsonObject -> PsiJsonFileUtil.getPsiJsonString(jsonObject, "name"));
        if (packageName.isPresent() && appClassName.isPresent()) {
            return Optional.of(packageName.get() + appClassName.get());
        }
        return Optional.empty();
    }
}
