package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

/**
 * Monitorable Boolean class
 */
public class BooleanObserveValue extends ObservableValue<Boolean> {
    /**
     * Construction
     * @param initValue Initial boolean value
     */
    public BooleanObserveValue(Boolean initValue) {
        super(initValue);
    }

    /**
     * Construction, the default initial value is false 
     */
    public BooleanObserveValue() {
        super(false);
    }

    /***
     * And operation, value changes will be notified
     * @param other the other boolean object
     * @return the result of and operation
     */
    public BooleanObserveValue and(BooleanObserveValue other) {
        // The initial value is computed once. Listeners on both operands then recompute it from
        // the current values of both. The primitive result is boxed to the cached TRUE or FALSE,
        // so the reference check in set works as a value check. These listeners are never removed.
        BooleanObserveValue result = new BooleanObserveValue(other.get() && get());
        other.addChangeListener(() -> {
            result.set(get() && other.get());
        });
        this.addChangeListener(() -> {
            result.set(get() && other.get());
        });
        return result;
    }

    /**
     * NOT operation, value changes will be notified
     * @return the result of NOT operation
     */
    public BooleanObserveValue not() {
        // Follows this value through a change listener: a change from true to false sets the
        // result to true.
        BooleanObserveValue result = new BooleanObserveValue(!get());
        this.addChangeListener(() -> {
            result.set(!get());
        });
        return result;
    }

    /**
     * OR operation, value changes will be notified 
     * @param other the other boolean object
     * @return the result of OR operation
     */
    public BooleanObserveValue or(BooleanObserveValue other) {
        // Kept current the same way as and(): either operand changing recomputes the result from
        // both.
        BooleanObserveValue result = new BooleanObserveValue(get() || other.get());
        other.addChangeListener(() -> {
            result.set(get() || other.get());
        });
        this.addChangeListener(() -> {
            result.set(get() || other.get());
        });
        return result;
    }
}
