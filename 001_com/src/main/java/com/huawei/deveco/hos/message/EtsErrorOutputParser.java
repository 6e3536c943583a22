/*
 * Collects ETS compiler error output into a single build-view error. Once a line contains the
 * ETS:ERROR marker, the overridden helper reads every remaining line to the end of output and
 * strips terminal colour codes from each. The whole text becomes one message titled "ETS ERROR".
 */
package com.huawei.deveco.hos.message;

import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.MessageEventImpl;
import com.intellij.build.output.BuildOutputInstantReader;

import java.util.function.Consumer;

/**
 * EtsErrorOutputParser
 */
public class EtsErrorOutputParser extends AbstractOutputParser {
    private static final String ETS_ERROR_PREFIX = "ETS:ERROR";

    @Override
    public boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer) {
        int index = line.indexOf(ETS_ERROR_PREFIX);
        if (index < 0) {
            return false;
        }

        // The marker line itself is cleaned the same way as the lines that follow it.
        StringBuilder sb = new StringBuilder(cleanAsciiColor(line)).append(System.lineSeparator());
        addPluginOutput(sb, reader);
        MessageEvent messageEvent = new MessageEventImpl(reader.getParentEventId(), MessageEvent.Kind.ERROR, "ETS", "ETS ERROR", sb.toString());
        messageConsumer.accept(messageEvent);

        return true;
    }

    @Override
    protected void addPluginOutput(StringBuilder sb, BuildOutputInstantReader reader) {
        String nextLine = "";
        // Unlike the base helper, this does not stop at blank lines or after ten lines, so all
        // later output goes into this message and no other parser sees it.
        while ((nextLine = reader.readLine()) != null) {
            sb.append(cleanAsciiColor(nextLine)).append(System.lineSeparator());
        }
    }

    /**
     * remove ascii color codes
     *
     * @param msg msg
     * @return msg without color codes
     */
    protected String cleanAsciiColor(String msg) {
        // The escape character is first rewritten to the literal text \033 so sequences can be
        // matched as plain strings. Only the red, default-foreground and blue codes are removed,
        // so other sequences stay in their \033 form; trimming also drops surrounding whitespace.
        String message = msg.replace("\u001B", "\\033").trim();
        if (message.contains("\\033[")) {
            message = message.replace("\\033[31m", "");
            message = message.replace("\\033[39m", "");
            message = message.replace("\\033[34m", "");
        }
        return message;
    }

}
