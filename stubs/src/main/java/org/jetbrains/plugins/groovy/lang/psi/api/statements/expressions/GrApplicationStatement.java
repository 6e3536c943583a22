// Stand-in for the Groovy plug-in's command call, a call whose arguments follow without parentheses
// (`apply plugin: 'x'`, `implementation 'a:b:1'`).
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

public interface GrApplicationStatement extends GrMethodCall {
}
