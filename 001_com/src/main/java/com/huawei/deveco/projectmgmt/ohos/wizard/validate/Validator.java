/*
 * Holds ordered checks for one observable value and turns the first failing check into a message.
 * One family pairs a Validate predicate with a message, and two marker messages are replaced by
 * bundle text built from the value. The other family runs ValidateFunction checks that each return
 * a severity. ValidatorPanel calls both families and decides how each result is shown.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard.validate;

import com.google.common.base.CharMatcher;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.ObservableValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public final class Validator<T> {
    private final ObservableValue<T> value;
    /**
     * A constraint registered with one of these marker messages shows bundle text instead of the
     * marker.
     */
    public static final String ILLEGAL_CHARACTER = "Illegal character";
    public static final String NOT_EMPTY_FOLDER = "Not empty folder";
    private final List<Validate<T>> validates;
    private final Map<Validate<T>, String> constrains;
    private final List<ValidateFunction<T>> validateFunctions;
    private final CharMatcher charMatcher;

    public Validator(@NotNull ObservableValue<T> value) {
        this.validates = new ArrayList<>();
        this.constrains = new HashMap<>();
        this.validateFunctions = new ArrayList<>();
        // Matches any single listed character, including the space, the square brackets and the
        // backslash.
        this.charMatcher = CharMatcher.anyOf("[/\\\\?%*:|\"<>!; ]");
        this.value = value;
    }

    public ObservableValue<T> value() {
        return this.value;
    }

    public void addConstrain(Validate<T> validate, String msg) {
        this.constrains.put(validate, msg);
        this.validates.add(validate);
    }

    /**
     * Perform data validation
     * @return Optional data validation information
     */
    public Optional<String> validate() {
        for (Validate<T> validate : validates) {
            // A true result means the check failed; the first failing constraint in insertion
            // order wins, and later ones are not evaluated.
            if (validate.verify(value)) {
                String validateStr = constrains.get(validate);
                if (ILLEGAL_CHARACTER.equals(validateStr)) {
                    // Reports the first matched character: for example, "my app" gives index 3,
                    // the space. The value is stringified, so null becomes "null", and a match
                    // must exist because indexIn returns -1 when there is none.
                    return Optional.of(ProjectMgmtBundle.message("wizard.project.name.illegal.character.info",
                            (value.get() + "").charAt(charMatcher.indexIn(value.get() + ""))));
                } else if (NOT_EMPTY_FOLDER.equals(validateStr)) {
                    return Optional.of(ProjectMgmtBundle.message("wizard.config.save.location.err",
                            new File(value.get() + "").getName()));
                }
                return Optional.of(validateStr);
            }
        }
        return Optional.empty();
    }

    public void addConstrain(ValidateFunction<T> validateFunction) {
        validateFunctions.add(validateFunction);
    }

    /**
     * 执行数据合法性校验，支持自定义校验结果状态，返回校验消息及等级
     * @return 校验结果
     */
    public ValidateResult validateSeverity() {
        // The first non-OK result is returned, so an earlier INFO or WARNING hides a later ERROR.
        for (ValidateFunction<T> validateFunction : validateFunctions) {
            ValidateResult validate = validateFunction.validate(this.value.get());
            if (validate.getSeverity() != Severity.OK) {
                return validate;
            }
        }
        return ValidateResult.correct();
    }
}
