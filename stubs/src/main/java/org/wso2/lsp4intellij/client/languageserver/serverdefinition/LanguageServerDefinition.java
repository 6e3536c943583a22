/*
 * Replacement for the LSP client library's server definition (no registry serves the library): the file
 * extensions a language server takes (comma-separated in ext), their language ids, how its process is started,
 * and the options sent with its initialize request.
 */
package org.wso2.lsp4intellij.client.languageserver.serverdefinition;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public abstract class LanguageServerDefinition {
    public String ext;

    protected Map<String, String> languageIds = Collections.emptyMap();

    private ProgressConfig progressConfig = new ProgressConfig(
        new ProgressConfig.Config(false, "", "", 0, 0), new ProgressConfig.Config(false, "", "", 0, 0));

    /** Starts the server in the folder; the streams it answers on and is written to carry the protocol. */
    public abstract Pair<InputStream, OutputStream> start(String workingDir) throws IOException;

    /** Ends the server started in the folder. */
    public void stop(String workingDir) {
    }

    /** The options of the initialize request for a workspace; none by default. */
    public Object getInitializationOptions(URI rootUri) {
        return null;
    }

    /** The system capabilities the server is to check, sent with the initialize request; none by default. */
    public Object getSystemCapabilitiesOptions(URI rootUri) {
        return null;
    }

    /** The language id of a file extension: the mapped one, else the extension itself. */
    public String languageIdFor(String extension) {
        return languageIds.getOrDefault(extension, extension);
    }

    public ProgressConfig getProgressConfig() {
        return progressConfig;
    }

    protected void setProgressConfig(ProgressConfig progressConfig) {
        this.progressConfig = progressConfig;
    }
}
