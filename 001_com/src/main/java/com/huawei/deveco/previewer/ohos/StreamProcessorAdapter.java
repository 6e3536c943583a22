/*
 * Reads an input stream as UTF-8 text when run and passes each line, in order, to the supplied
 * consumer, so a thread or executor can drain a process's output.
 */
package com.huawei.deveco.previewer.ohos;

import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Read data from input stream and passes it to the processor.
 */
public class StreamProcessorAdapter implements Runnable {
    private static final Logger LOG = Logger.getInstance(StreamProcessorAdapter.class);
    @NotNull
    private final InputStream inputStream;
    @NotNull
    private final Consumer<String> handler;

    /**
     * Constructor.
     *
     * @param inputStream inputStream
     * @param handler     process
     */
    public StreamProcessorAdapter(@NotNull InputStream inputStream, @NotNull Consumer<String> handler) {
        this.inputStream = inputStream;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Try-with-resources closes the reader, and with it the wrapped stream, when reading ends
        // or fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            // readLine strips the line terminator and returns null only at end of stream, so the
            // loop blocks until the stream closes.
            while ((line = reader.readLine()) != null) {
                handler.accept(line);
            }
        } catch (IOException e) {
            // A read failure only logs a warning; lines already handed over stay delivered and
            // nothing is rethrown.
            LOG.warn("Read stream of a process error: " + e.getMessage());
        }
    }
}
