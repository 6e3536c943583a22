// Stand-in for the host's XML attribute descriptor (absent from intellij-core): what an attribute
// may hold, as a schema or a DOM description tells.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlElement;

import org.jetbrains.annotations.Nullable;

public interface XmlAttributeDescriptor extends PsiMetaData {
    XmlAttributeDescriptor[] EMPTY = new XmlAttributeDescriptor[0];

    boolean isRequired();

    boolean isFixed();

    boolean hasIdType();

    boolean hasIdRefType();

    @Nullable String getDefaultValue();

    boolean isEnumerated();

    String @Nullable [] getEnumeratedValues();

    /** A message when the value is not allowed, else null. */
    @Nullable String validateValue(XmlElement context, String value);
}
