/*
 * Stand-in for a wheel widget library's numeric adapter: not the real library, a small working
 * replacement so the app can run here.
 */
package kankan.wheel.widget;

/** Wheel items min to max, each written with format (e.g. "%02d"); item 0 is min. */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {
	public NumericWheelAdapter(int min, int max, String format) {
		super(values(min, max, format));
	}

	private static String[] values(int min, int max, String format) {
		String[] v = new String[max - min + 1];
		for (int i = 0; i < v.length; i++)
			v[i] = String.format(format, min + i);
		return v;
	}
}
