package com.garvelin.android.homenet.decode;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Frames from the RTSP thread to a decode thread. push waits while the queue is full, so a slow
 * decoder holds the stream back instead of losing frames.
 */
public class FrameQueue {
	/** One unit of media: data[offset, offset + length), timestamp in microseconds. */
	public static class Frame {
		public final byte[] data;
		public final int offset, length;
		public final long timestamp;

		public Frame(byte[] data, int offset, int length, long timestamp) {
			this.data = data;
			this.offset = offset;
			this.length = length;
			this.timestamp = timestamp;
		}
	}

	private final ArrayBlockingQueue<Frame> queue = new ArrayBlockingQueue<Frame>(60);

	public void push(Frame frame) throws InterruptedException {
		queue.put(frame);
	}

	/** The oldest frame, or null when none comes within timeoutMs. */
	public Frame pop(long timeoutMs) throws InterruptedException {
		return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public void clear() {
		queue.clear();
	}
}
