/*
 * Keeps a registry of one-way and two-way bindings that copy values between observables through
 * change listeners. Each bind call builds a binding whose constructor attaches listeners at once,
 * so values start flowing on the next change, not at bind time. The release methods find bindings
 * by reference identity, dispose them and drop them from the lists. Disposing a binding clears
 * every change listener on the observables it holds, not only the one it added, so other bindings
 * or listeners on the same objects stop firing too.
 */
package com.huawei.common.ui.binding;

import java.util.ArrayList;
import java.util.List;

public class Bindings {
    /**
     * Two-way bindings; only these are disposed by dispose().
     */
    private final List<TwoWayBinding<?>> twoWayBindings = new ArrayList<>();
    /**
     * One-way bindings; these are removed only through the release methods.
     */
    private final List<OneWayBinding<?>> oneWayBindings = new ArrayList<>();

    public <T> void bind(ObservableUiComponent<T> src, ObservableValue<T> dest) {
        final OneWayBinding<T> binding = new OneWayBinding<>(src, dest);
        oneWayBindings.add(binding);
    }

    public <T> void bind(ObservableValue<T> src, ObservableValue<T> dest) {
        final OneWayBinding<T> binding = new OneWayBinding<>(src, dest);
        oneWayBindings.add(binding);
    }

    /**
     * Matches by identity (==), so an equal but distinct destination object is not matched.
     */
    public void releaseBindingByDest(ObservableObject<?> dest) {
        final List<OneWayBinding<?>> removeBinders = new ArrayList<>();
        for (OneWayBinding<?> binder : oneWayBindings) {
            if (binder.dest == dest) {
                removeBinders.add(binder);
            }
        }
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        removeBinders.forEach(OneWayBinding::dispose);
        oneWayBindings.removeAll(removeBinders);
    }

    /**
     * Releases bindings where the object is on either side, source or destination.
     */
    public void releaseAllBinding(ObservableObject<?> bindObject) {
        final List<OneWayBinding<?>> removeBinders = new ArrayList<>();
        for (OneWayBinding<?> binder : oneWayBindings) {
            if (binder.dest == bindObject || binder.src == bindObject) {
                removeBinders.add(binder);
            }
        }
        removeBinders.forEach(OneWayBinding::dispose);
        oneWayBindings.removeAll(removeBinders);
    }

    public <T> void releaseBinding(ObservableUiComponent<T> src, ObservableValue<T> dest) {
        final List<OneWayBinding<?>> removeBinders = new ArrayList<>();
        oneWayBindings.forEach(binder -> {
            // Both ends must be the same instances passed to bind.
            if ((binder != null) && (binder.src == src) && (binder.dest == dest)) {
                removeBinders.add(binder);
            }
        });
        removeBinders.forEach(OneWayBinding::dispose);
        oneWayBindings.removeAll(removeBinders);
    }

    /**
     * The UI component is the left side and the value the right side; a change on either is copied
     * to the other.
     */
    public <T> void bindTwoWay(ObservableUiComponent<T> leftValue, ObservableValue<T> rightValue) {
        final TwoWayBinding<T> binding = new TwoWayBinding<>(leftValue, rightValue);
        twoWayBindings.add(binding);
    }

    public <T> void releaseTwoWayBinding(ObservableUiComponent<T> leftValue, ObservableValue<T> rightValue) {
        final List<TwoWayBinding<?>> removeBinders = new ArrayList<>();
        twoWayBindings.forEach(binder -> {
            if ((binder != null) && (binder.rightValue == rightValue) && (binder.leftValue == leftValue)) {
                removeBinders.add(binder);
            }
        });
        removeBinders.forEach(TwoWayBinding::dispose);
        twoWayBindings.removeAll(removeBinders);
    }

    public void releaseAllTwoWayBinding(ObservableValue<?> bindObject) {
        final List<TwoWayBinding<?>> removeBinders = new ArrayList<>();
        twoWayBindings.forEach(binder -> {
            if ((binder != null) && (binder.leftValue == bindObject || binder.rightValue == bindObject)) {
                removeBinders.add(binder);
            }
        });
        removeBinders.forEach(TwoWayBinding::dispose);
        twoWayBindings.removeAll(removeBinders);
    }

    /**
     * One-way bindings stay in their list and keep their listeners after this call.
     */
    public void dispose() {
        twoWayBindings.forEach(TwoWayBinding::dispose);
        twoWayBindings.clear();
    }

    /**
     * Pushing a change back and forth stops after one round trip, because each set skips a value
     * that already matches. For example, a checkbox ticked by the user sets the value to true, the
     * value notifies, and the checkbox's set sees it is already selected and returns.
     */
    private static final class TwoWayBinding<T> {
        private final ObservableObject<T> leftValue;
        private final ObservableValue<T> rightValue;

        public TwoWayBinding(ObservableObject<T> leftValue, ObservableValue<T> rightValue) {
            this.leftValue = leftValue;
            this.rightValue = rightValue;

            leftValue.addChangeListener(() -> rightValue.set(this.leftValue.get()));
            rightValue.addChangeListener(() -> leftValue.set(this.rightValue.get()));
        }

        /**
         * Clears all listeners on both sides, including any not added by this binding.
         */
        public void dispose() {
            leftValue.dispose();
            rightValue.dispose();
        }
    }

    private static final class OneWayBinding<T> {
        private final ObservableObject<T> src;
        private final ObservableValue<T> dest;

        /**
         * The destination keeps its own value until the source next reports a change; nothing is
         * copied here.
         */
        public OneWayBinding(ObservableObject<T> src, ObservableValue<T> dest) {
            this.src = src;
            this.dest = dest;

            src.addChangeListener(() -> dest.set(this.src.get()));
        }

        /**
         * Only the source is disposed, since the listener lives on the source.
         */
        public void dispose() {
            src.dispose();
        }
    }
}
