// Stand-in for the Groovy plug-in's method call (`apply plugin: 'x'`, `ohos { ... }`, `a.b(c)`).
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

public interface GrMethodCall extends GrCall, GrExpression {
    GrExpression getInvokedExpression();
}
