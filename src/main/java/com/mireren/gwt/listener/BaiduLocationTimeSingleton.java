/*
 * Eagerly created singleton holding the last upload time and a list of pending node data, both
 * shared between threads. The time is volatile and the list is a synchronized wrapper, so single
 * reads and writes of each are seen across threads.
 */
package com.mireren.gwt.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定位共享状态：上次定时上传的时间，以及待补传的节点（dispatchIds、nodeCode、time）
 */
public class BaiduLocationTimeSingleton {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final BaiduLocationTimeSingleton INSTANCE = new BaiduLocationTimeSingleton();

    /**
     * 0 表示还没上传过，第一次定位就会上传
     */
    private volatile long time;
    /**
     * 定位线程和主线程都会读写，所以是同步列表
     */
    private final List nodeDatas = Collections.synchronizedList(new ArrayList<>());

    private BaiduLocationTimeSingleton() {
    }

    public static BaiduLocationTimeSingleton getInstance() {
        return INSTANCE;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Raw list: the bridge adds Map&lt;String, String&gt; entries and LocationLogic reads them as
     * Map&lt;String, Object&gt;.
     */
    public List getNodeDatas() {
        // Returns the live synchronized list itself. Single calls are locked, but iterating it
        // needs a synchronized block on the list.
        return nodeDatas;
    }
}
