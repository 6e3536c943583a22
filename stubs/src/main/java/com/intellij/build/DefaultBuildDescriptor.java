// Stand-in for the host's description of a build shown in the Build tool window: its id, title, folder, start time
// and the filters that make links of its console's lines.
package com.intellij.build;

import com.intellij.execution.filters.Filter;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class DefaultBuildDescriptor {
  @NotNull private final Object myId;
  @NotNull private final String myTitle;
  @NotNull private final String myWorkingDir;
  private final long myStartTime;
  private final List<Filter> myExecutionFilters = new ArrayList<>();

  public DefaultBuildDescriptor(@NotNull Object id, @NotNull String title, @NotNull String workingDir, long startTime) {
    myId = id;
    myTitle = title;
    myWorkingDir = workingDir;
    myStartTime = startTime;
  }

  @NotNull
  public Object getId() {
    return myId;
  }

  @NotNull
  public String getTitle() {
    return myTitle;
  }

  @NotNull
  public String getWorkingDir() {
    return myWorkingDir;
  }

  public long getStartTime() {
    return myStartTime;
  }

  @NotNull
  public DefaultBuildDescriptor withExecutionFilter(@NotNull Filter filter) {
    myExecutionFilters.add(filter);
    return this;
  }

  @NotNull
  public List<Filter> getExecutionFilters() {
    return myExecutionFilters;
  }
}
