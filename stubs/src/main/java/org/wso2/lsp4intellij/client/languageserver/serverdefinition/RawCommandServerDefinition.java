/*
 * Replacement for the LSP client library's command-line server definition (no registry serves the library): the
 * server is the process the command starts (one a working folder); its standard error is logged.
 */
package org.wso2.lsp4intellij.client.languageserver.serverdefinition;

import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.Pair;

public class RawCommandServerDefinition extends LanguageServerDefinition {
    private static final Logger LOG = Logger.getInstance(RawCommandServerDefinition.class);

    protected final String[] command;

    private final Map<String, Process> processes = new ConcurrentHashMap<>();

    public RawCommandServerDefinition(String ext, String[] command) {
        this(ext, Collections.emptyMap(), command);
    }

    public RawCommandServerDefinition(String ext, Map<String, String> languageIds, String[] command) {
        this.ext = ext;
        this.languageIds = languageIds;
        this.command = command;
    }

    /**
     * With the progress configuration of the server's start and module updates. The two flags of the library's
     * form are taken and not used here.
     */
    public RawCommandServerDefinition(String ext, Map<String, String> languageIds, String[] command,
        ProgressConfig progressConfig, boolean firstFlag, boolean secondFlag) {
        this(ext, languageIds, command);
        setProgressConfig(progressConfig);
    }

    @Override
    public Pair<InputStream, OutputStream> start(String workingDir) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command);
        // A working folder is set only when it exists; otherwise the process starts in this JVM's
        // current directory. The library's process provider sets the folder as given, so a missing
        // folder makes the start throw.
        if (workingDir != null && new File(workingDir).isDirectory()) {
            builder.directory(new File(workingDir));
        }
        Process process = builder.start();
        processes.put(String.valueOf(workingDir), process);
        // Standard error is logged here line by line; the library's process provider lets the
        // process inherit this JVM's standard error instead.
        drainErrors(process);
        return Pair.of(process.getInputStream(), process.getOutputStream());
    }

    @Override
    public void stop(String workingDir) {
        Process process = processes.remove(String.valueOf(workingDir));
        if (process != null) {
            process.destroy();
        }
    }

    private void drainErrors(Process started) {
        Thread thread = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(started.getErrorStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    LOG.info("language server: " + line);
                }
            } catch (IOException e) {
                LOG.debug(e);
            }
        }, "language server errors");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RawCommandServerDefinition && obj.getClass() == getClass()
            && ext.equals(((RawCommandServerDefinition) obj).ext)
            && Arrays.equals(command, ((RawCommandServerDefinition) obj).command);
    }

    @Override
    public int hashCode() {
        return 31 * ext.hashCode() + Arrays.hashCode(command);
    }

    @Override
    public String toString() {
        return "RawCommandServerDefinition " + ext + " " + String.join(" ", command);
    }
}
