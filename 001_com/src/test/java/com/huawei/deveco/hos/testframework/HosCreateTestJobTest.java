package com.huawei.deveco.hos.testframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Create Test in a legacy module: the registered intention, on a JS page of the entry module, writes
 * the page's test in the module's ohosTest/js, with the hooks ticked in its dialog, and lists it in List.test.js.
 */
public class HosCreateTestJobTest {
    @Test
    public void createTestOnAJsPageWritesItsTestAndListsIt() throws Exception {
        Main main = HosGradleProjects.open(true);
        Path module = Paths.get(main.project().getBasePath(), "entry");
        Path page = module.resolve("src/main/js/default/pages/index/index.js");
        Files.createDirectories(page.getParent());
        Files.writeString(page, "export default {\n    data: {\n        title: 'World'\n    }\n}\n");
        Files.createDirectories(module.resolve("src/ohosTest/js"));
        UserInput.read(Files.writeString(Files.createTempFile("create-test", ".txt"),
            "intention = Create Test\n[Create Test]\nafterEach = true\n"));

        main.open(page);
        main.caret("2:5");
        main.action("ShowIntentionActions", page);

        Path tests = module.resolve("src/ohosTest/js/test");
        String test = Files.readString(tests.resolve("index.test.js"));
        assertTrue(test, test.startsWith("import {describe, afterEach, it, expect} from 'deccjsunit/index'\n"));
        assertTrue(test, test.contains("describe('indexTest', function () {\n    afterEach(function () {\n"));
        assertTrue(test, test.contains("    it('assertEqual', 0, function () {\n"));
        assertEquals("require('./index.test.js')", Files.readString(tests.resolve("List.test.js")));
    }
}
