/*
 * Wraps one request result as a LiveData value: the data, its state, the error and whether it
 * replaces the list. All but consumed are fixed when it is built.
 */
package com.bridedor.qiantian.basic;

/**
 * A request's outcome as a LiveData value: the data on success, the error on failure.
 */
public class ReactiveData<T> {
    private final T t;
    private final NetStateType state;
    private final BusiException error;
    private final boolean refresh;
    private boolean consumed;

    public ReactiveData(T t, NetStateType state, BusiException error, boolean refresh) {
        this.t = t;
        this.state = state;
        this.error = error;
        this.refresh = refresh;
    }

    public T getT() {
        return t;
    }

    /**
     * For readers that expect data: a null t throws, with the request's error as its cause.
     */
    public T requireT() {
        if (t == null) {
            throw new IllegalStateException("no data", error);
        }
        return t;
    }

    public boolean isSuccess() {
        return state == NetStateType.SUCCESS;
    }

    /**
     * True only the first time it is asked, so an observer that re-attaches skips an old result.
     */
    public boolean isNew() {
        // The first call flips consumed, so every later call, from any observer of the same value,
        // returns false.
        boolean isNew = !consumed;
        consumed = true;
        return isNew;
    }

    /**
     * True when the request was INIT or REFRESH, false for LOAD_MORE.
     */
    public boolean isRefresh() {
        return refresh;
    }

    public NetStateType getState() {
        return state;
    }

    public BusiException getError() {
        return error;
    }
}
