package cn.net.Alrevo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Starts the stand-in server (stubs/server.py) once for all tests and keeps the requests it logged. */
public class StandIn {
	private static Process process;
	private static String base;
	private static final List<String> log = new ArrayList<String>();

	public static synchronized void start() throws Exception {
		if (process == null) {
			process = new ProcessBuilder("python3", "stubs/server.py", "0").start();
			final BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			base = "http://127.0.0.1:" + in.readLine().split(" ")[1];
			Thread reader = new Thread(new Runnable() {
				public void run() {
					try {
						for (String line; (line = in.readLine()) != null;) {
							synchronized (log) {
								log.add(line);
							}
						}
					} catch (Exception e) {
						// the server ended
					}
				}
			});
			reader.setDaemon(true);
			reader.start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					process.destroy();
				}
			});
		}
		System.setProperty("alrevo.server", base);
	}

	/** Points the setting at a port where nothing listens, as if the server had stopped. */
	public static void stop() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("alrevo.server", "http://127.0.0.1:" + socket.getLocalPort());
	}

	/** The last logged request whose path or JSON method is the given name, or null. */
	public static JSONObject last(String name) throws Exception {
		synchronized (log) {
			for (int i = log.size() - 1; i >= 0; i--) {
				JSONObject line = new JSONObject(log.get(i));
				JSONObject params = line.getJSONObject("params");
				String method = params.has("req") ? new JSONObject(params.getString("req")).getString("method") : "";
				if (name.equals(method) || line.getString("path").contains(name)) {
					return params.has("req") ? new JSONObject(params.getString("req")).getJSONObject("data") : params;
				}
			}
		}
		return null;
	}
}
