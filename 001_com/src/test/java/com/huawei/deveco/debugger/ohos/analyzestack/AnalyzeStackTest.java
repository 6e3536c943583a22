package com.huawei.deveco.debugger.ohos.analyzestack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.idea.Main;
import com.intellij.openapi.ui.DialogWrapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Stack analysis from the start: the registered action's dialog takes a pasted stack of the
 * example hvigor project (FA model); on OK, a release frame of the built bundle is mapped through the bundle's source
 * map to the module's source line, a frame naming a source file is given its full path, and a frame without a column
 * is printed as it came.
 */
public class AnalyzeStackTest {
    @Test
    public void pastedStackIsMappedToTheSourceLines() throws Exception {
        Main main = HvigorProjects.open();
        Path project = Path.of(main.project().getBasePath());
        Path source = project.resolve("entry/src/main/js/default/pages/index/index.js");
        Files.writeString(source, "export default {\n  data: {},\n  onInit() {\n    this.title = 1;\n"
            + "    throw new Error('boom');\n  }\n}\n");
        // the release build: the bundle in the compile cache, with its source map (generated line 1, 0-based, comes
        // from line 4 of the source, 0-based)
        Path bundle = project.resolve(
            "entry/build/default/cache/default/CompileJS/release/default/releaseAssets/default/pages/index/index.js");
        Files.createDirectories(bundle.getParent());
        Files.writeString(bundle, "var a;\nthrow new Error('boom');\n//# sourceMappingURL=index.js.map\n");
        Files.writeString(bundle.resolveSibling("index.js.map"), "{\"version\":3,\"sources\":"
            + "[\"webpack:///entry/src/main/js/default/pages/index/index.js\"],\"names\":[],\"mappings\":\"AAAA;AAIE\"}");
        String stack = String.join("\n", "Error: boom",
            "    at onInit (entry/build/default/intermediates/assets/default/js/default/pages/index/index_.js:16:1)",
            "    at onInit (entry/src/main/js/default/pages/index/index.js:3:5)",
            "    at bad (index.js:12)");

        String[] lines = analyze(main, stack).split(System.lineSeparator());
        String sourcePath = source.toRealPath().toString();
        assertEquals("Error: boom", lines[0]);
        assertTrue(lines[1], lines[1].endsWith("(" + sourcePath + ":5:2)"));
        assertEquals("    at onInit (" + source + ":3:5)", lines[2]);
        assertEquals("    at bad (index.js:12)", lines[3]);

        // the marker line takes the source line of the first resolved frame after it, whatever frame came before it
        String frame = "    at onInit (entry/build/default/intermediates/assets/default/js/default/pages/index/index_.js:16:1)";
        assertEquals("Error line: throw new Error('boom');",
            analyze(main, String.join("\n", frame, "SourceCode:", frame)).split(System.lineSeparator())[1]);
        // a source path that the map gives percent-encoded (a folder name with a space) is found decoded
        Path spaced = Files.createDirectories(source.resolveSibling("../my page")).resolve("index.js");
        Files.copy(source, spaced);
        Path other = Files.createDirectories(bundle.resolveSibling("../other")).resolve("index.js");
        Files.copy(bundle, other);
        Files.writeString(other.resolveSibling("index.js.map"), "{\"version\":3,\"sources\":"
            + "[\"webpack:///entry/src/main/js/default/pages/my%20page/index.js\"],\"names\":[],\"mappings\":\"AAAA;AAIE\"}");
        String mapped = analyze(main, frame.replace("/index/", "/other/"));
        assertTrue(mapped, mapped.endsWith("(" + spaced.toRealPath() + ":5:2)"));
        // a paste of line breaks only gives an empty stack
        assertEquals("", analyze(main, "\n\n"));
    }

    private static String analyze(Main main, String stack) throws Exception {
        DialogWrapper.setUser(dialog -> {
            AnalyzeStackDialog analyzeDialog = (AnalyzeStackDialog) dialog;
            ((JTextComponent) analyzeDialog.editorPanel.getEditorComponent()).setText(stack);
            analyzeDialog.doOKAction();
        });
        try {
            main.action("OhosAnalyzeStack", null);
        } finally {
            DialogWrapper.setUser(null);
        }
        List<RunContentDescriptor> descriptors = RunContentManager.getInstance(main.project()).getAllDescriptors();
        return ((ConsoleViewImpl) descriptors.get(descriptors.size() - 1).getExecutionConsole()).getText();
    }
}
