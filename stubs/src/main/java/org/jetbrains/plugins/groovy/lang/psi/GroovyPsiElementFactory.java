// Stand-in for the Groovy plug-in's factory of Groovy PSI: a statement or expression made from its text (parsed as a
// script of its own by the Groovy PSI stand-in).
package org.jetbrains.plugins.groovy.lang.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.plugins.groovy.GroovyLanguage;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrExpression;

public final class GroovyPsiElementFactory {
    private final Project project;

    private GroovyPsiElementFactory(Project project) {
        this.project = project;
    }

    /**
     * A new factory is made on each call here, while the Groovy plug-in returns the project's one
     * factory service.
     */
    public static GroovyPsiElementFactory getInstance(Project project) {
        return new GroovyPsiElementFactory(project);
    }

    public GrStatement createStatementFromText(CharSequence text) {
        return createStatementFromText(text, null);
    }

    /**
     * The context argument is ignored in this stub; the Groovy plug-in makes it the context of the
     * file it parses the text in.
     */
    public GrStatement createStatementFromText(CharSequence text, PsiElement context) {
        PsiElement file = PsiFileFactory.getInstance(project)
            .createFileFromText("statement.gradle", GroovyLanguage.INSTANCE, text);
        GrStatement statement = PsiTreeUtil.getChildOfType(file, GrStatement.class);
        if (statement == null) {
            throw new IncorrectOperationException("not a Groovy statement: " + text);
        }
        return statement;
    }

    public GrExpression createExpressionFromText(CharSequence text) {
        GrStatement statement = createStatementFromText(text);
        if (!(statement instanceof GrExpression)) {
            throw new IncorrectOperationException("not a Groovy expression: " + text);
        }
        return (GrExpression) statement;
    }
}
