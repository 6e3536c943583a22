/*
 * Shows a dialog for entering a new resource value, with all input held by a panel that
 * NewResourceCreationHandler builds. Validation, focus, the center content and every getter pass
 * through to that panel. The OK action checks the resource name, its format, the file name, the
 * selected directories and the module, in that order. On the first failed check it shows an error
 * message box and keeps the dialog open, and it closes only when every check passes.
 */
package com.huawei.deveco.res.ohos.wizards.fix;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.wizards.NewResourceCreationHandler;
import com.huawei.deveco.res.wizards.util.WizardUtil;
import com.intellij.CommonBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dialog popup when create Harmony resource value
 */
public class CreateResourceDialog extends DialogWrapper {
    /**
     * Holds all of the user's input; the dialog keeps no copy of its own, so the getters always
     * read live panel state.
     */
    private final CreateResourcePanel myPanel;

    /**
     * The constructor for create resource dialog
     *
     * @param project The project
     * @param module The module
     * @param resourceType The resource type
     * @param predefinedName The predefined name
     * @param defaultFile The default file
     */
    public CreateResourceDialog(@NotNull Project project, @NotNull ModuleModel module,
                                @NotNull ResourceType resourceType, @Nullable String predefinedName,
                                @Nullable VirtualFile defaultFile) {
        super(project);
        NewResourceCreationHandler newResourceHandler = new NewResourceCreationHandler();
        // The panel must exist before init(), because init() builds the dialog UI through
        // createCenterPanel, which reads myPanel.
        myPanel = newResourceHandler.createNewResourceValuePanel(project, module, resourceType, predefinedName, defaultFile);
        init();
    }

    /**
     * Validation is left entirely to the panel; a null result means the current input is accepted.
     */
    protected ValidationInfo doValidate() {
        return myPanel.doValidate();
    }

    @Override
    protected void doOKAction() {
        // All values are read up front so every check below runs against the same snapshot of the
        // panel.
        String resourceName = myPanel.getResourceName();
        String fileName = myPanel.getFileName();
        List<String> dirNames = myPanel.getDirNames();
        ModuleModel module = myPanel.getModule();
        JComponent panel = myPanel.getPanel();
        // Only the first failing check is reported, so an empty name plus an empty file name shows
        // just "Resource name is not specified".
        if (StringUtil.isEmpty(resourceName)) {
            Messages.showErrorDialog(panel, "Resource name is not specified", CommonBundle.getErrorTitle());
        } else if (!WizardUtil.isCorrectHosResourceName(resourceName)) {
            Messages.showErrorDialog(panel, resourceName + " is not correct resource name", CommonBundle.getErrorTitle());
        } else if (StringUtil.isEmpty(fileName)) {
            Messages.showErrorDialog(panel, "File name is not specified", CommonBundle.getErrorTitle());
        } else if (CollectionUtils.isEmpty(dirNames)) {
            Messages.showErrorDialog(panel, "Directories are not selected", CommonBundle.getErrorTitle());
        }   else if (module == null) {
            Messages.showErrorDialog(panel, "Module is not specified", CommonBundle.getErrorTitle());
        }   else {
            // This is the only branch that closes the dialog with an OK result; every other branch
            // leaves it open for correction.
            super.doOKAction();
        }
    }

    public JComponent getPreferredFocusedComponent() {
        return myPanel.getPreferredFocusedComponent();
    }


    /**
     * Called during init() and returns the same component that error message boxes use as their
     * parent.
     */
    protected JComponent createCenterPanel() {
        return myPanel.getPanel();
    }

    /**
     * May be null when the panel has no directory selected, so callers must check it before use.
     */
    @Nullable
    public VirtualFile getResourceDirectory() {
        return myPanel.getResourceDirectory();
    }

    public String getResourceName() {
        return myPanel.getResourceName();
    }

    public String getFileName() {
        return myPanel.getFileName();
    }

    public List<String> getDirNames() {
        return myPanel.getDirNames();
    }

    public String getValue() {
        return myPanel.getValue();
    }
}
