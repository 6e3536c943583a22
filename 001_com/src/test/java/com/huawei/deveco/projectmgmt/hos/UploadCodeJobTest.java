package com.huawei.deveco.projectmgmt.hos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.projectmgmt.hos.upload.bean.UserPrivilege;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.nio.file.Paths;

import org.junit.Test;

/**
 * Job code-upload: Upload Code shows in a legacy project only for an account signed in, in the region the service
 * serves and with a team that may take code; signed out (as the sign-in stand-in always is) it stays hidden.
 */
public class UploadCodeJobTest {
    @Test
    public void shownOnlyWhenSignedInWithATeam() throws Exception {
        Main main = HosGradleProjects.open();
        assertFalse(visible(main));
        HiAiLoginService.setLoginFlag(true);
        CountryRegionSetting.getInstance().setUserCountryRegion("CN");
        UserPrivilege.setHasSaasTeam(true);
        try {
            assertTrue(visible(main));
        } finally {
            HiAiLoginService.setLoginFlag(false);
            UserPrivilege.setHasSaasTeam(false);
        }
    }

    private static boolean visible(Main main) {
        AnAction action = ActionManager.getInstance().getAction("Hos.UploadCode");
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainMenu",
            main.dataContext(Paths.get(main.project().getBasePath())));
        action.update(event);
        return event.getPresentation().isVisible();
    }
}
