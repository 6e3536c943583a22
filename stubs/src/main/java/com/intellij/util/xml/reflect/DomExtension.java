// Stand-in for the host's DOM extension (absent from intellij-core): a child (such as an attribute)
// added to a DOM element's description at run time, with its converter and annotations.
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.Converter;

import java.lang.annotation.Annotation;

public interface DomExtension {
    DomExtension setConverter(Converter<?> converter, boolean soft);

    DomExtension addCustomAnnotation(Annotation annotation);
}
