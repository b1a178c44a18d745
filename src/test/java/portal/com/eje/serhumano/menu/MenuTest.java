/*
 * Checks the menu servlets for medical leave and basic worker info. Each page shows the signed-in
 * worker's own data, honours rut_org for 11111111, and for 22222222 with rut_org or for a request
 * without a session does not show the other worker's data.
 */
package portal.com.eje.serhumano.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;

public class MenuTest {

	private static final String RUTA = "/servlet/portal.com.eje.serhumano.menu.";

	@Test
	public void licenciasDelTrabajadorODelRutOrg() throws Exception {
		String sesion = PortalWeb.ingresar("11111111");
		String propias = PortalWeb.get(RUTA + "S_LicenciasMedicas_webmatico", sesion).texto;
		assertTrue(propias, propias.contains("<td>5</td><td>Enfermedad comun</td><td>Respiratoria</td>"));
		// 04/03/2024 is a start date of one of 44444444's leaves, so it must not appear in
		// 11111111's own list.
		assertFalse(propias, propias.contains("04/03/2024"));
		String otras = PortalWeb.get(RUTA + "S_LicenciasMedicas_webmatico?rut_org=44444444", sesion).texto;
		assertTrue(otras, otras.contains("<tr><td>04/03/2024</td><td>08/03/2024</td><td>5</td>"));
		// The same rut_org request made as 22222222 must not show 44444444's leave.
		otras = PortalWeb.get(RUTA + "S_LicenciasMedicas_webmatico?rut_org=44444444", PortalWeb.ingresar("22222222")).texto;
		assertFalse(otras, otras.contains("04/03/2024"));
		String sinSesion = PortalWeb.get(RUTA + "S_LicenciasMedicas_webmatico").texto;
		// Without a session, no leave row (the 5-day entry) is rendered.
		assertFalse(sinSesion, sinSesion.contains("<td>5</td>"));
	}

	@Test
	public void infoBasicaDelTrabajador() throws Exception {
		String pagina = PortalWeb.get(RUTA + "S_MuestraInfoRut_webmatico", PortalWeb.ingresar("44444444")).texto;
		assertTrue(pagina, pagina.contains("<p>Rut: 44444444-4</p>"));
		assertTrue(pagina, pagina.contains("<p>Fecha de nacimiento: 20/11/1995</p>"));
		assertTrue(pagina, pagina.contains("<p>Unidad: Contabilidad</p>"));
		assertTrue(pagina, pagina.contains("<p>Empresa: Empresa Demo S.A.</p>"));
		// Without a session, or when 22222222 asks for 44444444, the page must not contain
		// 44444444's rut anywhere.
		assertFalse(PortalWeb.get(RUTA + "S_MuestraInfoRut_webmatico").texto.contains("44444444"));
		assertFalse(PortalWeb.get(RUTA + "S_MuestraInfoRut_webmatico?rut_org=44444444", PortalWeb.ingresar("22222222")).texto.contains("44444444"));
	}
}
