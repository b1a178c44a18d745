/*
 * Exercises the commissions servlets over HTTP. It covers the period list, the sheet header, sales
 * per process, operation detail and product detail, always for 11111111 in 11/2025, and checks the
 * totals against one another. The last test switches the feature off by placing a changed
 * db.properties on the test classpath. It clears the ResourceBundle cache so the change is read,
 * and it restores everything in a finally block.
 */
package portal.com.eje.serhumano.misdatos.comisiones;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;

public class ComisionesWebTest {

	private static final String RUTA = "/servlet/portal.com.eje.serhumano.misdatos.comisiones.";
	/**
	 * The fixed query for the detail of operation 1 in banca 10, company 1, plant 1 in 11/2025; it
	 * is reused both with and without a session.
	 */
	private static final String DETALLE = RUTA + "S_ComisionesSelec?opcion=detoper&operacion=1&banca=10&mes=11&anno=2025&empresa=1&planta=1";

	@Test
	public void periodosSoloParaUnRutConComisiones() throws Exception {
		String sesion = PortalWeb.ingresar("11111111");
		assertTrue(PortalWeb.get(RUTA + "S_ComisionesPer", sesion).texto.contains("<h2>Planilla de comisiones</h2>"));
		// 11111111 asking for rut=22222222 gets the no-information page, as 22222222 also does for
		// himself below.
		assertTrue(PortalWeb.get(RUTA + "S_ComisionesPer?rut=22222222", sesion).texto.contains("Información No Disponible..."));
		assertTrue(PortalWeb.get(RUTA + "S_ComisionesPer", PortalWeb.ingresar("22222222")).texto.contains("Información No Disponible..."));
		// 22222222 passing rut=11111111 still gets no data, so the rut parameter does not show
		// another worker's commissions to this user.
		assertTrue(PortalWeb.get(RUTA + "S_ComisionesPer?rut=11111111", PortalWeb.ingresar("22222222")).texto.contains("Información No Disponible..."));
	}

	@Test
	public void encabezadoDeLaPlanilla() throws Exception {
		String pagina = PortalWeb.get(RUTA + "S_ComisionesEncab?mes=11&anno=2025", PortalWeb.ingresar("11111111")).texto;
		assertTrue(pagina, pagina.contains("<h2>Planilla de comisiones 11/2025</h2>"));
		assertTrue(pagina, pagina.contains("<p>Banca: 10 Banca Personas</p>"));
		assertTrue(pagina, pagina.contains("<p>Nombre: Juan Andres Perez Soto, rut 11111111-1</p>"));
		assertTrue(pagina, pagina.contains("<p>Empresa: 1 Empresa Demo S.A., planta 1</p>"));
	}

	@Test
	public void ventasPorProcesoConTotal() throws Exception {
		String pagina = PortalWeb.get(RUTA + "S_ComisionesSelec?opcion=oper&mes=11&anno=2025", PortalWeb.ingresar("11111111")).texto;
		// Process totals add up: 681.070 + 6.700 = 687.770.
		assertTrue(pagina, pagina.contains("<tr><td>1</td><td>681.070</td></tr>\n<tr><td>2</td><td>6.700</td></tr>\n<tr><td>Total</td><td>687.770</td></tr>"));
	}

	@Test
	public void detalleDeOperacionesConSusTablas() throws Exception {
		String pagina = PortalWeb.get(DETALLE, PortalWeb.ingresar("11111111")).texto;
		assertTrue(pagina, pagina.contains("<tr><th>Producto</th><th>Cantidad</th><th>Venta</th></tr>"));
		// The product link calls showdetail with product 100 and process 1, the same values
		// detalleDelProducto requests directly.
		assertTrue(pagina, pagina.contains("<td><a href=javascript:showdetail('detprod',100,1)>Venta Tarjeta</a></td><td>2</td><td>230.000</td>"));
		assertTrue(pagina, pagina.contains("<tr><td>Seguro Desgravamen</td><td>1</td><td>45.000</td></tr>"));
		// These three concepts sum to the process 1 total: 629.070 + 50.000 + 2.000 = 681.070.
		assertTrue(pagina, pagina.contains("<tr><td>Comision Venta</td><td>629.070</td></tr>\n<tr><td>Bono Captacion</td><td>50.000</td></tr>\n<tr><td>Garantias</td><td>2.000</td></tr>"));
		assertFalse(pagina, pagina.contains("Incentivo"));
		assertTrue(pagina, pagina.contains("<tr><td>Credito Consumo</td><td>1.234.568</td><td>12</td><td>Aprobado</td></tr>"));
		assertTrue(pagina, pagina.contains("<table id=\"comtabla2\">\n<tr><td>Bono Credito</td><td>12.000</td></tr>\n</table>"));
	}

	@Test
	public void detalleDelProducto() throws Exception {
		String pagina = PortalWeb.get(RUTA + "S_ComisionesSelec?mes=11&anno=2025&proceso=1&producto=100", PortalWeb.ingresar("11111111")).texto;
		// The two rows for product 100 add up to the Venta Tarjeta amount in the operation detail:
		// 150.000 + 80.000 = 230.000.
		assertTrue(pagina, pagina.contains("<tr><td>1</td><td>150.000</td><td>Centro</td><td>Santiago</td><td>Presencial</td></tr>"));
		assertTrue(pagina, pagina.contains("<tr><td>2</td><td>80.000</td><td>Norte</td><td>Antofagasta</td><td>Web</td></tr>"));
		assertTrue(pagina, pagina.contains("<tr><td>Total</td><td>230.000</td></tr>"));
	}

	@Test
	public void sinSesionExpiraYDesactivadoNoHayFuncionalidad() throws Exception {
		assertTrue(PortalWeb.get(DETALLE).texto.contains("Tiempo de Sesión expirado..."));
		assertTrue(PortalWeb.get(RUTA + "S_ComisionesEncab?mes=11&anno=2025").texto.contains("Tiempo de Sesión expirado..."));
		// A copy of db.properties with comisiones.activate=0 is written into target/test-classes,
		// which comes ahead of main resources on the Maven test classpath, so the lookup finds
		// this copy.
		Path propio = Paths.get("target/test-classes/db.properties");
		String texto = new String(Files.readAllBytes(Paths.get("src/main/resources/db.properties")), StandardCharsets.UTF_8);
		Files.write(propio, texto.replace("comisiones.activate=1", "comisiones.activate=0").getBytes(StandardCharsets.UTF_8));
		// ResourceBundle caches loaded bundles, so the cache is cleared for the changed file to be
		// read.
		ResourceBundle.clearCache();
		try {
			// Signs in again after the switch, so that the new session also runs with the feature
			// off.
			String sesion = PortalWeb.ingresar("11111111");
			assertTrue(PortalWeb.get(RUTA + "S_ComisionesPer", sesion).texto.contains("Funcionalidad no implementada"));
			assertTrue(PortalWeb.get(RUTA + "S_ComisionesEncab?mes=11&anno=2025", sesion).texto.contains("Funcionalidad no implementada"));
			assertTrue(PortalWeb.get(DETALLE, sesion).texto.contains("Funcionalidad no implementada"));
		} finally {
			// Deleting the copy and clearing the cache again brings back activate=1 for any later
			// test, even when an assertion above fails.
			Files.delete(propio);
			ResourceBundle.clearCache();
		}
	}
}
