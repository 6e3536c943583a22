// Stand-in for the host's point (com.intellij.codeInsight.externalLibraryResolver) where a plug-in names the library
// that holds an unresolved class or package, for the "add library" quick fix.
package com.intellij.codeInsight.daemon.quickFix;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ExternalLibraryDescriptor;
import com.intellij.util.ThreeState;

public abstract class ExternalLibraryResolver {
  public static final ExtensionPointName<ExternalLibraryResolver> EP_NAME =
      ExtensionPointName.create("com.intellij.codeInsight.externalLibraryResolver");

  public abstract ExternalClassResolveResult resolveClass(String shortClassName, ThreeState isAnnotation,
      Module contextModule);

  public ExternalLibraryDescriptor resolvePackage(String packageName) {
    return null;
  }

  /** The class's qualified name and the library that holds it. */
  public static class ExternalClassResolveResult {
    private final String myQualifiedClassName;
    private final ExternalLibraryDescriptor myLibrary;

    public ExternalClassResolveResult(String qualifiedClassName, ExternalLibraryDescriptor library) {
      myQualifiedClassName = qualifiedClassName;
      myLibrary = library;
    }

  }
}
