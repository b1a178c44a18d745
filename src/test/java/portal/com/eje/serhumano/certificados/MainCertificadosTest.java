/*
 * Checks the webmatico certificates page against the current clock. The expected period options
 * and month labels are computed from today's date with the same Spanish month names that
 * Tools.RescataMes gives the servlet. The page is also checked for salary amounts, pension and
 * health data, payment details, the empty-state message and the rut_org access rule.
 */
package portal.com.eje.serhumano.certificados;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;
import portal.com.eje.tools.Tools;

public class MainCertificadosTest {

	private static final String RUTA = "/servlet/portal.com.eje.serhumano.certificados.S_Init_Certif_Webmatico";

	/**
	 * Returns the value and label of a period option with a %s slot for the selected attribute.
	 * Calendar months are 0-based, hence the +1. With the clock in February 2025, periodo(1) gives
	 * 202501" %s>Enero de 2025.
	 */
	private String periodo(int mesesAtras) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -mesesAtras);
		return (c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1) + "\" %s>" + Tools.RescataMes(c.get(Calendar.MONTH) + 1)
				+ " de " + c.get(Calendar.YEAR);
	}

	/**
	 * Spanish name of the month that lies mesesAtras months before today, crossing year boundaries
	 * through Calendar.add.
	 */
	private String mes(int mesesAtras) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -mesesAtras);
		return Tools.RescataMes(c.get(Calendar.MONTH) + 1);
	}

	@Test
	public void paginaDeCertificadosConPeriodosMontosYPrevision() throws Exception {
		String pagina = PortalWeb.get(RUTA, PortalWeb.ingresar("11111111")).texto;
		// The current month must be the selected option, with the previous month listed directly
		// after it and not selected.
		assertTrue(pagina, pagina.contains("<option value=\"" + String.format(periodo(0), "selected") + "</option>\n"
				+ "\t<option value=\"" + String.format(periodo(1), "") + "</option>"));
		// The additional-payslip selector starts at the previous month, selected, rather than at
		// the current one.
		assertTrue(pagina, pagina.contains("<select name=\"periodoAdic\">\n\t<option value=\"" + String.format(periodo(1), "selected")));
		assertTrue(pagina, pagina.contains("<span id=\"sueldo_final\">2,500,000</span>"));
		assertTrue(pagina, pagina.contains("<span id=\"descuentos\">400,000</span>"));
		assertTrue(pagina, pagina.contains("<p>" + mes(1) + ": <span id=\"mes_anterior\">2,490,000</span>"));
		assertTrue(pagina, pagina.contains("<p>" + mes(2) + ": <span id=\"mes_anterior_anterior\">2,480,000</span>"));
		assertTrue(pagina, pagina.contains("<p>AFP: Provida <span id=\"monto_afp\">110,000</span></p>"));
		assertTrue(pagina, pagina.contains("<p>Isapre: Banmedica <span id=\"monto_isapre\">95000</span></p>"));
		assertTrue(pagina, pagina.contains("<span id=\"porcentaje_unidad\">100.00</span>"));
		assertTrue(pagina, pagina.contains("<p>Deposito Banco Estado 000123456</p>"));
		assertTrue(pagina, pagina.contains("<p>Meses de liquidaciones adicionales: 3</p>"));
	}

	@Test
	public void sinLiquidacionesAdicionalesEstaVacioYSinSesionExpira() throws Exception {
		String pagina = PortalWeb.get(RUTA, PortalWeb.ingresar("22222222")).texto;
		assertTrue(pagina, pagina.contains("<p id=\"sinadic\">Sin liquidaciones adicionales</p>"));
		assertTrue(pagina, pagina.contains("<p>Isapre: Fonasa"));
		assertTrue(PortalWeb.get(RUTA).texto.contains("Tiempo de Sesión expirado..."));
	}

	@Test
	public void otroRutSoloParaSuJefe() throws Exception {
		// User 22222222 asks for 11111111 and still gets his own page: rutorg stays 22222222 and
		// the salary is 900,000. User 11111111 asking for 22222222 is shown 22222222's salary, so
		// rut_org only takes effect for some users.
		String pagina = PortalWeb.get(RUTA + "?rut_org=11111111", PortalWeb.ingresar("22222222")).texto;
		assertTrue(pagina, pagina.contains("<span id=\"rutorg\">22222222</span>"));
		assertTrue(pagina, pagina.contains("<span id=\"sueldo_final\">900,000</span>"));
		pagina = PortalWeb.get(RUTA + "?rut_org=22222222", PortalWeb.ingresar("11111111")).texto;
		assertTrue(pagina, pagina.contains("<span id=\"sueldo_final\">900,000</span>"));
	}
}
