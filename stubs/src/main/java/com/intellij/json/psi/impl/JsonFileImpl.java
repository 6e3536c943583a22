// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: a JSON or JSON5 file.
package com.intellij.json.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.json.JsonFileType;
import com.intellij.json.json5.Json5FileType;
import com.intellij.json.json5.Json5Language;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;

public class JsonFileImpl extends PsiFileBase implements JsonFile {
    public JsonFileImpl(FileViewProvider viewProvider, Language language) {
        super(viewProvider, language);
    }

    @Override
    public FileType getFileType() {
        return getLanguage() == Json5Language.INSTANCE ? Json5FileType.INSTANCE : JsonFileType.INSTANCE;
    }

    @Override
    public JsonValue getTopLevelValue() {
        return PsiTreeUtil.getChildOfType(this, JsonValue.class);
    }

    @Override
    public String toString() {
        return "JsonFile: " + getName();
    }
}
