/*
 * Checks two syravo servlets end to end: each test signs in worker 33333333 with
 * PortalWeb.ingresar, passes that session to PortalWeb.get and looks for fixed HTML fragments in
 * the returned page text.
 */
package syravo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;

public class SyravoTest {

	@Test
	public void cargaDatosMuestraLaFichaDelTrabajador() throws Exception {
		String pagina = PortalWeb.get("/servlet/syravo.S_CargaDatos", PortalWeb.ingresar("33333333")).texto;
		// The page itself is the assertion message, so a failing check prints the whole HTML.
		assertTrue(pagina, pagina.contains("<p>Rut: 33333333-3</p>"));
		assertTrue(pagina, pagina.contains("<p>Empresa: 1 Empresa Demo S.A., planta 1</p>"));
		assertTrue(pagina, pagina.contains("name=\"nombre\" value=\"Pedro\""));
		assertTrue(pagina, pagina.contains("name=\"apellidop\" value=\"Munoz\""));
		assertTrue(pagina, pagina.contains("name=\"fnac\" value=\"15/06/1988\""));
		assertTrue(pagina, pagina.contains("name=\"genero\" value=\"M\""));
	}

	@Test
	public void verificaUpdateDatosNoPideActualizar() throws Exception {
		String pagina = PortalWeb.get("/servlet/syravo.S_VerificaUpdateDatos", PortalWeb.ingresar("33333333")).texto;
		assertTrue(pagina, pagina.contains("<span id=\"actualiza\">0</span>"));
	}
}
