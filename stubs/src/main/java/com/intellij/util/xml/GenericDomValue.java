// Stand-in for the host's DOM value (absent from intellij-core): a DOM element whose text is
// turned into a value by its converter.
package com.intellij.util.xml;

import org.jetbrains.annotations.Nullable;

public interface GenericDomValue<T> extends DomElement {
    @Nullable T getValue();

    @Nullable String getStringValue();

    void setStringValue(String value);

    Converter<T> getConverter();
}
