// Stand-in for the Groovy plug-in's reference of a call to the method it names.
package org.jetbrains.plugins.groovy.lang.resolve.api;

public interface GroovyMethodCallReference {
    String getMethodName();
}
