/*
 * Tests the help action that opens the privacy statement, and the agreement dialog that
 * PrivacyUtil's nested dialog class builds, reached by reflection. Each test presses the dialog's
 * buttons and checks what was stored, what the listener heard and the status the JVM was asked to
 * exit with. Before each test the host is started on one shared temporary folder, and the stored
 * acceptance key is removed so that nothing counts as accepted. exitStatus installs a temporary
 * SecurityManager that turns System.exit into an exception carrying the status, so a test can read
 * the exit code without ending the run.
 */
package com.huawei.deveco.common.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.Prefs;
import com.intellij.idea.Main;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The privacy statement and license agreement: the registered help action, and the agreement dialogs' rules. A
 * dialog here is made as PrivacyUtil makes it (without a screen to size it by, its showing cannot run headless), and
 * a test presses its buttons as a user would.
 */
public class PrivacyTest {
    /**
     * A class rule, so every Main.start call in every test works on the same root folder.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Callback names in the order the listener from listener() received them. JUnit makes a new
     * instance for each test, so this list starts empty in each one.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startWithNothingAccepted() {
        Main.start(FOLDER.getRoot().toPath());
        // Clears the stored accepted version of "privacyNotice" so that the isAccepted checks
        // start from false, whatever an earlier test (such as the disable test) stored.
        Prefs.remove(UserAgreement.getAcceptedKey("privacyNotice", "accepted_version"));
    }

    @Test
    public void privacyActionOpensTheStatementKeptHere() throws Exception {
        // The action gets a null event. BrowserUtil.opened() records each opened URL, and the last
        // entry is the one this action opened.
        Main.start(FOLDER.getRoot().toPath()).action("DevEco.PrivacyPolicyAction", null);
        String opened = BrowserUtil.opened().get(BrowserUtil.opened().size() - 1);
        assertTrue(opened, opened.endsWith("/privacy/PrivacyStatement_1.html"));
        // The opened URL is a file URI, so the statement is read back from disk to check that it
        // links to the user agreement through the "userAgreement" href.
        String statement = Files.readString(Paths.get(new java.net.URI(opened)));
        assertTrue(statement.contains("<a href=\"userAgreement\">"));
    }

    @Test
    public void agreedStatementIsStoredAndNotAskedAgain() throws Exception {
        UserAgreement.Document statement = UserAgreement.getLatestDocument();
        assertTrue(statement.isPrivacyPolicy());
        assertFalse(statement.isAccepted());
        // getListener is private, so it is reached by reflection. Using it means Agree runs the
        // start-up listener that stores acceptance, not the recording listener.
        Method startUpListener = PrivacyUtil.class.getDeclaredMethod("getListener", UserAgreement.Document.class);
        startUpListener.setAccessible(true);
        DialogWrapper dialog = dialog(statement, (AgreementEventListener) startUpListener.invoke(null, statement));
        // buttonTexts returns texts in component-tree order, so Cancel must come before Agree in
        // the content pane.
        assertEquals(List.of("Cancel", "Agree"), buttonTexts(dialog.getContentPane()));

        press(dialog, "Agree");
        assertTrue(dialog.isOK());
        // Re-reading the latest document shows that the acceptance was stored, not merely kept in
        // the dialog's state.
        assertTrue(UserAgreement.getLatestDocument().isAccepted());
    }

    @Test
    public void declinedStatementExitsButClosedAgreementGoesOn() throws Exception {
        DialogWrapper statement = dialog(UserAgreement.getLatestDocument(), listener());
        // Cancel on the privacy statement ends the JVM with status 0, which exitStatus catches,
        // and the dialog is left not OK.
        assertEquals(0, exitStatus(() -> press(statement, "Cancel")));
        assertFalse(statement.isOK());

        DialogWrapper agreement = dialog(UserAgreement.getLatestUserAgreementDocument(), listener());
        // Closing the agreement dialog never reaches System.exit (-1). Both dialogs still report
        // disagree, so two entries are heard in total.
        assertEquals(-1, exitStatus(agreement::doCancelAction));
        assertEquals(List.of("disagree", "disagree"), heard);
    }

    @Test
    public void disablingServiceForgetsTheAgreementAndExits() throws Exception {
        UserAgreement.Document agreement = UserAgreement.getLatestUserAgreementDocument();
        assertFalse(agreement.isPrivacyPolicy());
        // Accepts version 1 of the notice and stores the regional location, so the disable button
        // has state to clear.
        UserAgreement.setAccepted("privacyNotice", 1);
        Prefs.put("Huawei.privacy_policy.regional_location", PrivacyUtil.getCivilVersion());
        DialogWrapper dialog = dialog(agreement, listener());
        // Once the statement has been accepted, the agreement dialog shows a single button,
        // Disable Service.
        assertEquals(List.of("Disable Service"), buttonTexts(dialog.getContentPane()));

        assertEquals(0, exitStatus(() -> press(dialog, "Disable Service")));
        assertFalse(UserAgreement.getLatestDocument().isAccepted());
        // After the disable, the regional-location preference is gone entirely, so the default
        // null is returned.
        assertEquals(null, Prefs.get("Huawei.privacy_policy.regional_location", null));
    }

    /** The dialog as it is made when opened from an action. */
    private static DialogWrapper dialog(UserAgreement.Document document, AgreementEventListener listener)
        throws Exception {
        // The nested class is looked up by its binary name, joined to its owner with '$'.
        Class<?> type = Class.forName(PrivacyUtil.class.getName() + "$UserAgreementDialogWrapper");
        // Takes the first declared constructor and relies on it accepting these five arguments:
        // the text, the privacy-policy flag, true, the listener and an array of two null
        // components.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return (DialogWrapper) constructor.newInstance(document.getText(), document.isPrivacyPolicy(), true, listener,
            new JComponent[2]);
    }

    private AgreementEventListener listener() {
        // Records which callback fires and returns an empty access token.
        return new AgreementEventListener() {
            @Override
            public void agree() {
                heard.add("agree");
            }

            @Override
            public void disagree() {
                heard.add("disagree");
            }

            @Override
            public String getAccessToken() {
                return "";
            }
        };
    }

    private static void press(DialogWrapper dialog, String text) {
        // doClick runs the button's action listeners on this thread. A missing button makes find
        // return null, and this call then throws NullPointerException.
        find(dialog.getContentPane(), text).doClick();
    }

    /**
     * A depth-first search that returns the first button, in child order, whose text equals the
     * given text exactly.
     */
    private static AbstractButton find(Component component, String text) {
        if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
            return (AbstractButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                AbstractButton found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> buttonTexts(Component component) {
        List<String> texts = new ArrayList<>();
        // Buttons with empty text are skipped. Because of the else-if, a button's own children are
        // never searched.
        if (component instanceof AbstractButton && !((AbstractButton) component).getText().isEmpty()) {
            texts.add(((AbstractButton) component).getText());
        } else if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                texts.addAll(buttonTexts(child));
            }
        }
        return texts;
    }

    /** The status the code ends the JVM with, which is stopped here; -1 when it does not end it. */
    private static int exitStatus(Runnable run) {
        // The previous manager is restored in finally, so code after this call runs under the
        // manager it had before, even when run throws.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Permits every other check, including the call in finally that puts the previous
            // manager back.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throws instead of exiting, which unwinds out of run into the catch below with
                // the requested status.
                throw new ExitStopped(status);
            }
        });
        try {
            run.run();
            // Reached only when run finishes without asking the JVM to exit.
            return -1;
        } catch (ExitStopped stopped) {
            return stopped.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Extends java.lang.SecurityException, the unchecked type checkExit may throw, so it passes
     * through code that declares no exceptions.
     */
    private static final class ExitStopped extends SecurityException {
        private static final long serialVersionUID = 1L;

        private final int status;

        private ExitStopped(int status) {
            this.status = status;
        }
    }
}
