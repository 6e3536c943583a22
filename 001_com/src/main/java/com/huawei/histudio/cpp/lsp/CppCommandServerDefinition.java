package com.huawei.histudio.cpp.lsp;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.wso2.lsp4intellij.client.languageserver.serverdefinition.RawCommandServerDefinition;

/**
 * The {@link CppCommandServerDefinition} defines how to start a language server as an external CMD process
 * communicating with LSP channels.
 */
public class CppCommandServerDefinition extends RawCommandServerDefinition {

    File clangd;

    public CppCommandServerDefinition( String ext, Map<String, String> languageIds,
                                       String[] commands, File clangd) {
        super(ext, languageIds, commands);
        this.clangd = clangd;
    }

    public CppCommandServerDefinition( String ext, String[] commands, File clangd) {
        super(ext, commands);
        this.clangd = clangd;
    }

    @Override
    public String toString() {
        return "CppCommandServerDefinition : " + String.join(" ", command) + "clangd path: " + clangd;
    }

    @Override
    public Pair<InputStream, OutputStream> start(String workingDir) throws IOException {
        // Checks that the clangd binary exists before any process is started, so a missing SDK
        // shows up as this IOException.
        if (!clangd.exists()) {
            throw new IOException("SDK binary file does not exist.");
        }
        return super.start(workingDir);
    }

    /**
     * Determine whether the two clangd lsp processes are the same.
     *
     * @param obj CppCommandServerDefinition object
     * @return Are the two objects equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CppCommandServerDefinition commandsDef)) {
            return false;
        }
        // Equality covers the extension, the command contents and the clangd file. Language ids
        // are ignored, so definitions that differ only in languageIds compare equal.
        return ext.equals(commandsDef.ext)
                && Arrays.equals(command, commandsDef.command) && FileUtil.filesEqual(clangd, commandsDef.clangd);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal definitions hash alike.
        // fileHashCode pairs with filesEqual.
        return ext.hashCode() + 3 * Arrays.hashCode(command) + 7 * FileUtil.fileHashCode(clangd);
    }
}
