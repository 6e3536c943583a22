/*
 * Creates a Cloud DB object-type JSON file from an IDE action that is enabled for cloud project,
 * Cloud DB and object-type directories. createFiles first stores the entered name in
 * propertiesDescriptor under OBJECT_TYPE_NAME; getProperties copies that entry into the template
 * properties, so it depends on createFiles having stored it. createFiles then resolves the
 * object-type subdirectory, creates the file from the object-type template, selects it and sends a
 * trace event. validateInput mirrors the same directory resolution to reject names whose file
 * already exists.
 */
package com.huawei.deveco.projectmgmt.agc.action;

import com.huawei.deveco.projectmgmt.agc.dialog.NewCloudDbObjectTypeDialog;
import com.huawei.deveco.projectmgmt.agc.dialog.NewCloudDevelopDialog;
import com.huawei.deveco.projectmgmt.agc.model.CloudDevTraceUtil;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.UIUtil;

import java.util.HashMap;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewCloudDbObjectTypeAction extends CreateCloudDevelopAction {

    /**
     * Template returned by getFileTemplate for this action.
     */
    private static final String OBJECT_TYPE_TEMPLATE_NAME = "json File for object type";


    @Override
    protected void createFiles(Project project, IdeView view, @NotNull PsiDirectory directory, @NotNull String nameOfFile) {
        PsiFile createdFile = null;
        // Stored here so that getProperties, which receives only the file name, can fill
        // OBJECT_TYPE_NAME.
        propertiesDescriptor.put("OBJECT_TYPE_NAME", nameOfFile);
        if (isCloudProjectDir(directory)) {
            // From a project directory, the file goes into the object-type subdirectory; a null or
            // invalid result skips creation.
            PsiDirectory subDirectory = getDirectoryByAutoMake(directory,
                    CLOUD_PROJECT_OBJECTTYPE_DIR_NAME);
            if (subDirectory != null && subDirectory.isValid()) {
                createdFile = createNewFile(project, subDirectory, nameOfFile);
            }
        }
        if (isCloudDbDir(directory)) {
            PsiDirectory subDirectory = getDirectoryByAutoMake(directory,
                    CLOUD_PROJECT_OBJECTTYPE_DIR_NAME);
            if (subDirectory != null && subDirectory.isValid()) {
                createdFile = createNewFile(project, subDirectory, nameOfFile);
            }
        }
        // An object-type directory is used as is.
        if (isObjectTypeDir(directory)) {
            createdFile = createNewFile(project, directory, nameOfFile);
        }
        // createdFile stays null when no branch matched or the subdirectory was unavailable, and
        // then nothing is selected.
        if (createdFile != null) {
            view.selectElement(createdFile);
        }
        // The trace is sent even when no file was created.
        CloudDevTraceUtil.traceAsync("cloud_dev_create_object_type", "cloud_dev_create_object_type", new HashMap<String, Object>() {{
            put("objectTypeName", nameOfFile);
            put("cloudInfo", NewProjectManager.getCloudInfo(project));
        }});
    }

    @Override
    protected FileTemplate getFileTemplate(String nameOfFile, FileTemplateManager fileTemplateManager) {
        return fileTemplateManager.getInternalTemplate(OBJECT_TYPE_TEMPLATE_NAME);
    }

    @Override
    public void update(AnActionEvent event) {
        // Picks the dark or light menu icon to match the current theme.
        event.getPresentation().setIcon(UIUtil.isUnderDarcula() ? CloudDevelopIconUtil.MENU_OBJECT_TYPE : CloudDevelopIconUtil.MENU_OBJECT_TYPE_LIGHT);
        super.update(event);
    }

    @Override
    protected boolean isAvailable(DataContext dataContext) {
        PsiDirectory dir = getPsiDirectory(dataContext);
        if (dir == null) {
            return false;
        } else if (isCloudProjectDir(dir)) {
            return true;
        } else if (isCloudDbDir(dir)) {
            return true;
        } else
            return isObjectTypeDir(dir);
    }

    @Override
    protected @NotNull Properties getProperties(@NotNull Project project, @NotNull String nameOfFile) {
        Properties defaultProperties = FileTemplateManager.getInstance(project).getDefaultProperties();
        defaultProperties.setProperty("NAME", nameOfFile);
        // Reads the entry that createFiles stored; before createFiles runs, that entry is absent.
        defaultProperties.setProperty("OBJECT_TYPE_NAME", propertiesDescriptor.get("OBJECT_TYPE_NAME"));
        return defaultProperties;
    }

    @Override
    protected NewCloudDevelopDialog createDialog(Project project, AnActionEvent event) {
        // Unlike the data-entry action, this dialog is not kept in a field.
        return new NewCloudDbObjectTypeDialog(project, "Create Cloud DB ObjectType",this);
    }

    @Override
    public String getValidateMsg() {
        return UnifiedDevelopeBundle.message("agc.objecttype.name.valid");
    }

    @Override
    public String getDefaultInputName() {
        return null;
    }

    @Override
    public boolean objectTypeOptionDisabled() {
        return false;
    }

    @Nullable
    @Override
    public String validateInput(String inputFileName) {
        // Returns an error message only when the target object-type file already exists; null
        // means the name is accepted.
        VirtualFile selectDir = getSelectDir();
        if (selectDir == null) {
            return null;
        }
        VirtualFile child = null;
        final String newFileName = inputFileName + ".json";
        // For example, input "Book" from the cloud program directory checks Cloud
        // DB/schema/Book.json; a missing directory leaves child null, so the name is accepted.
        if (selectDir.getName().equals(CLOUD_PROGRAM_DIRECTORY_NAME)) {
            VirtualFile cloudDBDir = selectDir.findChild(CLOUDDB_DIRECTORY_NAME);
            if (cloudDBDir == null) return null;
            VirtualFile objectTypeDir = cloudDBDir.findChild(SCHEMA_DIRECTORY_NAME);
            if (objectTypeDir != null) {
                child = objectTypeDir.findChild(newFileName);
            }
        } else if (selectDir.getName().equals(CLOUDDB_DIRECTORY_NAME)) {
            VirtualFile objectTypeDir = selectDir.findChild(SCHEMA_DIRECTORY_NAME);
            if (objectTypeDir != null) {
                child = objectTypeDir.findChild(newFileName);
            }
        } else {
            // Any other selection, such as the object-type directory itself, is checked directly.
            child = selectDir.findChild(newFileName);
        }
        if (child != null && child.exists()) {
            return IdeBundle.message("error.file.with.name.already.exists", inputFileName);
        }
        return null;
    }
}
