package com.huawei.ace.ohos.json.reference;

import static org.junit.Assert.assertEquals;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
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
