// Stand-in for the Git plug-in's listener of a command's output lines (the key tells standard output from errors).
package git4idea.commands;

import com.intellij.openapi.util.Key;

public interface GitLineHandlerListener {
  void onLineAvailable(String line, Key outputType);
}
