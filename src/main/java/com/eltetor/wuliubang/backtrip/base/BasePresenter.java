package com.eltetor.wuliubang.backtrip.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the presenters: holds the view while its screen lives, and the form values of the
 * next request.
 */
public abstract class BasePresenter<V> {

    protected V mView;
    //请求参数
    protected Map<String, String> map = new HashMap<>();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
