// Stand-in for the structure view of the IDE's bundled JSON plug-in: the tree of a JSON file's
// properties, objects and arrays (JsonStructureViewElement).
package com.intellij.json.structureView;

import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class JsonStructureViewModel extends StructureViewModelBase {
    public JsonStructureViewModel(PsiFile psiFile, Editor editor) {
        super(psiFile, editor, new JsonStructureViewElement((JsonFile) psiFile));
    }
}
