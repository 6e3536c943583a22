// Stand-in for the Git plug-in's git executable: its path.
package git4idea.config;

public class GitExecutable {
  private final String myExePath;

  GitExecutable(String exePath) {
    myExePath = exePath;
  }

  public String getExePath() {
    return myExePath;
  }
}
