/*
 * Uploads a file as an HTTP entity while reporting progress. writeTo wraps the destination in a
 * ProgressFilterOutputStream whose callbacks go to onProgress, which forwards the byte count and
 * the file length to the listener set through setProgressListener. Progress is dropped while no
 * listener is set.
 */
package com.norbeza.lib.network.http.entity;

import com.norbeza.lib.io.ProgressFilterOutputStream;
import com.norbeza.lib.io.StreamProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

/**
 * 文件发送类
 */
public class ProgressFileEntity extends FileEntity implements
		StreamProgressListener, EntityProgressProducer {
	private EntityProgressListener progressListener;

	public ProgressFileEntity(File file, String contentType) {
		super(file, contentType);
	}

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
			// The total is the file length, so 512 bytes of a 2048-byte file reads as 25%.
			progressListener.onProgress(progress, this.getContentLength());
		}
	}
}
