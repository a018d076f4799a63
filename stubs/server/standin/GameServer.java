/*
 * Stand-in for the game's own server, which no machine here has: the login check
 * https://s1.unite.game.example/api.php/pf/yuer/login/ that GameMainActivity.loginVerify calls
 * (GET new_sign, user_id, time, guid, cp_ext, cps). It answers {"error","msg"} with msg a JSON text
 * whose status is "success" only for a new_sign CommonServer issued for that user, time and guid.
 * Tests: StandinServers.start(), then install().
 */
package standin;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandinServers.Request;
import standin.StandinServers.Response;

public class GameServer implements StandinServers.Service {

	private static final List<Map<String, String>> checks = new ArrayList<Map<String, String>>();

	/** Clears the state and answers s1.unite.game.example (after StandinServers.start()). */
	public static synchronized void install() {
		reset();
		StandinServers.register("s1.unite.game.example", new GameServer());
	}

	public static synchronized void reset() {
		checks.clear();
	}

	/** Login checks received: the query fields plus status ("success" or "fail"). */
	public static synchronized List<Map<String, String>> loginChecks() {
		return new ArrayList<Map<String, String>>(checks);
	}

	@Override
	public Response handle(Request r) throws Exception {
		if (!"/api.php/pf/yuer/login/".equals(r.path)) {
			Response res = Response.of("not found");
			res.status = 404;
			return res;
		}
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : r.query.entrySet()) {
			q.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
		}
		boolean ok = CommonServer.signValid(q.get("new_sign"), q.get("user_id"), q.get("time"), q.get("guid"));
		q.put("status", ok ? "success" : "fail");
		synchronized (GameServer.class) {
			checks.add(q);
		}
		JSONObject msg = new JSONObject().put("status", q.get("status"));
		if (ok) {
			msg.put("user_id", q.get("user_id"));
		} else {
			msg.put("info", "登录验证失败");
		}
		return Response.of(new JSONObject().put("error", ok ? 0 : 1).put("msg", msg.toString()).toString());
	}
}
