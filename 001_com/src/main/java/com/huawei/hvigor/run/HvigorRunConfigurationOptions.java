package com.huawei.hvigor.run;

import com.intellij.openapi.components.BaseState;

import lombok.Getter;
import lombok.Setter;

/**
 * The stored settings of a hvigor run configuration: node interpreter, working directory, hvigor
 * boot script and the parameters given to it.
 */
@Getter
@Setter
public class HvigorRunConfigurationOptions extends BaseState {
    private String nodeInterpreter;
    private String workingDir;
    private String scriptFile;
    private String applicationParameters;
}
