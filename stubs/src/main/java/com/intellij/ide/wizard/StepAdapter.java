// Stand-in for the host's wizard step base: a step is initialised when shown and committed when left; both do nothing
// unless a step overrides them.
package com.intellij.ide.wizard;

public class StepAdapter {
    public void _init() {
    }

    public void _commit(boolean finishChosen) throws CommitStepException {
    }
}
