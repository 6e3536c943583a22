// Stand-in for the host's run state of a remote debug session: a run state with the connection to the remote machine.
package com.intellij.execution.configurations;

public interface RemoteState extends RunProfileState {
  RemoteConnection getRemoteConnection();
}
