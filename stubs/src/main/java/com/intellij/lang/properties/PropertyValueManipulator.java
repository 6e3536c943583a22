// Stand-in for the Properties plug-in's manipulator of a property value: the whole value is the range its
// references take, and a change of it replaces the value's text (registered in host-properties.xml).
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class PropertyValueManipulator extends AbstractElementManipulator<PropertyValueImpl> {
    @Override
    public PropertyValueImpl handleContentChange(@NotNull PropertyValueImpl element, @NotNull TextRange range,
        String newContent) throws IncorrectOperationException {
        return (PropertyValueImpl) element.replaceWithText(range.replace(element.getText(), newContent));
    }
}
