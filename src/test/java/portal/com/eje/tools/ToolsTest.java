/*
 * Unit-checks the number formatting, default-value validation and month-name helpers that the
 * portal pages use.
 */
package portal.com.eje.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void numerosConPuntoDeMiles() {
		assertEquals("1.234.567", Formatear.numero(1234567));
		assertEquals("-9.990", Formatear.numero(-9990));
		assertEquals("0", Formatear.numero(0));
		// With 0 decimals, 1234.6 rounds up to 1235 and gets a dot as thousands separator.
		assertEquals("1.235", Formatear.numero(1234.6f, 0));
		// The decimal separator is a comma, and the requested 2 decimals are padded with zeros:
		// 1234.5 gives 1.234,50.
		assertEquals("1.234,50", Formatear.numero(1234.5f, 2));
	}

	@Test
	public void validarUsaElValorPorDefecto() {
		Validar validar = new Validar();
		assertEquals("NR", validar.validarDato(null, "NR"));
		// Blank-only text counts as missing and yields the default, while real text is returned
		// trimmed, as Fonasa shows.
		assertEquals("NR", validar.validarDato("  ", "NR"));
		assertEquals("Fonasa", validar.validarDato("Fonasa ", "NR"));
		assertEquals("", validar.validarDato(null));
		assertEquals(0, validar.validarNum("sin dato", 0));
		assertEquals(0, validar.validarNum(null, 0));
		// A decimal string is accepted and cut to its whole part, while unparseable or null text
		// yields the default.
		assertEquals(870000, validar.validarNum("870000.00", 0));
	}

	@Test
	public void mesesEnCastellano() {
		assertEquals("Enero", Tools.RescataMes(1));
		assertEquals("Diciembre", Tools.RescataMes(12));
		// Months outside 1 to 12 give an empty string.
		assertEquals("", Tools.RescataMes(13));
	}
}
