package com.mireren.gwt.network;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RxJava 的公共变换
 */
public class RxHelper {

    /**
     * 解出 HttpResult：成功时发出 data（可以是 null），否则以服务器的 message 发出 ApiException
     */
    public static <T> Observable.Transformer<HttpResult<T>, T> handleResult() {
        return observable -> observable.flatMap(result -> result.code == HttpResult.SUCCESS
                ? Observable.just(result.data)
                : Observable.error(new ApiException(result.message)));
    }

    /**
     * 在 io 线程订阅，在主线程回调。
     * Raw on purpose: callers compose it onto Observable&lt;Object&gt; and subscribe with a typed
     * Subscriber.
     */
    public static Observable.Transformer rxSchedulerHelper() {
        return (Observable.Transformer<Object, Object>) observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
