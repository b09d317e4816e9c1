/*
 * Stand-in for a wheel widget library's scroll listener: not the real library, a small working
 * replacement so the app can run here.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	/** A drag on the wheel has begun; the wheel still shows the item it had. */
	void onScrollingStarted(WheelView wheel);

	/** The drag has ended; getCurrentItem() gives the item it stopped on. */
	void onScrollingFinished(WheelView wheel);
}
