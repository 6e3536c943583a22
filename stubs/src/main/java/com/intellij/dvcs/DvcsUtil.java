// Stand-in for the host's version-control helpers: a folder checked out below a project becomes one of its version
// control roots (printed; no version control runs here).
package com.intellij.dvcs;

import com.intellij.openapi.project.Project;

public final class DvcsUtil {
  private DvcsUtil() {
  }

  public static void addMappingIfSubRoot(Project project, String newRepositoryPath, String vcs) {
    if (project.getBasePath() != null && newRepositoryPath.startsWith(project.getBasePath() + "/")) {
      System.out.println("[vcs] " + vcs + " root added: " + newRepositoryPath);
    }
  }
}
