/*
 * Checks references in the synced project's config.json, and two editing features built on them:
 * registering a page through an intention and renaming a page file. Every test opens its own
 * project, and two of them pass a setup callback that changes files before the sync. Reference
 * targets are read through targets(). It turns each reference of the string literal at an offset
 * into the name of the file or folder it resolves to.
 */
package com.huawei.ace.ohos.json.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The file references of an FA module's config.json, through the reference contributor the plug-in registers: an
 * ability's srcPath names its folder under the module's js folder, a js entry's name its folder; a key is no path.
 */
public class JsonCardReferenceTest {
    @Test
    public void srcPathAndJsNameReferToTheirFolders() throws Exception {
        Main main = HvigorProjects.open();
        Path js = Paths.get(main.project().getBasePath(), "entry/src/main/js");
        // The MainAbility folder is created so that the ability's srcPath has a folder to resolve
        // to.
        Files.createDirectories(js.resolve("MainAbility"));
        Path config = js.resolveSibling("config.json");
        PsiFile file = ReadAction.compute(() -> PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(config)));
        String text = Files.readString(config);
        // Each offset is that of the opening quote; targets() steps one character inside it.
        assertEquals(List.of("MainAbility"), targets(file, text.indexOf("\"MainAbility\"")));
        // The name "default" of the js entry, found as the value just before its "pages" key.
        assertEquals(List.of("default"), targets(file, text.indexOf("\"default\", \"pages\"")));
        // A key yields no references, so the list is empty rather than holding a null.
        assertEquals(List.of(), targets(file, text.indexOf("\"srcPath\"")));
    }

    @Test
    public void etsJsNameRefersToItsFolderUnderEts() throws Exception {
        Main main = HvigorProjects.open("hvigor-project", folder -> {
            Files.createDirectories(folder.resolve("entry/src/main/ets/widget"));
            Path config = folder.resolve("entry/src/main/config.json");
            // The js array's closing "false}}]" is replaced to append an entry named widget with
            // ets syntax; its folder was created just above, under ets rather than js.
            Files.writeString(config, Files.readString(config).replace("false}}]", "false}}, {\"name\": \"widget\", "
                + "\"pages\": [], \"mode\": {\"syntax\": \"ets\", \"type\": \"pageAbility\"}}]"));
        });
        Path config = Paths.get(main.project().getBasePath(), "entry/src/main/config.json");
        PsiFile file = ReadAction.compute(() -> PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(config)));
        assertEquals(List.of("widget"), targets(file, Files.readString(config).indexOf("\"widget\"")));
    }

    @Test
    public void pagesMissingFromConfigJsonAreRegisteredByTheIntentionAtTheirStart() throws Exception {
        // the project's one-line array, an empty one and one of several lines; the index page is registered already
        List<String> pages = List.of("default/pages/index/index", "default/pages/about/about",
            "default/pages/harbor/harbor", "card/pages/one/one", "wide/pages/two/two");
        Main main = HvigorProjects.open("hvigor-project", folder -> {
            // The index page is skipped here; it is already registered, and its file is in the
            // project.
            for (String page : pages.subList(1, pages.size())) {
                Path hml = folder.resolve("entry/src/main/js/" + page + ".hml");
                Files.createDirectories(hml.getParent());
                Files.writeString(hml, "<div>\n</div>\n");
            }
            Path config = folder.resolve("entry/src/main/config.json");
            // After the existing default entry, this adds a card entry with an empty pages array
            // and a wide entry whose array spans several lines with one page.
            Files.writeString(config, Files.readString(config).replace("false}}]", "false}}, {\"name\": \"card\", "
                + "\"pages\": []},\n      {\"name\": \"wide\", \"pages\": [\n        \"pages/a/a\"\n      ]}]"));
        });
        Path js = Paths.get(main.project().getBasePath(), "entry/src/main/js");
        // The answer file picks the "register page" intention each time ShowIntentionActions
        // offers it.
        UserInput.read(Files.writeString(js.resolve("in.txt"), "intention = register page\n"));
        for (String page : pages) {
            main.open(js.resolve(page + ".hml"));
            main.caret("1:2");
            main.action("ShowIntentionActions", js.resolve(page + ".hml"));
        }
        // Saving writes the edited documents to disk; Jackson reads config.json from the file, not
        // from the editor.
        main.saveDocuments();
        // a strict parser: the array's elements each once, comma-separated
        JsonNode config = new ObjectMapper().readTree(js.resolveSibling("config.json").toFile());
        // The part of each path before the first "/pages" chooses the entry and the rest becomes
        // the value. about and harbor follow index in order, card gets its first page, and wide's
        // page comes after "pages/a/a"; registering index again would have added a duplicate.
        assertEquals("[[\"pages/index/index\",\"pages/about/about\",\"pages/harbor/harbor\"], [\"pages/one/one\"], "
            + "[\"pages/a/a\",\"pages/two/two\"]]", config.at("/module/js").findValues("pages").toString());
    }

    @Test
    public void renamingAPageRewritesItsEntry() throws Exception {
        Main main = HvigorProjects.open();
        Path config = Paths.get(main.project().getBasePath(), "entry/src/main/config.json");
        PsiFile file = ReadAction.compute(() -> PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(config)));
        // The offset of the opening quote of the index page's entry; the lookup below adds 1 to
        // land inside the literal.
        int offset = Files.readString(config).indexOf("\"pages/index/index\"");
        // as the host's rename of the page file index.hml to widgets.hml does with its reference, the entry's last one
        SwingUtilities.invokeAndWait(() -> WriteCommandAction.runWriteCommandAction(main.project(), () -> {
            PsiReference[] references = file.findElementAt(offset + 1).getParent().getReferences();
            // The last reference of the literal is its file segment. Renaming it to widgets.hml
            // turns the value into pages/index/widgets, without the extension.
            references[references.length - 1].handleElementRename("widgets.hml");
        }));
        String text = ReadAction.compute(file::getText);
        assertTrue(text, text.contains("\"pages\": [\"pages/index/widgets\"]"));
    }

    private static List<String> targets(PsiFile file, int offset) {
        return ReadAction.compute(() -> {
            // offset + 1 lands inside the string token; its parent is the literal that carries the
            // references.
            PsiElement literal = file.findElementAt(offset + 1).getParent();
            List<String> names = new ArrayList<>();
            for (PsiReference reference : literal.getReferences()) {
                PsiElement target = reference.resolve();
                // Targets that are not files or folders are recorded as null, so every reference
                // appears in the list.
                names.add(target instanceof PsiFileSystemItem ? ((PsiFileSystemItem) target).getName() : null);
            }
            return names;
        });
    }
}
