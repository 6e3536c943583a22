/*
 * Holds an observed value plus two independent rule sets: message-bearing constraints checked by
 * validate, and severity functions checked by validateSeverity. Each set is scanned in insertion
 * order and stops at its first hit.
 */
package com.huawei.common.ui.validate;

import com.huawei.common.ui.binding.ObservableValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Validator<T> {
    private final ObservableValue<T> value;

    private final List<Validate<T>> validates = new ArrayList<>();

    /**
     * Keyed by the Validate instance, so adding the same instance twice keeps the later message
     * while it appears twice in validates.
     */
    private final Map<Validate<T>, String> constrains = new HashMap<>();

    private final List<ValidateFunction<T>> validateFunctions = new ArrayList<>();

    public Validator(@NotNull ObservableValue<T> value) {
        this.value = value;
    }

    @NotNull
    public ObservableValue<T> value() {
        return value;
    }

    public void addConstrain(Validate<T> validate, String msg) {
        constrains.put(validate, msg);
        validates.add(validate);
    }

    @Nullable
    public final String validate() {
        for (Validate<T> validate : validates) {
            // A true from verify means the rule is broken, so its message is returned.
            if (validate.verify(value)) {
                return constrains.get(validate);
            }
        }
        return null;
    }

    public final void addConstrain(ValidateFunction<T> validateFunction) {
        validateFunctions.add(validateFunction);
    }

    public final ValidateResult validateSeverity() {
        // Order matters: with functions [warn, error] the warning is returned and the error
        // function is never run.
        for (ValidateFunction<T> validateFunction : validateFunctions) {
            ValidateResult validate = validateFunction.validate(value.get());
            if (validate.getSeverity() != Severity.OK) {
                return validate;
            }
        }
        return ValidateResult.correct();
    }
}
