/*
 * Pairs an integer action code with a payload of any type, so one event class can carry different
 * messages. Both values are fixed at construction and only read afterwards.
 */
package com.brirolor.global.eventbus;

/**
 * EventBus 事件，eventAction 取值见 {@link EventAction}
 *
 * @param <T> 事件携带的数据
 */
public class EventData<T> {
    private int eventAction;
    private T data;

    public EventData(int eventAction, T data) {
        this.eventAction = eventAction;
        this.data = data;
    }

    public int getEventAction() {
        return eventAction;
    }

    public T getData() {
        return data;
    }
}
