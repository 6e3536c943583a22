/*
 * Wraps a component and shows one validation message with an icon beneath it, fed by two lists of
 * Validators. Each added validator's value gets a listener that reruns checkValue, which ranks
 * error over warning over info and updates the label and the hasNotError and hasWarn flags. Error
 * validators contribute both severity functions and constraint messages; warn validators
 * contribute only constraint messages. The lock guards both lists against additions and dispose
 * during a check.
 */
package com.huawei.common.ui.validate;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Panel that shows the results of the added {@link Validator}s below the inner component
 *
 */
public class ValidatorPanel extends JPanel implements Disposable {
    private static final long serialVersionUID = -38274085581463331L;

    private static final String BLANK = "<html></html>";

    private final JLabel validationLabel;

    private final Object lock = new Object();

    /**
     * 输入框校验
     */
    @GuardedBy("lock")
    private final List<Validator<?>> errorValidators = new ArrayList<>();

    /**
     * 警告项
     */
    @GuardedBy("lock")
    private final List<Validator<?>> warnValidators = new ArrayList<>();

    /**
     * Starts true so a panel with no validators reports no error before the first check.
     */
    private final BooleanObserveValue hasNotError = new BooleanObserveValue(true);

    private final BooleanObserveValue hasWarn = new BooleanObserveValue(false);

    public ValidatorPanel(JComponent innerPanel) {
        super();
        setLayout(new BorderLayout());
        add(innerPanel, BorderLayout.CENTER);

        // init south panel
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(JBUI.Borders.empty(10, 10, 0, 0));

        // validation label
        this.validationLabel = new JBLabel();
        // Avoid the height change of text bar caused by no content
        validationLabel.setIcon(null);
        validationLabel.setText(BLANK);
        southPanel.add(validationLabel);

        add(southPanel, BorderLayout.SOUTH);
    }

    public void addValidator(Validator<?> validator) {
        // Any single value update reruns the whole check across all registered validators.
        validator.value().addUpdateListener(((oldValue, newValue) -> checkValue()));
        synchronized (lock) {
            this.errorValidators.add(validator);
        }
    }

    public void addWarnValidator(Validator<?> validator) {
        validator.value().addUpdateListener(((oldValue, newValue) -> checkValue()));
        synchronized (lock) {
            this.warnValidators.add(validator);
        }
    }

    public BooleanObserveValue hasNotError() {
        return hasNotError;
    }

    private Collection<Validator<?>> getValidators() {
        synchronized (lock) {
            // Returns a copy so the loops in checkValue run outside the lock while other threads
            // add or dispose.
            return new ArrayList<>(errorValidators);
        }
    }

    public void checkValue() {
        boolean nowarning = true;
        boolean hasInfo = false;
        Collection<Validator<?>> validators = getValidators();
        for (Validator<?> errorValidator : validators) {
            // An ERROR ends the check at once and leaves hasWarn as it was.
            ValidateResult validateResult = errorValidator.validateSeverity();
            if (Severity.ERROR == validateResult.getSeverity()) {
                validationLabel.setIcon(AllIcons.General.BalloonError);
                validationLabel.setText(validateResult.getMessage());
                hasNotError.set(false);
                return;
            }
            // Only the first warning is shown; the loop keeps going so a later ERROR can still
            // replace it.
            if (nowarning && Severity.WARNING == validateResult.getSeverity()) {
                nowarning = false;
                validationLabel.setIcon(AllIcons.General.BalloonWarning);
                validationLabel.setText(validateResult.getMessage());
                hasWarn.set(true);
                // continue judgment for error
            }
            // INFO is shown only while no warning has appeared, and a later INFO replaces an
            // earlier one on the label.
            if (nowarning && Severity.INFO == validateResult.getSeverity()) {
                hasInfo = true;
                validationLabel.setIcon(AllIcons.General.BalloonInformation);
                validationLabel.setText(validateResult.getMessage());
            }
        }

        // Constraint messages from error validators outrank any warning found in the first pass
        // and overwrite it on the label.
        String msg = getValidatorMsg(validators);
        if (StringUtil.isNotEmpty(msg)) {
            validationLabel.setIcon(AllIcons.General.BalloonError);
            validationLabel.setText(msg);
            hasNotError.set(false);
            return;
        }

        hasNotError.set(true);
        // A severity warning from the first pass takes precedence, so warn validators are not
        // consulted and hasWarn stays true.
        if (!nowarning) {
            return;
        }

        synchronized (lock) {
            // Unlike the error list, warn validators run while the lock is held.
            msg = getValidatorMsg(warnValidators);
        }
        if (StringUtil.isNotEmpty(msg)) {
            validationLabel.setIcon(AllIcons.General.BalloonWarning);
            validationLabel.setText(msg);
            hasWarn.set(true);
            return;
        }
        hasWarn.set(false);
        // Keeps the info message already on the label instead of blanking it.
        if (hasInfo) {
            return;
        }
        validationLabel.setIcon(null);
        validationLabel.setText(BLANK);
    }

    @Nullable
    private String getValidatorMsg(Collection<Validator<?>> validators) {
        for (Validator<?> validator : validators) {
            String validateMsg = validator.validate();
            if (StringUtil.isNotEmpty(validateMsg)) {
                return validateMsg;
            }
        }
        return null;
    }

    @Override
    public void dispose() {
        // Listeners added to the values are not removed here, so a later update still calls
        // checkValue, which then sees empty lists and blanks the label.
        synchronized (lock) {
            warnValidators.clear();
            errorValidators.clear();
        }
    }
}
