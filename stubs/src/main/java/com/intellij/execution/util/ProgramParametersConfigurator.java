// Stand-in for the host's ProgramParametersConfigurator: splits a parameter string (no macros are defined here).
package com.intellij.execution.util;

import com.intellij.execution.configurations.ParametersList;

import java.util.List;

public class ProgramParametersConfigurator {
    public static List<String> expandMacrosAndParseParameters(String parametersString) {
        return List.of(ParametersList.parse(parametersString == null ? "" : parametersString));
    }
}
