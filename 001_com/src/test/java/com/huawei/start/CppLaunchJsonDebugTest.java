package com.huawei.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.bitfun.intellij.disassembly.DisassemblyFileEditor;
import com.huawei.bitfun.intellij.disassembly.DisassemblyVirtualFile;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.memory.MemoryTable;
import com.huawei.bitfun.intellij.memory.MemoryView;
import com.huawei.debug.process.cpp.XrayService;
import com.huawei.debug.process.cpp.service.VarData;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The DAP debugger from a .vscode/launch.json: a C program built with gcc, debugged through the LLDB-based DAP server,
 * stops at a line breakpoint with its stack and variables, its memory is read in the memory view, its frame is
 * disassembled, and a data breakpoint stops it where a variable is written.
 */
public class CppLaunchJsonDebugTest {
    private static final String PROGRAM = "#include <stdio.h>\n\nstatic int square(int value) {\n"
        + "    int result = value * value;\n    return result;\n}\n\nint main(void) {\n    int total = 0;\n"
        + "    for (int i = 1; i <= 3; i++) {\n        total += square(i);\n    }\n"
        + "    printf(\"total=%d\\n\", total);\n    return 0;\n}\n";

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Path source;

    private Main start() throws Exception {
        Path folder = Files.createTempDirectory("cpp-launch");
        source = Files.writeString(folder.resolve("main.c"), PROGRAM);
        Path program = folder.resolve("main");
        assertEquals(0, new ProcessBuilder("gcc", "-g", "-O0", "-o", program.toString(), source.toString())
            .inheritIO().start().waitFor());
        Files.createDirectories(folder.resolve(".vscode"));
        Files.writeString(folder.resolve(".vscode/launch.json"), "{\"configurations\": ["
            + "{\"name\": \"Debug main\", \"type\": \"lldb\", \"request\": \"launch\", \"program\": \"" + program
            + "\"}, {\"name\": \"Attach\", \"type\": \"lldb\", \"request\": \"attach\", \"pid\": 1}]}");
        return Main.start(folder);
    }

    private String run(Main main, String... command) throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            main.command(List.of(command));
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Starts the launch.json session as a user does, and again if the debugger answered too late (its initialize
     * request times out after a second, which a loaded machine can pass). A start that fails interrupts the thread
     * that ran it, here the caller's, when it stops the session: that interrupt is the failed start's, not the next's.
     */
    private XDebugSession launch(Main main) throws Exception {
        XDebugSession session = null;
        for (int attempt = 0; attempt < 5 && (session == null || !session.isPaused()); attempt++) {
            try {
                run(main, "--action", "CppDebug.RunLaunchJson");
                session = XDebuggerManager.getInstance(main.project()).getCurrentSession();
            } catch (IllegalStateException interrupted) {
                session = null;
            }
            if (session == null || !session.isPaused()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException fromTheFailedStart) {
                    Thread.interrupted();
                }
            }
        }
        return session;
    }

    @Test
    public void theFirstConfigurationStopsAtTheBreakpointWithItsFramesAndVariables() throws Exception {
        Main main = start();
        run(main, "--open", source.toString(), "--caret", "5:1", "--action", "ToggleLineBreakpoint");
        XDebugSession session = launch(main);
        assertTrue(session.isPaused());
        assertEquals(4, session.getCurrentPosition().getLine());
        // the visual debugger's variables of the stop: the frame's locals, and an expression evaluated there
        XrayService xray = XrayService.getInstance(main.project());
        assertEquals(List.of("value", "result"),
            xray.getDeclarations().stream().map(VarData::getName).collect(Collectors.toList()));
        assertEquals("2", xray.evaluateVarData("value * 2").getValue());
        assertFalse(xray.evaluateVarData("no_such_name").isValid());
        // the session's Memory View tab (Debug tool window): a mistyped address is refused, then the bytes at the
        // address of `value` are read from the debugger
        String address = xray.evaluateVarData("&value").getValue();
        UserInput.read(Files.writeString(Files.createTempFile("input", ".txt"), "[Debug/Memory View]\nGo to = 0x1G\n"
            + "press = View\n[Debug/Memory View]\nGo to = " + address + "\npress = View\n"));
        String memory = run(main, "--toolwindow", "Debug");
        assertTrue(memory, memory.contains("The input address is invalid"));
        JTable table = ((MemoryView) ((DapXDebugProcess<?, ?>) session.getDebugProcess()).getDebugTabViews().get(0))
            .getMemoryTable();
        // rows of 16 bytes: the int's 4 bytes (little-endian 1) are in the first row, from its address's column
        int column = (int) (Long.decode(address) & 0xF) + 1;
        assertEquals(Long.decode(address) & ~0xFL, (long) Long.decode(String.valueOf(table.getValueAt(0, 0))));
        assertEquals("01 00 00 00", table.getValueAt(0, column) + " " + table.getValueAt(0, column + 1) + " "
            + table.getValueAt(0, column + 2) + " " + table.getValueAt(0, column + 3));
        // a click on the second row's address selects that row's first byte, not the first row's last
        MemoryTable memoryTable = (MemoryTable) table;
        SwingUtilities.invokeAndWait(() -> memoryTable.changeSelection(1, 0, false, false));
        assertEquals((Long.decode(address) & ~0xFL) + 16,
            memoryTable.getAddrSelectionObservable().get().getStartAddress());
        // the frames popup's Disassemble Frame shows the frame's instruction in the disassembly
        String text = run(main, "--action", "Bitfun.Disassemble");
        // the disassembly opens in its own editor (put in place at start-up): the function and source line are shown
        // above the instructions they begin
        DisassemblyVirtualFile disassembly = ((DapXDebugProcess<?, ?>) session.getDebugProcess()).getDisassemblyFile();
        FileEditor editor = FileEditorManager.getInstance(main.project())
            .openEditor(new OpenFileDescriptor(main.project(), disassembly), false).get(0);
        SwingUtilities.invokeAndWait(() -> { });
        String inlays = ((DisassemblyFileEditor) editor).getEditor().getInlayModel()
            .getBlockElementsInRange(0, Integer.MAX_VALUE).stream()
            .map(inlay -> inlay.getRenderer().toString()).collect(Collectors.joining("\n"));
        session.stop();
        assertTrue(inlays, inlays.contains("int result = value * value;") && inlays.contains("square"));
        assertTrue(text, text.contains("frame square main.c:5") && text.contains("frame main main.c:11"));
        assertTrue(text, text.contains("value = 1 (int)") && text.contains("result = 1 (int)"));
        assertTrue(text, text.matches("(?s).*execution point Disassembly:\\d+: 0x[0-9a-f]+ .*"));
    }

    @Test
    public void aWriteDataBreakpointStopsWhereTheVariableIsWritten() throws Exception {
        Main main = start();
        Path input = Files.writeString(Files.createTempFile("input", ".txt"), "variable = total\n");
        UserInput.read(input);
        run(main, "--open", source.toString(), "--caret", "11:1", "--action", "ToggleLineBreakpoint");
        XDebugSession session = launch(main);
        String text = run(main, "--action", "CppDebug.DataBreakpoint.Write", "--action", "ToggleLineBreakpoint",
            "--action", "Resume");
        session.stop();
        assertTrue(text, text.contains("set data breakpoint on variable \"total\" successful"));
        assertTrue(text, text.substring(text.indexOf("successful")).contains("total = 1 (int)"));
    }
}
