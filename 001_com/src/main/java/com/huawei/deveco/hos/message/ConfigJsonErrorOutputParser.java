/*
 * Turns error or warning blocks about the config.json file in build output into build-view events.
 * Either marker starts a block, the marker positions decide the severity, the title comes from the
 * following cause line, and up to ten more lines follow. A LABEL_VALUE_ERROR block becomes an
 * issue event with a help page; any other block becomes a plain message in the ConfigJson group.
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
 * ConfigJson异常解析
 */
public class ConfigJsonErrorOutputParser extends AbstractOutputParser {
    private static final String CONFIG_FILE_ERROR_PREFIX = "ConfigJsonError: ";
    private static final String CONFIG_FILE_WARNING_PREFIX = "ConfigJsonWarning: ";
    private static final String HELP_LINE = "\t > Solution: See <a href=\"%s\">support website</a>" + " for more help!";
    private static final String LABEL_VALUE_ERROR = "LABEL_VALUE_ERROR";

    @Override
    public boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer) {
        int indexError = line.indexOf(CONFIG_FILE_ERROR_PREFIX);
        int indexWarning = line.indexOf(CONFIG_FILE_WARNING_PREFIX);
        // With neither marker present, the line is declined so other parsers can take it.
        if (indexError < 0 && indexWarning < 0) {
            return false;
        }
        StringBuilder sb = new StringBuilder(line).append(System.lineSeparator());
        String nextLine = reader.readLine();
        String title = "The config.json File is not valid.";
        if (nextLine != null) {
            sb.append(nextLine).append(System.lineSeparator());
            int begin = nextLine.indexOf(REASON_PREFIX);
            // The title is the text after "Cause: "; if output ends here, the default title is
            // used and added to the body.
            title = nextLine.substring(begin + REASON_PREFIX.length());
        } else {
            sb.append(title).append(System.lineSeparator());
        }
        // Attaches at most ten following lines, stopping at a blank line.
        addPluginOutput(sb, reader);
        String helpUrl = "ide-building-03.html";
        if (line.contains(LABEL_VALUE_ERROR)) {
            sb.append(String.format(Locale.ENGLISH, HELP_LINE, "helpUrl"));
            // For severity, a line with only the error marker has indexWarning -1, so it is ERROR,
            // and a line with only the warning marker is WARNING. If both appear, the later one
            // decides: error at 20 and warning at 5 gives ERROR.
            MessageEvent messageEvent = new BuildIssueEventImpl(reader.getParentEventId(),
                    new HelpUrlIssue(title, sb.toString(), helpUrl),
                    indexError > indexWarning ? MessageEvent.Kind.ERROR : MessageEvent.Kind.WARNING);
            messageConsumer.accept(messageEvent);
        } else {
            // Severity follows the same position comparison as the issue branch, so both branches
            // agree for the same line.
            MessageEvent messageEvent = new MessageEventImpl(reader.getParentEventId(),
                    indexError > indexWarning ? MessageEvent.Kind.ERROR : MessageEvent.Kind.WARNING,
                    "ConfigJson", title, sb.toString());
            messageConsumer.accept(messageEvent);
        }

        return true;
    }

}
