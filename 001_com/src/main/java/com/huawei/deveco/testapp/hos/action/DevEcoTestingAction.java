/*
 * Defines an IDE action that opens a web page whose address is resolved at click time through
 * GrsAddress.SPACE_CLOUD for the user's configured country or region. update shows the action only
 * when that setting is exactly "CN" and the target project model is not an OhosProjectModel.
 * actionPerformed then resolves the address and passes it to CommonUtils.openURL. If the lookup
 * returns an empty string, it writes a warning to the output window instead. Both the title and
 * the warning text come from CloudMessageBundle.
 */
package com.huawei.deveco.testapp.hos.action;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class DevEcoTestingAction extends DumbAwareAction {
    /**
     * Static finals are resolved once when the class loads, so the text is fixed at that point.
     */
    private static final String ACTION_TITLE = CloudMessageBundle.message("DEVECO_TESTING");
    private static final String COUNTRY_CODE_CHINA = "CN";
    private static final String FAILED_MESSAGE = CloudMessageBundle.message("DEVECO_TESTING_ERROR_MESSAGE");

    public DevEcoTestingAction() {
        super(ACTION_TITLE, "", null);
    }

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getData(PlatformDataKeys.PROJECT);
        // A disposed project stops the action, while a null project still goes on and is passed to
        // the warning output.
        if ((project != null) && (project.isDisposed())) {
            return;
        }
        String url = GrsAddress.SPACE_CLOUD.getGrsAddress();
        if (StringUtils.isEmpty(url)) {
            DevEcoOutput.outWarningTextToDevEcoOutput(project, FAILED_MESSAGE);
            return;
        }
        CommonUtils.openURL(GrsAddress.SPACE_CLOUD.getGrsAddress());
    }

    @Override
    public void update(@NotNull AnActionEvent actionEvent) {
        if ((actionEvent == null) || (actionEvent.getPresentation() == null)) {
            return;
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(actionEvent.getProject());
        if (projectModel == null) {
            // With no target project model, the presentation is left as it was, so its earlier
            // visibility stays.
            return;
        }
        actionEvent.getPresentation().setVisible(isChinaCountryCode() && !(projectModel instanceof OhosProjectModel));
    }

    /**
     * Get whether country code is China
     *
     * @return true if yes,other false
     */
    private static boolean isChinaCountryCode() {
        String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        // The comparison is case-sensitive, so "cn", an empty setting or a null setting all give
        // false.
        if (StringUtils.isNotEmpty(userSettingCountryRegion) && userSettingCountryRegion.equals(COUNTRY_CODE_CHINA)) {
            return true;
        }
        return false;
    }
}
