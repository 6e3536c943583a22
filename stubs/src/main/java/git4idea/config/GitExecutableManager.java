// Stand-in for the Git plug-in's executable manager: the git found on the PATH (the Git settings' path is not kept
// here), whose version it asks by running "git --version".
package git4idea.config;

import com.intellij.openapi.project.Project;
import java.nio.charset.StandardCharsets;

public final class GitExecutableManager {
  private static final GitExecutableManager INSTANCE = new GitExecutableManager();

  public static GitExecutableManager getInstance() {
    return INSTANCE;
  }

  public void dropExecutableCache() {
  }

  public GitExecutable getExecutable(Project project) {
    return new GitExecutable("git");
  }

  public GitVersion identifyVersion(GitExecutable executable) throws GitVersionIdentificationException {
    try {
      Process process = new ProcessBuilder(executable.getExePath(), "--version").redirectErrorStream(true).start();
      String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      process.waitFor();
      return GitVersion.parse(output);
    } catch (java.io.IOException | IllegalArgumentException e) {
      throw new GitVersionIdentificationException("Cannot identify version of git executable " + executable.getExePath(), e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new GitVersionIdentificationException("Interrupted", e);
    }
  }
}
