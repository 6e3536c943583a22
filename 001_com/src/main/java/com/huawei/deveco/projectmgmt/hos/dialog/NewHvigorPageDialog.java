package com.huawei.deveco.projectmgmt.hos.dialog;

import com.huawei.deveco.projectmgmt.hos.sdk.HosSdkTagManager;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The dialog for adding a page.
 *
 */
public class NewHvigorPageDialog extends com.huawei.deveco.projectmgmt.ohos.dialog.NewPageDialog {
    /**
     * Construct a new page dialog.
     *
     * @param moduleModel        Current checked module model
     * @param selectedPath       Selected path
     */
    public NewHvigorPageDialog(@NotNull ModuleModel moduleModel, VirtualFile selectedPath) {
        super(moduleModel, selectedPath);
    }

    /**
     * Get all tag versions.
     *
     * @return all tag versions
     */
    @Override
    protected Set<String> getAllTags() {
        // Available tags depend on both the module's language and the project's compileSdkVersion,
        // and they come from HosSdkTagManager.
        HosSdkTagManager sdkTagManager = HosSdkTagManager.getInstance();
        return sdkTagManager.getTags(this.moduleModel.getLanguage(), this.moduleModel.getProjectModel().getCompileSdkVersion());
    }
}
