/*
 * STAND-IN (stubs/): part of the SQL Server stand-in driver. Runs a T-SQL batch of the form
 * "declare @v type ... set @v = expr ... select @v = expr from ... <final statement>" on H2: each
 * variable is evaluated in turn and written into the later statements as a literal of its declared
 * type. Not part of the portal; see README.
 */
package standin.sqlserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Lote {

	private Connection conn;
	private List<Object> params;
	private int siguienteParam = 0;
	private Map<String, String> tipos = new HashMap<String, String>();
	private Map<String, Object> valores = new HashMap<String, Object>();
	private List<PreparedStatement> abiertas = new ArrayList<PreparedStatement>();

	Lote(Connection conn, List<Object> params) {
		this.conn = conn;
		this.params = params;
	}

	static boolean esLote(String sql) {
		for (String t : TraductorTSql.tokens(sql)) {
			if (t.startsWith("@")) return true;
		}
		return false;
	}

	/**
	 * Ejecuta el lote; el resultado es el de la ultima sentencia: un ResultSet o la cuenta de filas.
	 */
	Object ejecutar(String sql) throws SQLException {
		Object resultado = null;
		for (List<String> sentencia : sentencias(TraductorTSql.tokens(sql))) {
			int p = TraductorTSql.siguiente(sentencia, 0, sentencia.size());
			String inicio = sentencia.get(p).toLowerCase();
			if (inicio.equals("declare")) {
				int v = TraductorTSql.siguiente(sentencia, p + 1, sentencia.size());
				tipos.put(sentencia.get(v).toLowerCase(), TraductorTSql.texto(sentencia, v + 1, sentencia.size()));
			} else if (inicio.equals("set")) {
				int v = TraductorTSql.siguiente(sentencia, p + 1, sentencia.size());
				int igual = TraductorTSql.siguiente(sentencia, v + 1, sentencia.size());
				ResultSet rs = consultar("select " + TraductorTSql.texto(sentencia, igual + 1, sentencia.size()), sentencia);
				valores.put(sentencia.get(v).toLowerCase(), rs.next() ? rs.getObject(1) : null);
			} else {
				List<String> asignadas = new ArrayList<String>();
				String texto = quitarAsignaciones(sentencia, asignadas);
				if (asignadas.isEmpty()) {
					// Each such statement overwrites the result, so only the last one comes back;
					// SQL Server returns a result set for every select in the batch.
					resultado = inicio.equals("select") ? consultar(texto, sentencia) : actualizar(texto, sentencia);
				} else {
					ResultSet rs = consultar(texto, sentencia);
					while (rs.next()) {
						for (int i = 0; i < asignadas.size(); i++) {
							valores.put(asignadas.get(i), rs.getObject(i + 1));
						}
					}
				}
			}
		}
		return resultado;
	}

	void cerrar() throws SQLException {
		for (PreparedStatement ps : abiertas) ps.close();
	}

	/** Separa el lote en sentencias: declare, set @v, y select/insert/update/delete de nivel 0. */
	private List<List<String>> sentencias(List<String> toks) {
		List<List<String>> sentencias = new ArrayList<List<String>>();
		List<String> actual = new ArrayList<String>();
		String previo = "";
		int nivel = 0;
		for (int i = 0; i < toks.size(); i++) {
			String t = toks.get(i);
			String palabra = t.toLowerCase();
			boolean nueva = nivel == 0 && (palabra.equals("declare") || palabra.equals("insert") || palabra.equals("update")
					|| palabra.equals("delete")
					|| (palabra.equals("set") && toks.get(TraductorTSql.siguiente(toks, i + 1, toks.size())).startsWith("@"))
					|| (palabra.equals("select") && !previo.equals("union") && !previo.equals("all")
							&& !previo.equals("except") && !previo.equals("intersect")));
			if (nueva && !actual.isEmpty() && TraductorTSql.siguiente(actual, 0, actual.size()) < actual.size()) {
				sentencias.add(actual);
				actual = new ArrayList<String>();
			}
			if (t.equals("(")) nivel++;
			if (t.equals(")")) nivel--;
			if (!t.equals(";")) actual.add(t);
			if (!TraductorTSql.esEspacio(t)) previo = palabra;
		}
		if (TraductorTSql.siguiente(actual, 0, actual.size()) < actual.size()) sentencias.add(actual);
		return sentencias;
	}

	/** El select sin los items "@v = expr"; los nombres de esas variables quedan en asignadas. */
	private String quitarAsignaciones(List<String> sentencia, List<String> asignadas) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sentencia.size(); i++) {
			String t = sentencia.get(i);
			int igual = TraductorTSql.siguiente(sentencia, i + 1, sentencia.size());
			if (t.startsWith("@") && igual < sentencia.size() && sentencia.get(igual).equals("=") && esItem(sentencia, i)) {
				asignadas.add(t.toLowerCase());
				i = igual;
				continue;
			}
			sb.append(t);
		}
		return sb.toString();
	}

	/** true si el token i empieza un item de la lista del select (tras select, top n o coma). */
	private boolean esItem(List<String> sentencia, int i) {
		int k = i - 1;
		while (k >= 0 && TraductorTSql.esEspacio(sentencia.get(k))) k--;
		if (k < 0) return false;
		String previo = sentencia.get(k).toLowerCase();
		if (previo.equals("select") || previo.equals(",") || previo.equals("distinct")) return true;
		int j = k - 1;
		while (j >= 0 && TraductorTSql.esEspacio(sentencia.get(j))) j--;
		return j >= 0 && sentencia.get(j).equalsIgnoreCase("top");
	}

	private ResultSet consultar(String sql, List<String> sentencia) throws SQLException {
		return preparar(sql, sentencia).executeQuery();
	}

	private Integer actualizar(String sql, List<String> sentencia) throws SQLException {
		return preparar(sql, sentencia).executeUpdate();
	}

	private PreparedStatement preparar(String sql, List<String> sentencia) throws SQLException {
		StringBuilder sb = new StringBuilder();
		for (String t : TraductorTSql.tokens(sql)) {
			sb.append(t.startsWith("@") ? literal(t.toLowerCase()) : t);
		}
		PreparedStatement ps = conn.prepareStatement(TraductorTSql.traducir(sb.toString()));
		abiertas.add(ps);
		int n = 0;
		for (String t : sentencia) {
			if (t.equals("?")) ps.setObject(++n, params.get(siguienteParam++));
		}
		return ps;
	}

	private String literal(String variable) {
		Object valor = valores.get(variable);
		// A variable that is never set, or never declared, becomes NULL here; SQL Server rejects a
		// batch that uses an undeclared variable.
		if (valor == null) return "NULL";
		// This literal drops the milliseconds of a date, while a SQL Server datetime variable
		// keeps them.
		String texto = valor instanceof java.util.Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(valor) : String.valueOf(valor);
		return "CAST('" + texto.replace("'", "''") + "' AS " + tipos.get(variable) + ")";
	}
}
