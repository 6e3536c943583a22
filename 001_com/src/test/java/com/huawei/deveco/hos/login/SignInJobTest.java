package com.huawei.deveco.hos.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.service.RefreshTokenService;
import com.huawei.deveco.hos.login.ui.LoggedPanel;
import com.huawei.deveco.hos.login.ui.LoginPanel;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.ide.Prefs;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import local.account.LocalAccountServer;
import local.grs.LocalGrsServer;

import org.junit.Test;

/**
 * Sign-in from the toolbar's popup: the browser's sign-in page on this machine (the account service's stand-in) sends
 * its temporary token back to the plug-in's receiver, the token is exchanged for the account's JWT and tokens; then a
 * token refresh and the signed-in panel's sign-out.
 */
public class SignInJobTest {
    @Test
    public void signInThenRefreshThenSignOut() throws Exception {
        Main main = HvigorProjects.open();
        Project project = main.project();
        // the agreement service is the region service's
        try (LocalAccountServer account = new LocalAccountServer().start(LocalAccountServer.PORT);
            LocalGrsServer regionService = new LocalGrsServer(JSONObject.parseObject("{\"*\": {"
                + "\"com.huawei.devecostudio.region\": {\"agreementservice\": \"http://localhost:18600\"}}}")).start(0)) {
            System.setProperty("deveco.studio.grs.url", regionService.url());
            signIn(project);
            assertTrue(HiAiLoginService.getLoginFlag());
            assertEquals(LocalAccountServer.USER_NAME, LoginAccount.getInstance().getHdxhdxwv());
            assertEquals("CN", LoginAccount.getInstance().getCountryCode());
            // the agreement not yet signed at the service is signed
            assertTrue(account.signedAgreement(10109));
            AnAction action = ActionManager.getInstance().getAction("UserCenterAction");
            AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainToolbar",
                main.dataContext(Paths.get(project.getBasePath())));
            action.update(event);
            assertEquals(LocalAccountServer.USER_NAME, event.getPresentation().getText());

            String accessToken = LoginAccount.getInstance().getAccessToken();
            RefreshTokenService.getInstance().refresh(project);
            assertNotEquals(accessToken, LoginAccount.getInstance().getAccessToken());
            assertTrue(HiAiLoginService.getLoginFlag());

            // the signed-in panel's Sign Out, confirmed: the sign-out runs on the dialog's own threads
            input("[Do you want to sign out?]\npress = OK\n");
            AbstractButton signOut = button(new LoggedPanel(project), "Sign Out");
            SwingUtilities.invokeAndWait(() -> signOut.dispatchEvent(new MouseEvent(signOut, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 1, 1, 1, false)));
            for (long end = System.currentTimeMillis() + 10_000; account.signedIn() && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
            }
            assertFalse(account.signedIn());
            Main.settle();
            assertFalse(HiAiLoginService.getLoginFlag());
            assertEquals("", LoginAccount.getInstance().getHdxhdxwv());
        }
    }

    private static void input(String text) throws Exception {
        Path file = Files.createTempFile("input", ".txt");
        Files.writeString(file, text);
        UserInput.read(file);
    }

    /** Clicks Sign In on the toolbar popup's panel, as the user does, and waits until what it started ended. */
    public static void signIn(Project project) throws Exception {
        // the agreement was accepted here before, by this account (no agreement dialog: a display would be needed)
        Prefs.put("Huawei.privacy_policy.regional_location", "CN");
        Prefs.put("Huawei.privacy_policy.accepted_version", "1");
        Prefs.put("Huawei.privacy_policy.user_id", LocalAccountServer.USER_ID);
        AbstractButton signIn = button(new LoginPanel(project), "Sign In");
        SwingUtilities.invokeAndWait(() -> signIn.dispatchEvent(new MouseEvent(signIn, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, 1, 1, 1, false)));
        Main.settle();
    }

    private static AbstractButton button(Container root, String text) {
        for (Component child : root.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
