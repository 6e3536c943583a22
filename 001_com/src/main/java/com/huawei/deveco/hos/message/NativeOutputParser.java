/*
 * Turns the CMake error for an unknown -v argument into an error build issue that links to a help
 * page. parse matches the error line and reads ahead to the CMake help hint. It then fills the
 * help-link placeholder and sends one HelpUrlIssue to the consumer under the reader's parent
 * event.
 */
package com.huawei.deveco.hos.message;

import com.huawei.deveco.hos.message.quickfix.HelpUrlIssue;
import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.BuildIssueEventImpl;
import com.intellij.build.output.BuildOutputInstantReader;

import java.util.Locale;
import java.util.function.Consumer;

public class NativeOutputParser extends AbstractOutputParser {
    private static final String HELP_LINE = System.lineSeparator()
            + "> Help: Open <a href=\"%s\">support website</a> for more help.";

    private static final String CMAKE_ARG_V_EXCEPTION = "CMake Error: Unknown argument -v";

    private static final String CMAKE_HELP_MESSAGE = "CMake Error: Run 'cmake --help' for all supported options.";

    private static final String CMAKE_EXCEPTION_REASON = "The parameter -v is deprecated.";

    @Override
    public boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer) {
        if (!line.contains(CMAKE_ARG_V_EXCEPTION)) {
            return false;
        }

        // The detail starts from the fixed error text, not from the whole matched line, so any
        // text before the error on that line is dropped.
        StringBuilder errorDetailedInfo = new StringBuilder(CMAKE_ARG_V_EXCEPTION);

        String errorviewer = null;

        // Lines are consumed until the help hint appears. If the hint never appears, the loop
        // drains the rest of the reader and the detail holds only the error text.
        while ((errorviewer = reader.readLine()) != null) {
            if (errorviewer.contains(CMAKE_HELP_MESSAGE)) {
                errorDetailedInfo.append(System.getProperty("line.separator")).append(CMAKE_HELP_MESSAGE)
                        .append(System.getProperty("line.separator")).append(HELP_LINE);
                break;
            }
        }

        // Fills the %s in HELP_LINE with "helpUrl". When the hint was never found there is no
        // placeholder, and the extra argument is ignored.
        String outPut = String.format(Locale.ENGLISH, errorDetailedInfo.toString(), "helpUrl");
        String cmakeArgVFaq = "ide-building-06.html";
        HelpUrlIssue helpUrl = new HelpUrlIssue(CMAKE_EXCEPTION_REASON, outPut, cmakeArgVFaq);
        messageConsumer.accept(new BuildIssueEventImpl(reader.getParentEventId(),
                helpUrl, MessageEvent.Kind.ERROR));
        return true;
    }
}
