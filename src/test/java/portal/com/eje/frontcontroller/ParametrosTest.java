/*
 * Checks that IOClaseWeb's typed parameter getters return the value that was sent when it parses,
 * and otherwise return the caller's default: for a missing name, a non-numeric string, or a date
 * that does not exist.
 */
package portal.com.eje.frontcontroller;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ParametrosTest {

	/**
	 * Builds the request as a dynamic proxy, so no servlet container is needed: getParameter
	 * answers from the map, and any other method call on the request yields null.
	 */
	private IOClaseWeb io(final Map<String, String> params) {
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, metodo, args) -> metodo.getName().equals("getParameter") ? params.get(args[0]) : null);
		return new IOClaseWeb(null, req, null);
	}

	@Test
	public void numerosYFechasVuelvenAlValorPorDefecto() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rut", "12345");
		params.put("malo", "12a");
		params.put("desde", "05/03/2024");
		// February 31 does not exist, so the assertion below expects the default date rather than
		// a date rolled over into March.
		params.put("hasta", "31/02/2024");
		IOClaseWeb io = io(params);
		Date porDefecto = new Date(0);
		assertEquals(12345, io.getParamNum("rut", -1));
		assertEquals(-1, io.getParamNum("malo", -1));
		assertEquals(-1, io.getParamNum("falta", -1));
		assertEquals(new SimpleDateFormat("yyyyMMdd").parse("20240305"), io.getParamDate("desde", "dd/MM/yyyy", porDefecto));
		assertEquals(porDefecto, io.getParamDate("hasta", "dd/MM/yyyy", porDefecto));
		assertEquals(porDefecto, io.getParamDate("falta", "dd/MM/yyyy", porDefecto));
		assertEquals("def", io.getParamString("falta", "def"));
	}
}
