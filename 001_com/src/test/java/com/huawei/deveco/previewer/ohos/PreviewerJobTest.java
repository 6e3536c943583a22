/*
 * Runs the previewer inside a started IDE against sample projects. Most tests write a page, lay
 * out an SDK folder whose page compiler links into the stubs folder, open the page, and poll the
 * Swing tree of the Previewer tool window until a JEditorPane shows the rendered text. Clicks in
 * the preview are scripted by a JSON file named in the jcef.page.queries system property, which is
 * cleared in finally once the page has rendered. waitFor flushes the event queue and walks
 * components through find; log reuses find to gather console text; edit changes a document under a
 * command and a write action, then saves it.
 */
package com.huawei.deveco.previewer.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.asm.core.PreviewerMock;
import com.huawei.asm.core.annotation.PreviewerMockMethod;
import com.huawei.common.setting.DevEcoExperimentSettingState;
import com.huawei.deveco.previewer.hos.inspector.XmlEventHandler;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The Previewer tool window, run as the start runs it: shown with a JS page open in the editor, it builds and
 * compiles the page, starts the previewer server and shows the rendered page; a click on an element of the page
 * outlines its code; an edit of the page is previewed again; the previewer log window holds its console. A page that
 * does not compile is not previewed, and the compiler's error goes to the log window. An ArkTS page of a Stage module
 * is previewed the same way, with its state after aboutToAppear. A HarmonyOS-runtime module is previewed with the
 * HarmonyOS SDK's components (the legacy part's providers), and so is a JS page of a legacy Gradle project, with its
 * state after onInit, once Gradle has built its resources, and a Java slice of such a project, with its module's mocks.
 * The inspector's tree of a legacy XML layout holds the layouts it includes.
 */
public class PreviewerJobTest {
    /** The SDK setting is the application's: later tests get none, as before. */
    @After
    public void forgetTheSdk() {
        // Removing the setting keeps the temporary SDK of one test out of the next.
        PropertiesComponent.getInstance().unsetValue("oh.sdk.location");
    }

    @Test
    public void showingThePreviewerPreviewsTheOpenedPageAndItsEdits() throws Exception {
        Main main = open("<div>\n  <text>Hello {{ name }}</text>\n</div>\n");
        Path pages = Paths.get(main.project().getBasePath(), "entry/src/main/js/MainAbility/pages");
        // The page lives under the ability .MainAbility, which open names in config.json.
        VirtualFile page = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(pages.resolve("index/index.hml"));
        // Opening and focusing the page makes it the file the previewer shows.
        FileEditorManager.getInstance(main.project()).openFile(page, true);
        // the user clicks the page's text (its second element) in the preview: the inspector outlines it in the code
        Path click = Files.writeString(Files.createTempFile("page", ".json"), "{\"previewer/index.html\": [{\"name\": "
            + "\"page\", \"command\": \"selectComponent\", \"args\": {\"index\": 1}}]}");
        // Set before the tool window is shown, so the scripted click is available when the preview
        // page loads.
        System.setProperty("jcef.page.queries", click.toString());
        Component window;
        try {
            window = main.toolWindow("Previewer");
            // "World" comes from index.js, so "Hello World" proves the data was bound.
            assertTrue(waitFor(window, JEditorPane.class, pane -> text(pane).contains("Hello World")));
        } finally {
            System.clearProperty("jcef.page.queries");
        }
        assertEquals(page, PreviewManager.getInstance(main.project()).orElseThrow().getCurrentFile());
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        // Polls every 100 ms for up to 10 s until the inspector outlines the clicked element.
        for (int i = 0; i < 100 && editor.getMarkupModel().getAllHighlighters().length == 0; i++) {
            Thread.sleep(100);
        }
        // getLineNumber counts from 0, so 1 is the <text> line, the click's element at index 1.
        assertEquals(1, editor.getDocument().getLineNumber(editor.getMarkupModel().getAllHighlighters()[0].getStartOffset()));

        // The edit goes through the document and is saved, as a user's would be, and the preview
        // must follow it.
        edit(main, pages.resolve("index/index.hml"), text -> text.replace("Hello", "Goodbye"));
        assertTrue(waitFor(window, JEditorPane.class, pane -> text(pane).contains("Goodbye World")));
        // The condition accepts any console: it only checks that the log window holds one.
        assertTrue(waitFor(main.toolWindow("PreviewerLog"), ConsoleViewImpl.class, console -> true));
    }

    @Test
    public void theInspectorGivesAClickedElementsInnerTextAsItsValue() throws Exception {
        // The class attribute adds a className entry after the element's values in the inspector's
        // data.
        Main main = open("<div>\n  <text class=\"title\">Hello {{ name }}</text>\n</div>\n");
        FileEditorManager.getInstance(main.project()).openFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
            Paths.get(main.project().getBasePath(), "entry/src/main/js/MainAbility/pages/index/index.hml")), true);
        Path click = Files.writeString(Files.createTempFile("page", ".json"), "{\"previewer/index.html\": [{\"name\": "
            + "\"page\", \"command\": \"selectComponent\", \"args\": {\"index\": 1}}]}");
        System.setProperty("jcef.page.queries", click.toString());
        try {
            assertTrue(waitFor(main.toolWindow("Previewer"), JEditorPane.class, pane -> text(pane).contains("Hello World")));
        } finally {
            System.clearProperty("jcef.page.queries");
        }
        // the attribute panel gets the text and the expression inside the element as its values, not its tags
        assertTrue(log(main), waitFor(main.toolWindow("PreviewerLog"), ConsoleViewImpl.class,
            console -> console.getText().contains("attributeInfo")));
        // Single quotes become escaped double quotes as the log prints them. The literal Hello is
        // editable; the expression {{ name }} is not.
        assertTrue(log(main), log(main).contains(("{'data':[{'editable':true,'name':'value','value':'Hello'},"
            + "{'editable':false,'name':'value','value':'{{ name }}'},{'editable':true,'name':'className'").replace("'", "\\\"")));
        // its previewer server ends with the project: the IDE runs at most six of them
        ProjectManager.getInstance().closeProject(main.project());
        Disposer.dispose(main.project());
    }

    @Test
    public void aLegacyPageWhoseProjectsSyncWasRefusedGetsTheNotSyncedVerdict() throws Exception {
        // the sync refuses the build script's hap plug-in version: no module, and no sync's end made the page view
        Path folder = HosGradleProjects.copy();
        // Inserts the hap plug-in classpath line right after the first dependencies block opens.
        change(folder.resolve("build.gradle"), "dependencies {", "dependencies {\n        classpath 'com.huawei.ohos:hap:2.0.0.1'");
        Main main = HosGradleProjects.open(folder, false);
        // Uncaught exceptions may come from any thread, so the list is copy-on-write.
        java.util.List<Throwable> failures = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler so any uncaught exception during the preview is recorded
        // instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        try {
            FileEditorManager.getInstance(main.project()).openFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
                folder.resolve("entry/src/main/js/default/pages/index/index.hml")), true);
            main.toolWindow("Previewer");
            assertTrue(waitFor(main.toolWindow("PreviewerLog"), ConsoleViewImpl.class,
                console -> console.getText().contains("The project has not been synced.")));
            // Flushes the event queue, so failures queued behind the log message surface before
            // the old handler is restored.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // "[]" means that no uncaught exception was recorded.
        assertEquals("[]", failures.toString());
    }

    @Test
    public void aPageThatDoesNotCompileIsNotPreviewedAndItsErrorIsLogged() throws Exception {
        Main main = open("<div>\n  <text>Hello</text>\n");
        VirtualFile page = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
            Paths.get(main.project().getBasePath(), "entry/src/main/js/MainAbility/pages/index/index.hml"));
        FileEditorManager.getInstance(main.project()).openFile(page, true);
        main.toolWindow("Previewer");
        PreviewManager manager = PreviewManager.getInstance(main.project()).orElseThrow();
        // Polls every 100 ms for up to 30 s until the state becomes COMPILE_FAILED.
        for (int i = 0; i < 300 && manager.getPreviewStateEnum() != PreviewStateEnum.COMPILE_FAILED; i++) {
            Thread.sleep(100);
        }
        assertEquals(PreviewStateEnum.COMPILE_FAILED, manager.getPreviewStateEnum());
        assertTrue(waitFor(main.toolWindow("PreviewerLog"), ConsoleViewImpl.class,
            console -> console.getText().contains("index.hml:3:1 <div> (line 1) is not closed")));
    }

    @Test
    public void anArkTsPageIsPreviewedWithItsStateAndItsComponentsAreLinkedToCode() throws Exception {
        Main main = HvigorProjects.open("ets-project");
        Path page = Paths.get(main.project().getBasePath(), "entry/src/main/ets/pages/Settings.ets");
        // Worked state: size starts at 2, aboutToAppear makes it 3, and the Text shows 3 × 10 =
        // "Size 30"; theme shows as "Theme: dark".
        edit(main, page, text -> "@Entry\n@Component\nstruct Settings {\n  @State theme: string = 'dark';\n"
            + "  @State size: number = 2;\n\n  aboutToAppear() {\n    this.size = this.size + 1;\n  }\n\n  build() {\n"
            + "    Column() {\n      Text('Theme: ' + this.theme)\n      Button('Apply')\n        .fontColor(Color.Red)\n"
            + "      Text(`Size ${this.size * 10}`)\n    }\n  }\n}\n");
        // An API 10 SDK with the ets component and its ets-loader compiler.
        setUpSdk(main, "10", "ets", "ets-loader");
        FileEditorManager.getInstance(main.project()).openFile(
            LocalFileSystem.getInstance().refreshAndFindFileByNioFile(page), true);
        // the user clicks the page's button (its third element) in the preview: its code is outlined
        Path click = Files.writeString(Files.createTempFile("page", ".json"), "{\"previewer/index.html\": [{\"name\": "
            + "\"page\", \"command\": \"selectComponent\", \"args\": {\"index\": 2}}]}");
        System.setProperty("jcef.page.queries", click.toString());
        Component window;
        try {
            window = main.toolWindow("Previewer");
            assertTrue(waitFor(window, JEditorPane.class,
                pane -> text(pane).contains("Theme: dark") && text(pane).contains("Size 30")));
        } finally {
            System.clearProperty("jcef.page.queries");
        }
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        for (int i = 0; i < 100 && editor.getMarkupModel().getAllHighlighters().length == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(13, editor.getDocument().getLineNumber(editor.getMarkupModel().getAllHighlighters()[0].getStartOffset()));

        // Changing the state's initial value must show again in the preview.
        edit(main, page, text -> text.replace("'dark'", "'light'"));
        assertTrue(waitFor(window, JEditorPane.class, pane -> text(pane).contains("Theme: light")));
    }

    @Test
    public void aHarmonyOsRuntimeModuleIsPreviewedWithTheHarmonyOsSdk() throws Exception {
        // the HarmonyOS SDK: its OpenHarmony JS component, and the previewer of its OS version 3.1 (API 9)
        Path sdk = Files.createTempDirectory("hos-sdk");
        // The SDK's layout is openharmony/9/js for the component and hmscore/3.1/previewer for the
        // previewer.
        Files.createDirectories(sdk.resolve("openharmony/9/js/build-tools"));
        Files.writeString(sdk.resolve("openharmony/9/js/oh-uni-package.json"), "{\"path\": \"js\", \"apiVersion\": 9, "
            + "\"version\": \"3.1.0.0\", \"displayName\": \"js\", \"releaseType\": \"Release\"}");
        // Links the component's ace-loader to the local package in the sibling stubs folder.
        Files.createSymbolicLink(sdk.resolve("openharmony/9/js/build-tools/ace-loader"),
            Paths.get("../stubs/ace-loader").toAbsolutePath().normalize());
        Files.createDirectories(sdk.resolve("hmscore/3.1/previewer"));
        Files.writeString(sdk.resolve("hmscore/3.1/previewer/uni-package.json"), "{\"path\": \"previewer\", \"version\": "
            + "\"3.1.0.900\", \"apiVersion\": 9, \"displayName\": \"Previewer\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        // the product and the entry module's target run HarmonyOS, at API 9; the page as in the first test
        Main main = HvigorProjects.open("hvigor-project", base -> {
            Path pages = Files.createDirectories(base.resolve("entry/src/main/js/MainAbility/pages/index"));
            Files.writeString(pages.resolve("index.hml"), "<div>\n  <text>Hello {{ name }}</text>\n</div>\n");
            Files.writeString(pages.resolve("index.js"), "export default { data: { name: 'World' } }\n");
            Files.createDirectories(base.resolve("entry/src/main/resources/base"));
            // Renames the ability to .MainAbility, which owns the pages folder written above.
            change(base.resolve("entry/src/main/config.json"), "\"name\": \"default\"", "\"name\": \".MainAbility\"");
            // Raises the product's compile SDK from 8 to 9, matching the API 9 components laid out
            // above.
            change(base.resolve("build-profile.json5"), "\"compileSdkVersion\": 8", "\"compileSdkVersion\": 9");
            // The product and, on the next line, the entry module's target both gain runtimeOS
            // HarmonyOS.
            change(base.resolve("build-profile.json5"), "\"default\"}", "\"default\", \"runtimeOS\": \"HarmonyOS\"}");
            change(base.resolve("entry/build-profile.json5"), "\"default\"}", "\"default\", \"runtimeOS\": \"HarmonyOS\"}");
            // The project's own Node.js setting, read from local.properties.
            Files.writeString(base.resolve("local.properties"), "nodejs.dir="
                + PathEnvironmentVariableUtil.findInPath("node").getParent() + "\n");
        });
        try {
            FileEditorManager.getInstance(main.project()).openFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
                Paths.get(main.project().getBasePath(), "entry/src/main/js/MainAbility/pages/index/index.hml")), true);
            assertTrue(waitFor(main.toolWindow("Previewer"), JEditorPane.class, pane -> text(pane).contains("Hello World")));
        } finally {
            // Cleared even when the preview fails, since the setting is application-wide.
            PropertiesComponent.getInstance().unsetValue("huawei.sdk.location");
        }
    }

    @Test
    public void aLegacyJsPageIsPreviewedAfterTheGradleBuildOfItsResources() throws Exception {
        Main main = HosGradleProjects.open(true);
        // the legacy SDK of API 5 (OS version 2.1) with its JS component, previewer and toolchains
        Path sdk = Paths.get(PropertiesComponent.getInstance().getValue("huawei.sdk.location"), "hmscore/2.1");
        for (String component : new String[] {"js", "previewer", "toolchains"}) {
            Files.createDirectories(sdk.resolve(component));
            Files.writeString(sdk.resolve(component + "/uni-package.json"), "{\"path\": \"" + component + "\", "
                + "\"version\": \"2.1.1.21\", \"apiVersion\": 5, \"displayName\": \"" + component + "\", "
                + "\"meta\": {\"metaVersion\": \"3.0.0\"}}");
        }
        // The page compiler sits at js/build-tools/ace-loader, linked into the stubs folder.
        Files.createDirectories(sdk.resolve("js/build-tools"));
        Files.createSymbolicLink(sdk.resolve("js/build-tools/ace-loader"),
            Paths.get("../stubs/ace-loader").toAbsolutePath().normalize());
        Path base = Paths.get(main.project().getBasePath());
        Files.writeString(base.resolve("local.properties"), "nodejs.dir="
            + PathEnvironmentVariableUtil.findInPath("node").getParent() + "\n");
        // the project's Gradle (the stand-in, as its gradlew) builds the JS ability's manifest
        Files.copy(Paths.get("../stubs/gradle/gradle"), base.resolve("gradlew"), StandardCopyOption.COPY_ATTRIBUTES);
        // the page's onInit sets its data (through a method of the page), as the JS UI framework runs it before the first frame
        Files.writeString(base.resolve("entry/src/main/js/default/pages/index/index.js"), "export default {\n"
            + "    data: {\n        name: 'Plum'\n    },\n    onInit() {\n        this.name = this.title('World');\n    },\n"
            + "    title(name) {\n        return name;\n    }\n}\n");
        try {
            FileEditorManager.getInstance(main.project()).openFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(
                base.resolve("entry/src/main/js/default/pages/index/index.hml")), true);
            Component window = main.toolWindow("Previewer");
            // the build, the compile and the server's start may take minutes on a slow machine
            boolean shown = false;
            // Each waitFor lasts about 60 s (600 rounds of 100 ms), so three rounds allow about
            // three minutes.
            for (int minute = 0; minute < 3 && !shown; minute++) {
                shown = waitFor(window, JEditorPane.class, pane -> text(pane).contains("Hello World"));
            }
            // On failure the message gives the preview state and the whole log window.
            assertTrue("the preview ended " + PreviewManager.getInstance(main.project()).orElseThrow()
                .getPreviewStateEnum() + "; the log window holds: " + log(main), shown);
        } finally {
            PropertiesComponent.getInstance().unsetValue("huawei.sdk.location");
        }
    }

    @Test
    public void aJavaSliceIsPreviewedWithTheMocksOfItsModuleThroughThePreviewersAgent() throws Exception {
        Path base = HosGradleProjects.copy();
        Path java = base.resolve("entry/src/main/java/com/example/legacy");
        // The slice sets the layout and calls the service that the mock replaces.
        Files.writeString(java.resolve("MainAbilitySlice.java"), "package com.example.legacy;\n"
            + "public class MainAbilitySlice extends ohos.aafwk.ability.AbilitySlice {\n"
            + "    protected void onStart(Object intent) {\n        setUIContent(ResourceTable.Layout_ability_main);\n    }\n"
            + "    String weather() {\n        return new WeatherService().today();\n    }\n}\n");
        // The real service answers null.
        Files.writeString(java.resolve("WeatherService.java"), "package com.example.legacy;\n"
            + "public class WeatherService {\n    public String today() {\n        return null;\n    }\n}\n");
        // The mock's annotated method takes the mocked instance as its parameter and answers
        // "Sunny".
        Files.writeString(java.resolve("WeatherServiceMock.java"), "package com.example.legacy;\n"
            + "public class WeatherServiceMock extends com.huawei.asm.core.PreviewerMock {\n"
            + "    @com.huawei.asm.core.annotation.PreviewerMockMethod\n"
            + "    public String today(WeatherService service) {\n        return \"Sunny\";\n    }\n}\n");
        Path layout = Files.createDirectories(base.resolve("entry/src/main/resources/base/layout"));
        // The layout's Text takes its text from the string resource hello, and the Button reads
        // Next.
        Files.writeString(layout.resolve("ability_main.xml"), "<DirectionalLayout xmlns:ohos=\"http://schemas.huawei"
            + ".com/res/ohos\">\n    <Text ohos:id=\"$+id:title\" ohos:text=\"$string:hello\"/>\n"
            + "    <Button ohos:text=\"Next\"/>\n</DirectionalLayout>\n");
        Files.createDirectories(layout.resolveSibling("element"));
        // The string resource hello resolves to "Hello World".
        Files.writeString(layout.resolveSibling("element/string.json"),
            "{\"string\": [{\"name\": \"hello\", \"value\": \"Hello World\"}]}");
        // the app's copy of the previewer's mock library (its base class and annotation) in its libs/
        Files.createDirectories(base.resolve("entry/libs"));
        // Each class's bytes are read from this test's class loader and stored under its path
        // name, for example com/huawei/asm/core/PreviewerMock.class.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(base.resolve("entry/libs/mock.jar")))) {
            for (Class<?> type : new Class<?>[] {PreviewerMock.class, PreviewerMockMethod.class}) {
                String entry = type.getName().replace('.', '/') + ".class";
                jar.putNextEntry(new JarEntry(entry));
                jar.write(type.getClassLoader().getResourceAsStream(entry).readAllBytes());
            }
        }
        Main main = HosGradleProjects.open(base, true);
        // the SDK of API 5 (its Java API, made by open), with its previewer and toolchains
        String sdk = PropertiesComponent.getInstance().getValue("huawei.sdk.location");
        // Only the previewer and the toolchains are added; the SDK's Java API is already there.
        for (String component : new String[] {"previewer", "toolchains"}) {
            Path folder = Files.createDirectories(Paths.get(sdk, "hmscore/2.1", component));
            Files.writeString(folder.resolve("uni-package.json"), "{\"path\": \"" + component + "\", \"version\": "
                + "\"2.1.1.21\", \"apiVersion\": 5, \"displayName\": \"" + component + "\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        }
        // Sets both Node.js and the SDK folder in local.properties, which the Gradle build reads.
        Files.writeString(base.resolve("local.properties"), "nodejs.dir="
            + PathEnvironmentVariableUtil.findInPath("node").getParent() + "\nhwsdk.dir=" + sdk + "\n");
        Files.copy(Paths.get("../stubs/gradle/gradle"), base.resolve("gradlew"), StandardCopyOption.COPY_ATTRIBUTES);
        // The Java preview is behind an experiment flag, turned off again in finally.
        DevEcoExperimentSettingState.getInstance().setEnableJavaPreview(true);
        try {
            FileEditorManager.getInstance(main.project()).openFile(
                LocalFileSystem.getInstance().refreshAndFindFileByNioFile(java.resolve("MainAbilitySlice.java")), true);
            Component window = main.toolWindow("Previewer");
            boolean shown = false;
            for (int minute = 0; minute < 3 && !shown; minute++) {
                // The Button renders as "[ Next ]", so both elements of the layout must be shown.
                shown = waitFor(window, JEditorPane.class,
                    pane -> text(pane).contains("Hello World") && text(pane).contains("[ Next ]"));
            }
            assertTrue("the preview ended " + PreviewManager.getInstance(main.project()).orElseThrow()
                .getPreviewStateEnum() + "; the log window holds: " + log(main), shown);
            // the previewer's agent took the module's mock class, whose method now answers for the service's
            assertTrue(log(main), log(main).contains("Mocked com.example.legacy.WeatherService: today"));
        } finally {
            DevEcoExperimentSettingState.getInstance().setEnableJavaPreview(false);
            PropertiesComponent.getInstance().unsetValue("huawei.sdk.location");
        }
    }

    @Test
    public void theInspectorsTreeOfALegacyLayoutHoldsTheLayoutItIncludes() throws Exception {
        Path base = HosGradleProjects.copy();
        Path layout = Files.createDirectories(base.resolve("entry/src/main/resources/base/layout"));
        String namespace = " xmlns:ohos=\"http://schemas.huawei.com/res/ohos\"";
        // item.xml's root is a Text reading Item.
        Files.writeString(layout.resolve("item.xml"), "<Text" + namespace + " ohos:text=\"Item\"/>\n");
        // main.xml includes item under the id item.
        Files.writeString(layout.resolve("main.xml"), "<DirectionalLayout" + namespace + ">\n"
            + "    <include ohos:id=\"$+id:item\" ohos:layout=\"$layout:item\"/>\n</DirectionalLayout>\n");
        Main main = HosGradleProjects.open(base, false);
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(layout.resolve("main.xml"));
        // PSI can only be read inside a read action.
        PsiFile page = ApplicationManager.getApplication().runReadAction(
            (com.intellij.openapi.util.Computable<PsiFile>) () -> PsiManager.getInstance(main.project()).findFile(file));
        // the root's namespace declaration is left out; the include stands for the root of the layout it names
        JSONObject root = new XmlEventHandler(main.project(), page).getUserTree().getJSONArray("$children").getJSONObject(0);
        // The namespace declaration must not appear on the root as an ohos key.
        assertFalse(root.toJSONString(), root.containsKey("ohos"));
        JSONObject include = root.getJSONArray("$children").getJSONObject(0);
        // The include node takes its type and text from item.xml's Text and keeps the include's
        // own id.
        assertEquals("Text Item $+id:item", include.get("$type") + " " + include.get("text") + " " + include.get("id"));
    }

    /** What the previewer log window holds. */
    private static String log(Main main) throws Exception {
        // The condition appends each console's text and compares the builder to null, which is
        // always false, so find visits every console.
        StringBuilder text = new StringBuilder();
        find(main.toolWindow("PreviewerLog"), ConsoleViewImpl.class, console -> text.append(console.getText()) == null);
        return text.toString();
    }

    private static void change(Path file, String from, String to) throws java.io.IOException {
        // Replaces every occurrence and leaves the file unchanged when from is absent.
        Files.writeString(file, Files.readString(file).replace(from, to));
    }

    /** The example project whose ability .MainAbility has the page index (the given HML), and an SDK to preview it. */
    private static Main open(String hml) throws Exception {
        Main main = HvigorProjects.open();
        Path base = Paths.get(main.project().getBasePath());
        Path pages = base.resolve("entry/src/main/js/MainAbility/pages");
        Files.createDirectories(pages.resolve("index"));
        Files.writeString(pages.resolve("index/index.hml"), hml);
        Files.writeString(pages.resolve("index/index.js"), "export default { data: { name: 'World' } }\n");
        // Edited through the document so the IDE's copy and the disk agree.
        edit(main, base.resolve("entry/src/main/config.json"),
            text -> text.replace("\"name\": \"default\"", "\"name\": \".MainAbility\""));
        Files.createDirectories(base.resolve("entry/src/main/resources/base"));
        // An API 8 SDK with the js component and its ace-loader compiler.
        setUpSdk(main, "8", "js", "ace-loader");
        return main;
    }

    /** The project's Node.js, and an SDK of that API version with the component's page compiler and a previewer. */
    private static void setUpSdk(Main main, String api, String component, String compiler) throws Exception {
        // the project's Node.js, beside what the IDE keeps in the file (its document is saved before a preview)
        Path localProperties = Paths.get(main.project().getBasePath(), "local.properties");
        // The file must exist, since edit finds it through the virtual file system.
        if (Files.notExists(localProperties)) {
            Files.writeString(localProperties, "");
        }
        String node = PathEnvironmentVariableUtil.findInPath("node").getParent();
        // Appends nodejs.dir after any existing text, so the project's own entries stay.
        edit(main, localProperties, text -> text + "\nnodejs.dir=" + node + "\n");
        // Each call makes a new temporary SDK and points the setting at it.
        Path sdk = Files.createTempDirectory("sdk");
        // Both the component and the previewer get an oh-uni-package.json with the given API
        // level.
        for (String folder : new String[] {component, "previewer"}) {
            Files.createDirectories(sdk.resolve(api + "/" + folder));
            Files.writeString(sdk.resolve(api + "/" + folder + "/oh-uni-package.json"),
                "{\"path\": \"" + folder + "\", \"apiVersion\": " + api + ", \"version\": \"3.1.0.0\", \"displayName\": \""
                + folder + "\", \"releaseType\": \"Release\"}");
        }
        Files.createDirectories(sdk.resolve(api + "/" + component + "/build-tools"));
        // For example, api 8 with js links 8/js/build-tools/ace-loader to ../stubs/ace-loader.
        Files.createSymbolicLink(sdk.resolve(api + "/" + component + "/build-tools/" + compiler),
            Paths.get("../stubs/" + compiler).toAbsolutePath().normalize());
        PropertiesComponent.getInstance().setValue("oh.sdk.location", sdk.toString());
    }

    /** Edits the file's document, as a user types, and saves it. */
    private static void edit(Main main, Path file, UnaryOperator<String> change) throws Exception {
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file);
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        // Runs on the event thread inside a command, as typing does, and changes the text under a
        // write action.
        ApplicationManager.getApplication().invokeAndWait(() -> CommandProcessor.getInstance().executeCommand(
            main.project(), () -> ApplicationManager.getApplication().runWriteAction(
                () -> document.setText(change.apply(document.getText()))), "edit", null));
        // Saving writes the change to disk, where the previewer's build reads it.
        ApplicationManager.getApplication().invokeAndWait(() -> FileDocumentManager.getInstance().saveDocument(document));
    }

    private static String text(JEditorPane pane) {
        try {
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        } catch (javax.swing.text.BadLocationException e) {
            // Offsets 0 to the length always lie inside the document, so this wraps a checked
            // exception that is not expected.
            throw new IllegalStateException(e);
        }
    }

    private static <T> boolean waitFor(Component root, Class<T> type, Predicate<T> condition) throws Exception {
        // Up to 600 rounds of 100 ms, so about 60 s before giving up with false.
        for (int i = 0; i < 600; i++) {
            // Flushing the event queue applies pending UI updates before the tree is searched.
            SwingUtilities.invokeAndWait(() -> { });
            if (find(root, type, condition)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Checks the component itself, then its children depth first, and stops at the first match.
     */
    private static <T> boolean find(Component component, Class<T> type, Predicate<T> condition) {
        if (type.isInstance(component) && condition.test(type.cast(component))) {
            return true;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                if (find(child, type, condition)) {
                    return true;
                }
            }
        }
        return false;
    }
}
