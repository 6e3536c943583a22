/*
 * Takes a snapshot of the project's package.json as a JSON object when constructed, and later lets
 * a subclass edit that snapshot and write it back to disk. compatibleUpgrade schedules the work on
 * the event thread inside a write command. That work copies package.json to a backup beside it,
 * runs doCompatibleUpgrade on the shared packageJsonObject, writes the object's text over the
 * file, and finally deletes the backup. When the snapshot is null, compatibleUpgrade does nothing,
 * so subclasses can rely on packageJsonObject being non-null inside doCompatibleUpgrade.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.upgrade.updater;

import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Project compatible updater
 */
public abstract class ProjectCompatibleUpdater implements CompatibleUpdater {
    private static final Logger LOG = Logger.getInstance(ProjectCompatibleUpdater.class);

    private static final String FILE_BAK_NAME = ".bak";

    private static final String PACKAGE_JSON = "package.json";

    protected final ProjectModel projectModel;
    /**
     * Subclasses make their edits on this snapshot, because its text, not the file on disk, is
     * what compatibleUpgrade writes out.
     */
    protected final JsonObject packageJsonObject;
    private final String description;

    /**
     * ProjectCompatibleUpdater Constructor, init package.json psiFile.
     *
     * @param projectModel projectModel
     * @param description  upgrade description
     */
    public ProjectCompatibleUpdater(ProjectModel projectModel, String description) {
        this.projectModel = projectModel;
        this.description = description;
        // PSI must be read inside a read action; the copy is taken once here, so changes made to
        // package.json after construction are not part of what gets written back.
        this.packageJsonObject
                = ApplicationManager.getApplication().runReadAction((Computable<JsonObject>) () -> {
            return PsiJsonFileUtil.copyPsiJsonObject(
                    PsiJsonFileUtil.findPsiFileJsonObject(projectModel.getProject(),
                            Path.of(projectModel.getProjectPath(), PACKAGE_JSON)));
        });
    }

    @Override
    public void compatibleUpgrade() {
        if (this.packageJsonObject != null) {
            // The edit is deferred with invokeLater and wrapped in a write command, so this method
            // returns before the upgrade has run and file changes happen on the event thread.
            ApplicationManager.getApplication().invokeLater(() -> {
                WriteCommandAction.runWriteCommandAction(projectModel.getProject(), () -> {
                    File setBakFile
                            = Path.of(this.projectModel.getProjectPath(), PACKAGE_JSON + FILE_BAK_NAME).toFile();
                    File setFile
                            = Path.of(this.projectModel.getProjectPath(), PACKAGE_JSON).toFile();
                    try {
                        // The backup is taken before any change. If copying or writing throws
                        // IOException, only a warning is logged and the write step is skipped.
                        FileUtil.copy(setFile, setBakFile);
                        doCompatibleUpgrade();
                        FileUtils.writeTextToFile(setFile, packageJsonObject.getText(), projectModel.getProject());
                    } catch (IOException exception) {
                        LOG.warn("copy file error");
                    } finally {
                        // Deleting the backup is attempted on every path, success or failure; a
                        // failed delete is only logged.
                        if (!FileUtil.delete(setBakFile)) {
                            LOG.warn("delete project build.gradle error");
                        }
                    }
                });
            });
        }
    }

    /**
     * do compatible upgrade.
     */
    public abstract void doCompatibleUpgrade();

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public boolean shouldShowDetails() {
        // Fixed to false for every subclass that does not override it.
        return false;
    }
}
