// Stand-in for the Git plug-in's progress reader: the fraction done that a line of git's progress shows
// ("Receiving objects:  45% (9/20)"), or -1 for a line without one.
package git4idea.commands;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GitStandardProgressAnalyzer {
  private static final Pattern PERCENT = Pattern.compile("(\\d{1,3})%");

  public double analyzeProgress(String line) {
    Matcher matcher = PERCENT.matcher(line);
    return matcher.find() ? Integer.parseInt(matcher.group(1)) / 100.0 : -1;
  }
}
