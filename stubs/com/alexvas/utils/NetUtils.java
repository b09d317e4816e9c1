/*
 * Stand-in for an RTSP client library's socket helpers: not the real library, a small working
 * replacement so the app can run here.
 */
package com.alexvas.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetUtils {
	/** A socket connected to host:port within timeoutMs; its reads also give up after timeoutMs. */
	public static Socket createSocketAndConnect(String host, int port, int timeoutMs) throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), timeoutMs);
		socket.setSoTimeout(timeoutMs);
		return socket;
	}

	public static void closeSocket(Socket socket) {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			// already gone
		}
	}
}
