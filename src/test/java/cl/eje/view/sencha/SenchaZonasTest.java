/*
 * Checks the JSON that the sencha module servlets return through PortalWeb, and the HTTP codes for
 * a bad action or class.
 */
package cl.eje.view.sencha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;

public class SenchaZonasTest {

	@Test
	public void pruebaDevuelveCadaTrabajador() throws Exception {
		String json = PortalWeb.get("/servlet/cl.eje.view.sencha.modulo.Prueba?accion=get").texto;
		// The answer reports seven rows, and the first row's rut is 11111111.
		assertTrue(json, json.startsWith("{\"success\":true,\"total\":7,\"data\":[{\"rut\":11111111,"));
		// Counting digito_ver keys checks that each of the seven rows is written.
		assertEquals(7, json.split("\"digito_ver\"").length - 1);
	}

	@Test
	public void actualizarCuentaLasFilasDeSuConsulta() throws Exception {
		assertEquals("{\"success\":true,\"msg\":\"Se encontraron 7 registro(s) nuevos.\"}",
				PortalWeb.get("/servlet/cl.eje.view.sencha.eje_demo_lucky.Actualizar?accion=upd").texto);
	}

	@Test
	public void accionDesconocidaEsPeticionErronea() throws Exception {
		// Unknown action gives 400, while a class that does not exist gives 404.
		assertEquals(400, PortalWeb.get("/servlet/cl.eje.view.sencha.modulo.Prueba?accion=borrar").codigo);
		assertEquals(404, PortalWeb.get("/servlet/no.existe.Clase").codigo);
	}
}
