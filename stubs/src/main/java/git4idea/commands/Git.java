// Stand-in for the Git plug-in's command runner: runs a handler's command and waits for its result.
package git4idea.commands;

public final class Git {
  private static final Git INSTANCE = new Git();

  public static Git getInstance() {
    return INSTANCE;
  }

  public GitCommandResult runCommand(GitLineHandler handler) {
    return handler.run();
  }
}
