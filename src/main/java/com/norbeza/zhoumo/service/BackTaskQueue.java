package com.norbeza.zhoumo.service;

import java.util.Vector;

/**
 * The background task queue that BackTaskService works through.
 */
public class BackTaskQueue {
    public static final Vector<BackTask> events = new Vector<>();
}
