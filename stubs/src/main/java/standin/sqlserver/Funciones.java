/*
 * STAND-IN (stubs/): part of the SQL Server stand-in driver. The database functions that the
 * portal's SQL calls on SQL Server, as H2 aliases of static methods: the table function
 * GetDescendientes(unidad) and the scalar indicators dbo.GetDotacion, GetNumeroCargos,
 * GetDotacionContrato, GetCostoEmpresa, GetNumeroIngresos, GetNumeroEgresos,
 * GetIngresosEgresosResumen and GetSaldoVacaciones (unidad, scope): scope "U" is the unit alone,
 * any other the unit and every unit under it. Not part of the portal; see README.
 */
package standin.sqlserver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.SimpleResultSet;

public class Funciones {

	private static final String[] INDICADORES = { "GetDotacion", "GetNumeroCargos", "GetDotacionContrato",
			"GetCostoEmpresa", "GetNumeroIngresos", "GetNumeroEgresos", "GetIngresosEgresosResumen", "GetSaldoVacaciones" };

	static void registrar(Connection conn) throws SQLException {
		Statement st = conn.createStatement();
		st.execute("CREATE ALIAS GetDescendientes FOR \"standin.sqlserver.Funciones.getDescendientes\"");
		st.execute("CREATE SCHEMA dbo");
		for (String indicador : INDICADORES) {
			st.execute("CREATE ALIAS dbo." + indicador + " FOR \"standin.sqlserver.Funciones." + indicador + "\"");
		}
		st.close();
	}

	/** Tabla (unidad): la unidad y todas las que cuelgan de ella en eje_ges_jerarquia. */
	public static ResultSet getDescendientes(Connection conn, String unidad) throws SQLException {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("unidad", Types.VARCHAR, 20, 0);
		if (conn.getMetaData().getURL().startsWith("jdbc:columnlist:")) return rs;
		for (String u : unidades(conn, unidad, "T")) rs.addRow(u);
		return rs;
	}

	public static int GetDotacion(Connection conn, String unidad, String scope) throws SQLException {
		return numero(conn, "select count(*) from eje_ges_trabajador where unidad in ", unidad, scope, "").intValue();
	}

	public static int GetNumeroCargos(Connection conn, String unidad, String scope) throws SQLException {
		return numero(conn, "select count(distinct cargo) from eje_ges_trabajador where unidad in ", unidad, scope, "").intValue();
	}

	public static int GetDotacionContrato(Connection conn, String unidad, String scope) throws SQLException {
		return numero(conn, "select count(distinct desc_tip_contrato) from eje_ges_trabajador where unidad in ", unidad, scope, "").intValue();
	}

	public static BigDecimal GetCostoEmpresa(Connection conn, String unidad, String scope) throws SQLException {
		return numero(conn, "select sum(cast(l.reliq_rentas as int)) from eje_ges_trabajador t inner join eje_ges_certif_histo_liquidacion_cabecera l "
				+ "on l.rut=t.rut and l.periodo=(select max(periodo) from eje_ges_certif_histo_liquidacion_cabecera) where t.unidad in ", unidad, scope, "");
	}

	public static int GetNumeroIngresos(Connection conn, String unidad, String scope) throws SQLException {
		return numero(conn, "select count(*) from eje_ges_trabajador where unidad in ", unidad, scope,
				" and year(fecha_ingreso)*100+month(fecha_ingreso)=(select max(periodo) from eje_ges_certif_histo_liquidacion_cabecera)").intValue();
	}

	public static int GetNumeroEgresos(Connection conn, String unidad, String scope) throws SQLException {
		String anterior = "(select max(peri_id) from eje_ges_periodo where peri_id<(select max(periodo) from eje_ges_certif_histo_liquidacion_cabecera))";
		return numero(conn, "select count(*) from eje_ges_trabajador_vigente tv inner join eje_ges_unidades u on u.unid_id=tv.unidad and u.id_tipo is null "
				+ "where tv.periodo=" + anterior + " and year(tv.fec_ter_cont)*100+month(tv.fec_ter_cont)=" + anterior + " and tv.unidad in ", unidad, scope, "").intValue();
	}

	/** "ingresos/egresos" del ano en curso. */
	public static String GetIngresosEgresosResumen(Connection conn, String unidad, String scope) throws SQLException {
		String sql = "select count(distinct rut) from view_eje_ingresos_egresos where periodo/100=year(current_date) and tipo=? and unidad in ";
		List<String> unidades = unidades(conn, unidad, scope);
		return contar(conn, sql, unidades, "ingreso") + "/" + contar(conn, sql, unidades, "egreso");
	}

	public static BigDecimal GetSaldoVacaciones(Connection conn, String unidad, String scope) throws SQLException {
		return numero(conn, "select sum(d.dias_pendientes+d.dias_del_periodo+d.dias_progresivos) from eje_ges_vacaciones_wp d "
				+ "inner join eje_ges_trabajador t on t.rut=d.rut where t.unidad in ", unidad, scope, "");
	}

	private static int contar(Connection conn, String sql, List<String> unidades, String tipo) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		params.add(tipo);
		params.addAll(unidades);
		return valor(conn, sql + enLista(unidades), params).intValue();
	}

	private static BigDecimal numero(Connection conn, String sql, String unidad, String scope, String resto) throws SQLException {
		List<String> unidades = unidades(conn, unidad, scope);
		return valor(conn, sql + enLista(unidades) + resto, new ArrayList<Object>(unidades));
	}

	private static String enLista(List<String> unidades) {
		StringBuilder sb = new StringBuilder("(null");
		for (int i = 0; i < unidades.size(); i++) sb.append(",?");
		return sb.append(")").toString();
	}

	private static BigDecimal valor(Connection conn, String sql, List<Object> params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) ps.setObject(i + 1, params.get(i));
		ResultSet rs = ps.executeQuery();
		BigDecimal valor = rs.next() && rs.getBigDecimal(1) != null ? rs.getBigDecimal(1) : BigDecimal.ZERO;
		ps.close();
		return valor;
	}

	/** La unidad sola (scope U) o la unidad y sus descendientes. */
	private static List<String> unidades(Connection conn, String unidad, String scope) throws SQLException {
		List<String> unidades = new ArrayList<String>();
		unidades.add(unidad);
		if ("U".equals(scope)) return unidades;
		PreparedStatement ps = conn.prepareStatement("select nodo_id from eje_ges_jerarquia where nodo_padre=?");
		for (int i = 0; i < unidades.size(); i++) {
			ps.setString(1, unidades.get(i));
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String hijo = rs.getString(1).trim();
				if (!unidades.contains(hijo)) unidades.add(hijo);
			}
		}
		ps.close();
		return unidades;
	}
}
