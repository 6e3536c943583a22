// Stand-in for the Git plug-in's result of a command: its exit code and its output and error lines.
package git4idea.commands;

import java.util.List;

public final class GitCommandResult {
  private final int myExitCode;
  private final List<String> myOutput;
  private final List<String> myErrorOutput;

  GitCommandResult(int exitCode, List<String> output, List<String> errorOutput) {
    myExitCode = exitCode;
    myOutput = output;
    myErrorOutput = errorOutput;
  }

  public boolean success() {
    return myExitCode == 0;
  }

  public List<String> getOutput() {
    return myOutput;
  }

  public List<String> getErrorOutput() {
    return myErrorOutput;
  }
}
