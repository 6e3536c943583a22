/*
 * Checks go to class and go to symbol for ArkTS. Two .ets files are written under
 * entry/src/main/ets/pages before the project starts. The helper found then collects, for a name
 * prefix, what every contributor on an extension point yields. Results are recorded as name@file,
 * so each expected list checks both the names found and the file that declares each one.
 */
package com.huawei.ace.contributors;

import static org.junit.Assert.assertEquals;

import com.intellij.idea.Main;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.FindSymbolParameters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Go to class and go to symbol in ArkTS files, through the contributors the plug-in registers and the host's stub
 * index: the names come from the declarations of both files, and a name leads to its declaration in its file.
 */
public class AceGoToContributorTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Project project;

    @BeforeClass
    public static void start() throws Exception {
        // Both files exist on disk before Main.start opens the folder as a project.
        Path pages = Files.createDirectories(FOLDER.getRoot().toPath().resolve("entry/src/main/ets/pages"));
        Files.writeString(pages.resolve("Index.ets"), "@Entry\n@Component\nstruct Index {\n  build() {\n  }\n}\n"
            + "class FontStore {\n}\n");
        Files.writeString(pages.resolve("Util.ets"), "export class FontSize {\n}\ninterface Palette {\n}\n"
            + "function fontScale(size: number) {\n  return size * 2\n}\n");
        // The project stays in a static field so every test and found can share it.
        project = Main.start(FOLDER.getRoot().toPath()).project();
    }

    /**
     * Runs inside a read action so the index and PSI can be read. For each contributor,
     * processNames offers its names and the processor adds those starting with the prefix to a
     * sorted set. Then processElementsWithName turns each collected name into elements, recorded
     * as name@containingFile in the order they arrive.
     */
    private static List<String> found(String extensionPoint, String prefix) {
        return ReadAction.compute(() -> {
            GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
            // The TreeSet orders the names, so FontSize is resolved before FontStore.
            TreeSet<String> names = new TreeSet<>();
            List<String> items = new ArrayList<>();
            for (Object extension : ApplicationManager.getApplication().getExtensionArea()
                .getExtensionPoint(extensionPoint).getExtensionList()) {
                ChooseByNameContributorEx contributor = (ChooseByNameContributorEx) extension;
                contributor.processNames(name -> !name.startsWith(prefix) || names.add(name), scope, null);
                for (String name : names) {
                    contributor.processElementsWithName(name, item -> items.add(item.getName() + "@"
                        + ((PsiElement) item).getContainingFile().getName()), new FindSymbolParameters(prefix, scope, null));
                }
            }
            return items;
        });
    }

    @Test
    public void classesOfBothFilesAreFoundByName() {
        // The prefix "Font" matches one class in each file. The check is case-sensitive, so
        // fontScale does not match it.
        assertEquals(List.of("FontSize@Util.ets", "FontStore@Index.ets"), found("com.intellij.gotoClassContributor", "Font"));
        // The struct Index is listed by the class contributor as well.
        assertEquals(List.of("Index@Index.ets"), found("com.intellij.gotoClassContributor", "Ind"));
    }

    @Test
    public void functionsAreSymbols() {
        // Only the function matches "fontS". FontSize and FontStore fail the case-sensitive
        // prefix.
        assertEquals(List.of("fontScale@Util.ets"), found("com.intellij.gotoSymbolContributor", "fontS"));
    }
}
