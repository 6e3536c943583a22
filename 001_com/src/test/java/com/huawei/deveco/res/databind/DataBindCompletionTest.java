/*
 * Completion runs through the headless start on a copied legacy project. A Java model class and a
 * layout that binds it are written first, and only then is the project opened so both are indexed.
 * complete captures what each completion prints at a given caret. Three carets cover a declared
 * variable's members, an undeclared name and a partial variable name.
 */
package com.huawei.deveco.res.databind;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Completion in the data-binding expressions of a legacy layout: the expression of an attribute value is injected,
 * parsed, and its names resolved against the layout's variables and their Java classes.
 */
public class DataBindCompletionTest {
    @Test
    public void expressionsCompleteVariablesAndTheMembersOfTheirClasses() throws Exception {
        // A copy is used because files are written into the project tree.
        Path folder = HosGradleProjects.copy();
        Path model = Files.createDirectories(folder.resolve("entry/src/main/java/com/example/legacy/model"));
        Files.writeString(model.resolve("User.java"), "package com.example.legacy.model;\n\npublic class User {\n"
            + "    public String name;\n    private String secret;\n\n    public String getNickName() {\n"
            + "        return name;\n    }\n}\n");
        Path layout = Files.createDirectories(folder.resolve("entry/src/main/resources/base/layout"))
            .resolve("user_page.xml");
        Files.writeString(layout, "<layout xmlns:ohos=\"http://schemas.huawei.com/res/ohos\">\n  <binddata>\n"
            + "    <variable name=\"user\" class=\"com.example.legacy.model.User\"/>\n  </binddata>\n"
            + "  <Text ohos:text=\"${user.}\"/>\n  <Text ohos:text=\"${nobody.}\"/>\n  <Text ohos:text=\"${u}\"/>\n"
            + "</layout>\n");
        Main main = HosGradleProjects.open(folder, true);
        String members = complete(main, layout, "5:27");
        assertTrue(members, members.contains("  name\n") && members.contains("  nickName\n"));
        assertTrue(members, !members.contains("secret"));
        // nobody is not declared in binddata, so no item is offered.
        String undeclared = complete(main, layout, "6:29");
        assertTrue(undeclared, undeclared.contains(": 0 items"));
        // The caret follows the u of ${u}, and only the variable user matches.
        String variables = complete(main, layout, "7:23");
        assertTrue(variables, variables.contains("1 items\n  user\n"));
    }

    /**
     * Main.out is redirected to a buffer for one open, caret move and completion. The old stream
     * is put back in finally, so a failing action does not leave later output redirected.
     */
    private static String complete(Main main, Path file, String caret) {
        PrintStream out = Main.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Main.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        try {
            main.open(file);
            main.caret(caret);
            main.action("CodeCompletion", file);
        } finally {
            Main.out = out;
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
