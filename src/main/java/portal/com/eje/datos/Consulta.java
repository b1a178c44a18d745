/*
 * Runs a query on a connection the caller owns and keeps the rows in a ConsultaData. The rows are
 * read through cursor-style getters that look columns up regardless of case. exec closes its
 * statement but never the connection; close only rewinds the cursor.
 */
package portal.com.eje.datos;

import cl.ejedigital.consultor.ConsultaData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Consulta sobre una conexion, recorrida como un cursor. Un error deja la consulta sin filas.
 */
public class Consulta {

	private Connection conn;
	/**
	 * Empty until exec succeeds, so next returns false and the getters return null.
	 */
	private ConsultaData data = new ConsultaData(new java.util.ArrayList<String>());

	public Consulta(Connection conn) {
		this.conn = conn;
	}

	public void exec(String sql) {
		exec(sql, null);
	}

	public void exec(String sql, Object[] params) {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
			}
			data = new ConsultaData(ps.executeQuery());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean next() {
		return data.next();
	}

	public void beforeFirst() {
		data.toStart();
	}

	public String getString(String columna) {
		return data.getString(columna);
	}

	public String getString(int columna) {
		// Column numbers start at 1, as in JDBC.
		return data.getString(getColumnName(columna));
	}

	public int getInt(String columna) {
		String valor = getString(columna);
		// Example: "12.7" gives 12 and null gives 0; non-numeric text throws
		// NumberFormatException.
		return valor == null ? 0 : (int) Double.parseDouble(valor.trim());
	}

	public float getFloat(String columna) {
		String valor = getString(columna);
		return valor == null ? 0 : Float.parseFloat(valor.trim());
	}

	public int getColumnCount() {
		return data.getNombreColumnas().size();
	}

	public String getColumnName(int columna) {
		return data.getNombreColumnas().get(columna - 1);
	}

	public void close() {
		data.toStart();
	}
}
