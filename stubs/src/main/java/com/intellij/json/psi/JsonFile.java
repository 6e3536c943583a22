// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a JSON or JSON5 file.
package com.intellij.json.psi;

import com.intellij.psi.PsiFile;

public interface JsonFile extends JsonElement, PsiFile {
    /** The first value at the top of the file, or null for an empty file. */
    JsonValue getTopLevelValue();
}
