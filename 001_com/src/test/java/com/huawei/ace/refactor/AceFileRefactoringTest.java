/*
 * Every test starts with page(), which opens the synced project, writes a utility exporting twice,
 * writes a page importing it and opens the page. page() also sets the fields main and ets, so it
 * must run before either is used. Safe Delete and Move are run through main.action on paths and
 * checked on disk. Rename is checked in the language server's log, which is written after the
 * action returns.
 */
package com.huawei.ace.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.application.PathManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * From the start: Safe Delete and Move of ArkUI files and folders of the synced project, through the plug-in's
 * registered safe delete processors and move handler, where the language server names the imports of a file.
 */
public class AceFileRefactoringTest {
    /**
     * Relative to the pages folder; the move test expects it rewritten to ../lib/utils after utils
     * is moved into lib.
     */
    private static final String IMPORT = "import { twice } from '../utils/Util'\n";

    private static final String PAGE = "\n@Entry\n@Component\nstruct Index {\n  build() {\n    Text('x' + twice(2))\n"
        + "  }\n}\n";

    private Main main;

    private Path ets;

    private Path page() throws Exception {
        main = HvigorProjects.open();
        ets = Paths.get(main.project().getBasePath(), "entry/src/main/ets");
        Files.writeString(Files.createDirectories(ets.resolve("utils")).resolve("Util.ets"),
            "export function twice(n: number) {\n  return n * 2\n}\n");
        Path page = Files.createDirectories(ets.resolve("pages")).resolve("Index.ets");
        Files.writeString(page, IMPORT + PAGE);
        main.open(page);
        return page;
    }

    @Test
    public void safeDeleteKeepsAnImportedFileAndDeletesAnUnusedOne() throws Exception {
        page();
        // Imported by nothing, so Safe Delete may remove it, while Util.ets, imported by the page,
        // must stay.
        Path lonely = Files.writeString(ets.resolve("utils/Lonely.ets"), "export const unusedValue = 1\n");
        main.action("SafeDelete", ets.resolve("utils/Util.ets"));
        main.action("SafeDelete", lonely);
        assertTrue(Files.exists(ets.resolve("utils/Util.ets")));
        assertFalse(Files.exists(lonely));
    }

    @Test
    public void renameAsksTheServerInTheScopeChosenInTheDialog() throws Exception {
        Path page = page();
        main.caret("7:17");
        // The first answers choose All Places as the scope; the second rename below gives no
        // scope.
        UserInput.read(Files.writeString(ets.resolve("all.txt"), "[Rename]\nname = doubled\nScope = All Places\n"));
        main.action("RenameElement", page);
        UserInput.read(Files.writeString(ets.resolve("project.txt"), "[Rename]\nname = timesTwo\n"));
        main.action("RenameElement", page);
        Path log = Paths.get(PathManager.getLogPath(), "ace-server.log");
        // The logged onRename requests: All Places is expected to send scope type 0, the rename
        // without a scope answer type 1.
        String all = "aceProject/onRename {\"scope\":{\"type\":0}";
        String project = "aceProject/onRename {\"scope\":{\"type\":1}";
        // Polls up to 50 times at 100 ms, about five seconds, until both requests appear in the
        // log.
        for (int i = 0; i < 50 && !(Files.readString(log).contains(all) && Files.readString(log).contains(project)); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.readString(log), Files.readString(log).contains(all) && Files.readString(log).contains(project));
    }

    @Test
    public void movingAFolderRewritesTheImportsOfTheFilesInIt() throws Exception {
        Path page = page();
        Path lib = Files.createDirectories(ets.resolve("lib"));
        // The Move dialog's answer is the destination folder lib.
        UserInput.read(Files.writeString(lib.resolveSibling("move.txt"), "[Move]\nvalue = " + lib + "\n"));
        main.action("Move", ets.resolve("utils"));
        assertTrue(Files.exists(lib.resolve("utils/Util.ets")));
        // The page stays in pages, so only the folder part of its import changes, from ../utils to
        // ../lib/utils.
        assertEquals(IMPORT.replace("../utils", "../lib/utils") + PAGE, Files.readString(page));
    }
}
