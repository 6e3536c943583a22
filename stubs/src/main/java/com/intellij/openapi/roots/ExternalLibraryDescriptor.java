// Stand-in for the host's description of a library a quick fix can add to a module: its Maven coordinates and the
// versions it takes.
package com.intellij.openapi.roots;

public class ExternalLibraryDescriptor {
  private final String myLibraryGroupId;
  private final String myLibraryArtifactId;
  private final String myMinVersion;
  private final String myMaxVersion;
  private final String myPreferredVersion;

  public ExternalLibraryDescriptor(String libraryGroupId, String libraryArtifactId, String minVersion,
      String maxVersion, String preferredVersion) {
    myLibraryGroupId = libraryGroupId;
    myLibraryArtifactId = libraryArtifactId;
    myMinVersion = minVersion;
    myMaxVersion = maxVersion;
    myPreferredVersion = preferredVersion;
  }

  public String getPresentableName() {
    return myLibraryArtifactId;
  }
}
