package com.huawei.deveco.projectmgmt.hos.dialog;

import com.huawei.deveco.projectmgmt.hos.sdk.HosSdkTagManager;
import com.huawei.deveco.projectmgmt.ohos.dialog.NewPagePackageDialog;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;

import java.util.Set;

/**
 * The dialog for adding a page package.
 *
 */
public class NewHvigorPagePackageDialog extends NewPagePackageDialog {

    /**
     * This keeps its own typed reference to the module so getAllTags can read its language and
     * project model.
     */
    private final OhosModuleModel moduleModel;

    /**
     * Construct a new page package dialog.
     *
     * @param moduleModel        Current checked module model
     */
    public NewHvigorPagePackageDialog(OhosModuleModel moduleModel) {
        super(moduleModel);
        this.moduleModel = moduleModel;
    }

    /**
     * Get all tag versions.
     *
     * @return all tag versions
     */
     @Override
     protected Set<String> getAllTags() {
         // Tags are looked up by the module's language and the project's compileSdkVersion through
         // HosSdkTagManager.
         HosSdkTagManager sdkTagManager = HosSdkTagManager.getInstance();
         return sdkTagManager.getTags(this.moduleModel.getLanguage(), this.moduleModel.getProjectModel().getCompileSdkVersion());
     }
}
