// Stand-in for the host's debugger API: how a value's text is shown (rendered as plain text here).
package com.intellij.xdebugger.frame.presentation;

public abstract class XValuePresentation {
    public String getType() {
        return null;
    }

    public String getSeparator() {
        return " = ";
    }

    public abstract void renderValue(XValueTextRenderer renderer);

    /** Takes the parts of a value's text. */
    public interface XValueTextRenderer {
        void renderValue(String value);

        void renderStringValue(String value);

        void renderNumericValue(String value);

        void renderKeywordValue(String value);

        void renderError(String error);
    }

    /** The value's text as its renderer would get it, without styles. */
    public String toText() {
        StringBuilder text = new StringBuilder();
        renderValue(new XValueTextRenderer() {
            @Override
            public void renderValue(String value) {
                text.append(value);
            }

            @Override
            public void renderStringValue(String value) {
                text.append('"').append(value).append('"');
            }

            @Override
            public void renderNumericValue(String value) {
                text.append(value);
            }

            @Override
            public void renderKeywordValue(String value) {
                text.append(value);
            }

            @Override
            public void renderError(String error) {
                text.append(error);
            }
        });
        return text.toString();
    }
}
