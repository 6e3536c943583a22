// Stand-in for the Git plug-in's git version: read from "git version X.Y.Z"; supported from MIN on.
package git4idea.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GitVersion implements Comparable<GitVersion> {
  public static final GitVersion MIN = new GitVersion(2, 19, 0);

  private static final Pattern VERSION = Pattern.compile("git version (\\d+)\\.(\\d+)\\.(\\d+)");

  private final int myMajor;
  private final int myMinor;
  private final int myRevision;

  public GitVersion(int major, int minor, int revision) {
    myMajor = major;
    myMinor = minor;
    myRevision = revision;
  }

  static GitVersion parse(String output) {
    Matcher matcher = VERSION.matcher(output);
    if (!matcher.find()) {
      throw new IllegalArgumentException("Unsupported format of git --version output: " + output);
    }
    return new GitVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
      Integer.parseInt(matcher.group(3)));
  }

  public boolean isSupported() {
    return compareTo(MIN) >= 0;
  }

  public String getPresentation() {
    return myMajor + "." + myMinor + "." + myRevision;
  }

  @Override
  public int compareTo(GitVersion other) {
    int major = Integer.compare(myMajor, other.myMajor);
    int minor = Integer.compare(myMinor, other.myMinor);
    return major != 0 ? major : minor != 0 ? minor : Integer.compare(myRevision, other.myRevision);
  }
}
