/*
 * Drives the project-management actions end to end against a started IDE, using projects built on
 * disk under one temp folder. makeProject writes a small app folder once and starts it, and
 * several tests reuse that instance through main; others open a separate hvigor project or start
 * more folders. Web-page dialogs get canned queries from a JSON file named in the
 * jcef.page.queries property, and other dialogs are answered by callbacks or input files. Results
 * are checked on disk, in captured printed output or in the Swing component tree, which the
 * components helper walks recursively.
 */
package com.huawei.deveco.projectmgmt.ohos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.deveco.projectmgmt.ohos.actions.file.FileInputValidator;
import com.huawei.deveco.projectmgmt.ohos.market.task.EmptyProgress;
import com.huawei.deveco.projectmgmt.ohos.market.task.ZipUtil;
import com.huawei.deveco.projectmgmt.ohos.refactor.remove.OhosMoveModuleProcessor;
import com.huawei.deveco.projectmgmt.ohos.utils.compress.ZipCompressEntry;
import com.huawei.deveco.projectmgmt.ohos.utils.compress.ZipCompressor;
import com.huawei.deveco.projectmgmt.ohos.welcome.RecentProjectGallery;
import com.huawei.deveco.projectmgmt.ohos.welcome.WelcomeLeftPane;
import com.huawei.deveco.projectmgmt.ohos.welcome.WelcomeRightPane;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.ide.ReopenProjectAction;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of project management, run as the start runs them, on projects made here.
 */
public class ProjectMgmtJobsTest {
    /**
     * Temp folder under which the tests build their inputs and outputs, each in its own sub-path
     * such as ws, zips, unpacked or export, so tests that run in any order don't write over each
     * other's files.
     */
    private static Path work;

    /**
     * The IDE started on MyApp by makeProject; each call to main.action or main.settings acts on
     * that project.
     */
    private static Main main;

    /**
     * Runs once before all tests, so the project, the folder and any PropertiesComponent values a
     * test sets stay shared by every later test; JUnit 4 does not fix the test order.
     */
    @BeforeClass
    public static void makeProject() throws IOException {
        work = Files.createTempDirectory("pm-ohos");
        Path app = Files.createDirectories(work.resolve("MyApp"));
        Files.createDirectories(app.resolve("AppScope"));
        // Just enough for the project view: an AppScope/app.json5 with a bundle name and a
        // build-profile.json5 with no modules, which the tree test expects to show as MyApp,
        // AppScope, app.json5, configuration, build-profile.json5.
        Files.writeString(app.resolve("AppScope/app.json5"), "{\"app\": {\"bundleName\": \"com.example.myapp\"}}");
        Files.writeString(app.resolve("build-profile.json5"), "{\"app\": {}, \"modules\": []}");
        // Started on MyApp rather than on the temp folder, so MyApp is the root row of the project
        // tree.
        main = Main.start(app);
    }

    /**
     * Stores both tool paths first and then builds each settings page, so the paths can only reach
     * the pages' text fields from the stored settings.
     */
    @Test
    public void settingsPagesShowAndKeepTheToolPaths() throws Exception {
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "/opt/node");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "/opt/ohpm");
        UnnamedConfigurable nodePage = main.settings("nodeJsAndNpm");
        UnnamedConfigurable ohpmPage = main.settings("ohpm");
        // texts gathers every JTextField anywhere in the page, so the path may sit in any nested
        // field.
        assertTrue(texts(nodePage.createComponent()).contains("/opt/node"));
        assertTrue(texts(ohpmPage.createComponent()).contains("/opt/ohpm"));
        // Checked after the pages were built, so building them must not change the stored value.
        assertEquals("/opt/node", PropertiesComponent.getInstance().getValue("ace.nodejs.path"));
    }

    @Test
    public void projectViewPaneListsAppScopeAndConfiguration() {
        List<String> rows = new ArrayList<>();
        // The Project tool window can hold more than one JTree; only the one whose rows include
        // configuration is kept, and if none does, rows stays empty and the assert reports that
        // empty list.
        for (JTree tree : components(main.toolWindow("Project"), JTree.class)) {
            List<String> treeRows = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++) {
                // convertValueToText with selected false, expanded true, leaf false and hasFocus
                // false gives each visible row's display text.
                treeRows.add(tree.convertValueToText(tree.getPathForRow(row).getLastPathComponent(), false, true,
                    false, row, false));
            }
            if (treeRows.contains("configuration")) {
                rows = treeRows;
            }
        }
        // Compared as an ordered list, so the rows must appear in exactly this order with nothing
        // extra.
        assertEquals(Arrays.asList("MyApp", "AppScope", "app.json5", "configuration", "build-profile.json5"), rows);
    }

    @Test
    public void newProjectPageCreatesTheProjectFromTheTemplates() throws Exception {
        // A MyApplication folder already exists in the workspace, so the location check for that
        // name is expected to answer with the free path MyApplication2, which the render query
        // then uses.
        Path workspace = Files.createDirectories(work.resolve("ws"));
        Files.createDirectories(workspace.resolve("MyApplication"));
        Path created = workspace.resolve("MyApplication2");
        Path page = work.resolve("page.json");
        // Three queries in order: the location check, a key with no handler, expected to print
        // failure 1 with a js query error, and the render request, expected to print no answer.
        Files.writeString(page, "{\"CreateProject\": [{\"key\": \"ValidateLocation\", \"data\": {\"isPathRequired\": true,"
            + " \"projectName\": \"MyApplication\", \"projectPath\": \"" + workspace + "\"}},"
            + " {\"key\": \"NoSuchHandler\", \"data\": \"\"},"
            + " {\"key\": \"RenderProject\", \"data\": {\"action\": \"ohosCreateProject\", \"templateName\": \"Empty Ability\","
            + " \"templateProviderName\": \"ohos\", \"projectProviderName\": \"ohos\", \"moduleProviderName\": \"ohos\","
            + " \"projectName\": \"MyApplication\", \"projectPath\": \"" + created + "\", \"bundleName\": \"com.example.app\","
            + " \"compileSdkVersion\": 9, \"compatibleApiVersion\": 9, \"apiType\": \"stageMode\","
            + " \"deviceTypes\": [\"phone\"], \"projectType\": \"Application\"}}]}");
        // Node, ohpm and both SDK location settings all point at the temp folder; they remain set
        // for the tests that run after this one.
        for (String key : Arrays.asList("ace.nodejs.path", "ace.ohpm.path", "huawei.sdk.location", "oh.sdk.location")) {
            PropertiesComponent.getInstance().setValue(key, work.toString());
        }
        // The query file and an answer timeout of 1 go in as system properties; finally clears
        // both so later actions start without them.
        System.setProperty("jcef.page.queries", page.toString());
        System.setProperty("jcef.page.answer.timeout", "1");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing UTF-8 buffer so the printed query results can
        // be searched, and finally restores it even when the action throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("Ohos.NewProject", null);
            Path ability = created.resolve("entry/src/main/ets/entryability/EntryAbility.ts");
            // Rendering finishes in the background: this polls every 100 ms, up to 200 times
            // (about 20 s), for EntryAbility.ts and falls through without failing, leaving the
            // asserts below to report a missing file.
            for (int wait = 0; wait < 200 && !Files.exists(ability); wait++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(out);
            System.clearProperty("jcef.page.queries");
            System.clearProperty("jcef.page.answer.timeout");
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        assertTrue(output, output.contains("\"newPath\":\"" + created + "\""));
        assertTrue(output, output.contains("-> failure 1: js query error: key"));
        // (?s) lets .* cross line breaks, while [^\n]* keeps the match on the RenderProject line
        // itself, which must end in -> no answer followed by a line break (\R).
        assertTrue(output, output.matches("(?s).*RenderProject[^\n]* -> no answer\\R.*"));
        // The rendered files carry the RenderProject data: the bundle name goes into
        // AppScope/app.json5 and deviceTypes into the entry module's module.json5.
        assertTrue(Files.readString(created.resolve("AppScope/app.json5")).contains("\"bundleName\": \"com.example.app\""));
        assertTrue(Files.readString(created.resolve("entry/src/main/module.json5")).contains("\"deviceTypes\": [\"phone\"]"));
        assertTrue(Files.readString(created.resolve("entry/src/main/ets/entryability/EntryAbility.ts"))
            .contains("export default class EntryAbility"));
    }

    /**
     * One hvigor project gets four dialogs in turn, module, ability, page and worker, each
     * answered from its own key in the same query file.
     */
    @Test
    public void newModuleAbilityAndPagePagesRenderTheTemplatesIntoTheModule() throws Exception {
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", work.toString());
        // A separate started project from HvigorProjects.open; its base path is where every file
        // below is expected.
        Main hvigor = HvigorProjects.open();
        Path base = Path.of(hvigor.project().getBasePath());
        Path page = work.resolve("new-in-module.json");
        Files.writeString(page, "{\"CreateModule\": [{\"key\": \"RenderModule\", \"data\": {\"action\": \"ohosCreateModule\","
            + " \"moduleProviderName\": \"ohos\", \"templateName\": \"Empty Ability\", \"moduleName\": \"feature1\","
            + " \"moduleType\": \"feature\", \"abilityName\": \"Feature1Ability\", \"deviceTypes\": [\"phone\"]}}],"
            + " \"CreateAbility\": [{\"key\": \"RenderAbility\", \"data\": {\"action\": \"ohosCreateAbility\","
            + " \"abilityName\": \"SecondAbility\"}}],"
            + " \"CreatePage\": [{\"key\": \"RenderPage\", \"data\": {\"action\": \"CreatePage\", \"pageName\": \"Second\"}}],"
            + " \"CreateWorker\": [{\"key\": \"RenderWorker\", \"data\": {\"workerName\": \"Calc\"}}]}");
        System.setProperty("jcef.page.queries", page.toString());
        System.setProperty("jcef.page.answer.timeout", "1");
        try {
            // Each action gets the entry module folder as its context; the new module is expected
            // beside entry and listed in the root build-profile.json5 with srcPath ./feature1.
            hvigor.action("Ohos.NewModule", base.resolve("entry"));
            // rendered returns an empty string for a file that never appeared, so a missing file
            // fails here as a plain false.
            assertTrue(rendered(base.resolve("feature1/src/main/module.json5")).contains("\"type\": \"feature\""));
            assertTrue(Files.readString(base.resolve("build-profile.json5")).contains("\"srcPath\": \"./feature1\""));
            hvigor.action("Ohos.NewAbility", base.resolve("entry"));
            assertTrue(rendered(base.resolve("entry/src/main/ets/secondability/SecondAbility.ts"))
                .contains("export default class SecondAbility"));
            hvigor.action("Ohos.NewPage", base.resolve("entry"));
            assertTrue(rendered(base.resolve("entry/src/main/ets/pages/Second.ets")).contains("struct Second {"));
            // The worker file goes under ets/workers, and its path is also added to the entry
            // module's own build-profile.json5.
            hvigor.action("Ohos.NewWorker", base.resolve("entry"));
            assertTrue(rendered(base.resolve("entry/src/main/ets/workers/Calc.ts")).contains("workerPort.onmessage"));
            assertTrue(Files.readString(base.resolve("entry/build-profile.json5")).contains("./src/main/ets/workers/Calc.ts"));
        } finally {
            System.clearProperty("jcef.page.queries");
            System.clearProperty("jcef.page.answer.timeout");
        }
    }

    @Test
    public void newPageAndAbilityOfAStageModuleAreListedInItsPageProfileAndModuleJson5() throws Exception {
        // The callback edits the copied ets-project before it opens: each ": 10" in
        // build-profile.json5 becomes ": 9", empty oh-package.json5 files are added, and the page
        // profile is renamed to app_pages.json with module.json5 pointing at the new name, so the
        // new page must be listed in the file the module names.
        Main stage = HvigorProjects.open("ets-project", folder -> {
            Path build = folder.resolve("build-profile.json5");
            Files.writeString(build, Files.readString(build).replace(": 10", ": 9"));
            Files.writeString(folder.resolve("oh-package.json5"), "{\"dependencies\": {}}");
            Files.writeString(folder.resolve("entry/oh-package.json5"), "{\"dependencies\": {}}");
            Path profile = folder.resolve("entry/src/main/resources/base/profile");
            Files.move(profile.resolve("main_pages.json"), profile.resolve("app_pages.json"));
            Path module = folder.resolve("entry/src/main/module.json5");
            Files.writeString(module, Files.readString(module).replace("$profile:main_pages", "$profile:app_pages"));
        });
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", work.toString());
        Path entry = Path.of(stage.project().getBasePath(), "entry");
        Path page = work.resolve("new-in-stage-module.json");
        Files.writeString(page, "{\"CreatePage\": [{\"key\": \"RenderPage\", \"data\": {\"action\": \"CreatePage\","
            + " \"pageName\": \"Second\"}}], \"CreateAbility\": [{\"key\": \"RenderAbility\", \"data\":"
            + " {\"action\": \"ohosCreateAbility\", \"abilityName\": \"PayAbility\"}}]}");
        System.setProperty("jcef.page.queries", page.toString());
        System.setProperty("jcef.page.answer.timeout", "1");
        try {
            stage.action("Ohos.NewPage", entry);
            assertTrue(rendered(entry.resolve("src/main/ets/pages/Second.ets")).contains("struct Second {"));
            String pages = Files.readString(entry.resolve("src/main/resources/base/profile/app_pages.json"));
            // The exact text pins the edit: pages/Second is appended after pages/Settings with no
            // space after the comma.
            assertTrue(pages, pages.contains("\"pages/Index\", \"pages/Settings\",\"pages/Second\"]"));
            // Index.ets is read before the ability is added and compared afterwards, so adding an
            // ability must leave existing pages untouched.
            String index = Files.readString(entry.resolve("src/main/ets/pages/Index.ets"));
            stage.action("Ohos.NewAbility", entry);
            rendered(entry.resolve("src/main/ets/payability/PayAbility.ts"));
            String module = Files.readString(entry.resolve("src/main/module.json5"));
            // module.json5 must keep EntryAbility and also list PayAbility, whose srcEntrance is
            // the rendered file.
            assertTrue(module, module.contains("\"name\": \"EntryAbility\"")
                && module.contains("\"srcEntrance\": \"./ets/payability/PayAbility.ts\""));
            assertEquals(index, Files.readString(entry.resolve("src/main/ets/pages/Index.ets")));
        } finally {
            System.clearProperty("jcef.page.queries");
            System.clearProperty("jcef.page.answer.timeout");
        }
    }

    /**
     * Polls every 100 ms, up to 100 times (about 10 s), for a file written in the background and
     * returns its text, or an empty string if it never appeared.
     */
    private static String rendered(Path file) throws Exception {
        for (int wait = 0; wait < 100 && !Files.exists(file); wait++) {
            Thread.sleep(100);
        }
        return Files.exists(file) ? Files.readString(file) : "";
    }

    @Test
    public void getFromVcsClonesTheRepositoryAndOpensIt() throws Exception {
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", "/usr/bin");
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", work.toString());
        Path repo = work.resolve("sample-repo");
        // Copies the hvigor test project with cp -r and turns it into a one-commit Git repository;
        // every command's exit code must be 0, so a missing cp or git fails the test here.
        assertEquals(0, new ProcessBuilder("cp", "-r", "src/test/resources/hvigor-project", repo.toString())
            .inheritIO().start().waitFor());
        git(repo, "init", "-q");
        git(repo, "add", "-A");
        // Author name and email are given per command with -c, so the commit needs no global Git
        // configuration.
        git(repo, "-c", "user.email=dev@example.com", "-c", "user.name=dev", "commit", "-qm", "sample");
        Path cloned = work.resolve("cloned");
        // The clone dialog is answered by position: the first text field gets the repository's
        // file URI, the second the clone folder, then the OK button is clicked; finally removes
        // the callback so later dialogs are not answered by it.
        DialogWrapper.setUser(dialog -> {
            List<JTextField> fields = components(dialog.getContentPanel(), JTextField.class);
            fields.get(0).setText(repo.toUri().toString());
            fields.get(1).setText(cloned.toString());
            components(dialog.getContentPanel(), AbstractButton.class).stream()
                .filter(button -> "OK".equals(button.getText())).findFirst().ifPresent(AbstractButton::doClick);
        });
        try {
            main.action("Vcs.VcsClone", null);
        } finally {
            DialogWrapper.setUser(null);
        }
        // The clone counts as done when the folder holds build-profile.json5 and an open project's
        // base path equals that folder.
        assertTrue(Files.exists(cloned.resolve("build-profile.json5")));
        assertTrue(Arrays.stream(ProjectManager.getInstance().getOpenProjects())
            .anyMatch(project -> cloned.toString().equals(project.getBasePath())));
    }

    @Test
    public void movingAModuleRewritesItsSrcPathInTheBuildProfile() throws Exception {
        Main hvigor = HvigorProjects.open();
        Path base = Path.of(hvigor.project().getBasePath());
        Files.createDirectories(base.resolve("dest"));
        PsiManager psi = PsiManager.getInstance(hvigor.project());
        // refreshAndFindFileByNioFile makes the virtual file system see dest, created on disk just
        // above, before PSI looks it up.
        PsiDirectory library = psi.findDirectory(LocalFileSystem.getInstance()
            .refreshAndFindFileByNioFile(base.resolve("library")));
        PsiDirectory dest = psi.findDirectory(LocalFileSystem.getInstance()
            .refreshAndFindFileByNioFile(base.resolve("dest")));
        new OhosMoveModuleProcessor(hvigor.project(), new PsiElement[] {library}, dest, null, null).run();
        // Saves open documents so any edits made during the move reach disk before Files reads the
        // build profile.
        FileDocumentManager.getInstance().saveAllDocuments();
        assertTrue(Files.isDirectory(base.resolve("dest/library")));
        // The module's new path must end in dest/library right before a closing quote.
        assertTrue(Files.readString(base.resolve("build-profile.json5")).contains("dest/library\""));
    }

    /**
     * Runs git with the given arguments in folder, printing to this process's console, and fails
     * the test on any non-zero exit code.
     */
    private static void git(Path folder, String... arguments) throws Exception {
        List<String> command = new ArrayList<>(List.of("git"));
        command.addAll(Arrays.asList(arguments));
        assertEquals(0, new ProcessBuilder(command).directory(folder.toFile()).inheritIO().start().waitFor());
    }

    @Test
    public void welcomeGalleryListsTheOpenedProjectsByFolderNameOrPath() throws IOException {
        // Two folders share the name Same, so the gallery is expected to show their full paths,
        // while MyApp, whose name is unique, is shown by name alone.
        Path first = Files.createDirectories(work.resolve("a/Same"));
        Path second = Files.createDirectories(work.resolve("b/Same"));
        Main.start(first);
        Main.start(second);
        JComponent pane = WelcomeRightPane.createPane().getComponent();
        List<RecentProjectGallery> galleries = components(pane, RecentProjectGallery.class);
        assertEquals(1, galleries.size());
        List<String> texts = new ArrayList<>();
        for (int index = 0; index < galleries.get(0).getModel().getSize(); index++) {
            Object entry = galleries.get(0).getModel().getElementAt(index);
            // Each gallery entry must be a ReopenProjectAction; its template text is the label
            // collected here.
            assertTrue(entry instanceof ReopenProjectAction);
            texts.add(((ReopenProjectAction) entry).getTemplateText());
        }
        // second was started last and is expected first.
        assertEquals(second.toString(), texts.get(0));
        assertTrue(texts.toString(), texts.contains(first.toString()));
        assertTrue(texts.toString(), texts.contains("MyApp"));
    }

    /** The quick start links, then Configure and Help (no errors to report), whose group's popup runs its items. */
    @Test
    public void welcomeLeftPaneLinksTheQuickStartActionsShownInTheRegion() throws IOException {
        List<String> links = new ArrayList<>();
        AbstractButton help = null;
        for (AbstractButton link : components(WelcomeLeftPane.createPane(new JRootPane()).getComponent(),
            AbstractButton.class)) {
            // Only visible links with text count, collected in the tree's depth-first order, which
            // the subList checks rely on: the first three are the quick-start links and the last
            // two Configure and Help.
            if (link.isVisible() && !link.getText().isEmpty()) {
                links.add(link.getText());
                // Keeps the last visible link labelled Help; if there is none, help stays null and
                // doClick below throws.
                help = "Help".equals(link.getText()) ? link : help;
            }
        }
        assertEquals(Arrays.asList("Create Project", "Open Project", "Get from VCS"), links.subList(0, 3));
        assertFalse(links.contains("Import Sample"));
        assertEquals(Arrays.asList("Configure", "Help"), links.subList(links.size() - 2, links.size()));
        // The input file names the popup path Help/Privacy Statement, the item the click below is
        // expected to run.
        com.intellij.idea.UserInput.read(Files.writeString(work.resolve("help.txt"), "popup = Help/Privacy Statement\n"));
        help.doClick(0);
        // The most recent page handed to the browser must be an html page whose name contains
        // PrivacyStatement.
        List<String> opened = com.intellij.ide.BrowserUtil.opened();
        assertTrue(opened.toString(), opened.get(opened.size() - 1).endsWith(".html")
            && opened.get(opened.size() - 1).contains("PrivacyStatement"));
    }

    @Test
    public void exportedModuleZipUnpacksUnderItsFolderAndStrayEntriesAreRefused() throws IOException {
        Path module = Files.createDirectories(work.resolve("export/entry/src/main"));
        Files.writeString(module.resolve("module.json5"), "{}");
        Path card = Files.createDirectories(work.resolve("export/EntryCard/entry"));
        Files.writeString(card.resolve("card.png"), "png");
        Path target = Files.createDirectories(work.resolve("zips"));
        // The first entry keeps its folder name entry, and the second is placed under EntryCard,
        // so card.png is expected at EntryCard/entry/card.png; an empty Optional from compress
        // fails here with NoSuchElementException.
        File zip = ZipCompressor.compress(Arrays.asList(new ZipCompressEntry(work.resolve("export/entry").toString()),
            new ZipCompressEntry("EntryCard", card.toString())), target.toString(), "entry").orElseThrow();
        Path unpacked = Files.createDirectories(work.resolve("unpacked"));
        ZipUtil.unzip(zip, unpacked.toFile(), zip.length(), new EmptyProgress());
        assertEquals("{}", Files.readString(unpacked.resolve("entry/src/main/module.json5")));
        assertEquals("png", Files.readString(unpacked.resolve("EntryCard/entry/card.png")));

        // A hand-built archive whose only entry, ../outside.txt, would resolve from unpacked to
        // the work folder itself.
        File evil = target.resolve("evil.zip").toFile();
        try (ZipOutputStream stream = new ZipOutputStream(Files.newOutputStream(evil.toPath()))) {
            stream.putNextEntry(new ZipEntry("../outside.txt"));
            stream.write(1);
            stream.closeEntry();
        }
        // unzip must throw IOException for that entry; reaching fail means it returned normally,
        // and the catch checks that no file was written outside.
        try {
            ZipUtil.unzip(evil, unpacked.toFile(), evil.length(), new EmptyProgress());
            fail("an entry outside the target was unpacked");
        } catch (IOException expected) {
            assertFalse(Files.exists(work.resolve("outside.txt")));
        }
    }

    @Test
    public void newFileNamesWithPathCharactersAreRefused() {
        // checkInput accepts a plain name and refuses one with a slash, and getErrorText returns a
        // message for a name with a colon.
        FileInputValidator validator = new FileInputValidator();
        assertTrue(validator.checkInput("Index"));
        assertFalse(validator.checkInput("pages/Index"));
        assertNotNull(validator.getErrorText("a:b"));
    }

    @Test
    public void newArkTSFileTakesTheNameFromItsDialogAndRefusesAPathCharacter() throws Exception {
        // Two dialog answers are queued in order: the first action gets a:b and must create
        // nothing, the second gets Util and must create Util.ets.
        Path pages = Files.createDirectories(work.resolve("MyApp/entry/src/main/ets/pages"));
        com.intellij.idea.UserInput.read(Files.writeString(work.resolve("new-file.txt"),
            "[New ArkTS File]\nName = a:b\n[New ArkTS File]\nName = Util\n"));
        main.action("Ohos.NewArkTSFile", pages);
        assertFalse(Files.exists(pages.resolve("a:b.ets")));
        main.action("Ohos.NewArkTSFile", pages);
        assertTrue(Files.exists(pages.resolve("Util.ets")));
    }

    /**
     * Text of every JTextField in the component tree, in depth-first order.
     */
    private static List<String> texts(JComponent component) {
        List<String> texts = new ArrayList<>();
        for (JTextField field : components(component, JTextField.class)) {
            texts.add(field.getText());
        }
        return texts;
    }

    /**
     * Depth-first, pre-order search that includes the given component itself and descends through
     * each Container's children, returning every match of type in the order met.
     */
    private static <T> List<T> components(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(components(child, type));
            }
        }
        return found;
    }
}
