// Stand-in for the host's description of a DOM attribute child (absent from intellij-core): an
// attribute a DOM element may have, as a target of documentation.
package com.intellij.util.xml.reflect;

import com.intellij.pom.PomTarget;
import com.intellij.util.xml.XmlName;

public interface DomAttributeChildDescription<T> extends PomTarget {
    XmlName getXmlName();
}
