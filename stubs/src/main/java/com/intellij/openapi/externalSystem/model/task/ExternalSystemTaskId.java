// Stand-in for the host's id of an external-system task (an import or a build).
package com.intellij.openapi.externalSystem.model.task;

import java.util.concurrent.atomic.AtomicLong;

public final class ExternalSystemTaskId {
  private static final AtomicLong COUNTER = new AtomicLong();

  private final long myId = COUNTER.incrementAndGet();

  @Override
  public String toString() {
    return "task " + myId;
  }
}
