package com.huawei.deveco.projectmgmt.agc.dialog;

import com.huawei.deveco.projectmgmt.agc.action.CreateCloudDevelopAction;
import com.huawei.deveco.projectmgmt.agc.model.CloudDbObjectModel;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Paths;

import javax.swing.JComboBox;

/**
 * Asks the name of a new Cloud DB data entry and the object type whose fields it is filled from: the object
 * types of the cloud project's object type folder. Where the action works on one object type already, the list
 * shows it and can't be changed.
 */
public class NewCloudDbEntriesDialog extends NewCloudDevelopDialog {
    /**
     * The object type names; the action reads the one chosen.
     */
    public final JComboBox<String> objectTypeList = new JComboBox<>();

    public NewCloudDbEntriesDialog(Project project, AnActionEvent event, String title,
        CreateCloudDevelopAction action) {
        super(project, title, action);
        objectTypeList.setName("Object type");
        VirtualFile objectTypeDir = LocalFileSystem.getInstance().refreshAndFindFileByPath(
            Paths.get(ProjectUtil.getHarmonyCloudDevRootPath(project), Constant.CLOUD_DB_DIR_NAME,
                Constant.CLOUD_PROJECT_OBJECTTYPE_DIR_NAME).toString());
        if (objectTypeDir != null) {
            for (VirtualFile child : objectTypeDir.getChildren()) {
                PsiFile file = PsiManager.getInstance(project).findFile(child);
                if (file instanceof JsonFile) {
                    addObjectType((JsonFile) file);
                }
            }
        }
        if (action.objectTypeOptionDisabled()) {
            objectTypeList.setSelectedItem(action.getDefaultInputName());
            objectTypeList.setEnabled(false);
        }
        addRow("Object type:", objectTypeList);
        init();
    }

    private void addObjectType(JsonFile file) {
        try {
            objectTypeList.addItem(CloudDbObjectModel.parseFrom(file).getObjectTypeName());
        } catch (RuntimeException e) {
            // a file that is no object type is not offered
        }
    }
}
