/*
 * Turns a build-script error block in build output into a build-view event. A line containing the
 * BuildScriptError marker starts the block, the next line supplies the title from its cause text,
 * and the inherited helper appends up to ten more lines. Blocks naming the
 * unsupported-Gradle-parameter code become an issue event carrying a help page; all others become
 * a plain error message.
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
 * 构建异常错误解析
 */
public class BuildScriptErrorOutputParser extends AbstractOutputParser {
    private static final String BUILD_SCRIPT_ERROR_PREFIX = "BuildScriptError: ";
    private static final String HELP_LINE = "\t > Help: Open <a href=\"%s\">support website</a> for more help!";

    @Override
    public boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer) {
        // Returning false lets the next parser try the line. The marker may appear anywhere in the
        // line, not only at its start.
        int index = line.indexOf(BUILD_SCRIPT_ERROR_PREFIX);
        if (index < 0) {
            return false;
        }
        StringBuilder sb = new StringBuilder(line).append(System.lineSeparator());
        String nextLine = reader.readLine();
        String title = "The project build script are not valid.";
        // The title is the text after "Cause: " in the second line. If output ends instead, the
        // default title is used and is also written into the body.
        if (nextLine != null) {
            sb.append(nextLine).append(System.lineSeparator());
            int begin = nextLine.indexOf(REASON_PREFIX);
            title = nextLine.substring(begin + REASON_PREFIX.length());
        } else {
            sb.append(title).append(System.lineSeparator());
        }

        addPluginOutput(sb, reader);

        String helpUrl = "ide-building-05.html";
        // Both branches report ERROR; they differ only in whether a help link and help page are
        // attached.
        if (line.contains("UNSUPPORTED_GRADLE_PARAM_ERROR")) {
            sb.append(String.format(Locale.ENGLISH, HELP_LINE, "helpUrl"));
            MessageEvent messageEvent = new BuildIssueEventImpl(
                    reader.getParentEventId(),
                    new HelpUrlIssue(title, sb.toString(), helpUrl),
                    MessageEvent.Kind.ERROR);
            messageConsumer.accept(messageEvent);
        } else {
            MessageEvent messageEvent = new MessageEventImpl(reader.getParentEventId(), MessageEvent.Kind.ERROR,
                    "BuildScript", title, sb.toString());
            messageConsumer.accept(messageEvent);
        }

        // True tells the reader that the lines consumed here belong to this message.
        return true;
    }

}
