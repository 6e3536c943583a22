// Stand-in for the host's event of a build or a build step that started.
package com.intellij.build.events;

public interface StartEvent extends BuildEvent {
}
