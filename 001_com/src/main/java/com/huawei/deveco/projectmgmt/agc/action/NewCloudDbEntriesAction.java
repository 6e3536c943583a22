/*
 * Creates a Cloud DB data-entry JSON file from an IDE action that is enabled only when the
 * selected directory is a cloud project, Cloud DB or data directory. A dialog collects the entry
 * name and, optionally, an object type. createFiles resolves the target data directory and calls
 * createNewFile for it. If no object type is selected, createNewFile uses the inherited creation
 * path. Otherwise it finds that type's schema JSON and renders an initialized-data template from
 * the type's name and fields into the new file on a background task. createDialog stores the
 * dialog in a field that getSelectObjecttypeFile reads, so createDialog must run before any file
 * is created.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.dialog.NewCloudDbEntriesDialog;
import com.huawei.deveco.projectmgmt.agc.dialog.NewCloudDevelopDialog;
import com.huawei.deveco.projectmgmt.agc.model.CloudDbObjectModel;
import com.huawei.deveco.projectmgmt.agc.model.CloudDevTraceUtil;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.util.DirectoryChooserUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewCloudDbEntriesAction extends CreateCloudDevelopAction {
    /**
     * Name of the directory holding object-type schema files, read from the config bundle; used to
     * find the schema matching the chosen object type.
     */
    private static final String SCHEMA_DIRECTORY_NAME = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.third.level.name.db.objecttype");
    /**
     * Assigned only in createDialog and read by getSelectObjecttypeFile, so it is null until the
     * dialog has been created.
     */
    private NewCloudDbEntriesDialog dialog;
    /**
     * Internal template rendered with the attributes objectTypeName and fields when an object type
     * is selected.
     */
    private static final String CLOUD_DB_INITIALIZED_DATA_JSON_FT = "cloud_db_initialized_data.json";

    /**
     * Template returned by getFileTemplate for this action.
     */
    private final static String DATA_ENTRY_TEMPLATE_NAME = "json File for data entry";

    @Override
    public void update(AnActionEvent event) {
        // Picks the dark or light menu icon to match the current theme before the base class
        // updates the presentation.
        event.getPresentation().setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_DATE_ENTRY : CloudDevelopIconUtil.MENU_DATE_ENTRY_LIGHT);
        super.update(event);
    }

    @Override
    protected boolean isAvailable(DataContext dataContext) {
        // No directory in the context disables the action; otherwise any of the three recognised
        // directory kinds enables it.
        PsiDirectory dir = getPsiDirectory(dataContext);
        if (dir == null) {
            return false;
        } else if (isCloudProjectDir(dir)) {
            return true;
        } else if (isCloudDbDir(dir)) {
            return true;
        } else {
            return isCloudDbDataDir(dir);
        }
    }

    @Override
    protected NewCloudDevelopDialog createDialog(Project project, AnActionEvent event) {
        dialog = new NewCloudDbEntriesDialog(project, event, "Create Cloud DB Data Entry", this);
        return dialog;
    }

    @Override
    protected @NotNull Properties getProperties(@NotNull Project project, @NotNull String nameOfFile) {
        Properties defaultProperties = FileTemplateManager.getInstance(project).getDefaultProperties();
        // NAME carries the user's entry name into the template.
        defaultProperties.setProperty("NAME", nameOfFile);
        return defaultProperties;
    }

    @Override
    public String getValidateMsg() {
        return UnifiedDevelopeBundle.message("agc.data.entry.name.valid");
    }

    @Override
    public String getDefaultInputName() {
        return null;
    }

    @Override
    public boolean objectTypeOptionDisabled() {
        return false;
    }

    @Override
    protected void createFiles(Project project, IdeView view, @NotNull PsiDirectory directory, @NotNull String nameOfFile) {
        // The three checks are independent ifs, so if a directory matched several kinds, the file
        // from the last matching branch is the one selected.
        PsiFile createdFile = null;
        if (isCloudProjectDir(directory)) {
            // From a project directory, the file goes into the data subdirectory; a null or
            // invalid result skips creation.
            PsiDirectory dataEntryDir = getDirectoryByAutoMake(directory, CLOUD_DB_DATA_DIR_NAME);
            if (dataEntryDir != null && dataEntryDir.isValid()) {
                createdFile = createNewFile(project, view, dataEntryDir, nameOfFile);
            }
        }
        if (isCloudDbDir(directory)) {
            PsiDirectory subDirectory = getDirectoryByAutoMake(directory, CLOUD_DB_DATA_DIR_NAME);
            if (subDirectory != null && subDirectory.isValid()) {
                createdFile = createNewFile(project, view, subDirectory, nameOfFile);
            }
        }
        // A data directory is used as is, with no subdirectory lookup.
        if (isCloudDbDataDir(directory)) {
            createdFile = createNewFile(project, view, directory, nameOfFile);
        }

        // createdFile stays null when no branch matched or the subdirectory was unavailable;
        // nothing is selected then.
        if (createdFile != null) {
            view.selectElement(createdFile);
        }

        // The trace is sent even when no file was created, with the entered name and the project's
        // cloud info.
        CloudDevTraceUtil.traceAsync("cloud_dev_create_data_entry", "cloud_dev_create_data_entry", new HashMap<String, Object>() {{
            put("dataEntryName", nameOfFile);
            put("cloudInfo", NewProjectManager.getCloudInfo(project));
        }});
    }

    protected PsiFile createNewFile(Project project, IdeView view, @NotNull PsiDirectory directory, @NotNull String inputFileName) {
        // For example, input "users" gives "users.json".
        String fileName = inputFileName + ".json";
        PsiFile schemaFile = getSelectObjecttypeFile(view);
        // Without a selected object type, fall back to the plain data entry template
        if (schemaFile == null)
            return super.createNewFile(project, directory, inputFileName);
        // An existing file of the same name is reused rather than duplicated; its text is then
        // replaced by the rendered template.
        PsiFile finalInitDataFile = directory.findFile(fileName);
        if (finalInitDataFile == null) {
            // Creating a PSI file needs write access, so it goes through compute.
            finalInitDataFile = compute(() -> directory.createFile(fileName));
        }
        // Effectively final copy so the anonymous Task below can capture it.
        PsiFile initDataFile = finalInitDataFile;
        // The cast holds because getSelectObjecttypeFile returns only JsonFile instances.
        CloudDbObjectModel objectType = CloudDbObjectModel.parseFrom((JsonFile) schemaFile);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("objectTypeName", objectType.getObjectTypeName());
        attributes.put("fields", objectType.getFields());
        FileTemplateManager fileTemplateManager = FileTemplateManager.getInstance(project);
        FileTemplate template = fileTemplateManager.getInternalTemplate(CLOUD_DB_INITIALIZED_DATA_JSON_FT);

        // Rendering and saving run as a background task, so this method may return the file before
        // its content is written.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "Creating data entry " + inputFileName) {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                // runAndWait moves the save into a write action from the background thread and
                // blocks until it finishes.
                WriteAction.runAndWait(() -> saveText(initDataFile.getVirtualFile(), render(template, attributes)));
            }
        });

        return initDataFile;
    }

    @Override
    protected FileTemplate getFileTemplate(String nameOfFile, FileTemplateManager fileTemplateManager) {
        return fileTemplateManager.getInternalTemplate(DATA_ENTRY_TEMPLATE_NAME);
    }

    private <T> T compute(Computable<T> computable) {
        // Runs the computable inside a write action and returns its result.
        return ApplicationManager.getApplication().runWriteAction(computable);
    }

    @Nullable
    private PsiFile getSelectObjecttypeFile(IdeView view) {
        // No schema lookup happens when the object-type option is hidden or nothing is chosen.
        if (!dialog.objectTypeList.isVisible() || dialog.objectTypeList.getSelectedItem() == null) {
            return null;
        }
        PsiDirectory subdirectory;
        String selectObjecttypeName = dialog.objectTypeList.getSelectedItem().toString();
        // The schema directory is found relative to the chosen directory. From the cloud program
        // directory it is the Cloud DB child, then the schema subdirectory. From the Cloud DB
        // directory it is the schema subdirectory directly. From any other directory, such as the
        // data directory, it is the schema sibling under the parent.
        PsiDirectory chooseDirectory = DirectoryChooserUtil.getOrChooseDirectory(view);
        if (chooseDirectory.getName().equals(CLOUD_PROGRAM_DIRECTORY_NAME)) {
            PsiDirectory schemaDir = DirectoryChooserUtil.getOrChooseDirectory(view).findSubdirectory(CLOUDDB_DIRECTORY_NAME);
            if (schemaDir == null) {
                return null;
            }
            subdirectory = schemaDir.findSubdirectory(SCHEMA_DIRECTORY_NAME);
        } else if (chooseDirectory.getName().equals(CLOUDDB_DIRECTORY_NAME)) {
            subdirectory = DirectoryChooserUtil.getOrChooseDirectory(view).findSubdirectory(SCHEMA_DIRECTORY_NAME);
        } else {
            subdirectory = chooseDirectory.getParentDirectory().findSubdirectory(SCHEMA_DIRECTORY_NAME);
        }
        if (subdirectory == null) {
            return null;
        }
        // Scans JSON files in the schema directory, parsing each one and returning the first whose
        // object type name equals the selection. Non-JSON files are skipped, and null is returned
        // if none match.
        for (PsiFile file : subdirectory.getFiles()) {
            if (file instanceof JsonFile) {
                CloudDbObjectModel objectTypesEntity = CloudDbObjectModel
                        .parseFrom(((JsonFile) file));
                if (objectTypesEntity.getObjectTypeName().equals(selectObjecttypeName)) {
                    return file;
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String validateInput(String inputFileName) {
        // Returns an error message only when the target entry file already exists; null means the
        // name is accepted, including when no directory is selected.
        VirtualFile selectDir = getSelectDir();
        if (selectDir == null) {
            return null;
        }
        String entryFileName = inputFileName + ".json";
        // This default applies when the selected directory is itself the data directory; the two
        // branches below replace it for the higher-level directories.
        VirtualFile child = selectDir.findChild(entryFileName);
        // From the cloud program directory, the target is Cloud DB/data/<name>.json. If either
        // directory is missing, no file can clash, so the name is accepted.
        if (selectDir.getName().equals(CLOUD_PROGRAM_DIRECTORY_NAME)) {
            VirtualFile cloudDBDir = selectDir.findChild(CLOUDDB_DIRECTORY_NAME);
            if (cloudDBDir == null || cloudDBDir.findChild(DATA_DIRECTORY_NAME) == null) {
                return null;
            }
            VirtualFile dataEntry = cloudDBDir.findChild(DATA_DIRECTORY_NAME);
            child = dataEntry == null ? null : dataEntry.findChild(entryFileName);
        }
        // From the Cloud DB directory, the target is data/<name>.json inside it.
        if (selectDir.getName().equals(CLOUDDB_DIRECTORY_NAME)) {
            VirtualFile dataEntryDir = selectDir.findChild(DATA_DIRECTORY_NAME);
            child = dataEntryDir == null ? null : dataEntryDir.findChild(entryFileName);
        }
        // The message reports the name as typed, without the .json suffix.
        if (child != null && child.exists()) {
            return IdeBundle.message("error.file.with.name.already.exists", inputFileName);
        }
        return null;
    }
}
