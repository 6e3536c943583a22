package com.huawei.bitfun.utils;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Holds exactly one of two values: a left one or a right one.
 *
 * @param <L> type of the left value
 * @param <R> type of the right value
 */
public final class EitherPair<L, R> {
    private final L left;

    private final R right;

    private EitherPair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> EitherPair<L, R> left(L left) {
        return new EitherPair<>(Objects.requireNonNull(left), null);
    }

    public static <L, R> EitherPair<L, R> right(R right) {
        return new EitherPair<>(null, Objects.requireNonNull(right));
    }

    public boolean isLeft() {
        return left != null;
    }

    public boolean isRight() {
        return right != null;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    /**
     * Maps whichever value is held to one result.
     */
    public <T> T map(Function<? super L, ? extends T> mapLeft, Function<? super R, ? extends T> mapRight) {
        return isLeft() ? mapLeft.apply(left) : mapRight.apply(right);
    }

    public void ifLeft(Consumer<? super L> consumer) {
        if (isLeft()) {
            consumer.accept(left);
        }
    }

    public void ifRight(Consumer<? super R> consumer) {
        if (isRight()) {
            consumer.accept(right);
        }
    }
}
