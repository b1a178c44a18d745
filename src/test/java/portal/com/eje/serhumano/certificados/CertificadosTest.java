/*
 * Drives the certificados servlets over HTTP as signed-in workers. It checks the worker fields
 * shown on each page, the period selector, how rut_org picks the rut shown, the visit rows written
 * to eje_ges_tracking, and the expired-session page shown without a cookie. The expected names,
 * positions and periods are the rows in the portal database.
 */
package portal.com.eje.serhumano.certificados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;

public class CertificadosTest {

	/**
	 * Servlets are reached by fully qualified class name under /servlet/, so each test appends
	 * only the simple class name.
	 */
	private static final String RUTA = "/servlet/portal.com.eje.serhumano.certificados.";

	@Test
	public void cuentaCorrienteMuestraAlTrabajador() throws Exception {
		String pagina = PortalWeb.get(RUTA + "S_CuentaCorriente", PortalWeb.ingresar("11111111")).texto;
		assertTrue(pagina, pagina.contains("<p>Rut: 11111111-1</p>"));
		assertTrue(pagina, pagina.contains("<p>Cargo: Gerente General</p>"));
		assertTrue(pagina, pagina.contains("<p>Centro de costo: Gerencia General</p>"));
		assertTrue(pagina, pagina.contains("<img src=\"fotos/11111111.jpg\""));
		assertTrue(pagina, pagina.contains("<span id=\"rutorg\">11111111</span>"));
	}

	@Test
	public void estructuraMuestraPeriodosDelMasNuevoYElRutOrg() throws Exception {
		// The session belongs to 11111111, but the rut_org=22222222 parameter decides which rut
		// the rutorg span shows.
		String pagina = PortalWeb.get(RUTA + "S_Estructura?rut_org=22222222", PortalWeb.ingresar("11111111")).texto;
		assertTrue(pagina, pagina.contains("<span id=\"rutorg\">22222222</span>"));
		// Period 202511 is listed first and selected, and 202510 comes directly after it, so the
		// options run from newest to oldest.
		assertTrue(pagina, pagina.contains("<option value=\"202511\" selected=\"selected\">202511</option>\n\t<option value=\"202510\" >"));
	}

	@Test
	public void estudiosEquipoYTrayectoriaRegistranLaVisita() throws Exception {
		// One session is used for all three pages, so every visit is recorded against the same
		// rut, 44444444.
		String sesion = PortalWeb.ingresar("44444444");
		String[][] paginas = { { "S_Estudios", "Estudios" }, { "S_Team", "Mi equipo" }, { "S_TrayectoriaLaboral", "Trayectoria Laboral" } };
		for (String[] pagina : paginas) {
			String texto = PortalWeb.get(RUTA + pagina[0], sesion).texto;
			assertTrue(texto, texto.contains("<option value=\"202511\" selected=\"selected\">"));
			// Counts the tracking rows for this rut and section title. Expecting exactly 1 means
			// each page writes one row per request, and that no earlier row existed for that
			// section.
			ConsultaData visitas = ConsultaTool.getInstance().getData("portal",
					"select count(*) n from eje_ges_tracking where rut=? and seccion=?", new Object[] { 44444444, pagina[1] });
			visitas.next();
			assertEquals(pagina[1], "1", visitas.getString("n"));
		}
	}

	@Test
	public void comisionesMuestraAlTrabajador() throws Exception {
		String pagina = PortalWeb.get(RUTA + "S_Init_Certif2", PortalWeb.ingresar("22222222")).texto;
		assertTrue(pagina, pagina.contains("<h2>Comisiones</h2>"));
		assertTrue(pagina, pagina.contains("<p>Cargo: Analista</p>"));
		assertTrue(pagina, pagina.contains("<p>Centro de costo: Gerencia de Finanzas</p>"));
	}

	@Test
	public void sinSesionLaPaginaDeSesionExpirada() throws Exception {
		// With no session cookie, each servlet returns the expired-session page instead of worker
		// data.
		assertTrue(PortalWeb.get(RUTA + "S_Estructura").texto.contains("Tiempo de Sesión expirado..."));
		assertTrue(PortalWeb.get(RUTA + "S_Init_Certif2").texto.contains("Tiempo de Sesión expirado..."));
	}
}
