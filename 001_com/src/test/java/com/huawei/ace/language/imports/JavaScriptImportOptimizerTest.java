/*
 * Opens the synced project and writes two JavaScript files in which one module is imported more
 * than once. It runs the import optimizer registered for the file's language on each file under a
 * write command, then checks the resulting PSI text. The same optimizer instance serves both
 * files. The second file checks that aliased bindings survive the merge.
 */
package com.huawei.ace.language.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.lang.ImportOptimizer;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Optimize Imports of a JavaScript file, through the import optimizer registered for its language: the imports of one
 * module are merged into one declaration.
 */
public class JavaScriptImportOptimizerTest {
    @Test
    public void theImportsOfOneModuleAreMerged() throws Exception {
        Main main = HvigorProjects.open();
        Path path = Paths.get(main.project().getBasePath(), "entry/src/main/js/default/imports.js");
        Files.writeString(path, "import { b } from './b';\nimport { a } from './a';\nimport { c } from './a';\n\n"
            + "a(b, c);\n", StandardCharsets.UTF_8);
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path);
        PsiFile file = PsiManager.getInstance(main.project()).findFile(virtualFile);
        // The optimizer is looked up through the extension point for the file's own language, as
        // the host's Optimize Imports action does.
        ImportOptimizer optimizer = new LanguageExtension<ImportOptimizer>("com.intellij.lang.importOptimizer")
            .forLanguage(file.getLanguage());
        assertTrue(optimizer.supports(file));
        // processFile returns the change as a Runnable; it only takes effect when run inside the
        // write command on the next line.
        Runnable change = optimizer.processFile(file);
        WriteCommandAction.runWriteCommandAction(main.project(), change);
        String text = file.getText();
        // With limit -1 the split keeps trailing empty pieces, so the number of pieces minus one
        // counts every occurrence; one means both './a' imports became one declaration.
        assertEquals(text, 1, text.split("from './a'", -1).length - 1);
        // The merged braces carry no inner spaces, and the './b' import stays on its own.
        assertTrue(text, text.contains("{a, c} from './a'"));
        assertTrue(text, text.contains("a(b, c);"));

        // an alias keeps the name it imports
        Path aliases = path.resolveSibling("aliases.js");
        // Both bindings of './a' are aliased or plain, and './b' is aliased, so the merge must
        // keep each "as" name.
        Files.writeString(aliases, "import { zz as b } from './b';\nimport { x as a } from './a';\nimport { c } from './a';\n\n"
            + "a(b, c);\n", StandardCharsets.UTF_8);
        file = PsiManager.getInstance(main.project()).findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(aliases));
        WriteCommandAction.runWriteCommandAction(main.project(), optimizer.processFile(file));
        text = file.getText();
        assertTrue(text, text.contains("import {zz as b} from './b';"));
        assertTrue(text, text.contains("{x as a, c} from './a'"));
    }
}
