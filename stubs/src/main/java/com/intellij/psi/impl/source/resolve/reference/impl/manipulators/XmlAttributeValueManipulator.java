// Stand-in for the host's manipulator of XML attribute values (absent from intellij-core; lang.elementManipulator in
// host-xml.xml): a reference's range in a value is the text between its quotes, and changing it sets the attribute's
// new value.
package com.intellij.psi.impl.source.resolve.reference.impl.manipulators;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;

import org.jetbrains.annotations.NotNull;

public class XmlAttributeValueManipulator extends AbstractElementManipulator<XmlAttributeValueImpl> {
    @Override
    public XmlAttributeValueImpl handleContentChange(@NotNull XmlAttributeValueImpl element, @NotNull TextRange range,
        String newContent) {
        TextRange value = getRangeInElement(element);
        String text = range.replace(element.getText(), newContent);
        return (XmlAttributeValueImpl) element.updateText(
            text.substring(value.getStartOffset(), text.length() - (element.getTextLength() - value.getEndOffset())));
    }

    @Override
    @NotNull
    public TextRange getRangeInElement(@NotNull XmlAttributeValueImpl element) {
        return element.getValueTextRange().shiftLeft(element.getTextRange().getStartOffset());
    }
}
