// Stand-in for the host's ParametersList: the parameters of a command line, in order.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParametersList {
    private final List<String> parameters = new ArrayList<>();

    public List<String> getParameters() {
        return new ArrayList<>(parameters);
    }

    public List<String> getList() {
        return getParameters();
    }

    public void add(String parameter) {
        parameters.add(parameter);
    }

    public void addAll(String... values) {
        parameters.addAll(java.util.Arrays.asList(values));
    }

    public void addAll(Collection<String> values) {
        parameters.addAll(values);
    }

    public static String[] parse(String text) {
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean inToken = false;
        for (char c : text.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inToken = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inToken) {
                    result.add(current.toString());
                    current.setLength(0);
                    inToken = false;
                }
            } else {
                current.append(c);
                inToken = true;
            }
        }
        if (inToken) {
            result.add(current.toString());
        }
        return result.toArray(new String[0]);
    }
}
