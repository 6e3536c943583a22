/*
 * Drives the Project Structure page with a JSON file of scripted queries, named by the
 * jcef.page.queries property, and reads the page's answers from what is printed to standard output
 * meanwhile. The first test plays two LoadSignConfigData queries against the example project and
 * expects each to fail with its message. The second test sets up a temporary home folder and an
 * API 8 SDK with the signing tool installed, then loads generated material and saves it twice,
 * once with an empty key alias. It then builds a HAP and looks for its signature entry. playPage
 * and change build the query files and the config-change queries that the second test plays.
 */
package com.huawei.deveco.projectmgmt.ohos.signature;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * Signing: the Project Structure page asks for the automatic signing config of a bundle; a request without a
 * bundle name, and one for a compile SDK whose toolchains are not installed, are answered with their error messages.
 * With the SDK's signing tool, the generated material filled into the page is saved, a partly filled config refused,
 * and Build HAP signs the package.
 */
public class SigningJobTest {
    @Test
    public void signConfigRequestsAnswerTheirErrors() throws Exception {
        Main main = HvigorProjects.open();
        Path page = Files.createTempFile("sign-page", ".json");
        // The file maps the page name to an array of key/data queries, and each data value is
        // itself a JSON string, hence the double escaping; the first query has only a config name,
        // the second adds a bundle name.
        Files.writeString(page, "{\"ShowProjectStructure\": ["
            + "{\"key\": \"LoadSignConfigData\", \"data\": \"{\\\"configName\\\": \\\"default\\\"}\"},"
            + "{\"key\": \"LoadSignConfigData\", \"data\": \"{\\\"bundleName\\\": \\\"com.example.demo\\\","
            + " \\\"configName\\\": \\\"default\\\"}\"}]}");
        System.setProperty("jcef.page.queries", page.toString());
        System.setProperty("jcef.page.answer.timeout", "10");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured with auto-flush in UTF-8 so the answers printed during the action can
        // be searched after it returns.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("Hos.ProjectStructure", null);
        } finally {
            // Restored in finally so that a failing action does not leave later tests printing
            // into this buffer or replaying these queries.
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
            System.clearProperty("jcef.page.answer.timeout");
        }
        // Each failure is printed as "-> failure 1: " and its message; the first query lacks a
        // bundle name, and the second names one but the example project compiles against API 8,
        // whose toolchains are not installed here.
        assertTrue(printed.toString(), printed.toString().contains("-> failure 1: The bundle name is empty."));
        assertTrue(printed.toString(), printed.toString()
            .contains("-> failure 1: The OpenHarmony SDK's toolchains are not installed for API version 8"));
    }

    @Test
    public void filledSigningPageSignsTheBuiltHap() throws Exception {
        // The test runs against an empty home folder, and the old value is put back in the finally
        // block.
        Path home = Files.createTempDirectory("home");
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        Path sdk = Files.createTempDirectory("sdk");
        Path toolchains = Files.createDirectories(sdk.resolve("8/toolchains"));
        // The toolchains component is described with apiVersion 8, matching the example project's
        // compile SDK, so the toolchain error of the first test does not occur here.
        Files.writeString(toolchains.resolve("oh-uni-package.json"), "{\"path\": \"toolchains\", \"version\":"
            + " \"3.1.0.0\", \"apiVersion\": 8, \"displayName\": \"Toolchains\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        // The signing tool is installed under toolchains/lib before the project is opened.
        signtool.SignTool.main(new String[] {"install", toolchains.resolve("lib").toString()});
        try {
            Main main = HvigorProjects.open("hvigor-project",
                folder -> Files.writeString(folder.resolve("local.properties"), "sdk.dir=" + sdk + "\n"));
            // local.properties and the IDE setting both point at the temporary SDK; the setting is
            // unset again in finally.
            PropertiesComponent.getInstance().setValue("oh.sdk.location", sdk.toString());
            String loaded = playPage(main, Map.of("key", "LoadSignConfigData",
                "data", "{\"bundleName\": \"com.example.demo\", \"configName\": \"default\"}"));
            // A success is printed as "-> success: " followed by JSON; the group captures from the
            // first brace to the end of that line, and its material object is what the page fills
            // in.
            Matcher answer = Pattern.compile("-> success: (\\{.*)").matcher(loaded);
            assertTrue(loaded, answer.find());
            JSONObject material = JSON.parseObject(answer.group(1)).getJSONObject("material");
            // Cloned so that blanking keyAlias in the copy leaves the full material intact for the
            // second change.
            JSONObject partly = (JSONObject) material.clone();
            partly.put("keyAlias", "");
            // Both changes play in one page session, partial first: it is refused with "Check
            // these items: default", while the full one answers success with empty text, which the
            // MULTILINE $ matches at the line's end.
            String saved = playPage(main, change(partly), change(material));
            assertTrue(saved, saved.contains("-> failure 1: Check these items: default"));
            assertTrue(saved, Pattern.compile("-> success: $", Pattern.MULTILINE).matcher(saved).find());
            main.action("com.huawei.deveco.build.ohos.actions.BuildHapAction", null);
            // The signed package must appear under entry/build/default/outputs/default and hold
            // META-INF/signature.p7b.
            Path signed = Path.of(main.project().getBasePath(), "entry/build/default/outputs/default/entry-default-signed.hap");
            try (ZipFile hap = new ZipFile(signed.toFile())) {
                assertNotNull(hap.getEntry("META-INF/signature.p7b"));
            }
        } finally {
            System.setProperty("user.home", oldHome);
            PropertiesComponent.getInstance().unsetValue("oh.sdk.location");
        }
    }

    /**
     * Wraps the material in a ProjectStructureConfigChange query whose data is the JSON string of
     * {project: {signingConfigs: [{name: "default", material}]}}.
     */
    private static Map<String, String> change(JSONObject material) {
        return Map.of("key", "ProjectStructureConfigChange", "data", JSON.toJSONString(Map.of("project",
            Map.of("signingConfigs", List.of(Map.of("name", "default", "material", material))))));
    }

    /** The Project Structure page's queries played, and what the start printed meanwhile. */
    @SafeVarargs
    private static String playPage(Main main, Map<String, String>... queries) throws Exception {
        // The queries are written in their given order into one file, the action runs once, and
        // the output is decoded in UTF-8 to match the capturing stream.
        Path page = Files.createTempFile("sign-page", ".json");
        Files.writeString(page, JSON.toJSONString(Map.of("ShowProjectStructure", List.of(queries))));
        System.setProperty("jcef.page.queries", page.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("Hos.ProjectStructure", null);
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
