// Stand-in for the Git plug-in's failure to tell the version of the git executable (none found, or no answer).
package git4idea.config;

public class GitVersionIdentificationException extends Exception {
  public GitVersionIdentificationException(String message, Throwable cause) {
    super(message, cause);
  }
}
