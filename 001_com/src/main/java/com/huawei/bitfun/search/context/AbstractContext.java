/*
 * Base class for operation contexts that records a start timestamp and an atomic count of
 * responses still expected. Subclass builders extend the nested self-typed builder, and each
 * concrete constructor passes that builder to this constructor. The constructor copies the
 * timestamp and either reuses the caller's counter or creates one at zero. Each
 * expectedReturnNumDecAndGet call lowers the counter by one, so a counter set to 3 returns 2, 1
 * and then 0.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractContext implements Context {
    protected long beginTimestamp;
    protected AtomicInteger expectedResponseNum;

    /**
     * Updates the existing AtomicInteger in place, so any other holder of the same object supplied
     * through the builder sees the new value.
     */
    public void setExpectedResponseNum(int expectedReturnNum) {this.expectedResponseNum.set(expectedReturnNum);}
    @Override
    public int expectedReturnNumDecAndGet(){
        return this.expectedResponseNum.decrementAndGet();
    }

    @Override
    public List<String> getEngineTypes() {
        return Bootstrap.DEFAULT_ENGINE_TYPES;
    }

    private static AtomicInteger defaultExpectedResponseNum() {
        return new AtomicInteger();
    }

    protected AbstractContext(AbstractContextBuilder<?, ?> b) {
        this.beginTimestamp = b.beginTimestamp;
        // The flag, not a null test, decides whether the builder's counter is used; the counter
        // object itself is shared, not copied.
        if (b.expectedResponseNumSet) {
            this.expectedResponseNum = b.expectedResponseNumValue;
        } else {
            this.expectedResponseNum = defaultExpectedResponseNum();
        }
    }
    @Override
    public long getBeginTimestamp() {
        return beginTimestamp;
    }
    public void setBeginTimestamp(long beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    /**
     * The B type parameter lets inherited setters such as beginTimestamp return the concrete
     * subclass builder, so chained calls keep access to subclass setters.
     */
    public static abstract class AbstractContextBuilder<C extends AbstractContext, B extends AbstractContextBuilder<C, B>> {
        private long beginTimestamp;

        private boolean expectedResponseNumSet;

        private AtomicInteger expectedResponseNumValue;

        protected abstract B self();

        public abstract C build();

        public B beginTimestamp(long beginTimestamp) {
            this.beginTimestamp = beginTimestamp;
            return self();
        }

        public B expectedResponseNum(AtomicInteger expectedResponseNum) {
            this.expectedResponseNumValue = expectedResponseNum;
            this.expectedResponseNumSet = true;
            return self();
        }

        public String toString() {
            return "AbstractContext.AbstractContextBuilder(beginTimestamp=" + this.beginTimestamp + ", expectedResponseNum$value=" + this.expectedResponseNumValue + ")";
        }
    }
}
