/*
 * Tests ConsultaData, JSonDataOut and ConsultaTool's insert and getSum.
 */
package cl.ejedigital.consultor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.ejedigital.consultor.output.JSonDataOut;
import cl.ejedigital.web.datos.ConsultaTool;

import java.util.Arrays;

import org.junit.Test;

public class DatosTest {

	@Test
	public void jsonDataOutEscribeTodasLasFilasDesdeLaPrimera() {
		ConsultaData data = new ConsultaData(Arrays.asList("id", "nombre"));
		DataFields uno = new DataFields();
		uno.put("id", 1);
		uno.put("nombre", "Ana \"A\"");
		data.add(uno);
		DataFields dos = new DataFields();
		dos.put("id", 2);
		data.add(dos);
		// Both calls move the cursor past both rows, yet the output below still starts at the
		// first row.
		assertTrue(data.next());
		assertTrue(data.next());
		// The quotes inside the name come out escaped, and the column missing from the second row
		// is written as null.
		assertEquals("{\"id\":1,\"nombre\":\"Ana \\\"A\\\"\"},{\"id\":2,\"nombre\":null}", new JSonDataOut(data).getListData());
	}

	@Test
	public void insertDiceFalsoSiNoCambiaFilasYGetSumSuma() throws Exception {
		ConsultaTool tool = ConsultaTool.getInstance();
		// No row has cargo -99, so insert reports false; with an existing cargo it reports true
		// even though the value stays the same.
		assertFalse(tool.insert("portal", "update eje_ges_cargos set descrip=? where cargo=?", new Object[] { "x", -99 }));
		assertTrue(tool.insert("portal", "update eje_ges_cargos set descrip=descrip where cargo=?", new Object[] { 10 }));
		ConsultaData data = tool.getData("portal", "select 5 dias union all select 7 dias", null);
		// The column is named dias but is summed as DIAS; 5 plus 7 gives "12", not "12.0".
		assertEquals("12", String.valueOf(tool.getSum(data, "DIAS")));
	}
}
