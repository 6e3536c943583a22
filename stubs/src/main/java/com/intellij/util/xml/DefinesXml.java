// Stand-in for the host's DOM annotation DefinesXml (absent from intellij-core): marks a DOM
// interface whose getters define the XML of its tag (read by the plug-in's descriptor provider).
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefinesXml {
}
