package com.huawei.ace.language;

import static org.junit.Assert.assertEquals;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tab at a caret, as the host does it: the live template of the key before the caret from the shipped template sets,
 * where its context takes the place, and the postfix template of a `.key` after an expression.
 */
public class LiveTemplatesTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    @Test
    public void tabExpandsLiveAndPostfixTemplatesWhereTheirContextsTakeThePlace() throws Exception {
        // (with the Node.js and ohpm settings: without them the environment check closes the project)
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", FOLDER.getRoot().toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        Main main = Main.start(FOLDER.getRoot().toPath());
        assertEquals("@Component\nstruct P {\n  build() {\n    Column() {\n      Column() {\n        \n      }\n    }\n  }\n}\n",
            tab(main, "page.ets", "@Component\nstruct P {\n  build() {\n    Column() {\n      col\n    }\n  }\n}\n", "5:10"));
        // a component template is no struct field: the key stays as it is
        assertEquals("@Component\nstruct Q {\n  col\n}\n", tab(main, "field.ets", "@Component\nstruct Q {\n  col\n}\n", "3:6"));
        // the iterable and the kind of the loop variable come from the template's macros
        assertEquals("function f() {\n  const list = [1];\n  for (let item of list) {\n    \n  }\n}\n",
            tab(main, "iter.js", "function f() {\n  const list = [1];\n  iter\n}\n", "3:7"));
        // in a file indented by 2, the lines count from the column where the statement's line starts
        assertEquals("function f(x) {\n  if (x > 1) {\n      \n  }\n}\n", tab(main, "post.js", "function f(x) {\n  x > 1.if\n}\n", "2:11"));
    }

    private static String tab(Main main, String name, String text, String caret) throws Exception {
        Path file = FOLDER.getRoot().toPath().resolve(name);
        Files.writeString(file, text);
        main.open(file);
        main.caret(caret);
        main.action("ExpandLiveTemplateByTab", file);
        return FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByNioFile(file)).getText();
    }
}
