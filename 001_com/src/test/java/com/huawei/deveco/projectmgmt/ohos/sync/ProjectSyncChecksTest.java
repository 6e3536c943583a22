/*
 * Checks the pre-sync step of project management on the example project, opened through
 * HvigorProjects. The first test checks the ohpm migration offer, found among the shown
 * notifications by its group id. The second checks that the Node.js check leaves an invalid IDE
 * Node.js path out of local.properties.
 */
package com.huawei.deveco.projectmgmt.ohos.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmgmt.ohos.setting.LocalProperties;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The pre-sync checks of project management, run by the start-up sync of the example hvigor project (API 8).
 */
public class ProjectSyncChecksTest {
    @Test
    public void npmModuleWithoutOhPackageIsOfferedTheMigrationAndMigratedProjectsAreNot() throws Exception {
        HvigorProjects.open();
        // The unchanged project has entry/oh-package.json5, so no offer; deleting that file in the
        // second open makes exactly one offer, with two actions, among all notifications shown so
        // far.
        assertTrue(migrationOffers().isEmpty());
        HvigorProjects.open("hvigor-project", folder -> Files.delete(folder.resolve("entry/oh-package.json5")));
        List<Notification> offers = migrationOffers();
        assertEquals(1, offers.size());
        assertEquals("Migrate the Project to ohpm", offers.get(0).getTitle());
        assertEquals(2, offers.get(0).getActions().size());
    }

    private static List<Notification> migrationOffers() {
        return Notifications.Bus.shown().stream()
            .filter(notification -> "NpmProjectMigrationCheck".equals(notification.getGroupId()))
            .collect(Collectors.toList());
    }

    @Test
    public void anInvalidIdeNodeIsNotWrittenIntoLocalProperties() throws Exception {
        Main main = HvigorProjects.open("hvigor-project",
            folder -> Files.writeString(folder.resolve("local.properties"), "sdk.dir=/opt/sdk\n"));
        Path noNode = Files.createTempDirectory("no-node");
        // The IDE's Node.js path points at an empty directory; after the check and commit,
        // local.properties keeps its sdk.dir line and gains no nodejs.dir entry.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", noNode.toString());
        LocalProperties localProperties = new LocalProperties(main.project());
        LocalPropertiesCheck.checkNodeJs(localProperties, main.project());
        localProperties.commitChanges();
        String written = Files.readString(localProperties.getPropertiesFilePath());
        assertTrue(written, written.contains("sdk.dir=/opt/sdk"));
        assertFalse(written, written.contains("nodejs.dir"));
    }
}
