package com.huawei.deveco.projectmgmt.hos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.hos.login.SignInJobTest;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.projectmgmt.hos.upload.bean.UserPrivilege;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import local.account.LocalAccountServer;

import org.junit.Test;

/**
 * Upload Code shows in a legacy project only for an account signed in, in the region the service
 * serves and with a team that may take code, else it stays hidden; signed in (the account service's stand-in), the
 * project's code reaches the team chosen.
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

    /**
     * On an installation-free project: the team chosen, the confirmation ticked, the project's ZipSources build packs
     * the sources and the archive reaches the console's replacement for that team.
     */
    @Test
    public void theChosenTeamReceivesTheProjectsCode() throws Exception {
        Path folder = HosGradleProjects.copy();
        Path config = folder.resolve("entry/src/main/config.json");
        Files.writeString(config, Files.readString(config).replace("\"deliveryWithInstall\": true,",
            "\"deliveryWithInstall\": true, \"installationFree\": true,"));
        // the project's Gradle: ZipSources packs the sources where the upload takes them
        Path gradlew = folder.resolve("gradlew");
        Files.writeString(gradlew, "#!/bin/sh\ncd \"$(dirname \"$0\")\" && mkdir -p build/source"
            + " && printf 'zipped sources' > build/source/source.zip\n");
        assertTrue(gradlew.toFile().setExecutable(true));
        Path uploads = Files.createTempDirectory("uploads");
        System.setProperty("account.uploads", uploads.toString());
        Main main = HosGradleProjects.open(folder, true);
        try (LocalAccountServer account = new LocalAccountServer().start(LocalAccountServer.PORT)) {
            SignInJobTest.signIn(main.project());
            UserInput.read(Files.writeString(Files.createTempFile("upload", ".txt"), "[Upload Code]\n"
                + "Team = Second Team\npress = Upload\n[Upload Code]\nChecking the project = true\npress = OK\n"));
            main.action("Hos.UploadCode", null);
            Main.settle();
            assertArrayEquals("zipped sources".getBytes(),
                Files.readAllBytes(uploads.resolve("team-2/com.example.legacy-1.0.0.zip")));
        } finally {
            HiAiLoginService.setLoginFlag(false);
            UserPrivilege.setHasSaasTeam(false);
        }
    }
}
