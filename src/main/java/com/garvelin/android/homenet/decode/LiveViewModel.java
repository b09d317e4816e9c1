package com.garvelin.android.homenet.decode;

/** Detail constructs one for the live view and keeps no state in it. */
public class LiveViewModel {
}
