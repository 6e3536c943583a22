// Stand-in for the JSON element generator of the IDE's bundled JSON plug-in: makes JSON PSI from
// text (by parsing a dummy file) for code that adds or replaces parts of a JSON tree.
package com.intellij.json.psi;

import com.intellij.json.JsonFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

public class JsonElementGenerator {
    private final Project myProject;

    public JsonElementGenerator(Project project) {
        myProject = project;
    }

    public PsiFile createDummyFile(String content) {
        return PsiFileFactory.getInstance(myProject).createFileFromText("dummy.json", JsonFileType.INSTANCE, content);
    }

    /** The value that the text parses to; T is the kind of value expected. */
    @SuppressWarnings("unchecked")
    public <T extends JsonValue> T createValue(String content) {
        return (T) ((JsonFile) createDummyFile(content)).getTopLevelValue();
    }

    /** An object with the given text between its braces. */
    public JsonObject createObject(String content) {
        return createValue("{" + content + "}");
    }

    /** A property; value is JSON text (quote a string yourself). */
    public JsonProperty createProperty(String name, String value) {
        return createObject("\"" + escape(name) + "\": " + value).getPropertyList().get(0);
    }

    /** A double-quoted string literal whose value is the given text. */
    public JsonStringLiteral createStringLiteral(String unescapedContent) {
        return createValue("\"" + escape(unescapedContent) + "\"");
    }

    public PsiElement createComma() {
        JsonArray array = createValue("[1, 2]");
        return array.getValueList().get(0).getNextSibling();
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\t':
                    escaped.append("\\t");
                    break;
                default:
                    if (c < ' ') {
                        escaped.append(String.format("\\u%04x", (int) c));
                    } else {
                        escaped.append(c);
                    }
            }
        }
        return escaped.toString();
    }
}
