/*
 * Sends multipart form data while reporting progress. writeTo wraps the destination in a
 * ProgressFilterOutputStream, and each byte count it reports through onProgress goes to the set
 * listener together with the entity's content length.
 */
package com.norbeza.lib.network.http.entity;

import com.norbeza.lib.io.ProgressFilterOutputStream;
import com.norbeza.lib.io.StreamProgressListener;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 
 * 带进度上报的MultiEntry
 * 
 */
public class ProgressMultipartEntity extends MultipartEntity implements
		StreamProgressListener, EntityProgressProducer {
	private EntityProgressListener progressListener;

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		super.writeTo(new ProgressFilterOutputStream(outputStream, this));
	}

	@Override
	public void setProgressListener(EntityProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public void onProgress(long progress) {
		if (progressListener != null) {
			// The total is asked of the entity on every callback, so it covers every part added
			// before writing began.
			progressListener.onProgress(progress, this.getContentLength());
		}
	}
}
