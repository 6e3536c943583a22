/*
 * Stand-in for the host's composite match condition: conditions that must all hold.
 */
package com.intellij.psi.codeStyle.arrangement.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class ArrangementCompositeMatchCondition implements ArrangementMatchCondition {
    private final Set<ArrangementMatchCondition> operands = new LinkedHashSet<>();

    public ArrangementCompositeMatchCondition addOperand(ArrangementMatchCondition condition) {
        operands.add(condition);
        return this;
    }

    public Set<ArrangementMatchCondition> getOperands() {
        return operands;
    }
}
