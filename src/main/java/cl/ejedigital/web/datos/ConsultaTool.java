/*
 * Lazily created singleton that runs SQL against DBConnectionManager pools. getData and insert
 * both borrow a connection through getConexion, bind positional parameters with preparar, execute,
 * close the statement, and hand the connection back in a finally block. getSum works only on rows
 * already loaded in a ConsultaData.
 */
package cl.ejedigital.web.datos;

import cl.ejedigital.consultor.ConsultaData;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * Ejecuta consultas sobre un pool de DBConnectionManager.
 */
public class ConsultaTool {

	private static ConsultaTool instance;

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized ConsultaTool getInstance() {
		if (instance == null) {
			instance = new ConsultaTool();
		}
		return instance;
	}

	public ConsultaData getData(String pool, String sql) throws SQLException {
		return getData(pool, sql, null);
	}

	/**
	 * @param params valores de los ? en orden; null si no hay
	 */
	public ConsultaData getData(String pool, String sql, Object[] params) throws SQLException {
		// Throws instead of passing on null, so the finally below only ever returns a real
		// connection.
		Connection conn = getConexion(pool);
		try {
			PreparedStatement ps = preparar(conn, sql, params);
			try {
				// All rows are copied into memory here, so the result stays readable after the
				// statement is closed and the connection is back in the pool.
				return new ConsultaData(ps.executeQuery());
			} finally {
				ps.close();
			}
		} finally {
			DBConnectionManager.getInstance().freeConnection(pool, conn);
		}
	}

	/**
	 * Ejecuta una sentencia de escritura; true cuando cambio al menos una fila.
	 */
	public boolean insert(String pool, String sql, Object[] params) throws SQLException {
		Connection conn = getConexion(pool);
		try {
			PreparedStatement ps = preparar(conn, sql, params);
			try {
				return ps.executeUpdate() > 0;
			} finally {
				ps.close();
			}
		} finally {
			DBConnectionManager.getInstance().freeConnection(pool, conn);
		}
	}

	/**
	 * Suma de una columna en todas las filas; las vacias no suman.
	 */
	public BigDecimal getSum(ConsultaData data, String columna) {
		BigDecimal suma = BigDecimal.ZERO;
		if (data != null) {
			for (Map<String, Object> fila : data.getFilas()) {
				Object valor = fila.get(columna);
				// Null and blank values are skipped; any other non-numeric text makes BigDecimal
				// throw NumberFormatException.
				if (valor != null && !"".equals(String.valueOf(valor).trim())) {
					suma = suma.add(new BigDecimal(String.valueOf(valor).trim()));
				}
			}
		}
		// Removes trailing zeros without going to exponent form: 1200.50 becomes 1200.5, while
		// 1200 would strip to scale -2, so setScale(0) keeps it as 1200.
		return suma.stripTrailingZeros().scale() < 0 ? suma.setScale(0) : suma.stripTrailingZeros();
	}

	private Connection getConexion(String pool) throws SQLException {
		Connection conn = DBConnectionManager.getInstance().getConnection(pool);
		if (conn == null) {
			throw new SQLException("Sin conexion al pool " + pool);
		}
		return conn;
	}

	private PreparedStatement preparar(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameter indexes start at 1.
				ps.setObject(i + 1, params[i]);
			}
		}
		return ps;
	}
}
