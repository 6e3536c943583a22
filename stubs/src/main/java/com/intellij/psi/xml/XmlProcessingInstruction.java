// Stand-in for the host's XML PSI (absent from intellij-core): a processing instruction (<?target ...?>).
package com.intellij.psi.xml;

public interface XmlProcessingInstruction extends XmlElement {
}
