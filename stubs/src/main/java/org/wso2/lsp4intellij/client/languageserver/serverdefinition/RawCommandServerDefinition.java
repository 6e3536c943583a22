/*
 * Replacement for the LSP client library's command-line server definition (no registry serves the library): the
 * server is the process the command starts.
 */
package org.wso2.lsp4intellij.client.languageserver.serverdefinition;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class RawCommandServerDefinition extends LanguageServerDefinition {
    protected final String[] command;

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
    public Process start(String workingDir) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command);
        if (workingDir != null && new File(workingDir).isDirectory()) {
            builder.directory(new File(workingDir));
        }
        return builder.start();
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
