// Stand-in for the host's description of a library to create (name, type, properties).
package com.intellij.openapi.roots.libraries;

public abstract class NewLibraryConfiguration {
}
