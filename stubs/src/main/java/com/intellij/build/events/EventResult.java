// Stand-in for the host's result of a finished build or build step.
package com.intellij.build.events;

public interface EventResult {
}
