// Stand-in for the crash log server that CrashReporter posts to, which is not here: an HTTP
// server on 127.0.0.1, at the port and path of the unipay.crash.url setting, that keeps each
// POSTed body and answers SUCCESS.
package com.unicom.dcLoader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CrashLogServer {
	public final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
	private final HttpServer mServer;

	public CrashLogServer() throws IOException {
		URI uri = URI.create(System.getProperty("unipay.crash.url"));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		mServer.createContext(uri.getPath(), exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = "SUCCESS".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}
}
