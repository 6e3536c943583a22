// Stand-in for the Groovy plug-in's method call expression, a call with parentheses or closures
// (`dependencies { ... }`, `a.b(c)`), and the method it names.
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.path;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrMethodCall;
import org.jetbrains.plugins.groovy.lang.resolve.api.GroovyMethodCallReference;

public interface GrMethodCallExpression extends GrMethodCall {
    GroovyMethodCallReference getExplicitCallReference();
}
