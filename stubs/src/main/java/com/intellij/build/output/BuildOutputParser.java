// Stand-in for the host's parser of a build's output: given a line (and the reader for the lines after it), it tells
// whether it took the line, and hands on the build messages it made.
package com.intellij.build.output;

import com.intellij.build.events.BuildEvent;
import java.util.function.Consumer;

public interface BuildOutputParser {
  boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer);
}
