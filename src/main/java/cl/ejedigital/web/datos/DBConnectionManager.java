/*
 * Lazily created singleton that keeps a free list of connections for each pool name. getConnection
 * reuses the most recently freed open connection of that pool, or opens a new one from the db
 * resource bundle; freeConnection puts a connection back on the list. Connections handed out are
 * not counted, so nothing here limits how many a pool has.
 */
package cl.ejedigital.web.datos;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Pools de conexiones definidos en db.properties: para cada pool, las claves
 * &lt;pool&gt;.driver, &lt;pool&gt;.url, &lt;pool&gt;.user y &lt;pool&gt;.password.
 */
public class DBConnectionManager {

	private static DBConnectionManager instance;
	private Map<String, List<Connection>> libres = new HashMap<String, List<Connection>>();

	public static synchronized DBConnectionManager getInstance() {
		if (instance == null) {
			instance = new DBConnectionManager();
		}
		return instance;
	}

	/**
	 * Una conexion del pool, o null cuando no se puede conectar (el error se imprime).
	 */
	public synchronized Connection getConnection(String pool) {
		List<Connection> lista = libres.get(pool);
		while (lista != null && !lista.isEmpty()) {
			// Takes from the end, so the last freed connection is reused first; closed ones are
			// discarded and the loop tries the next one.
			Connection conn = lista.remove(lista.size() - 1);
			try {
				if (!conn.isClosed()) {
					return conn;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			// A missing bundle, key or driver class lands in the catch below and yields null.
			ResourceBundle proper = ResourceBundle.getBundle("db");
			Class.forName(proper.getString(pool + ".driver"));
			return DriverManager.getConnection(proper.getString(pool + ".url"), proper.getString(pool + ".user"),
					proper.getString(pool + ".password"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized void freeConnection(String pool, Connection conn) {
		if (conn == null) {
			return;
		}
		List<Connection> lista = libres.get(pool);
		// The first free of a pool creates its list.
		if (lista == null) {
			lista = new ArrayList<Connection>();
			libres.put(pool, lista);
		}
		lista.add(conn);
	}
}
