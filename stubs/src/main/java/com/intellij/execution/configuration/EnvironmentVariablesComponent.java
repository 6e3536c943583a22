// Stand-in for the host's environment-variables field of a run configuration page: a text field of NAME=value
// pairs separated by semicolons.
package com.intellij.execution.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JTextField;

public class EnvironmentVariablesComponent extends JTextField {
    public Map<String, String> getEnvs() {
        Map<String, String> envs = new LinkedHashMap<>();
        for (String pair : getText().split(";")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                envs.put(pair.substring(0, equals).trim(), pair.substring(equals + 1));
            }
        }
        return envs;
    }

    public void setEnvs(Map<String, String> envs) {
        setText(envs.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(";")));
    }
}
