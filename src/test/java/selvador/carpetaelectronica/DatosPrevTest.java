/*
 * Checks the pension and health data page: it shows the user's own data, the rut parameter is
 * honoured for 11111111 but not for 22222222, and a request with no session renders - as the rut.
 */
package selvador.carpetaelectronica;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;

public class DatosPrevTest {

	@Test
	public void datosPrevisionalesDelRutODelUsuario() throws Exception {
		String sesion = PortalWeb.ingresar("11111111");
		String propios = PortalWeb.get("/servlet/selvador.carpetaelectronica.DatosPrev", sesion).texto;
		assertTrue(propios, propios.contains("<p>AFP: Provida <span id=\"monto_afp\">110000</span></p>"));
		// 11111111 passing rut=22222222 is shown that worker's data, including Fonasa as the
		// health provider.
		String otro = PortalWeb.get("/servlet/selvador.carpetaelectronica.DatosPrev?rut=22222222", sesion).texto;
		assertTrue(otro, otro.contains("<p>Rut: 22222222-2</p>"));
		assertTrue(otro, otro.contains("<p>Isapre: Fonasa"));
		// 22222222 passing rut=11111111 is still shown his own rut, so here the parameter has no
		// effect.
		otro = PortalWeb.get("/servlet/selvador.carpetaelectronica.DatosPrev?rut=11111111", PortalWeb.ingresar("22222222")).texto;
		assertTrue(otro, otro.contains("<p>Rut: 22222222-2</p>"));
		String sinSesion = PortalWeb.get("/servlet/selvador.carpetaelectronica.DatosPrev").texto;
		// With no session, the page still renders, with - in place of the rut.
		assertTrue(sinSesion, sinSesion.contains("<p>Rut: -</p>"));
	}
}
