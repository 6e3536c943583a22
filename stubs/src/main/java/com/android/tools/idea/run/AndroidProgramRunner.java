// Stand-in for the Android plug-in's base of program runners of app configurations: the host's way of running a
// configuration (its state is run and its console shown); subclasses say which configurations they run.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.runners.ProgramRunner;

public abstract class AndroidProgramRunner implements ProgramRunner<RunnerSettings> {
}
