/*
 * STAND-IN (stubs/): a JDBC driver that stands in for SQL Server, which can't be had here. URL
 * jdbc:standin:sqlserver:<name> opens an H2 database in memory (MODE=MSSQLServer, comparing text
 * without regard to case as SQL Server's default collation does), loaded once with
 * the portal's schema (classpath sql/portal.sql and sql/comisiones.sql), the database functions of
 * Funciones and the demo data of standin/demo.sql. Every statement first goes through TraductorTSql
 * (and Lote for batches with variables). db.properties names this driver; pointing it at a real
 * SQL Server driver and URL is all the portal needs. Not part of the portal; see README.
 */
package standin.sqlserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class StandInDriver implements Driver {

	public static final String PREFIJO = "jdbc:standin:sqlserver:";
	private static final String OPCIONES = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
	private static final String[] SCRIPTS = { "sql/portal.sql", "sql/comisiones.sql", "standin/demo.sql" };
	private static final Set<String> cargadas = new HashSet<String>();

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		String nombre = url.substring(PREFIJO.length());
		// Each name is an H2 database kept in memory until the JVM ends, so rows written here are
		// lost on restart, unlike SQL Server.
		Connection conn = new org.h2.Driver().connect("jdbc:h2:mem:" + nombre + OPCIONES, new Properties());
		synchronized (cargadas) {
			if (!cargadas.contains(nombre)) {
				cargar(conn);
				cargadas.add(nombre);
			}
		}
		return (Connection) envolver(conn, Connection.class, null);
	}

	private void cargar(Connection conn) throws SQLException {
		Funciones.registrar(conn);
		for (String script : SCRIPTS) {
			try (Reader reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(script), "UTF-8")) {
				RunScript.execute(conn, reader);
			} catch (java.io.IOException e) {
				throw new SQLException(script, e);
			}
		}
	}

	/**
	 * Envuelve una conexion o sentencia de H2: el SQL que recibe se traduce antes; un
	 * PreparedStatement de un lote con variables junta sus parametros y corre el lote al ejecutarse.
	 */
	private static Object envolver(final Object real, Class<?> tipo, final String lote) {
		InvocationHandler manejador = new InvocationHandler() {
			private List<Object> params = new ArrayList<Object>();
			private Lote ejecucion;
			private ResultSet resultado;

			public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
				String nombre = metodo.getName();
				Class<?>[] tiposArgs = metodo.getParameterTypes();
				if (lote != null) {
					if (nombre.startsWith("set") && tiposArgs.length >= 2 && tiposArgs[0] == int.class) {
						while (params.size() < (Integer) args[0]) params.add(null);
						params.set((Integer) args[0] - 1, args[1]);
						return null;
					}
					if (nombre.equals("clearParameters")) {
						params.clear();
						return null;
					}
					if (tiposArgs.length == 0 && nombre.startsWith("execute")) {
						return ejecutarLote(nombre, lote, params);
					}
					if (nombre.equals("getResultSet")) return resultado;
					if (nombre.equals("close") && ejecucion != null) ejecucion.cerrar();
				} else if (args != null && args.length > 0 && args[0] instanceof String && (nombre.startsWith("prepare") || nombre.startsWith("execute") || nombre.equals("addBatch"))) {
					String sql = (String) args[0];
					if (Lote.esLote(sql)) {
						if (nombre.startsWith("prepare")) {
							return envolver(((Connection) real).prepareStatement("select 1"), PreparedStatement.class, sql);
						}
						return ejecutarLote(nombre, sql, new ArrayList<Object>());
					}
					args[0] = TraductorTSql.traducir(sql);
				}
				try {
					Object valor = metodo.invoke(real, args);
					if (valor instanceof PreparedStatement) return envolver(valor, PreparedStatement.class, null);
					if (valor instanceof Statement) return envolver(valor, Statement.class, null);
					return valor;
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}

			private Object ejecutarLote(String nombre, String sql, List<Object> valores) throws SQLException {
				ejecucion = new Lote(((Statement) real).getConnection(), valores);
				Object salida = ejecucion.ejecutar(sql);
				resultado = salida instanceof ResultSet ? (ResultSet) salida : null;
				if (nombre.equals("executeQuery")) return resultado;
				if (nombre.startsWith("executeUpdate")) return salida instanceof Integer ? salida : 0;
				return resultado != null;
			}
		};
		return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { tipo }, manejador);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIJO);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
