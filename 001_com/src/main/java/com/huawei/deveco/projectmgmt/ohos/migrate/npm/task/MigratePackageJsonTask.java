/*
 * Turns package.json into oh-package.json5 and, through a subtask, .npmrc into .ohpmrc, then
 * deletes the old npm files. doCheck must run first: it sets needMigration, compares the top-level
 * keys against a config whitelist and only then checks the .npmrc subtask. doMigrate writes
 * oh-package.json5 by copying configured keys, moving hypium into devDependencies and filling
 * required keys. It then runs each subtask in turn and removes package.json, .npmrc,
 * package-lock.json and node_modules only if every earlier step succeeded.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 迁移 package.json 文件
 */
public class MigratePackageJsonTask extends AbstractMigrationTask {
    private static final Logger LOGGER = Logger.getInstance(MigratePackageJsonTask.class);

    /**
     * Allowed top-level keys; a package.json with any key outside this set fails the check.
     */
    private final Set<String> packageTrustFields = Arrays.stream(
            ProjectMgmtConfigBundle.getBundleConfig("migration.package.whitelist").split(","))
            .collect(Collectors.toSet());

    /**
     * Keys copied verbatim into oh-package.json5, in the configured order; other top-level keys
     * are dropped.
     */
    private final List<String> packageMigrateKeys = Arrays.stream(
            ProjectMgmtConfigBundle.getBundleConfig("migration.package.migrateList").split(","))
            .toList();

    /**
     * Filled with empty strings when absent, so the output always carries name, version and
     * description.
     */
    private final List<String> ohPackageMandatoryKeys = List.of("description", "version", "name");

    private final Project project;

    private final Component parentComponent;

    private final String workDir;

    private boolean needMigration = false;

    private boolean checkSuccess = false;

    private final List<MigrationTask> subTasks;

    public MigratePackageJsonTask(Project project, Component parentComponent, String parentDir) {
        this.project = project;
        this.parentComponent = parentComponent;
        this.workDir = parentDir;
        // The .npmrc task gets the same directory, so both source files are expected side by side.
        this.subTasks = List.of(new MigrateNpmrcTask(project, parentComponent, workDir));
    }

    @Override
    protected void doCheck(Progress progress) {
        progress.info(ProjectMgmtBundle.message("migrate.check.package"));
        // Set unconditionally, so after a check isCheckSuccess always reports checkSuccess and
        // migratePackageJson does not take its early return.
        needMigration = true;

        try {
            String packageJsonText = PsiJsonFileUtil.getPsiFileContent(project, Path.of(workDir, "package.json"));
            // A missing or empty package.json fails the check, although migratePackageJson still
            // handles that case by writing a bare oh-package.json5.
            if (StringUtil.isEmpty(packageJsonText)) {
                checkSuccess = false;
                return;
            }
            JSONObject packageJsonObject = JSON.parseObject(packageJsonText);
            // A null parse result counts as a failed check.
            if (packageJsonObject == null) {
                checkSuccess = false;
            } else {
                // Only top-level keys are compared: {"name","scripts"} passes only if both names
                // are whitelisted, and nested keys are not inspected.
                checkSuccess = packageTrustFields.containsAll(packageJsonObject.keySet());
            }
        } catch (JSONException exception) {
            LOGGER.warn("Invalid package.json file.");
            checkSuccess = false;
        }

        // The .npmrc subtask is checked only after package.json passes; otherwise its
        // needMigration stays false, so its migrate does nothing and its isCheckSuccess reports
        // true.
        if (checkSuccess) {
            this.getSubTasks().forEach(subTask -> subTask.check(progress));
        }
    }

    @Override
    public String getFileName() {
        return "package.json";
    }

    /**
     * Subtasks are not consulted here; a caller needing the .npmrc result must ask the subtask
     * through getSubTasks.
     */
    @Override
    public boolean isCheckSuccess() {
        if (needMigration) {
            return checkSuccess;
        }
        return true;
    }

    @Override
    protected boolean doMigrate(Progress progress) {
        // package.json is converted first, and the && below short-circuits, so once a step fails
        // the remaining subtasks' migrate calls are skipped entirely.
        boolean isMigrateSuccess = migratePackageJson(progress);

        for (MigrationTask subTask : this.getSubTasks()) {
            isMigrateSuccess = isMigrateSuccess && subTask.migrate(progress);
        }

        // Old files are deleted only when oh-package.json5 and every subtask succeeded, so after a
        // failure the npm sources remain for another attempt.
        if (isMigrateSuccess) {
            isMigrateSuccess = cleanOldFiles(progress);
        }

        return isMigrateSuccess;
    }

    private boolean migratePackageJson(Progress progress) {
        if (!needMigration) {
            return true;
        }
        progress.info(ProjectMgmtBundle.message("migrate.message.migrating.package.json"));
        Path packageJsonPath = Path.of(workDir, "package.json");
        Path ohPackagePath = Path.of(workDir, "oh-package.json5");
        // Created before the content is read, so the target exists for writeTextToFile even on the
        // empty-input path.
        FileUtil.createIfNotExists(ohPackagePath.toFile());
        JSONObject ohPackageJsonObject = new JSONObject();

        // 当package.json 不存在或无内容时，依然生成oh-package.json5并进行补全
        String packageJsonText = PsiJsonFileUtil.getPsiFileContent(project, packageJsonPath);
        if (StringUtil.isEmpty(packageJsonText)) {
            addMandatoryKeys(ohPackageJsonObject);
            // This early path writes only the mandatory keys and skips the reformat done on the
            // normal path.
            return FileUtils.writeTextToFile(ohPackagePath.toFile(), ohPackageJsonObject.toString(),
                    project, ModalityState.stateForComponent(parentComponent));
        }
        // 当package.json存在内容时
        JSONObject packageJsonObject;
        try {
            packageJsonObject = JSON.parseObject(packageJsonText);
        } catch (JSONException e) {
            LOGGER.warn("Invalid package.json file." + e.getMessage());
            return false;
        }
        // Order matters: migratingSpecialKeys edits the dependencies copied here, and
        // addMandatoryKeys runs last so it only fills keys the copy left missing.
        migratingCommonKeys(packageJsonObject, ohPackageJsonObject);

        migratingSpecialKeys(ohPackageJsonObject);

        addMandatoryKeys(ohPackageJsonObject);
        boolean isWriteSuccess = FileUtils.writeTextToFile(ohPackagePath.toFile(), ohPackageJsonObject.toString(),
                project, ModalityState.stateForComponent(parentComponent));
        if (!isWriteSuccess) {
            return false;
        }
        FileUtils.reformatFile(ohPackagePath.toFile(), project);
        return true;
    }

    private void migratingCommonKeys(JSONObject packageJsonObject, JSONObject ohPackageJsonObject) {
        for (String packageField : packageMigrateKeys) {
            if (packageJsonObject.containsKey(packageField)) {
                // The value object itself is put, so later removals in migratingSpecialKeys act on
                // the same dependencies object that was parsed from package.json.
                ohPackageJsonObject.put(packageField, packageJsonObject.get(packageField));
            }
        }
    }

    private void addMandatoryKeys(JSONObject ohPackageJsonObject) {
        for (String key : ohPackageMandatoryKeys) {
            if (!ohPackageJsonObject.containsKey(key)) {
                ohPackageJsonObject.put(key, "");
            }
        }
    }

    private void migratingSpecialKeys(JSONObject ohPackageJsonObject) {
        JSONObject dependenciesJsonObject = ohPackageJsonObject.getJSONObject("dependencies");
        // 情况1: 空dependencies
        if (dependenciesJsonObject == null) {
            return;
        }

        // The hvigor entries are dropped whether or not hypium is present.
        dependenciesJsonObject.remove("@ohos/hvigor");
        dependenciesJsonObject.remove("@ohos/hvigor-ohos-plugin");

        // 情况2: 无hypium
        if (!dependenciesJsonObject.containsKey("@ohos/hypium")) {
            return;
        }

        if (!ohPackageJsonObject.containsKey("devDependencies")) {
            JSONObject hypiumObject = new JSONObject();
            hypiumObject.put("@ohos/hypium", ConfigManager.getHvigorOhosHypiumVersion());
            ohPackageJsonObject.put("devDependencies", hypiumObject);
        } else {
            // An existing hypium entry in devDependencies is overwritten with the configured
            // version; other entries are kept.
            JSONObject devDependenciesJsonObject = ohPackageJsonObject.getJSONObject("devDependencies");
            devDependenciesJsonObject.put("@ohos/hypium", ConfigManager.getHvigorOhosHypiumVersion());
        }
        dependenciesJsonObject.remove("@ohos/hypium");
    }

    /**
     * All four deletions are attempted even if one fails, because each result is stored before the
     * final &&.
     */
    private boolean cleanOldFiles(Progress progress) {
        boolean delPackageJson = deleteFile(this.workDir, "package.json", progress);
        boolean delNpmrc = deleteFile(this.workDir, ".npmrc", progress);
        boolean delPackageLock = deleteFile(this.workDir, "package-lock.json", progress);
        boolean delNodeModules = deleteFile(this.workDir, "node_modules", progress);
        return delPackageJson && delNpmrc && delPackageLock && delNodeModules;
    }

    private boolean deleteFile(String workDir, String fileName, Progress progress) {
        Path filePath = Path.of(workDir, fileName);
        // Absent entries count as deleted, so a project without package-lock.json or node_modules
        // still cleans successfully.
        if (Files.notExists(filePath)) {
            return true;
        }
        progress.info(ProjectMgmtBundle.message("migrate.message.clean.file", fileName));
        try {
            FileUtil.delete(filePath);
            return true;
        } catch (IOException e) {
            LOGGER.warn("failed to delete " + filePath, e);
            return false;
        }
    }

    @Override
    public List<MigrationTask> getSubTasks() {
        return this.subTasks;
    }
}
