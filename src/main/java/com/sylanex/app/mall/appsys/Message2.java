/*
 * Carries one event: an EventType, an int code and a payload of type T. Nothing is set at
 * construction, so getEvent and getValue return null until set.
 */
package com.sylanex.app.mall.appsys;

public class Message2<T> {
    private EventType event;

    private int code;

    private T value;

    public EventType getEvent() {
        return event;
    }

    public T getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEvent(EventType event) {
        this.event = event;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public int getCode() {
        return code;
    }
}
