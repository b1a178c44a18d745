package cl.ejedigital.consultor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Resultado de una consulta en memoria. El cursor parte antes de la primera fila; las columnas se
 * buscan sin importar mayusculas.
 */
public class ConsultaData {

	/**
	 * Column order of the result. Fila.put appends unknown columns here, so the list grows as rows
	 * gain keys.
	 */
	private List<String> columnas;
	private List<Map<String, Object>> filas = new ArrayList<Map<String, Object>>();
	/**
	 * -1 means before the first row.
	 */
	private int posicion = -1;
	/**
	 * -1 until paginar runs; after that it holds the row count from before paging.
	 */
	private int total = -1;

	public ConsultaData(List<String> columnas) {
		// Copied, so columns added later do not change the caller's list.
		this.columnas = new ArrayList<String>(columnas);
	}

	public ConsultaData(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		columnas = new ArrayList<String>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// Labels rather than names, so SQL aliases become the column keys.
			columnas.add(meta.getColumnLabel(i));
		}
		while (rs.next()) {
			Fila fila = new Fila();
			for (int i = 1; i <= columnas.size(); i++) {
				fila.put(columnas.get(i - 1), rs.getObject(i));
			}
			filas.add(fila);
		}
	}

	/**
	 * Every known column starts at null, so each row has all the columns.
	 */
	public void add(DataFields campos) {
		Fila fila = new Fila();
		for (String columna : columnas) {
			fila.put(columna, null);
		}
		fila.putAll(campos);
		filas.add(fila);
	}

	/**
	 * Stops one past the last row. With 2 rows the position goes -1, 0, 1, 2 and stays at 2, so
	 * later calls keep returning false.
	 */
	public boolean next() {
		if (posicion < filas.size()) {
			posicion++;
		}
		return posicion < filas.size();
	}

	public void toStart() {
		posicion = -1;
	}

	public int size() {
		return filas.size();
	}

	/**
	 * Deja solo la pagina de filas desde la fila desde (0 es la primera), a lo mas cantidad de ellas
	 * (negativa: todas); getTotal sigue contando todas las filas.
	 */
	public void paginar(int desde, int cantidad) {
		// Example: with 10 rows, paginar(4, 3) keeps rows 4 to 6 and getTotal stays 10. A desde
		// below 0 counts as 0, and a desde past the end leaves no rows.
		total = filas.size();
		int inicio = Math.min(Math.max(desde, 0), total);
		int fin = cantidad < 0 ? total : Math.min(inicio + cantidad, total);
		// Copied, so the page does not depend on the old list.
		filas = new ArrayList<Map<String, Object>>(filas.subList(inicio, fin));
		// The cursor goes back to before the first row of the page.
		posicion = -1;
	}

	/**
	 * Todas las filas de la consulta, aunque se haya paginado.
	 */
	public int getTotal() {
		return total < 0 ? filas.size() : total;
	}

	public List<String> getNombreColumnas() {
		return columnas;
	}

	public List<Map<String, Object>> getFilas() {
		return filas;
	}

	/**
	 * Only valid after next() returned true; otherwise the index is out of range.
	 */
	public Map<String, Object> getActualData() {
		return filas.get(posicion);
	}

	/**
	 * Valor de la columna en la fila actual; null si el cursor no esta sobre una fila.
	 */
	public Object getObject(String columna) {
		return posicion >= 0 && posicion < filas.size() ? getActualData().get(columna) : null;
	}

	public String getString(String columna) {
		Object valor = getObject(columna);
		return valor == null ? null : String.valueOf(valor);
	}

	/**
	 * Never null: a missing value comes back as an empty string.
	 */
	public String getForcedString(String columna) {
		String valor = getString(columna);
		return valor == null ? "" : valor;
	}

	public void printTableOverConsole() {
		System.out.println(columnas);
		for (Map<String, Object> fila : filas) {
			System.out.println(fila.values());
		}
	}

	/**
	 * Fila cuyas columnas se buscan sin importar mayusculas; una columna nueva se agrega al final.
	 */
	private class Fila extends LinkedHashMap<String, Object> {

		private static final long serialVersionUID = 1L;

		/**
		 * Returns the stored key that matches the column ignoring case, or the column as given
		 * when none matches. Each lookup scans all keys.
		 */
		private Object nombre(Object columna) {
			for (String existente : keySet()) {
				if (existente.equalsIgnoreCase(String.valueOf(columna))) {
					return existente;
				}
			}
			return columna;
		}

		public Object get(Object columna) {
			return super.get(nombre(columna));
		}

		public boolean containsKey(Object columna) {
			return super.containsKey(nombre(columna));
		}

		public Object put(String columna, Object valor) {
			Object nombre = nombre(columna);
			// A column that is neither known nor already in the row is added to columnas with the
			// caller's spelling.
			if (!columnas.contains(nombre) && !containsKey(nombre)) {
				columnas.add(columna);
			}
			return super.put((String) nombre, valor);
		}
	}
}
