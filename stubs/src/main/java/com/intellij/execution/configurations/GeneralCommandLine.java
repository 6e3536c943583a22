// Stand-in for the host's GeneralCommandLine: executable, parameters, working directory and environment of a
// process; creates it with ProcessBuilder.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
    private String exePath;
    private final ParametersList parameters = new ParametersList();
    private File workDirectory;
    private final Map<String, String> environment = new HashMap<>();
    private boolean redirectErrorStream;
    /**
     * The charset is fixed at UTF-8 here, whereas the platform starts from the system's default
     * charset.
     */
    private Charset charset = StandardCharsets.UTF_8;

    public GeneralCommandLine() {
    }

    public GeneralCommandLine(String... command) {
        this(List.of(command));
    }

    public GeneralCommandLine(List<String> command) {
        if (!command.isEmpty()) {
            exePath = command.get(0);
            parameters.addAll(command.subList(1, command.size()));
        }
    }

    public String getExePath() {
        return exePath;
    }

    public void setExePath(String exePath) {
        this.exePath = exePath;
    }

    public GeneralCommandLine withExePath(String exePath) {
        this.exePath = exePath;
        return this;
    }

    public ParametersList getParametersList() {
        return parameters;
    }

    public void addParameter(String parameter) {
        parameters.add(parameter);
    }

    public void addParameters(String... values) {
        parameters.addAll(values);
    }

    public void addParameters(List<String> values) {
        parameters.addAll(values);
    }

    public GeneralCommandLine withParameters(String... values) {
        parameters.addAll(values);
        return this;
    }

    public GeneralCommandLine withParameters(List<String> values) {
        parameters.addAll(values);
        return this;
    }

    public File getWorkDirectory() {
        return workDirectory;
    }

    public void setWorkDirectory(String path) {
        this.workDirectory = path == null ? null : new File(path);
    }

    public void setWorkDirectory(File file) {
        this.workDirectory = file;
    }

    public GeneralCommandLine withWorkDirectory(String path) {
        setWorkDirectory(path);
        return this;
    }

    public GeneralCommandLine withWorkDirectory(File file) {
        setWorkDirectory(file);
        return this;
    }

    /** The variables given on top of the parent environment. */
    public Map<String, String> getEnvironment() {
        return environment;
    }

    public GeneralCommandLine withEnvironment(Map<String, String> values) {
        if (values != null) {
            environment.putAll(values);
        }
        return this;
    }

    public GeneralCommandLine withEnvironment(String key, String value) {
        environment.put(key, value);
        return this;
    }

    /**
     * This is always the JVM's own environment here; the platform picks the parent environment by
     * its parent environment type, which can also give none of it.
     */
    public Map<String, String> getParentEnvironment() {
        return System.getenv();
    }

    public boolean isRedirectErrorStream() {
        return redirectErrorStream;
    }

    public void setRedirectErrorStream(boolean redirectErrorStream) {
        this.redirectErrorStream = redirectErrorStream;
    }

    public GeneralCommandLine withRedirectErrorStream(boolean redirect) {
        this.redirectErrorStream = redirect;
        return this;
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public List<String> getCommandLineList(String exe) {
        List<String> result = new ArrayList<>();
        result.add(exe == null ? exePath : exe);
        result.addAll(parameters.getParameters());
        return result;
    }

    public String getCommandLineString() {
        StringBuilder builder = new StringBuilder();
        for (String part : getCommandLineList(null)) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part.contains(" ") ? "\"" + part + "\"" : part);
        }
        return builder.toString();
    }

    public Process createProcess() throws ExecutionException {
        if (exePath == null || exePath.isEmpty()) {
            throw new ExecutionException("Executable is not specified");
        }
        if (workDirectory != null && !workDirectory.isDirectory()) {
            throw new ExecutionException("Cannot start process, the working directory '" + workDirectory
                    + "' does not exist");
        }
        ProcessBuilder builder = new ProcessBuilder(getCommandLineList(null));
        // The variables always go on top of the inherited environment, since this stub has no
        // setting that leaves the parent environment out.
        builder.environment().putAll(environment);
        builder.directory(workDirectory);
        builder.redirectErrorStream(redirectErrorStream);
        try {
            return builder.start();
        } catch (IOException e) {
            throw new ExecutionException("Cannot run program \"" + exePath + "\": " + e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return getCommandLineString();
    }
}
