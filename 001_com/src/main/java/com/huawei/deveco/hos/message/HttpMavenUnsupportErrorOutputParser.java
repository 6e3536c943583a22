/*
 * Recognises a Gradle build failure caused by a Maven repository using an insecure protocol and
 * rewrites it as an issue with a fix example. A line containing the build-failure header starts
 * the check. The overridden helper reads up to thirty following lines and pushes them back if the
 * insecure-protocol text is not among them. On a match, the repository URL is cut from the text
 * and placed into a suggested maven block with allowInsecureProtocol set.
 */
package com.huawei.deveco.hos.message;

import com.huawei.deveco.hos.message.quickfix.HelpUrlIssue;
import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.BuildIssueEventImpl;
import com.intellij.build.output.BuildOutputInstantReader;

import java.util.Locale;
import java.util.function.Consumer;

/**
 * http maven 不支持
 */
public class HttpMavenUnsupportErrorOutputParser extends AbstractOutputParser {

    private static final String FAILURE_ERROR_PREFIX = "FAILURE: Build failed with an exception";
    private static final String HELP_LINE = " > More info: See <a href=\"%s\">support website</a>" + " for more help!";

    @Override
    public boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer) {
        StringBuilder sb = new StringBuilder(line).append(System.lineSeparator());
        // The header is checked while the builder holds only this line, so a non-matching line
        // costs no reads.
        int index = sb.indexOf(FAILURE_ERROR_PREFIX);
        if (index < 0) {
            return false;
        }

        addPluginOutput(sb, reader);

        // A failure of another kind returns false. The helper has already pushed back the lines it
        // read, so they can be parsed again.
        index = sb.indexOf("Using insecure protocols with repositories");
        if (index < 0) {
            return false;
        }

        String httpMaven = "";
        // The URL is the last parenthesised text before the phrase "to redirect to a secure
        // protocol"; for example, text ending "'maven(X)' to redirect to a secure protocol" yields
        // X.
        httpMaven = sb.substring(0, sb.indexOf("to redirect to a secure protocol"));
        int begin = httpMaven.lastIndexOf("(");
        int end = httpMaven.lastIndexOf(")");
        httpMaven = httpMaven.substring(begin + 1, end);

        String title = "Using insecure protocols with repositories, without explicit opt-in, is unsupported.";
        // The raw output is dropped. The body becomes the title, a solution line naming the
        // repository, and a sample maven block that uses the same URL.
        sb = new StringBuilder(title).append(System.lineSeparator());
        sb.append(" > Solution: Please switch Maven repository 'maven(").append(httpMaven)
                .append(")' to redirect to a secure protocol (like HTTPS),");
        sb.append(" or allow insecure protocols,fix example:").append(System.lineSeparator());
        sb.append("\t maven {").append(System.lineSeparator());
        sb.append("\t \t  url '").append(httpMaven).append("'").append(System.lineSeparator());
        sb.append("\t \t  allowInsecureProtocol = true").append(System.lineSeparator());
        sb.append("\t }").append(System.lineSeparator());
        sb.append(String.format(Locale.ENGLISH, HELP_LINE, "helpUrl"));
        String helpUrl = "ide-building-04.html";
        MessageEvent messageEvent = new BuildIssueEventImpl(reader.getParentEventId(),
                new HelpUrlIssue(title, sb.toString(), helpUrl), MessageEvent.Kind.ERROR);
        messageConsumer.accept(messageEvent);

        return true;
    }

    @Override
    protected void addPluginOutput(StringBuilder sb, BuildOutputInstantReader reader) {
        String nextLine = "";
        // back counts the lines to rewind: it starts at 2 and grows by one for each line read
        // here. allowRead caps reading at 30 lines, so a failure block whose insecure-protocol
        // text comes later does not match.
        int back = 2;
        int allowRead = 30;
        while ((nextLine = reader.readLine()) != null) {
            sb.append(nextLine).append(System.lineSeparator());
            back++;
            if (--allowRead == 0) {
                break;
            }
        }

        // Push back only on a miss; on a hit, the lines read stay consumed as part of this issue.
        int begin = sb.indexOf("Using insecure protocols with repositories");
        if (begin < 0) {
            reader.pushBack(back);
        }
    }

}
