package com.huawei.ace.refactor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Job 8 from the start: Safe Delete of ArkUI files of the synced project, through the plug-in's registered safe delete
 * processors: a file that a page imports (the language server names the import) is kept, one that nothing imports is
 * deleted.
 */
public class AceSafeDeleteTest {
    @Test
    public void safeDeleteKeepsAnImportedFileAndDeletesAnUnusedOne() throws Exception {
        Main main = HvigorProjects.open();
        Path ets = Paths.get(main.project().getBasePath(), "entry/src/main/ets");
        Path util = Files.createDirectories(ets.resolve("common")).resolve("Util.ets");
        Files.writeString(util, "export function twice(n: number) {\n  return n * 2\n}\n");
        Path lonely = Files.writeString(ets.resolve("common/Lonely.ets"), "export const unusedValue = 1\n");
        Path page = Files.createDirectories(ets.resolve("pages")).resolve("Index.ets");
        Files.writeString(page, "import { twice } from '../common/Util'\n\n@Entry\n@Component\nstruct Index {\n"
            + "  build() {\n    Text('x' + twice(2))\n  }\n}\n");
        main.open(page);
        main.action("SafeDelete", util);
        main.action("SafeDelete", lonely);
        assertTrue(Files.exists(util));
        assertFalse(Files.exists(lonely));
    }
}
