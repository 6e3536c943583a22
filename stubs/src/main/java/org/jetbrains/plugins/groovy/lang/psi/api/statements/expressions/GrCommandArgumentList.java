// Stand-in for the Groovy plug-in's command argument list: the arguments of a call written without parentheses
// (`implementation project(':lib')`).
package org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions;

import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrArgumentList;

public interface GrCommandArgumentList extends GrArgumentList {
}
