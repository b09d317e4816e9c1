/*
 * Stand-in for a wheel widget library's array adapter: not the real library, a small working
 * replacement so the app can run here.
 */
package kankan.wheel.widget;

/** Wheel items from an array, shown by their toString(). */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index].toString();
	}
}
