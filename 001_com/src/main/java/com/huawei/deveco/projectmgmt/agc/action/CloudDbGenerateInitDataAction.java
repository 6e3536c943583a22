/*
 * Creates a JSON data entry file for a cloud database object type, filled from the selected schema
 * file. isAvailable stores the selected JSON file in selectedSchemaFile. The dialog hooks
 * getDefaultInputName and validateInput, and createFiles, later read that field, so they depend on
 * isAvailable having run first for the same selection. createFiles checks that the schema sits in
 * the object-type directory under the cloud DB directory. It then finds or creates the data
 * subdirectory and the <name>.json file in write actions, renders the data template into that file
 * and selects it in the project view.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.dialog.NewCloudDbEntriesDialog;
import com.huawei.deveco.projectmgmt.agc.dialog.NewCloudDevelopDialog;
import com.huawei.deveco.projectmgmt.agc.model.CloudDbObjectModel;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * generate data entry action, generate the data entry file of the Cloud Database.
 */
public class CloudDbGenerateInitDataAction extends CreateCloudDevelopAction {
    private static final String CLOUD_DB_INITIALIZED_DATA_JSON_FT = "cloud_db_initialized_data.json";
    private static final String INITIALIZED_DATA_EXTENSION_NAME = ".json";
    private static final String DATA_ENTRY_TEMPLATE_NAME = "json File for data entry";
    /**
     * Shared between the availability check and the later dialog and creation calls; it is
     * overwritten by each isAvailable call that sees a JSON file, even when that call then returns
     * false.
     */
    private PsiFile selectedSchemaFile;

    @Override
    protected void createFiles(final Project project, IdeView view, @NotNull PsiDirectory directory,
        @NotNull String nameOfFile) {
        // generate data entry
        boolean flag = generateInitData(view, project, selectedSchemaFile, nameOfFile);
        if (flag) {
            EventLog.info(project, "generate.initialized.code.succeed");
        }
    }

    @Override
    protected FileTemplate getFileTemplate(String nameOfFile, FileTemplateManager fileTemplateManager) {
        // The same template is returned whatever nameOfFile is.
        return fileTemplateManager.getInternalTemplate(DATA_ENTRY_TEMPLATE_NAME);
    }

    /**
     * generate the data directory under the cloudbd directory and the data entry file
     *
     * @param view view
     * @param project project
     * @param schemaFile schema File
     * @param inputFileName inputFileName
     * @return generate the data entry file result
     */
    private boolean generateInitData(IdeView view, Project project, PsiFile schemaFile, String inputFileName) {
        // Closest to CloudDb/objecttypes file
        PsiDirectory schemaDir = schemaFile.getParent();
        // Both location checks return false before anything is created, so a schema outside
        // <clouddb>/<object types> produces no directory or file.
        if (schemaDir == null || !schemaDir.getName().equals(SCHEMA_DIRECTORY_NAME)) {
            return false;
        }

        PsiDirectory cloudDbDir = schemaDir.getParentDirectory();
        if (cloudDbDir == null || !cloudDbDir.getName().equals(CLOUDDB_DIRECTORY_NAME)) {
            return false;
        }

        // The cast relies on isAvailable having stored only JsonFile selections.
        CloudDbObjectModel objectType = CloudDbObjectModel.parseFrom((JsonFile) schemaFile);
        PsiDirectory dbDir = cloudDbDir.findSubdirectory(DATA_DIRECTORY_NAME);
        if (dbDir == null) {
            // Creating the subdirectory changes the PSI tree, so it goes through compute to run as
            // a write action.
            dbDir = compute(() -> cloudDbDir.createSubdirectory(DATA_DIRECTORY_NAME));
        }

        String fileName = inputFileName + INITIALIZED_DATA_EXTENSION_NAME;
        // An existing file with that name is reused rather than recreated, and generate writes the
        // rendered text into it.
        PsiFile initDataFile = dbDir.findFile(fileName);
        if (initDataFile == null) {
            // Copied into a new local because dbDir is reassigned above and the lambda needs an
            // effectively final variable.
            PsiDirectory directory = dbDir;
            initDataFile = compute(() -> directory.createFile(fileName));
        }

        // Same reason: initDataFile may be reassigned, so the lambda gets a final copy.
        final PsiFile file = initDataFile;
        run(() -> generate(view, project, objectType, file));
        return true;
    }

    private <T> T compute(Computable<T> action) {
        // Returns whatever the action produces, which lets callers use the created directory or
        // file.
        return ApplicationManager.getApplication().runWriteAction(action);
    }

    private void run(Runnable action) {
        ApplicationManager.getApplication().runWriteAction(action);
    }

    private void generate(IdeView view, Project project, CloudDbObjectModel objectType, PsiFile initDataFile) {
        FileTemplate template = FileTemplateManager.getInstance(project)
            .getInternalTemplate(CLOUD_DB_INITIALIZED_DATA_JSON_FT);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("objectTypeName", objectType.getObjectTypeName());
        attributes.put("fields", objectType.getFields());
        // Renders objectTypeName and fields into the file's underlying virtual file.
        saveText(initDataFile.getVirtualFile(), render(template, attributes));
        // The file is selected in the current view and then in the project view with focus
        // requested.
        view.selectElement(initDataFile);
        ProjectView.getInstance(project).selectPsiElement(initDataFile, true);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        boolean enable = isEnable(event);
        event.getPresentation().setEnabledAndVisible(enable);
        super.update(event);
    }

    @Override
    protected boolean isAvailable(DataContext dataContext) {
        // Without an IDE view the action is unavailable.
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        if (view == null) {
            return false;
        }

        PsiFile file = dataContext.getData(CommonDataKeys.PSI_FILE);
        if (!(file instanceof JsonFile)) {
            return false;
        }

        // Stored before the directory check, so later hooks see this file even when availability
        // fails below.
        selectedSchemaFile = file;
        // select the schema file folder
        PsiDirectory directory = view.getOrChooseDirectory();
        if (directory == null) {
            return false;
        }

        // Final answer depends only on whether the chosen directory is the cloud DB object-type
        // directory.
        return isCloudDbObjectTypeDir(directory);
    }

    @Override
    protected NewCloudDevelopDialog createDialog(Project project, AnActionEvent actionEvent) {
        return new NewCloudDbEntriesDialog(project, actionEvent, "Create Cloud DB Data Entry", this);
    }

    @Override
    @NotNull
    protected Properties getProperties(@NotNull Project project, @NotNull String nameOfFile) {
        FileTemplateManager manager = FileTemplateManager.getInstance(project);
        Properties properties = manager.getDefaultProperties();
        // NAME carries the user's input into the template's default properties.
        properties.setProperty("NAME", nameOfFile);
        return properties;
    }

    @Override
    public String getValidateMsg() {
        return UnifiedDevelopeBundle.message("agc.data.entry.name.valid");
    }

    @Override
    public String getDefaultInputName() {
        // Suggests the schema's object type name as the file name, or null when no schema was
        // stored.
        if (null != selectedSchemaFile) {
            CloudDbObjectModel objectTypesEntity = CloudDbObjectModel.parseFrom((JsonFile) selectedSchemaFile);
            return objectTypesEntity.getObjectTypeName();
        }
        return null;
    }

    @Override
    public boolean objectTypeOptionDisabled() {
        return true;
    }

    @Nullable
    @Override
    public String validateInput(String inputFileName) {
        // Resolves <clouddb> as the grandparent of the stored schema file, so isAvailable must
        // have run first.
        PsiDirectory cloudDbDir = selectedSchemaFile.getParent().getParentDirectory();
        PsiDirectory dbDir = cloudDbDir.findSubdirectory(DATA_DIRECTORY_NAME);
        // the data directory is created later, so no file can clash yet
        if (dbDir == null) {
            // The data directory is created later, in generateInitData, so if it is missing no
            // existing file can clash yet.
            return null;
        }
        String fileName = inputFileName + INITIALIZED_DATA_EXTENSION_NAME;
        PsiFile initDataFile = dbDir.findFile(fileName);
        if (initDataFile != null) {
            // Example: input Book clashes when Book.json already exists in the data directory, and
            // the message shows the name without the extension.
            return IdeBundle.message("error.file.with.name.already.exists", new Object[] {inputFileName});
        }

        return null;
    }


    private boolean isEnable(@NotNull AnActionEvent event) {
        Project project = event.getData(CommonDataKeys.PROJECT);
        if (project == null) {
            return false;
        }

        // A project is required; after that, only a schema file selection enables the action, with
        // no directory option.
        return isSelectSchemaFile(event);
    }

    private boolean isSelectSchemaFile(@NotNull AnActionEvent event) {
        PsiFile psiFile = event.getData(CommonDataKeys.PSI_FILE);

        // only json files are schema files
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }

        // the file has to be inside the object type directory
        PsiDirectory parentDir = psiFile.getParent();
        // Only the immediate parent's name is checked here; generateInitData later checks the
        // grandparent as well.
        return parentDir != null && parentDir.getName().equals(SCHEMA_DIRECTORY_NAME);
    }

}
