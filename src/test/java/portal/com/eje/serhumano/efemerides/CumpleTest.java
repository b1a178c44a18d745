/*
 * Checks that the birthdays page lists exactly today's and tomorrow's birthdays, with names,
 * dates, countdown text and units, and that without a session it shows the expired-session page.
 */
package portal.com.eje.serhumano.efemerides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;
import portal.com.eje.tools.Tools;

public class CumpleTest {

	private static final String RUTA = "/servlet/portal.com.eje.serhumano.efemerides.S_Cumple_webmatico";

	/**
	 * Day of month and Spanish month name for the date that lies the given number of days from
	 * today; Calendar.add rolls across month ends, so on 31 December, dia(1) gives 1 de Enero.
	 */
	private String dia(int dias) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.get(Calendar.DAY_OF_MONTH) + " de " + Tools.RescataMes(c.get(Calendar.MONTH) + 1);
	}

	@Test
	public void cumpleanosDeHoyYManana() throws Exception {
		String pagina = PortalWeb.get(RUTA, PortalWeb.ingresar("33333333")).texto;
		assertTrue(pagina, pagina.contains("<tr><td>Juan Andres Perez Soto</td><td>" + dia(0) + "</td><td>hoy</td><td>Gerencia General</td>"));
		// &#237; is the HTML character reference for í, so the text reads Falta 1 día.
		assertTrue(pagina, pagina.contains("<tr><td>Maria Jose Gonzalez Rojas</td><td>" + dia(1) + "</td><td>Falta 1 d&#237;a</td><td>Gerencia de Finanzas</td>"));
		// Splitting on <tr> gives one more piece than there are rows, so subtracting 1 asserts
		// exactly two rows.
		assertEquals(2, pagina.split("<tr>").length - 1);
		assertTrue(PortalWeb.get(RUTA).texto.contains("Tiempo de Sesión expirado..."));
	}
}
