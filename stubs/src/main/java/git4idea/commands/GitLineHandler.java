// Stand-in for the Git plug-in's handler of one command: the machine's git run in a folder with the command's
// parameters; each output line goes to the line listeners (errors with ProcessOutputTypes.STDERR). The process can be
// destroyed while it runs.
package git4idea.commands;

import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.project.Project;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GitLineHandler {
  private final File myDirectory;
  private final List<String> myCommandLine = new ArrayList<>();
  private final List<GitLineHandlerListener> myListeners = new CopyOnWriteArrayList<>();
  private volatile Process myProcess;

  public GitLineHandler(Project project, File directory, GitCommand command) {
    myDirectory = directory;
    myCommandLine.add("git");
    myCommandLine.add(command.name());
  }

  public void addParameters(String... parameters) {
    myCommandLine.addAll(Arrays.asList(parameters));
  }

  public void addLineListener(GitLineHandlerListener listener) {
    myListeners.add(listener);
  }

  /**
   * Ignored here, as there is no VCS console; in the Git plug-in a silent handler's command line
   * is not printed to that console.
   */
  public void setSilent(boolean silent) {
  }

  /**
   * Ignored too; the Git plug-in uses this and the next setter to keep error and standard output
   * off that console.
   */
  public void setStderrSuppressed(boolean suppressed) {
  }

  public void setStdoutSuppressed(boolean suppressed) {
  }

  public void setTerminationTimeout(long timeout) {
  }

  public void destroyProcess() {
    Process process = myProcess;
    if (process != null) {
      process.destroy();
    }
  }

  GitCommandResult run() {
    List<String> output = new CopyOnWriteArrayList<>();
    List<String> errors = new CopyOnWriteArrayList<>();
    try {
      myProcess = new ProcessBuilder(myCommandLine).directory(myDirectory).start();
      Thread stderr = new Thread(() -> read(myProcess.getErrorStream(), errors, true));
      stderr.start();
      read(myProcess.getInputStream(), output, false);
      stderr.join();
      return new GitCommandResult(myProcess.waitFor(), output, errors);
    } catch (java.io.IOException e) {
      errors.add(String.valueOf(e.getMessage()));
      return new GitCommandResult(-1, output, errors);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return new GitCommandResult(-1, output, errors);
    }
  }

  private void read(java.io.InputStream stream, List<String> lines, boolean isError) {
    // git ends its progress lines with a carriage return
    try (java.util.Scanner scanner = new java.util.Scanner(stream, java.nio.charset.StandardCharsets.UTF_8)
      .useDelimiter("[\r\n]+")) {
      while (scanner.hasNext()) {
        String line = scanner.next();
        lines.add(line);
        myListeners.forEach(each -> each.onLineAvailable(line, isError ? ProcessOutputTypes.STDERR : ProcessOutputTypes.STDOUT));
      }
    }
  }
}
