package com.norbeza.zhoumo.client;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;

import java.io.File;

import app.order.api.MiscApi;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;

/**
 * Uploads one file under a model name ("activity", "poi", ...), as MiscApi.uploadFile does, and
 * answers an ApiListener. The request is sent at once and returned so it can be cancelled.
 */
public class UploadClient {

    public static ApiRequest upload(String model, File file, ApiListener listener) {
        ApiParams params = new ApiParams(MiscApi.UPLOAD_ACTION, false);
        params.setMethod("POST");
        params.setEntity(MultipartEntityBuilder.create().addPart("file", new FileBody(file, ContentType.MULTIPART_FORM_DATA)).build());
        params.put("model", model);
        ApiRequest request = new ApiRequest(listener);
        request.send(new ApiParams[]{params});
        return request;
    }
}
