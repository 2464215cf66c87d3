/*
 * Single-result callback; callers in this code treat a null result as failure.
 */
package com.app.wyyj.model.listener;

public interface IModelDataResult<T> {
    void result(T t);
}
