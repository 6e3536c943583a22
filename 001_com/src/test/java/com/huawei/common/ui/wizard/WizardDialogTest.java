/*
 * Builds a two-step wizard model, wraps it in a ModelWizardDialog, and moves it with the model's
 * goForward and goBack. Each step and the data model log their callbacks into a shared events
 * list, so the tests can assert the exact order of start, enter, back and finish. The first step's
 * forward gate is nameGiven, initially false. The second step's gate is always true.
 */
package com.huawei.common.ui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * A two-step wizard in the base packages' wizard dialog, under the dialog stand-in.
 */
public class WizardDialogTest {
    /**
     * A field, so each test method starts with its own empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final BooleanObserveValue nameGiven = new BooleanObserveValue(false);

    /**
     * Both steps share this model, and its onFinish is the only source of the finish event.
     */
    private final WizardOptionDataModel model = new WizardOptionDataModel() {
        @Override
        protected void onFinish() {
            events.add("finish");
        }
    };

    /** As WizardDialogBuilder.build makes it, less the sizes it clamps to a screen, which a headless run lacks. */
    private static ModelWizardDialog dialog(WizardModel wizard) {
        ModelWizardDialog dialog = new ModelWizardDialog(wizard, new HeaderDecorateLayout(), null, null,
            DialogWrapper.IdeModalityType.IDE);
        dialog.setTitle("New Device");
        // initial is called before the dialog is returned, since the tests read its title and
        // state right away.
        dialog.initial();
        return dialog;
    }

    private WizardModel wizard() {
        WizardModelBuilder builder = new WizardModelBuilder();
        // Steps run in the order they are added: Name, then Summary.
        builder.addStep(new Step("Name", nameGiven));
        builder.addStep(new Step("Summary", new BooleanObserveValue(true)));
        return builder.build();
    }

    @Test
    public void finishingAppliesTheModelOnceAndClosesWithOk() {
        WizardModel wizard = wizard();
        ModelWizardDialog dialog = dialog(wizard);
        assertEquals("New Device", dialog.getTitle());
        assertEquals("Name", wizard.getTitleHeader().getTitle().get());

        // nameGiven is still false, so this call leaves the wizard on Name.
        wizard.goForward();
        assertEquals("Name", wizard.getTitleHeader().getTitle().get());
        nameGiven.set(true);
        assertTrue(wizard.canGoForward().get());
        wizard.goForward();
        assertEquals("Summary", wizard.getTitleHeader().getTitle().get());
        // Summary is the last step, so the next goForward finishes instead of moving.
        assertTrue(wizard.onLastStep().get());

        // Going back logs back Name but not a second enter Name, as the expected list shows.
        wizard.goBack();
        assertEquals("Name", wizard.getTitleHeader().getTitle().get());
        wizard.goForward();
        // From the last step this goForward finishes the wizard and closes the dialog with OK.
        wizard.goForward();
        assertTrue(wizard.isFinished());
        assertTrue(dialog.isOK());
        // Trace: both steps start when the wizard is built, Name is entered, Summary is entered
        // after the gate opens, going back logs back Name, Summary is entered again, and finishing
        // from it adds finish.
        assertEquals(List.of("start Name", "start Summary", "enter Name", "enter Summary", "back Name",
            "enter Summary", "finish"), events);
    }

    @Test
    public void closingTheDialogCancelsWithoutApplying() {
        WizardModel wizard = wizard();
        ModelWizardDialog dialog = dialog(wizard);
        // Cancelling ends the wizard without calling onFinish and without OK.
        dialog.doCancelAction();
        assertTrue(wizard.isFinished());
        assertFalse(dialog.isOK());
        assertFalse(events.contains("finish"));
    }

    private final class Step extends WizardModelStep<WizardOptionDataModel> {
        private final BooleanObserveValue canGoForward;

        Step(String title, BooleanObserveValue canGoForward) {
            // Every step is bound to the shared model, so its onFinish fires once for the whole
            // wizard.
            super(model, title);
            this.canGoForward = canGoForward;
        }

        @Override
        public JComponent getComponent() {
            // A new empty panel on each call; the tests look only at titles and events.
            return new JPanel();
        }

        @Override
        protected void onWizardStarting() {
            events.add("start " + getTitle());
        }

        @Override
        protected void onEntering() {
            events.add("enter " + getTitle());
        }

        @Override
        protected void onBack() {
            events.add("back " + getTitle());
        }

        @Override
        protected BooleanObserveValue canGoForward() {
            return canGoForward;
        }
    }
}
