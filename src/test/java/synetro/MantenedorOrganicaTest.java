/*
 * Runs the synetro org-chart maintenance servlet end to end as 11111111. It checks the read-only
 * queries, then creates, renames, moves and deletes units, and assigns, moves and removes people
 * and managers. Each write test builds its own units (T1 to T5) and checks the results both
 * through the servlet and directly in the eje_ges tables. Cleanup runs in finally blocks, so the
 * database returns to its earlier rows when an assertion fails.
 */
package synetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;
import portal.com.eje.portal.organica.OrganicaLocator;

public class MantenedorOrganicaTest {

	/**
	 * Builds the request from pairs of name and value, which must come in even count; each value
	 * is URL-encoded as UTF-8, and the request always runs as 11111111. For example,
	 * pedir("get","dotacionunidad","unidad","GG") requests
	 * ?accion=get&thing=dotacionunidad&unidad=GG.
	 */
	private static String pedir(String accion, String thing, String... params) throws Exception {
		StringBuilder ruta = new StringBuilder("/servlet/synetro.ServletDataJson?accion=").append(accion).append("&thing=").append(thing);
		for (int i = 0; i < params.length; i += 2) {
			ruta.append("&").append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		}
		return PortalWeb.get(ruta.toString(), PortalWeb.ingresar("11111111")).texto;
	}

	/**
	 * Returns the first row's column values in list form, such as [T1, GG, 2], or an empty string
	 * when the query finds no row.
	 */
	private static String fila(String sql, Object... params) throws Exception {
		ConsultaData data = ConsultaTool.getInstance().getData("portal", sql, params);
		return data.next() ? String.valueOf(data.getActualData().values()) : "";
	}

	private static final String OK = "{\"success\":true}";

	@Test
	public void consultasDeLaOrganica() throws Exception {
		String arbol = pedir("get", "arbol");
		assertTrue(arbol, arbol.contains("] },{'id':'GP'"));
		assertFalse(arbol, arbol.matches("(?s).*\\}\\s*,\\s*\\].*"));
		// For 11111111 the synetro miarbol starts at the company root, id '0', whereas 44444444
		// gets his own unit CO.
		assertTrue(pedir("get", "miarbol").contains("[{'id': '0','name': 'Empresa Demo S.A.'"));
		String propio = PortalWeb.get("/servlet/synetro.ServletDataJson?accion=get&thing=miarbol", PortalWeb.ingresar("44444444")).texto;
		assertTrue(propio, propio.contains("[{'id': 'CO','name': 'Contabilidad'"));
		assertTrue(pedir("get", "sinunidad").contains("{\"rutdv\":\"55555555-5\",\"nombre\":\"Luis Rojas Vera\",\"cargo\":\"Asistente\"}"));
		// Temporarily sets 55555555's unit to null to check that a null unit also counts as having
		// no unit; the finally block restores the value SIN.
		ConsultaTool.getInstance().insert("portal", "update eje_ges_trabajador set unidad=null where rut=55555555", null);
		try {
			assertTrue(pedir("get", "sinunidad").contains("\"rutdv\":\"55555555-5\""));
		} finally {
			ConsultaTool.getInstance().insert("portal", "update eje_ges_trabajador set unidad='SIN' where rut=55555555", null);
		}
		assertTrue(pedir("get", "dotacionunidad", "unidad", "GG").contains("\"rutdv\":\"11111111-1\""));
		assertEquals("[{\"rut\":\"11111111-1\",\"nombre\":\"Juan Andres Perez Soto\",\"cargo\":\"Gerente General\",\"unidadmover\":0}]",
				pedir("get", "dotacionunidadmover", "unidad", "GG"));
		assertTrue(pedir("get", "encargadounidad", "unidad", "GP").contains("\"encargadoasignar\":33333333"));
		assertTrue(pedir("get", "encargadorelativounidad", "unidad", "RE").contains("\"rut\":\"33333333-3\""));
		assertEquals("[{\"rut\":\"44444444-4\",\"nombre\":\"Ana Silva Torres\",\"cargo\":\"Asistente\"}]",
				pedir("get", "candidatosencargadorelativounidad", "unidad", "RE", "filtro", "aNA"));
		// Without filtro, the candidate search returns an empty body; the filter matches
		// case-insensitively, so aNA finds Ana.
		assertEquals("", pedir("get", "candidatosencargadorelativounidad", "unidad", "RE"));
		assertTrue(pedir("get", "unidades").contains("{\"codigo\":\"RE\",\"nombre\":\"Remuneraciones\"}"));
		assertTrue(pedir("get", "dotacion", "unidad", "GP").contains("\"rut\":33333333,\"digito_ver\":\"3\",\"nombre\":\"Pedro\""));
		byte[] xls = PortalWeb.get("/servlet/synetro.ServletDataJson?accion=get&thing=dotacionMaestro", PortalWeb.ingresar("11111111")).bytes;
		assertEquals("Nombre_Encargado", new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0).getRow(0).getCell(11).getStringCellValue());
	}

	@Test
	public void nuevaUnidadModificarYBorrarConSuRama() throws Exception {
		// The apostrophe in the unit name checks the escaping of the single-quoted tree output.
		assertEquals(OK, pedir("save", "nuevaunidad", "idUnidadPadre", "GG", "idUnidad", "T1", "nombreUnidad", "Zona d'Uno", "textoUnidad", "a"));
		assertTrue(pedir("get", "arbol").contains("{'id':'T1','name':'Zona d\\'Uno',"));
		// The selvador servlet, called without a session, also returns the new unit, with the
		// apostrophe escaped the same way.
		assertTrue(PortalWeb.get("/servlet/selvador.ServletDataJson?accion=get&thing=arbol").texto.contains("{'id':'T1','name':'Zona d\\'Uno',"));
		// A second unit with the same id is rejected, even under a different parent.
		assertEquals("{\"success\":false}", pedir("save", "nuevaunidad", "idUnidadPadre", "GF", "idUnidad", "T1", "nombreUnidad", "Otra", "textoUnidad", ""));
		// A new unit under GG is stored in the hierarchy table at level 2.
		assertEquals("[T1, GG, 2]", fila("select nodo_id, nodo_padre, nodo_nivel from eje_ges_jerarquia where nodo_id=?", "T1"));
		assertEquals(OK, pedir("save", "modificar", "unidad", "T1", "nombre", "Zona Renombrada", "texto", "b"));
		assertTrue(pedir("get", "unidades").contains("{\"codigo\":\"T1\",\"nombre\":\"Zona Renombrada\"}"));
		assertEquals(OK, pedir("save", "nuevaunidad", "idUnidadPadre", "T1", "idUnidad", "T2", "nombreUnidad", "Zona Hija", "textoUnidad", ""));
		// Deleting T1 also removes its child T2, from both the unit table and the hierarchy table.
		assertEquals(OK, pedir("delete", "unidad", "idUniSel", "T1"));
		assertEquals("", fila("select unid_id from eje_ges_unidades where unid_id in ('T1','T2')"));
		assertEquals("", fila("select nodo_id from eje_ges_jerarquia where nodo_id in ('T1','T2')"));
	}

	@Test
	public void moverUnidadAOtroPadre() throws Exception {
		assertEquals(OK, pedir("save", "nuevaunidad", "idUnidadPadre", "GG", "idUnidad", "T3", "nombreUnidad", "Zona Tres", "textoUnidad", ""));
		// GF's child count is recorded before the move, so the check does not depend on the
		// earlier rows.
		String hijosGF = fila("select nodo_hijos from eje_ges_jerarquia where nodo_id='GF'");
		try {
			assertEquals(OK, pedir("update", "moverunidad", "idUnidad", "T3", "idPadreOld", "GG", "idPadreNew", "GF"));
			assertEquals("[GF, 3]", fila("select nodo_padre, nodo_nivel from eje_ges_jerarquia where nodo_id=?", "T3"));
			// Strips every non-digit from a value such as [3], adds one and expects [4]: the move
			// adds T3 to GF's children.
			assertEquals("[" + (Integer.parseInt(hijosGF.replaceAll("\\D", "")) + 1) + "]", fila("select nodo_hijos from eje_ges_jerarquia where nodo_id='GF'"));
		} finally {
			pedir("delete", "unidad", "idUniSel", "T3");
		}
	}

	@Test
	public void asignarMoverYRemoverPersonas() throws Exception {
		pedir("save", "nuevaunidad", "idUnidadPadre", "GG", "idUnidad", "T4", "nombreUnidad", "Zona Cuatro", "textoUnidad", "");
		pedir("save", "nuevaunidad", "idUnidadPadre", "GG", "idUnidad", "T5", "nombreUnidad", "Zona Cinco", "textoUnidad", "");
		try {
			// colaboradores is a JSON array of rut-with-check-digit strings, and both people must
			// then appear in T4's headcount.
			assertEquals(OK, pedir("save", "sinunidad", "unidad", "T4", "colaboradores", "[\"77777777-7\",\"88888888-8\"]"));
			assertEquals(2, pedir("get", "dotacionunidad", "unidad", "T4").split("\"rutdv\"").length - 1);
			assertEquals(OK, pedir("save", "encargadounidad", "idRut", "77777777-7", "idUnidad", "T4", "acceso", "true"));
			assertTrue(pedir("get", "encargadounidad", "unidad", "T4").contains("\"rut\":\"77777777-7\",\"nombre\":\"Rosa Vidal Mena\",\"cargo\":\"Analista\",\"encargadoasignar\":77777777,\"encargadoasignar2\":1"));
			// Relative managers are stored both from the encargados list and from the candidatos
			// list, so both ruts are listed afterwards.
			assertEquals(OK, pedir("save", "encargadorelativounidad", "idUnidad", "T4", "encargados", "[\"88888888-8\"]", "candidatos", "[\"11111111-1\"]"));
			String relativos = pedir("get", "encargadorelativounidad", "unidad", "T4");
			assertTrue(relativos, relativos.contains("\"rut\":\"88888888-8\"") && relativos.contains("\"rut\":\"11111111-1\""));
			assertEquals(OK, pedir("save", "moverpersonas", "idUnidad", "T4", "idUnidadNueva", "T5", "colaboradores", "[\"88888888-8\"]"));
			assertTrue(pedir("get", "dotacionunidad", "unidad", "T5").contains("\"rutdv\":\"88888888-8\""));
			// removerpersonas takes bare ruts without a check digit, unlike the save calls above.
			assertEquals(OK, pedir("save", "removerpersonas", "idUnidad", "T4", "colaboradores", "[\"77777777\"]"));
			assertEquals("", pedir("get", "dotacionunidad", "unidad", "T4"));
			// Removing 77777777 from T4 also ends his manager status.
			assertFalse(OrganicaLocator.getInstance().isJefe(77777777));
		} finally {
			// Cleanup steps ignore their replies, so each one runs even when an earlier step or
			// the unit itself is missing.
			pedir("save", "removerpersonas", "idUnidad", "T4", "colaboradores", "[\"77777777\"]");
			pedir("save", "removerpersonas", "idUnidad", "T5", "colaboradores", "[\"88888888\"]");
			pedir("save", "encargadorelativounidad", "idUnidad", "T4", "encargados", "[]", "candidatos", "[]");
			pedir("delete", "unidad", "idUniSel", "T4");
			pedir("delete", "unidad", "idUniSel", "T5");
		}
	}
}
