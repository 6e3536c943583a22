/*
 * Checks that the template market dialog lists the catalogue's templates. A local market server
 * serves a two-template catalogue, and a local region service maps the openapi address to that
 * server; the test waits until UrlUtil's search URL carries the market's port, then shows the
 * dialog on the event thread while a dialog callback gathers visible label texts. The region
 * service closes with its try block, and the market stops in finally.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.market.util.UrlUtil;
import com.intellij.idea.Main;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import local.grs.LocalGrsServer;
import local.market.LocalTemplateMarketServer;

import org.junit.Test;

/**
 * The market dialog lists the market's templates once the search that it sends when it opens
 * has been answered, while it shows.
 */
public class TemplateMarketJobTest {
    @Test
    public void theMarketListsTheTemplatesOnceItsSearchIsAnswered() throws Exception {
        Main.start(Files.createTempDirectory("project"));
        Path catalogue = Files.createTempFile("catalogue", ".json");
        Files.writeString(catalogue, "{\"templates\": [" + template("101", "Login Page", "Application") + ", "
            + template("102", "List Page", "Application") + "]}");
        // Port 0 lets the server take any free port, which getPort then reports.
        LocalTemplateMarketServer market = new LocalTemplateMarketServer(0, catalogue);
        market.start();
        try (LocalGrsServer regionService = new LocalGrsServer(JSONObject.parseObject("{\"*\": {"
            + "\"com.huawei.devecostudio.region\": {\"openapi\": \"http://127.0.0.1:" + market.getPort() + "\"}}}"))
            .start(0)) {
            // Points the region lookup at the local service.
            System.setProperty("deveco.studio.grs.url", regionService.url());
            // the region service is asked in the background: the market's address is known once it answered
            for (long end = System.currentTimeMillis() + 10_000;
                !UrlUtil.getSearchUrl().contains(":" + market.getPort() + "/"); Thread.sleep(100)) {
                assertTrue("no answer from the region service", System.currentTimeMillis() < end);
            }
            List<String> shown = new ArrayList<>();
            // Labels are read while the dialog shows, after the search has run; the callback is
            // removed in finally so later dialogs are left alone.
            DialogWrapper.setUser(dialog -> labels(dialog.getContentPane(), shown));
            try {
                // invokeAndWait runs show on the event thread and returns only once show has
                // returned.
                SwingUtilities.invokeAndWait(() -> new TemplateMarketDialog(
                    ProjectManager.getInstance().getDefaultProject(), "Application").show());
            } finally {
                DialogWrapper.setUser(null);
            }
            assertTrue(shown.toString(), shown.contains("Login Page") && shown.contains("List Page"));
        } finally {
            market.stop();
        }
    }

    /**
     * Builds one catalogue entry as JSON text; the values are pasted in unescaped, so they must
     * contain no quotes.
     */
    private static String template(String id, String name, String projectType) {
        return "{\"categoryId\": \"" + id + "\", \"name\": \"" + name + "\", \"version\": \"1.0.0\", \"author\": "
            + "\"example\", \"projectType\": \"" + projectType + "\", \"apiVersion\": \"9\", \"runtimeOS\": "
            + "\"OpenHarmony\", \"description\": \"" + name + ".\"}";
    }

    /**
     * Adds the text of each visible JLabel, depth first; only the label's own visibility is
     * checked, not its parents'.
     */
    private static void labels(Component component, List<String> texts) {
        if (component instanceof JLabel && component.isVisible()) {
            texts.add(((JLabel) component).getText());
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                labels(child, texts);
            }
        }
    }
}
