// Stand-in for the host's RunManagerSettings: a project's stored run configurations, as XML elements.
package com.intellij.conversion;

import org.jdom.Element;

import java.util.Collection;

public interface RunManagerSettings {
    Collection<? extends Element> getRunConfigurations();
}
