/*
 * Starts the IDE on an empty temporary folder, then opens the first-run wizard through the first
 * registered FirstRunActivity extension. A DialogWrapper user callback inspects and drives the
 * dialog while it is shown. It collects the step titles and the first page's visible text fields,
 * clicks Next, then collects the visible labels of the page that follows. The test compares these
 * with the expected steps, the IDE's proxy settings, and the Node.js and ohpm labels.
 */
package com.huawei.deveco.doctor.ide.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.doctor.ide.wizard.component.CircleLabel;
import com.huawei.deveco.projectmgmt.ohos.welcome.FirstRunActivity;
import com.intellij.idea.Main;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.net.HttpConfigurable;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The first-start setup wizard, as the welcome frame starts it through the registered first-run activity: it walks
 * through the proxy, Node.js and ohpm, the SDK and a summary, starting from this machine's proxy.
 */
public class FirstRunWizardTest {
    /**
     * One folder for the whole class, removed after its tests.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Collects every component of the type in the tree, depth first and root first. With
     * visibleOnly, a hidden component hides its whole subtree, because the method returns before
     * it looks at the children.
     */
    private static <T> List<T> find(Component root, Class<T> type, boolean visibleOnly) {
        List<T> found = new ArrayList<>();
        if (visibleOnly && !root.isVisible()) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type, visibleOnly));
            }
        }
        return found;
    }

    @Test
    public void wizardWalksFromThisMachinesProxyToNodeJsAndOhpm() throws Exception {
        Main.start(FOLDER.newFolder("project").toPath());
        List<String> steps = new ArrayList<>();
        List<String> proxyForm = new ArrayList<>();
        List<String> afterNext = new ArrayList<>();
        // The three lists are filled by the callback and read only after showWizard returns.
        DialogWrapper.setUser(dialog -> {
            // A step label is one whose parent holds exactly one CircleLabel, so both the step
            // number and its title are collected in tree order, as the expected list shows.
            find(dialog.getContentPanel(), JLabel.class, false).stream().filter(label -> label.getParent() != null
                && find(label.getParent(), CircleLabel.class, false).size() == 1).forEach(label -> steps.add(label.getText()));
            find(dialog.getContentPanel(), JTextField.class, true).forEach(field -> proxyForm.add(field.getText()));
            find(dialog.getContentPanel(), AbstractButton.class, true).stream()
                .filter(button -> "Next".equals(button.getText())).findFirst().orElseThrow().doClick();
            find(dialog.getContentPanel(), JLabel.class, true).forEach(label -> afterNext.add(label.getText()));
        });
        try {
            FirstRunActivity.EP.getExtensionList().get(0).showWizard();
        } finally {
            // The callback is cleared even on failure, so later dialogs are not driven by it.
            DialogWrapper.setUser(null);
        }
        assertEquals(List.of("1", "Configure Proxy", "2", "Configure Node.js and ohpm", "3", "SDK Setup", "4", "Summary"),
            steps);
        // The proxy page's visible fields must hold exactly the host and then the port of the
        // IDE's HttpConfigurable.
        assertEquals(List.of(HttpConfigurable.getInstance().PROXY_HOST,
            String.valueOf(HttpConfigurable.getInstance().PROXY_PORT)), proxyForm);
        assertTrue(afterNext.toString(), afterNext.contains("Node.js") && afterNext.contains("ohpm"));
    }
}
