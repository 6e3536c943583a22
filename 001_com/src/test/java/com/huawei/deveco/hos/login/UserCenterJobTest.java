package com.huawei.deveco.hos.login;

import static org.junit.Assert.assertEquals;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.nio.file.Paths;

import org.junit.Test;

/**
 * Sign-in from the toolbar: the sign-in service is never signed in here, so the registered action offers "Sign In".
 */
public class UserCenterJobTest {
    @Test
    public void theToolbarActionOffersSignInWhileSignedOut() throws Exception {
        Main main = HvigorProjects.open();
        AnAction action = ActionManager.getInstance().getAction("UserCenterAction");
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "MainToolbar",
            main.dataContext(Paths.get(main.project().getBasePath())));
        action.update(event);
        assertEquals("Sign In", event.getPresentation().getText());
    }
}
