/*
 * Checks the JSON from the commissions servlets for charts, periods, commissions, positions,
 * detail and logo, requested through PortalWeb.
 */
package comisiones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;
import portal.com.eje.frontcontroller.PortalWeb.Respuesta;

public class ComisionesJsonTest {

	@Test
	public void graficoTipo1EsUnaSerieDeDoceMeses() throws Exception {
		String json = PortalWeb.get("/servlet/comisiones.Grafico?tipo=1").texto;
		assertTrue(json, json.startsWith("[{\"chart\":{\"type\":\"column\"}"));
		// Twelve values, one per month, where only the ninth to the eleventh are nonzero.
		assertTrue(json, json.contains("\"data\":[0,0,0,0,0,0,0,0,687295,537301,595405,0]"));
		// The month names end with September through December, in Spanish.
		assertTrue(json, json.contains("\"Septiembre\",\"Octubre\",\"Noviembre\",\"Diciembre\"]"));
	}

	@Test
	public void graficoTipo2TieneCuatroSeriesYOtroTipoNada() throws Exception {
		String json = PortalWeb.get("/servlet/comisiones.Grafico?tipo=2").texto;
		// Counts series whose id starts with Comisiones; tipo 2 must have four.
		assertEquals(4, json.split("\"id\":\"Comisiones").length - 1);
		assertTrue(json, json.contains("\"data\":[0,0,0,0,0,0,0,0,629070,507251,566705,0]"));
		// Any other tipo gives an empty body.
		assertEquals("", PortalWeb.get("/servlet/comisiones.Grafico?tipo=3").texto);
	}

	@Test
	public void periodosDelAnoConNombreDeMes() throws Exception {
		int ano = Calendar.getInstance().get(Calendar.YEAR);
		String json = PortalWeb.get("/servlet/comisiones.ServletDataJson?accion=get&thing=periodos").texto;
		// The id is the current year followed by the two-digit month, starting with January, and
		// the name uses the English month name followed by the year.
		assertTrue(json, json.startsWith("[{\"id\":" + ano + "01,\"nombre\":\"January " + ano + "\"}"));
		// Calendar.MONTH counts from zero, so adding one gives how many months have started this
		// year; there is one period for each.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, json.split("\"id\"").length - 1);
	}

	@Test
	public void comisionCargosYDetalle() throws Exception {
		String comision = PortalWeb.get("/servlet/comisiones.ServletDataJson?accion=get&thing=comision").texto;
		assertEquals(4, comision.split("\"id\"").length - 1);
		// Four items, the fourth with id 4 and an amount of 6225.
		assertTrue(comision, comision.contains("{\"id\":4,\"nombre\":\"Incentivo Pago de Cuotas\",\"monto\":6225}"));
		String cargos = PortalWeb.get("/servlet/comisiones.ServletDataJson?accion=get&thing=cargos").texto;
		// Each position's descrip starts with its own code in parentheses.
		assertTrue(cargos, cargos.startsWith("[{\"cargo\":10,\"descrip\":\"(10) Gerente General\"}"));
		String detalle = PortalWeb.get("/servlet/comisiones.ServletDataJson?accion=get&thing=detalle").texto;
		assertTrue(detalle, detalle.startsWith("[{\"col1\":") && detalle.endsWith("\"}]"));
		// Detail rows use columns col1, col2 and so on with text values, and a date and time as
		// dd-MM-yyyy HH:mm.
		assertTrue(detalle, detalle.contains("{\"col1\":\"1 Contado Venta\",\"col2\":\"4191377\",\"col3\":\"17-08-2015 10:42\","));
	}

	@Test
	public void logoEsPngYOtraCosaNada() throws Exception {
		Respuesta logo = PortalWeb.get("/servlet/comisiones.ServletDataJson?accion=get&thing=logo");
		assertEquals("image/png", logo.tipo);
		// The first four bytes must match the start of the PNG signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(logo.bytes, 4));
		// An unknown thing gives an empty body.
		assertEquals("", PortalWeb.get("/servlet/comisiones.ServletDataJson?accion=get&thing=nada").texto);
	}
}
