/*
 * Places a message label under a wrapped panel and refreshes the label's icon and text through
 * checkValue, which runs whenever a watched value is updated. Validators added as error validators
 * can block: they drive hasNotError, which other code observes. Warn validators can only produce a
 * warning. The two lists are guarded by a lock, and checking works on a copy so that validators
 * can be added in the meantime.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard.validate;

import com.google.errorprone.annotations.concurrent.GuardedBy;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.BooleanObserveValue;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ValidatorPanel extends JPanel implements Disposable {
    private static final long serialVersionUID = -38274085581463331L;

    private static final String BLANK = "<html></html>";
    private final JLabel validationLabel;
    private final Object lock = new Object();
    @GuardedBy("lock")
    private final transient List<Validator<?>> errorValidators = new ArrayList<>();
    @GuardedBy("lock")
    private final transient List<Validator<?>> warnValidators = new ArrayList<>();

    /**
     * Starts true so that a panel with no validators reports no error; set fires change listeners
     * only when the boxed Boolean reference differs.
     */
    private final transient BooleanObserveValue hasNotError = new BooleanObserveValue(true);
    private final transient BooleanObserveValue hasWarn = new BooleanObserveValue(false);

    public ValidatorPanel(JComponent innerPanel) {
        super(new BorderLayout());
        this.add(innerPanel, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(JBUI.Borders.empty(10, 0, 0, 0));
        validationLabel = new JBLabel();
        validationLabel.setIcon(null);
        validationLabel.setText(BLANK);

        southPanel.add(validationLabel);
        this.add(southPanel, BorderLayout.SOUTH);
    }

    public void addValidator(Validator<?> validator) {
        // Every update of the value, including update() calls that skip change listeners, re-runs
        // the whole check; set reaches it only when the new reference differs.
        validator.value().addUpdateListener((oldValue, newValue) -> checkValue());
        synchronized (lock) {
            this.errorValidators.add(validator);
        }
    }

    public void addWarnValidator(Validator<?> validator) {
        validator.value().addUpdateListener((oldValue, newValue) -> checkValue());
        synchronized (lock) {
            this.warnValidators.add(validator);
        }
    }

    public BooleanObserveValue hasNotError() {
        return hasNotError;
    }

    private Collection<Validator<?>> getValidators() {
        synchronized (lock) {
            // Returns a copy so that checkValue can loop without holding the lock while validators
            // are added.
            return new ArrayList<>(errorValidators);
        }
    }

    /**
     * Order matters. First, severity functions of error validators run: the first ERROR stops
     * everything, and the first WARNING is shown but checking continues. Next, constraint messages
     * of error validators are treated as errors. If a warning is already shown, warn validators
     * are skipped. Otherwise their constraint messages are shown as warnings, and if there are
     * none the label is cleared, unless it shows an info.
     */
    public void checkValue() {
        boolean isWarning = false;
        boolean hasInfo = false;
        Collection<Validator<?>> validators = getValidators();
        // Example: if A returns INFO and B returns WARNING, B's warning replaces A's info on the
        // label. hasInfo stays true, but isWarning makes the method return before the info branch
        // is reached.
        for (Validator<?> errorValidator : validators) {
            ValidateResult validateResult = errorValidator.validateSeverity();
            if (validateResult.getSeverity() == Severity.ERROR) {
                validationLabel.setIcon(AllIcons.General.BalloonError);
                validationLabel.setText(validateResult.getMessage());
                // hasWarn is left as it was on this path.
                hasNotError.set(false);
                return;
            }
            if (!isWarning && validateResult.getSeverity() == Severity.WARNING) {
                isWarning = true;
                validationLabel.setIcon(AllIcons.General.BalloonWarning);
                validationLabel.setText(validateResult.getMessage());
                hasWarn.set(true);
            }
            // An INFO result is shown unless a warning is, without changing either flag.
            if (!isWarning && validateResult.getSeverity() == Severity.INFO) {
                hasInfo = true;
                validationLabel.setIcon(AllIcons.General.BalloonInformation);
                validationLabel.setText(validateResult.getMessage());
            }
        }
        // Runs even after a warning or info is shown, and a failed constraint of an error
        // validator overrides it as an error.
        Optional<String> validatorMsg = getValidatorMsg(validators);
        if (validatorMsg.isPresent()) {
            validationLabel.setIcon(AllIcons.General.BalloonError);
            validationLabel.setText(validatorMsg.get());
            hasNotError.set(false);
            return;
        }
        // Reached only when no error validator reported anything, so the form is unblocked even
        // while a warning is shown.
        hasNotError.set(true);
        if (isWarning) {
            return;
        }
        // Warn validators are checked under the lock because this list is read directly, not
        // through a copy.
        synchronized (lock) {
            validatorMsg = getValidatorMsg(warnValidators);
        }
        if (validatorMsg.isPresent()) {
            validationLabel.setIcon(AllIcons.General.BalloonWarning);
            validationLabel.setText(validatorMsg.get());
            hasWarn.set(true);
            return;
        }
        hasWarn.set(false);
        // Keeps the info set in the loop instead of clearing the label.
        if (hasInfo) {
            return;
        }
        // Clear invalid mark
        validationLabel.setIcon(null);
        validationLabel.setText(BLANK);
    }

    private Optional<String> getValidatorMsg(Collection<Validator<?>> validators) {
        for (Validator<?> validator : validators) {
            Optional<String> validateMsg = validator.validate();
            if (validateMsg.isPresent()) {
                return validateMsg;
            }
        }
        return Optional.empty();
    }

    @Override
    public void dispose() {
        // Clears only the lists; listeners already added to the values stay registered and keep
        // calling checkValue.
        synchronized (lock) {
            warnValidators.clear();
            errorValidators.clear();
        }
    }
}
