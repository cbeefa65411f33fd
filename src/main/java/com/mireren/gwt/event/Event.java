/*
 * Plain EventBus message classes whose public fields are set in their constructors; the outer
 * class holds no state.
 */
package com.mireren.gwt.event;

import java.util.List;

/**
 * EventBus 事件
 */
public class Event {

    /**
     * 切换底部导航：下标和H5传来的原始数据
     */
    public static class BottomBroadcast {
        /**
         * Boxed Integer, so it can be null, and nothing checks it against the number of tabs.
         */
        public Integer index;
        public String data;

        public BottomBroadcast(Integer index, String data) {
            this.index = index;
            this.data = data;
        }
    }

    /**
     * 底部导航各项的角标数
     */
    public static class BottomMsgBroadcast {
        /**
         * The list is stored as passed without a copy, so later changes by the sender are visible
         * to receivers.
         */
        public List<Integer> numbers;

        public BottomMsgBroadcast(List<Integer> numbers) {
            this.numbers = numbers;
        }
    }

    /**
     * 全局广播：key 和发给各页面的数据
     */
    public static class SendGlobalBroadcast {
        public String key;
        public String sendGlobalBroadcast;

        public SendGlobalBroadcast(String key, String sendGlobalBroadcast) {
            this.key = key;
            this.sendGlobalBroadcast = sendGlobalBroadcast;
        }
    }
}
