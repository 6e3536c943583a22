// Stand-in for the Git plug-in's command names: the git sub-command a handler runs.
package git4idea.commands;

public final class GitCommand {
  public static final GitCommand INIT = new GitCommand("init");
  public static final GitCommand CHECKOUT = new GitCommand("checkout");
  public static final GitCommand REMOTE = new GitCommand("remote");
  public static final GitCommand CONFIG = new GitCommand("config");
  public static final GitCommand FETCH = new GitCommand("fetch");
  public static final GitCommand PULL = new GitCommand("pull");

  private final String myName;

  private GitCommand(String name) {
    myName = name;
  }

  public String name() {
    return myName;
  }
}
