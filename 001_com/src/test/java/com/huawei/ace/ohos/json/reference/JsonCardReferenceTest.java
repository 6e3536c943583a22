package com.huawei.ace.ohos.json.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.application.ReadAction;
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
        Files.createDirectories(js.resolve("MainAbility"));
        Path config = js.resolveSibling("config.json");
        PsiFile file = ReadAction.compute(() -> PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(config)));
        String text = Files.readString(config);
        assertEquals(List.of("MainAbility"), targets(file, text.indexOf("\"MainAbility\"")));
        assertEquals(List.of("default"), targets(file, text.indexOf("\"default\", \"pages\"")));
        assertEquals(List.of(), targets(file, text.indexOf("\"srcPath\"")));
    }

    @Test
    public void pagesMissingFromConfigJsonAreRegisteredByTheIntentionAtTheirStart() throws Exception {
        Main main = HvigorProjects.open("hvigor-project", folder -> {
            Path pages = folder.resolve("entry/src/main/js/default/pages");
            Files.writeString(Files.createDirectories(pages.resolve("about")).resolve("about.hml"), "<div>\n</div>\n");
            Files.writeString(Files.createDirectories(pages.resolve("harbor")).resolve("harbor.hml"), "<div>\n</div>\n");
            Path config = folder.resolve("entry/src/main/config.json");
            Files.writeString(config, Files.readString(config).replace("[\"pages/index/index\"]",
                "[\n        \"pages/index/index\"\n      ]"));
        });
        Path pages = Paths.get(main.project().getBasePath(), "entry/src/main/js/default/pages");
        UserInput.read(Files.writeString(pages.resolve("in.txt"), "intention = register page\n"));
        main.open(pages.resolve("index/index.hml"));
        main.caret("1:2");
        main.action("ShowIntentionActions", pages.resolve("index/index.hml"));
        main.open(pages.resolve("about/about.hml"));
        main.caret("1:2");
        main.action("ShowIntentionActions", pages.resolve("about/about.hml"));
        // a second page registered in the same array: the first one's addition was formatted, one entry a line
        main.open(pages.resolve("harbor/harbor.hml"));
        main.caret("1:2");
        main.action("ShowIntentionActions", pages.resolve("harbor/harbor.hml"));
        main.saveDocuments();
        String config = Files.readString(pages.resolve("../../../config.json").normalize());
        assertTrue(config, config.contains("\"pages/index/index\",\n") && config.contains("\"pages/about/about\",\n")
            && config.replaceAll("\\s", "").contains("[\"pages/index/index\",\"pages/about/about\",\"pages/harbor/harbor\"]"));
    }

    private static List<String> targets(PsiFile file, int offset) {
        return ReadAction.compute(() -> {
            PsiElement literal = file.findElementAt(offset + 1).getParent();
            List<String> names = new ArrayList<>();
            for (PsiReference reference : literal.getReferences()) {
                PsiElement target = reference.resolve();
                names.add(target instanceof PsiFileSystemItem ? ((PsiFileSystemItem) target).getName() : null);
            }
            return names;
        });
    }
}
