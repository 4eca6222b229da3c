package com.norbeza.zhoumo.network.task;

import com.norbeza.lib.net.api.ResponseHandler;

/**
 * The name some callers use for {@link RequestTask}.
 */
public class ApiTask extends RequestTask {

    public ApiTask(ResponseHandler handler) {
        super(handler);
    }
}
