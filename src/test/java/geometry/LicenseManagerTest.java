package geometry;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import app.core.AppSettings;

class LicenseManagerTest {

	@AfterEach
	void noAddress() {
		AppSettings.updateUrl = null;
	}

	@Test
	void neverLicensed() {
		assertTrue(LicenseManager.checkLicense() < 1);
		AppSettings.userId = "someone";
		assertTrue(LicenseManager.checkLicense() < 1);
	}

	@Test
	void versionCheckNeedsAnAnsweringAddress() throws Exception {
		assertArrayEquals(new String[] { "NN", "" }, LicenseManager.fetchVersionInfo());
		AppSettings.updateUrl = "http://127.0.0.1:1/none";
		assertEquals("NN", LicenseManager.fetchVersionInfo()[0]);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", exchange -> {
			byte[] body = "7.0.1 - 1 May 2020\nhttp://example.org/download\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			AppSettings.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/version";
			assertArrayEquals(new String[] { "7.0.1 - 1 May 2020", "http://example.org/download" },
					LicenseManager.fetchVersionInfo());
		} finally {
			server.stop(0);
		}
	}
}
