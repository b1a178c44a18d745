/*
 * Fetches the sworn-declaration form for 11111111 and checks the year heading, the worker and
 * employer lines, the monthly table with totals, and the date stamp. The date is today's,
 * formatted without a leading zero on the day.
 */
package portal.com.eje.serhumano.certificados.declaracionjurada;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;

public class DeclaracionJuradaTest {

	@Test
	public void formularioConCargasDeAmbosEmpleadoresYTotales() throws Exception {
		String pagina = PortalWeb.get("/servlet/portal.com.eje.serhumano.certificados.declaracionjurada.S_VerFormulario",
				PortalWeb.ingresar("11111111")).texto;
		assertTrue(pagina, pagina.contains("cargas familiares 2025</h2>"));
		assertTrue(pagina, pagina.contains("<p>Juan Andres Perez Soto, rut 11.111.111-1</p>"));
		assertTrue(pagina, pagina.contains("<p>Empleador: Empresa Demo S.A., rut 76123456-7</p>"));
		// Each month row shows the first employer's amount, then the second's, with _________
		// where the second employer has none. The TOTAL row sums each column:
		// 850.000+870.000+870.000=2.590.000 and 150.000+40.000=190.000.
		assertTrue(pagina, pagina.contains("<tr><td>Enero</td><td>850.000</td><td>_________</td></tr>\n"
				+ "<tr><td>Febrero</td><td>870.000</td><td>150.000</td></tr>\n"
				+ "<tr><td>Marzo</td><td>870.000</td><td>40.000</td></tr>\n"
				+ "<tr><td>TOTAL $</td><td>2.590.000</td><td>190.000</td></tr>"));
		// The day has no leading zero but the month does, so 5 March 2025 is written as 5-03-2025.
		String hoy = new SimpleDateFormat("d-MM-yyyy").format(new Date());
		assertTrue(pagina, pagina.contains("<p>Fecha: " + hoy + "</p>"));
	}
}
