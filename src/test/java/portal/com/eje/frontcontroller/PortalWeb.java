/*
 * Starts the portal web app once per JVM in an embedded Jetty and sends plain HTTP GETs to it.
 * Each response comes back as a Respuesta holding the status, content type, Content-Disposition,
 * raw bytes and decoded text. Every request method calls base() first, so tests never start the
 * server themselves. ingresar signs in, and passing its cookie to get makes the request as that
 * user; without a cookie, get runs with no session.
 */
package portal.com.eje.frontcontroller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The portal as mvn jetty:run serves it (web.xml, src/main/webapp, /portal), in an embedded Jetty
 * started once for all tests, and plain HTTP requests to it.
 */
public class PortalWeb {

	/**
	 * Null until the first call to base(), then reused for the life of the JVM; base() is
	 * synchronized, so concurrent first calls start only one server.
	 */
	private static String base;

	public static class Respuesta {
		public int codigo;
		public String tipo;
		public byte[] bytes;
		public String texto;
		public String disposicion;
	}

	public static synchronized String base() throws Exception {
		if (base == null) {
			// Port 0 lets the operating system choose a free port; the real port is read back from
			// the first connector once the server has started.
			Server server = new Server(0);
			WebAppContext ctx = new WebAppContext();
			ctx.setContextPath("/portal");
			ctx.setResourceBase("src/main/webapp");
			ctx.setDescriptor("src/main/webapp/WEB-INF/web.xml");
			// Classes are looked up in the parent class loader first, so the web app runs on the
			// test classpath's classes and resources.
			ctx.setParentLoaderPriority(true);
			server.setHandler(ctx);
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/portal";
		}
		return base;
	}

	public static Respuesta get(String ruta) throws Exception {
		return get(ruta, null);
	}

	/**
	 * Signs in through the sign-in stand-in (/login?rut=N) and returns the session cookie.
	 */
	public static String ingresar(String rut) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base() + "/login?rut=" + rut).openConnection();
		// Reading the response code sends the request; the response headers can only be read after
		// that.
		conn.getResponseCode();
		// Keeps only the name=value part of the first Set-Cookie header and drops attributes such
		// as Path, which is the form a Cookie request header expects.
		return conn.getHeaderField("Set-Cookie").split(";")[0];
	}

	public static Respuesta get(String ruta, String cookie) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base() + ruta).openConnection();
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		Respuesta r = new Respuesta();
		r.codigo = conn.getResponseCode();
		r.tipo = conn.getContentType();
		r.disposicion = conn.getHeaderField("Content-Disposition");
		// For a status of 400 or above the body is in the error stream, because getInputStream
		// throws for those responses. The error stream may be null, which leaves the bytes empty.
		InputStream in = r.codigo < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
		}
		r.bytes = out.toByteArray();
		// The charset is everything after charset= in the content type, or UTF-8 when none is
		// given; for example, text/html; charset=ISO-8859-1 is decoded as ISO-8859-1.
		String charset = r.tipo != null && r.tipo.contains("charset=") ? r.tipo.substring(r.tipo.indexOf("charset=") + 8) : "UTF-8";
		r.texto = new String(r.bytes, charset);
		return r;
	}
}
