// Stand-in for the Git plug-in's helpers: an error line without git's "fatal:" / "error:" prefix.
package git4idea;

public final class GitUtil {
  private GitUtil() {
  }

  public static String cleanupErrorPrefixes(String message) {
    return message.replaceFirst("^(fatal|error): ", "");
  }
}
