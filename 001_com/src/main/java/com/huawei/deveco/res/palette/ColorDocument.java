/*
 * Base Swing document for a fixed-width color text field. It filters each insertion down to legal
 * characters in upper case. It rejects an insertion if the text would grow past the field's column
 * count or if the resulting value would be illegal. Subclasses decide what is legal through the
 * two abstract checks.
 */
package com.huawei.deveco.res.palette;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

abstract class ColorDocument extends PlainDocument {
    private static final long serialVersionUID = -8300645948183952818L;

    private final JTextField src;

    public ColorDocument(JTextField src) {
        this.src = src;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        Stream<Character> source = str.chars().mapToObj(ch -> (char) ch);
        // Selected characters count as replaced. The length check uses the raw string before
        // filtering. For example, with 6 columns, text "FF00" and 2 characters selected, inserting
        // "AB" gives 4 - 2 + 2 = 4, which is allowed.
        int selected = src.getSelectionEnd() - src.getSelectionStart();
        int newLen = src.getText().length() - selected + str.length();
        if (newLen > src.getColumns()) {
            return;
        }

        String charsToInsert = source
            .filter(this::isLegalCharacter)
            .map(Character::toUpperCase)
            .map(Object::toString)
            .collect(Collectors.joining());
        // Builds the field text with the filtered characters placed at the offset, so the whole
        // value can be checked first.
        String res = new StringBuilder().append(src.getText()).insert(offs, charsToInsert).toString();

        // If the resulting value fails, nothing is inserted, not even the legal characters.
        if (!isLegalValue(res)) {
            return;
        }
        super.insertString(offs, charsToInsert, a);

    }

    abstract Boolean isLegalCharacter(char toInsert);

    abstract Boolean isLegalValue(String value);

    public JTextField getSource() {
        return src;
    }
}
