package com.norbeza.zhoumo.data;

/**
 * 数据观察者
 */
public interface DataObserver {
    /**
     * 数据层对象发生变化后的通知方法
     *
     * @param observable    发生变化的数据层对象
     * @param data          变化的数据
     */
    public void onDataChanged(PropertyObject observable, Object data);
}
