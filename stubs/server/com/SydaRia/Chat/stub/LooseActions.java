/* The stub server's actions for the pieces that nothing in the app starts: user_list (HotFragment, UserListAdapter). */
package com.SydaRia.Chat.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.SydaRia.Chat.stub.StubServer.map;
import static com.SydaRia.Chat.stub.StubServer.ok;

public class LooseActions {

	static void register(final StubServer server) {
		// users with a profile, of the sex asked for, the nearest to lat/lng first; page 1 is the first
		server.actions.put("user_list", r -> {
			String sex = r.param("select_sex");
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> account : server.accounts.values()) {
				if (!"".equals(account.get("nickname")) && (sex.isEmpty() || sex.equals(account.get("sex")))) {
					users.add(MessageActions.person(server, account));
				}
			}
			users.sort(Comparator.comparingDouble(u -> distance(r.param("lat"), r.param("lng"), u)));
			return ok(map("user_list", MessageActions.page(users, r.intParam("page", 1), 10)));
		});
	}

	/** Degrees apart (longitude shrunk by latitude), or the most when either place is unknown. */
	static double distance(String lat, String lng, Map<String, Object> user) {
		try {
			double la = Double.parseDouble(lat), lb = Double.parseDouble(String.valueOf(user.get("lat")));
			double dx = (Double.parseDouble(lng) - Double.parseDouble(String.valueOf(user.get("lng"))))
					* Math.cos(Math.toRadians(la));
			return Math.hypot(la - lb, dx);
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	/** The width and height of an uploaded picture, 0 when there is none. */
	static Map<String, Object> imgsize(byte[] image) throws Exception {
		BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
		return map("w", String.valueOf(picture == null ? 0 : picture.getWidth()), "h",
				String.valueOf(picture == null ? 0 : picture.getHeight()));
	}
}
