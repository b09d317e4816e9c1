package com.garvelin.android.homenet.decode;

/** Audio decoding is not used: Detail keeps a field of this type and asks for no audio. */
public class AudioDecodeThread extends Thread {
}
