/*
 * Checks that ContratoSorter puts MyContrato entries in ascending date order, whatever their
 * contract type and whatever order they are given in.
 */
package portal.com.eje.serhumano.certificados.contratowebserv.mycontrato;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import portal.com.eje.serhumano.certificados.tipo.TipoContrato;

public class ContratoSorterTest {

	@SuppressWarnings("unchecked")
	@Test
	public void ordenaPorFecha() {
		// Dates are yyyyMMdd ints, so numeric order is the same as chronological order: 20190301 <
		// 20200105 < 20231110.
		MyContrato anexo = new MyContrato(TipoContrato.ANEXO, 20200105, "a.jpg");
		MyContrato contrato = new MyContrato(TipoContrato.CONTRATOS, 20190301, "c.jpg");
		MyContrato actualizado = new MyContrato(TipoContrato.CONTRATO_ACTUALIZADO, 20231110, "u.jpg");
		// The input is given newest first, so a comparator that kept the input order, or that
		// sorted by type, would fail the assertion.
		List<MyContrato> lista = new ArrayList<MyContrato>(Arrays.asList(actualizado, anexo, contrato));
		lista.sort(new ContratoSorter());
		assertEquals(Arrays.asList(contrato, anexo, actualizado), lista);
	}
}
