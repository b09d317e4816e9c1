package com.garvelin.android.homenet.decode;

import java.nio.ByteBuffer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.solteto.android.common.util.cm;

/**
 * Feeds the frames of a FrameQueue (Annex-B NAL units, the first one SPS and PPS) to a
 * MediaCodec decoder of the given mime type and renders its pictures to the surface, until the
 * thread is interrupted.
 */
public class VideoDecodeThread extends Thread {
	private final Surface surface;
	private final String mime;
	private final int width, height;
	private final FrameQueue queue;

	public VideoDecodeThread(Surface surface, String mime, int width, int height, FrameQueue queue) {
		this.surface = surface;
		this.mime = mime;
		this.width = width;
		this.height = height;
		this.queue = queue;
	}

	@Override
	public void run() {
		MediaCodec decoder = null;
		try {
			decoder = MediaCodec.createDecoderByType(mime);
			decoder.configure(MediaFormat.createVideoFormat(mime, width, height), surface, null, 0);
			decoder.start();
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while (!isInterrupted()) {
				FrameQueue.Frame frame = queue.pop(100);
				if (frame != null) {
					int in = decoder.dequeueInputBuffer(100000);
					if (in >= 0) {
						ByteBuffer buf = decoder.getInputBuffer(in);
						buf.clear();
						buf.put(frame.data, frame.offset, frame.length);
						decoder.queueInputBuffer(in, 0, frame.length, frame.timestamp, 0);
					}
				}
				int out;
				while ((out = decoder.dequeueOutputBuffer(info, 0)) >= 0 || out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
					if (out >= 0) decoder.releaseOutputBuffer(out, true);
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (Exception e) {
			cm.NSLog("VideoDecodeThread: " + e);
		} finally {
			if (decoder != null) decoder.release();
		}
	}
}
