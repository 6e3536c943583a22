// Stand-in for the Gradle plug-in's filter of a failed build's console: Gradle's hint "Run with --stacktrace option
// ..." (and --info, --debug, --scan) becomes a link that runs the build again with that option.
package org.jetbrains.plugins.gradle.execution.filters;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GradleReRunBuildFilter implements Filter {
  private static final Pattern OPTION = Pattern.compile("Run with (--stacktrace|--info|--debug|--scan)");

  @NotNull protected final String myBuildWorkingDir;

  protected GradleReRunBuildFilter(@NotNull String buildWorkingDir) {
    myBuildWorkingDir = buildWorkingDir;
  }

  @Nullable
  @Override
  public Result applyFilter(String line, int entireLength) {
    Matcher matcher = OPTION.matcher(line);
    if (!matcher.find()) {
      return null;
    }
    int start = entireLength - line.length() + matcher.start(1);
    int end = entireLength - line.length() + matcher.end(1);
    return new Result(start, end, getHyperLinkInfo(Collections.singletonList(matcher.group(1))));
  }

  @NotNull
  protected abstract HyperlinkInfo getHyperLinkInfo(List<String> options);
}
