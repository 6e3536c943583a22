// Stand-in for the host's AbstractDocumentationProvider: a documentation provider that gives nothing unless a
// subclass says (the interface's defaults).
package com.intellij.lang.documentation;

public abstract class AbstractDocumentationProvider implements DocumentationProvider {
}
