/*
 * Stand-in for the terminal plug-in's Terminal tool window and its local shell runner: the tab "Local" starts the
 * user's shell ($SHELL, else /bin/sh) in the project's folder with the IDE's environment, after each registered
 * local-terminal customizer has changed its command and environment in turn, as the terminal plug-in starts it. The
 * tab shows what the shell prints; a line typed in its field goes to the shell on Enter. No terminal emulation: the
 * shell reads plain lines from a pipe.
 */
package org.jetbrains.plugins.terminal;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TerminalToolWindowFactory implements ToolWindowFactory {
    @Override
    public void createToolWindowContent(Project project, ToolWindow toolWindow) {
        JTextArea screen = new JTextArea();
        screen.setEditable(false);
        JTextField commandLine = new JTextField();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(screen), BorderLayout.CENTER);
        panel.add(commandLine, BorderLayout.SOUTH);
        Content content = ContentFactory.getInstance().createContent(panel, "Local", false);
        toolWindow.getContentManager().addContent(content);
        Process shell;
        try {
            shell = createProcess(project, project.getBasePath());
        } catch (IOException e) {
            screen.setText("Cannot open the local terminal: " + e.getMessage());
            return;
        }
        content.setDisposer(shell::destroy);
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try (InputStream output = shell.getInputStream()) {
                for (int read; (read = output.read(buffer)) > 0; ) {
                    String text = new String(buffer, 0, read, StandardCharsets.UTF_8);
                    SwingUtilities.invokeLater(() -> screen.append(text));
                }
            } catch (IOException e) {
                // the shell ended
            }
        }, "terminal output");
        reader.setDaemon(true);
        reader.start();
        commandLine.addActionListener(event -> send(shell, commandLine));
        commandLine.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                if (event.getKeyChar() == '\n') {
                    send(shell, commandLine);
                }
            }
        });
    }

    private static void send(Process shell, JTextField commandLine) {
        String line = commandLine.getText().trim();
        commandLine.setText("");
        try {
            OutputStream input = shell.getOutputStream();
            input.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            input.flush();
        } catch (IOException e) {
            // the shell ended: the line goes nowhere, as in a closed terminal
        }
    }

    /** The local shell in the folder, its command and environment as the registered customizers leave them. */
    static Process createProcess(Project project, String workingDirectory) throws IOException {
        String shell = System.getenv("SHELL");
        String[] command = {shell == null || shell.isEmpty() ? "/bin/sh" : shell};
        Map<String, String> envs = new HashMap<>(System.getenv());
        for (LocalTerminalCustomizer customizer : LocalTerminalCustomizer.EP_NAME.getExtensionList()) {
            command = customizer.customizeCommandAndEnvironment(project, workingDirectory, command, envs);
        }
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().clear();
        builder.environment().putAll(envs);
        if (workingDirectory != null) {
            builder.directory(new File(workingDirectory));
        }
        return builder.start();
    }
}
