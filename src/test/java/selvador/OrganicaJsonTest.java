/*
 * Calls the selvador JSON servlet with one thing name per request, signing in fresh for each call.
 * It checks the org trees, headcount lists and paging, manager lookups, the report list and
 * reports for each user's privileges, the date-window filter for medical leave, and the Excel
 * exports. The veces helper counts occurrences, so many assertions are fixed counts that follow
 * from the rows in the portal database.
 */
package selvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.ejedigital.web.datos.ConsultaTool;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import portal.com.eje.frontcontroller.PortalWeb;
import portal.com.eje.frontcontroller.PortalWeb.Respuesta;

public class OrganicaJsonTest {

	/**
	 * Every request is a get action, and the caller appends the thing name and any further
	 * &-parameters.
	 */
	private static final String RUTA = "/servlet/selvador.ServletDataJson?accion=get&thing=";

	/**
	 * Signs in anew on each call, so every request runs in its own session.
	 */
	private static String get(String thing, String rut) throws Exception {
		return PortalWeb.get(RUTA + thing, PortalWeb.ingresar(rut)).texto;
	}

	/**
	 * Counts literal occurrences of parte: the text is quoted so regex characters have no effect,
	 * and limit -1 keeps trailing empty pieces. For example, veces("a,b,", ",") splits into [a, b,
	 * ""] and returns 2.
	 */
	private static int veces(String texto, String parte) {
		return texto.split(java.util.regex.Pattern.quote(parte), -1).length - 1;
	}

	@Test
	public void arbolesAnidadosConComasSoloEntreHermanos() throws Exception {
		String arbol = get("arbol", "11111111");
		assertTrue(arbol, arbol.contains("{'id':'GF','name':'Gerencia de Finanzas','icon':'','success':'true','leaf':'false','expanded':'false','children': [ {'id':'CO'"));
		assertTrue(arbol, arbol.contains("] },{'id':'GP'"));
		// (?s) lets the dot span newlines; the pattern finds a } followed by a comma and a ], that
		// is, a trailing comma after the last child. The assertion requires that none exists.
		assertFalse(arbol, arbol.matches("(?s).*\\}\\s*,\\s*\\].*"));
		// miarbol starts at the signed-in user's own unit: GG for 11111111 and CO for 44444444.
		assertTrue(get("miarbol", "11111111").startsWith("[{\"id\":\"GG\",\"text\":\"Gerencia General\""));
		assertTrue(get("miarbol", "44444444").startsWith("[{\"id\":\"CO\",\"text\":\"Contabilidad\""));
		// 22222222 gets an empty array from miarbol, while miarbol_all returns the whole tree from
		// GG for the same user.
		assertEquals("[]", get("miarbol", "22222222"));
		String todo = get("miarbol_all", "22222222");
		assertTrue(todo, todo.startsWith("[{\"id\":\"GG\"") && todo.contains("{\"id\":\"RE\",\"text\":\"Remuneraciones\""));
	}

	@Test
	public void dotacionEquiposYJefaturas() throws Exception {
		assertTrue(get("dotacionunidad&unidad=GG", "11111111").contains("\"rutdv\":\"11111111-1\",\"nombre\":\"Juan Andres\""));
		// With limit=2 and start=1, total still counts all 4 people in the branch, but only 2 rows
		// are returned.
		String pagina = get("dotacionrama&limit=2&start=1", "11111111");
		assertTrue(pagina, pagina.startsWith("{\"success\":true,\"total\":4,\"data\":[{\"rut\":11111111,"));
		assertEquals(2, veces(pagina, "\"rutdv\""));
		// The query matches name words in the given order and ignores case: JUAN perez finds one
		// person, while perez juan finds none.
		assertTrue(get("dotacionrama&query=JUAN%20perez", "11111111").contains("\"total\":1,"));
		assertTrue(get("dotacionrama&query=perez%20juan", "11111111").contains("\"total\":0,"));
		assertTrue(get("dotacionrama", "22222222").contains("\"total\":0,"));
		assertTrue(get("dotacionrama_all", "22222222").contains("\"total\":4,"));
		assertTrue(get("trayectorialaboral", "11111111").contains("\"total\":2,\"data\":[{\"fecha_inicio\":\"2005-01-03 00:00:00\""));
		assertTrue(get("estudios", "11111111").contains("\"total\":1,"));
		assertTrue(get("encargadounidad&unidad=GP", "11111111").contains("\"rut\":\"33333333-3\",\"nombre\":\"Pedro Munoz Diaz\",\"cargo\":\"Gerente de Area\",\"encargadoasignar\":33333333"));
		assertEquals(5, veces(get("unidades", "11111111"), "\"codigo\""));
		assertTrue(get("dotacion&unidad=CO", "11111111").contains("\"total\":1,\"data\":[{\"rut\":44444444,"));
		assertTrue(get("dotacion", "11111111").contains("\"total\":7,"));
		assertTrue(get("jefatura&unidad=GP", "11111111").contains("'rut':'33333333','nombre':'Pedro Munoz Diaz'"));
		// An unknown unit yields a manager entry with rut '-1' rather than an empty reply.
		assertTrue(get("jefatura&unidad=XX", "11111111").contains("'rut':'-1'"));
	}

	@Test
	public void jefeDeDosUnidadesUnaVezEnSuDotacion() throws Exception {
		// Shared where clause, used by the finally block to delete the extra row that makes
		// 11111111 manager of CO as well.
		String encargo = "eje_ges_unidad_encargado where unid_id='CO' and rut_encargado=11111111";
		ConsultaTool.getInstance().insert("portal", "insert into eje_ges_unidad_encargado (unid_id, rut_encargado, estado) values ('CO', 11111111, 1)", null);
		try {
			// Although 11111111 now heads both GG and CO, he must appear only once in GG's
			// headcount.
			assertEquals(1, veces(get("dotacionunidad&unidad=GG", "11111111"), "\"rutdv\":\"11111111-1\""));
		} finally {
			// Runs the delete through insert, which here just executes the statement, so that the
			// added row is removed even when the assertion fails.
			ConsultaTool.getInstance().insert("portal", "delete from " + encargo, null);
		}
	}

	@Test
	public void reportesSegunLosPrivilegiosDelUsuario() throws Exception {
		String jefe = get("reportes&unidad=GG", "11111111");
		// As a manager, 11111111 gets 7 report tiles, including cost; 22222222 gets 3, without
		// cost, and the structure variant gives 3 without the positions tile.
		assertEquals(7, veces(jefe, "\"titulo\""));
		assertTrue(jefe, jefe.contains("\"titulo\":\"Costo Unidad\",\"indicador\":\"$ 3.100.000 \""));
		assertTrue(jefe, jefe.contains("\"titulo\":\"Dotación Area\",\"indicador\":\" 4 personas\""));
		assertTrue(jefe, jefe.contains("\"titulo\":\"Licencias Médicas Unidad\",\"indicador\":\"5\""));
		String trabajador = get("reportes&unidad=GG", "22222222");
		assertEquals(3, veces(trabajador, "\"titulo\""));
		assertFalse(trabajador, trabajador.contains("Costo"));
		String estructura = get("reportes_estructura&unidad=GG", "11111111");
		assertEquals(3, veces(estructura, "\"titulo\""));
		assertFalse(estructura, estructura.contains("Cargos"));
	}

	@Test
	public void reportesDeLaUnidadODeSuRama() throws Exception {
		// ambito U covers only the unit itself (1 person in GG), while ambito A covers its whole
		// branch (4 people).
		assertEquals(1, veces(get("reportedotacion&unidad=GG&ambito=U", "11111111"), "\"rut\""));
		assertEquals(4, veces(get("reportedotacion&unidad=GG&ambito=A", "11111111"), "\"rut\""));
		assertTrue(get("reportecosto&unidad=GG&ambito=U", "11111111").contains("\"liquido\":2500000,"));
		assertTrue(get("reporteingresos&unidad=GG&ambito=A", "11111111").contains("\"rut\":\"22222222-2\""));
		assertTrue(get("reporteegresos&unidad=GF&ambito=A", "11111111").contains("\"rut\":\"66666666-6\""));
		// A report with no rows, or for an unknown unit, returns an empty body rather than a JSON
		// object.
		assertEquals("", get("reporteegresos&unidad=GP&ambito=A", "11111111"));
		assertTrue(get("reportesaldovacaciones&unidad=GF&ambito=A", "11111111").contains("\"saldo\":18.50"));
		assertEquals(2, veces(get("reporteestudios&unidad=GG&ambito=A", "11111111"), "\"titulo\""));
		assertEquals(2, veces(get("reportegrupofamiliar&unidad=GG&ambito=U", "11111111"), "\"rut_carga\""));
		assertEquals("", get("reportedotacion&unidad=ZZ&ambito=A", "11111111"));
	}

	@Test
	public void licenciasDelPeriodoODeLaVentanaPedida() throws Exception {
		// Without desde and hasta, the report uses the current period, which holds one leave for
		// 11111111.
		String periodo = get("reportelicenciasmedicas&unidad=GG&ambito=A", "11111111");
		assertTrue(periodo, periodo.startsWith("{\"success\":true,\"total\":1,\"data\":[{\"rut\":\"11111111-1\""));
		String marzo = "reportelicenciasmedicas&unidad=GG&ambito=A&desde=01/03/2024&hasta=31/03/2024";
		assertTrue(get(marzo, "11111111").contains("\"total\":1,\"data\":[{\"rut\":\"44444444-4\""));
		assertTrue(get(marzo + "&query=ana", "11111111").contains("\"total\":1,"));
		assertTrue(get(marzo + "&query=juan", "11111111").contains("\"total\":0,"));
		// The window from 09/03/2024 begins after 44444444's leave of 04/03 to 08/03/2024, so the
		// count is 0.
		assertTrue(get("reportelicenciasmedicas&unidad=GG&ambito=A&desde=09/03/2024&hasta=31/03/2024", "11111111").contains("\"total\":0,"));
	}

	@Test
	public void excelConLasMismasFilas() throws Exception {
		Respuesta xls = PortalWeb.get(RUTA + "reportedotacionExcel&unidad=GG&ambito=A", PortalWeb.ingresar("11111111"));
		assertEquals("application/vnd.ms-excel", xls.tipo);
		// The file name carries an 8-digit date and a 6-digit time stamp.
		assertTrue(xls.disposicion, xls.disposicion.matches("attachment; filename=\"ReporteDotacion_\\d{8}_\\d{6}\\.xls\""));
		HSSFSheet hoja = new HSSFWorkbook(new ByteArrayInputStream(xls.bytes)).getSheetAt(0);
		assertEquals("rut", hoja.getRow(0).getCell(0).getStringCellValue());
		// getLastRowNum is zero-based, so 4 means a header row plus 4 data rows, matching the 4
		// people in GG's branch.
		assertEquals(4, hoja.getLastRowNum());
		HSSFSheet maestro = new HSSFWorkbook(new ByteArrayInputStream(
				PortalWeb.get(RUTA + "dotacionMaestro", PortalWeb.ingresar("11111111")).bytes)).getSheetAt(0);
		assertEquals("Rut", maestro.getRow(0).getCell(0).getStringCellValue());
		// Header plus 7 rows, matching the 7 people that the dotacion thing reports.
		assertEquals(7, maestro.getLastRowNum());
	}
}
