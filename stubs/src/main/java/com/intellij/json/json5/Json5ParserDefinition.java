// Stand-in for the JSON5 parser definition of the IDE's bundled JSON plug-in: the JSON lexer and
// parser (which take JSON5 syntax) building files in Json5Language (registered in host-json.xml).
package com.intellij.json.json5;

import com.intellij.json.JsonParserDefinition;
import com.intellij.json.psi.impl.JsonFileImpl;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;

public class Json5ParserDefinition extends JsonParserDefinition {
    public static final IFileElementType FILE = new IFileElementType(Json5Language.INSTANCE);

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new JsonFileImpl(viewProvider, Json5Language.INSTANCE);
    }
}
