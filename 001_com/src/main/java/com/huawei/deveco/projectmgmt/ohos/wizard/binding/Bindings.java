/*
 * Links observable objects so that a change in one is copied into another, keeping each link in a
 * one-way list or a two-way list. Creating a link only registers change listeners, so no value is
 * copied until the first change fires. The release methods find links by identity (==) of their
 * ends, dispose them, and then drop them from their list.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard.binding;

import java.util.ArrayList;
import java.util.List;

/**
 * Bindings between view components and observable object
 */
public class Bindings {
    private final List<TwoWayBinding<?>> twoWayBindings;
    private final List<OneWayBinding<?>> oneWayBindings;

    public Bindings() {
        twoWayBindings = new ArrayList<>();
        oneWayBindings = new ArrayList<>();
    }

    /**
     * When the component fires onChanged, its current value goes to dest.set, which notifies
     * dest's own listeners only if the reference differs.
     */
    public <T> void bind(ObservableUiComponent<T> src, ObservableValue<T> dest) {
        OneWayBinding<T> binding = new OneWayBinding<>(src, dest);
        oneWayBindings.add(binding);
    }

    /**
     * This works like the overload above for two values: after src.set("a") fires its listeners,
     * dest.set("a") runs.
     */
    public <T> void bind(ObservableValue<T> src, ObservableValue<T> dest) {
        OneWayBinding<T> binding = new OneWayBinding<>(src, dest);
        oneWayBindings.add(binding);
    }

    /**
     * Matches by identity, so an equal but distinct object releases nothing.
     */
    public void releaseBindingByDest(ObservableObject<?> dest) {
        List<OneWayBinding<?>> removeBinders = new ArrayList<>();
        for (OneWayBinding<?> binder : oneWayBindings) {
            if (binder.dest == dest) {
                removeBinders.add(binder);
            }
        }
        // Matches are gathered first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        removeBinders.forEach(OneWayBinding::dispose);
        oneWayBindings.removeAll(removeBinders);
    }

    public void releaseAllBinding(ObservableObject<?> bindObject) {
        List<OneWayBinding<?>> removeBinders = new ArrayList<>();
        for (OneWayBinding<?> binder : oneWayBindings) {
            // A link is released when the object is either its source or its destination.
            if (binder.dest == bindObject || binder.src == bindObject) {
                removeBinders.add(binder);
            }
        }
        removeBinders.forEach(OneWayBinding::dispose);
        oneWayBindings.removeAll(removeBinders);
    }

    public <T> void releaseBinding(ObservableUiComponent<T> src, ObservableValue<T> dest) {
        List<OneWayBinding<?>> removeBinders = new ArrayList<>();
        oneWayBindings.forEach(binder -> {
            if (binder != null && binder.src == src && binder.dest == dest) {
                removeBinders.add(binder);
            }
        });
        removeBinders.forEach(OneWayBinding::dispose);
        oneWayBindings.removeAll(removeBinders);
    }

    /**
     * Bind observable value to transmit the value from left to right, vice versa
     * @param leftValue Left observable value
     * @param rightValue Target observable value
     * @param <T> Value type that needs to be bound
     */
    public <T> void bindTwoWay(ObservableUiComponent<T> leftValue, ObservableValue<T> rightValue) {
        TwoWayBinding<T> binding = new TwoWayBinding<>(leftValue, rightValue);
        twoWayBindings.add(binding);
    }

    /**
     * Both ends are UI components, and each end's set compares with its current state, which stops
     * the change from echoing between them.
     */
    public <T> void bindTwoWay(ObservableUiComponent<T> leftValue, ObservableUiComponent<T> rightValue) {
        TwoWayBinding<T> binding = new TwoWayBinding<>(leftValue, rightValue);
        twoWayBindings.add(binding);
    }

    /**
     * Releasing the binding of the corresponding bound attribute
     * @param leftValue Left observable handler
     * @param rightValue Target observable handler
     * @param <T> Value type that needs to be bound
     */
    public <T> void releaseTwoWayBinding(ObservableUiComponent<T> leftValue, ObservableValue<T> rightValue) {
        List<TwoWayBinding<?>> removeBinders = new ArrayList<>();
        twoWayBindings.forEach(binder -> {
            // Both ends must match by identity, so a link made with the arguments swapped is not
            // released.
            if (binder != null && binder.rightValue == rightValue && binder.leftValue == leftValue) {
                removeBinders.add(binder);
            }
        });
        removeBinders.forEach(TwoWayBinding::dispose);
        twoWayBindings.removeAll(removeBinders);
    }

    /**
     * The interface provided to quit the object from the binding
     * @param bindObject Observable value that needs to be released
     */
    public void releaseAllTwoWayBinding(ObservableValue<?> bindObject) {
        List<TwoWayBinding<?>> removeBinders = new ArrayList<>();
        twoWayBindings.forEach(binder -> {
            if (binder != null && (binder.leftValue == bindObject || binder.rightValue == bindObject)) {
                removeBinders.add(binder);
            }
        });
        removeBinders.forEach(TwoWayBinding::dispose);
        twoWayBindings.removeAll(removeBinders);
    }

    public void dispose() {
        twoWayBindings.forEach(TwoWayBinding::dispose);
        twoWayBindings.clear();
    }


    /**
     * Each end's listener writes into the other, so one change echoes back, and the echo stops
     * because set skips an unchanged value. Example: typing "ab" in a text field sets the right
     * value to "ab"; its listener then calls left.set("ab"), and since the text already equals
     * "ab", nothing more fires.
     */
    private static final class TwoWayBinding<T> {
        private final ObservableObject<T> leftValue;
        private final ObservableObject<T> rightValue;

        public TwoWayBinding(ObservableObject<T> leftValue, ObservableObject<T> rightValue) {
            this.leftValue = leftValue;
            this.rightValue = rightValue;
            leftValue.addChangeListener(() -> rightValue.set(this.leftValue.get()));
            rightValue.addChangeListener(() -> leftValue.set(this.rightValue.get()));
        }

        /**
         * Disposes both ends, which for the shown observable classes clears every listener they
         * hold, including ones added by other bindings.
         */
        public void dispose() {
            leftValue.dispose();
            rightValue.dispose();
        }
    }

    private static final class OneWayBinding<T> {
        private final ObservableObject<T> src;
        private final ObservableValue<T> dest;

        public OneWayBinding(ObservableObject<T> src, ObservableValue<T> dest) {
            this.src = src;
            this.dest = dest;
            src.addChangeListener(() -> dest.set(this.src.get()));
        }

        /**
         * Only the source is disposed, so the destination keeps its listeners.
         */
        public void dispose() {
            src.dispose();
        }
    }
}
