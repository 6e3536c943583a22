// Stand-in for the JSON PSI visitor of the IDE's bundled JSON plug-in: the JSON PSI classes call the
// method for their kind; each of those falls back to visitElement.
package com.intellij.json.psi;

import com.intellij.psi.PsiElementVisitor;

public class JsonElementVisitor extends PsiElementVisitor {
    public void visitObject(JsonObject o) {
        visitElement(o);
    }

    public void visitProperty(JsonProperty o) {
        visitElement(o);
    }

    public void visitStringLiteral(JsonStringLiteral o) {
        visitElement(o);
    }
}
