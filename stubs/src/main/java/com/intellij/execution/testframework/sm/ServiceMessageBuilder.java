// Stand-in for the host's ServiceMessageBuilder: one test event as a service message line of a run's output,
// ##teamcity[NAME attribute='value' ...], with |, ', [, ] and line breaks escaped by a leading |.
package com.intellij.execution.testframework.sm;

public class ServiceMessageBuilder {
    private final StringBuilder text = new StringBuilder("##teamcity[");

    public ServiceMessageBuilder(String command) {
        text.append(command);
    }

    public static ServiceMessageBuilder testIgnored(String name) {
        return new ServiceMessageBuilder("testIgnored").addAttribute("name", name);
    }

    public ServiceMessageBuilder addAttribute(String name, String value) {
        text.append(' ').append(name).append("='").append(escape(value)).append('\'');
        return this;
    }

    @Override
    public String toString() {
        return text + "]";
    }

    private static String escape(String value) {
        StringBuilder escaped = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            // This stub escapes only these six characters and passes the next-line, line-separator
            // and paragraph-separator characters through unchanged, while TeamCity service
            // messages escape those as well.
            switch (c) {
                case '\n':
                    escaped.append("|n");
                    break;
                case '\r':
                    escaped.append("|r");
                    break;
                case '|':
                case '\'':
                case '[':
                case ']':
                    escaped.append('|').append(c);
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
