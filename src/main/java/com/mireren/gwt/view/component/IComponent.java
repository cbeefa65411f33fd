package com.mireren.gwt.view.component;

/**
 * desc   : Component基类，定义了Component的泛型
 */
public interface IComponent<T> {
    /**
     * Set or attach the view to this component
     */
    void attachView(T t);

    /**
     * Detach the view from this component
     */
    void detachView();
}
