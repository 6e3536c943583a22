// Stand-in for the host's event that a build started, with the build's descriptor.
package com.intellij.build.events.impl;

import com.intellij.build.DefaultBuildDescriptor;
import com.intellij.build.events.StartEvent;
import org.jetbrains.annotations.NotNull;

public class StartBuildEventImpl extends AbstractBuildEvent implements StartEvent {
  @NotNull private final DefaultBuildDescriptor myDescriptor;

  public StartBuildEventImpl(@NotNull DefaultBuildDescriptor descriptor, @NotNull String message) {
    super(descriptor.getId(), null, descriptor.getStartTime(), message);
    myDescriptor = descriptor;
  }

  @NotNull
  public DefaultBuildDescriptor getBuildDescriptor() {
    return myDescriptor;
  }
}
