/*
 * Boolean observable with derived values: each operator returns a new value that recomputes
 * whenever an operand changes. Operands must not hold null, since unboxing would throw.
 */
package com.huawei.common.ui.binding;

public class BooleanObserveValue extends ObservableValue<Boolean> {

    public BooleanObserveValue(Boolean initValue) {
        super(initValue);
    }

    public BooleanObserveValue() {
        super(false);
    }

    /**
     * For example, with this true and other false, the result starts false; once other becomes
     * true, its listener sets the result to true. Autoboxing yields the cached TRUE or FALSE, so
     * an unchanged result is skipped by the reference check in set.
     */
    public BooleanObserveValue and(BooleanObserveValue other) {
        final BooleanObserveValue result = new BooleanObserveValue(other.get() && this.get());
        other.addChangeListener(() -> result.set(this.get() && other.get()));
        this.addChangeListener(() -> result.set(this.get() && other.get()));
        return result;
    }

    public BooleanObserveValue not() {
        final BooleanObserveValue result = new BooleanObserveValue(!this.get());
        this.addChangeListener(() -> result.set(!this.get()));
        return result;
    }

    public BooleanObserveValue or(BooleanObserveValue other) {
        final BooleanObserveValue result = new BooleanObserveValue(this.get() || other.get());
        other.addChangeListener(() -> result.set(this.get() || other.get()));
        this.addChangeListener(() -> result.set(this.get() || other.get()));
        return result;
    }
}
