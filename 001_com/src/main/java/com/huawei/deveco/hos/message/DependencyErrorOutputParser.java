/*
 * Turns dependency error blocks in build output into build-view events. The marker line, the cause
 * line (which becomes the title) and up to ten trailing lines form the message body.
 * HAR_DEPENDENCY_ERROR blocks are reported as an issue with a help page; others become a plain
 * ERROR message in the Dependency group.
 */
package com.huawei.deveco.hos.message;

import com.huawei.deveco.hos.message.quickfix.HelpUrlIssue;
import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.BuildIssueEventImpl;
import com.intellij.build.events.impl.MessageEventImpl;
import com.intellij.build.output.BuildOutputInstantReader;

import java.util.Locale;
import java.util.function.Consumer;

/**
 * 依赖错误抛错解析
 */
public class DependencyErrorOutputParser extends AbstractOutputParser {
    private static final String DEPENDENCY_ERROR_PREFIX = "DependencyError: ";
    private static final String HELP_LINE = "\t > Solution: <a href=\"%s\">Modify the reference mode</a>.";

    @Override
    public boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer) {
        // The marker may sit anywhere in the line; without it the line is left for other parsers.
        int index = line.indexOf(DEPENDENCY_ERROR_PREFIX);
        if (index < 0) {
            return false;
        }
        StringBuilder sb = new StringBuilder(line).append(System.lineSeparator());
        String nextLine = reader.readLine();
        String title = "The project dependencies are not valid.";
        if (nextLine != null) {
            sb.append(nextLine).append(System.lineSeparator());
            int begin = nextLine.indexOf(REASON_PREFIX);
            // The title is the text after "Cause: " in the second line; if output ends first, the
            // default title is kept and written into the body.
            title = nextLine.substring(begin + REASON_PREFIX.length());
        } else {
            sb.append(title).append(System.lineSeparator());
        }
        addPluginOutput(sb, reader);
        String helpUrl = "ide-building-01.html";
        // Only this error code gets the help link and help page; both branches report ERROR.
        if (line.contains("HAR_DEPENDENCY_ERROR")) {
            sb.append(String.format(Locale.ENGLISH, HELP_LINE, "helpUrl"));
            MessageEvent messageEvent = new BuildIssueEventImpl(reader.getParentEventId(),
                    new HelpUrlIssue(title, sb.toString(), helpUrl), MessageEvent.Kind.ERROR);
            messageConsumer.accept(messageEvent);
        } else {
            MessageEvent messageEvent = new MessageEventImpl(reader.getParentEventId(),
                    MessageEvent.Kind.ERROR, "Dependency", title, sb.toString());
            messageConsumer.accept(messageEvent);
        }

        // True marks the line and the lines read after it as consumed by this parser.
        return true;
    }

}
