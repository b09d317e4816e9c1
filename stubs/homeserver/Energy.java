/*
 * Stand-in for the home server's energy metering replies: not the real server, a small working
 * replacement so the app can run here. It answers 120, 420, 400, 410, 414 and 416 from the
 * "energy" object of the data file, in the layouts energyInfo's parsers read:
 * {"kinds": [{"kind": 1 to 5, "name", "price": won per unit, "target", "day", "week", "year",
 *   "months": [this month, last month, ...], "avg": [average of all homes, this month first]}]}.
 * A kind left out has no meter. A target set by 410 is kept in the object.
 */
package homeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

public class Energy {

	/**
	 * The body of reply cmd + 1 to request cmd with the given body.
	 */
	public static byte[] reply(int cmd, byte[] body, JsonObject energy) {
		JsonArray kinds = energy.getAsJsonArray("kinds");
		ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		ByteBuffer b = ByteBuffer.allocate(28 + kinds.size() * 28).order(ByteOrder.LITTLE_ENDIAN);
		if (cmd == 410) {
			for (JsonElement e : kinds) {
				if (e.getAsJsonObject().get("kind").getAsInt() == in.getInt(0)) {
					e.getAsJsonObject().addProperty("target", in.getDouble(24));
				}
			}
			return new byte[4];
		}
		if (cmd == 420) {
			b.putInt(in.getInt(0));
		}
		else if (cmd == 400) {
			b.putInt(in.getInt(8)).put(body, 12, 20);
		}
		b.putInt(kinds.size());
		for (JsonElement e : kinds) {
			JsonObject k = e.getAsJsonObject();
			b.putInt(k.get("kind").getAsInt());
			if (cmd == 120) {
				for (String m : text(body, 0, 32).split(",")) {
					b.putDouble(at(k, "months", ago(m)));
				}
			}
			else if (cmd == 420) {
				int part = in.getInt(0);
				b.putDouble(part == 3 ? at(k, "months", 0) : num(k, part == 1 ? "day" : part == 2 ? "week" : "year"));
			}
			else if (cmd == 400) {
				String series = in.getInt(8) == 2 ? "avg" : "months";
				int ago = ago(text(body, 12, 20));
				b.putDouble(at(k, series, ago)).putDouble(at(k, series, ago + 1));
			}
			else {
				b.putDouble(num(k, cmd == 414 ? "target" : "price"));
			}
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	private static String text(byte[] body, int off, int len) {
		return new String(body, off, len, StandardCharsets.UTF_8).replace("\0", "");
	}

	/**
	 * Months from "yyyyMM" or "yyyy-MM…" back to this month.
	 */
	private static int ago(String month) {
		String d = month.replace("-", "");
		YearMonth m = YearMonth.of(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)));
		return (int) m.until(YearMonth.now(), ChronoUnit.MONTHS);
	}

	private static double at(JsonObject k, String series, int i) {
		JsonArray a = k.getAsJsonArray(series);
		return a != null && i >= 0 && i < a.size() ? a.get(i).getAsDouble() : 0;
	}

	private static double num(JsonObject k, String key) {
		return k.has(key) ? k.get(key).getAsDouble() : 0;
	}
}
