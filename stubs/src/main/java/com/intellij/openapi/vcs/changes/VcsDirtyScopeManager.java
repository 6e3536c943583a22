// Stand-in for the host's version-control dirty scope: files marked for a new status check (none runs here).
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class VcsDirtyScopeManager {
  private static final VcsDirtyScopeManager INSTANCE = new VcsDirtyScopeManager();

  public static VcsDirtyScopeManager getInstance(Project project) {
    return INSTANCE;
  }

  public void fileDirty(VirtualFile file) {
  }
}
