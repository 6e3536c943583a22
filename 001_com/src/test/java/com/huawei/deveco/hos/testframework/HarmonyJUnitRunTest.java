package com.huawei.deveco.hos.testframework;

import static org.junit.Assert.assertTrue;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.idea.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.Test;

/**
 * The local JUnit run of a legacy module: Run at a test class makes a HarmonyOS JUnit configuration
 * through the registered producer (a class without tests gets none), its build step compiles the module and its tests
 * with the project's Gradle (the stand-in), and the tests run in a VM whose results come to the test console.
 */
public class HarmonyJUnitRunTest {
    @Test
    public void aTestClassRunsFromItsPlaceAfterItsGradleCompile() throws Exception {
        Path folder = HosGradleProjects.copy();
        Files.copy(Paths.get("..", "stubs", "gradle", "gradle"), folder.resolve("gradlew"),
            StandardCopyOption.COPY_ATTRIBUTES);
        // the module's class extends the SDK's Ability: its compile and the tests' VM take the SDK's Java API jars
        Files.writeString(folder.resolve("entry/src/main/java/com/example/legacy/MainAbility.java"), "package "
            + "com.example.legacy;\n\npublic class MainAbility extends ohos.aafwk.ability.Ability {\n}\n");
        // a test calls the module's Java library (project(':lib')): the compile and the VM take its classes
        Files.writeString(folder.resolve("lib/src/main/java/com/example/lib/Util.java"), "package com.example.lib;\n\n"
            + "public class Util {\n    public static int twice(int value) {\n        return 2 * value;\n    }\n}\n");
        Path test = Files.createDirectories(folder.resolve("entry/src/test/java/com/example/legacy"))
            .resolve("CalcTest.java");
        Files.writeString(test, "package com.example.legacy;\n\nimport static org.junit.Assert.assertEquals;\n\n"
            + "import org.junit.Test;\n\npublic class CalcTest {\n    @Test\n    public void adds() {\n"
            + "        assertEquals(22, com.example.lib.Util.twice(new MainAbility().getClass().getSimpleName().length()));\n"
            + "    }\n\n    @Test\n"
            + "    public void counts() {\n        assertEquals(4, \"MainAbility\".length());\n    }\n}\n");
        // what the start printed goes into the failure message
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new TeeOutputStream(out, printed), true));
        String console;
        try {
            Main main = HosGradleProjects.open(folder, true);
            // a class without tests is no test class: nothing is made from it
            main.command(List.of("--open", folder.resolve("entry/src/main/java/com/example/legacy/MainAbility.java")
                .toString(), "--caret", "3:14", "--action", "RunClass"));
            assertTrue(printed.toString(), printed.toString().contains("run from context: no producer makes"));
            main.command(List.of("--open", test.toString(), "--caret", "7:14", "--action", "RunClass"));
            console = RunContentManager.getInstance(main.project()).getAllDescriptors().stream()
                .map(RunContentDescriptor::getExecutionConsole).filter(ConsoleViewImpl.class::isInstance)
                .map(run -> ((ConsoleViewImpl) run).getText()).collect(Collectors.joining("\n"));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), console.contains("test passed: adds") && console.contains("test failed: counts")
            && console.contains("tests finished: 2 run, 1 failed"));
    }
}
