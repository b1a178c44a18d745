package portal.com.eje.serhumano.menu;

import java.sql.Connection;

import portal.com.eje.datos.Consulta;

/**
 * Consultas del menu de datos personales: prevision, liquidaciones anteriores y datos de pago.
 */
public class menuManager {

	private Connection con;

	public menuManager(Connection conex) {
		con = conex;
	}

	/**
	 * @return Consulta(isapre, afp)
	 */
	public Consulta getDatosPrev(String rut) {
		return consultar("select rtrim(ltrim(isapre)) isapre, rtrim(ltrim(afp)) afp from eje_ges_trabajador where rut=?", rut);
	}

	/**
	 * Liquido de la penultima liquidacion del trabajador.
	 */
	public String getLiquidacionAnterior(String rut) {
		// Position 2 in periodo desc order. Returns null when there are fewer than two
		// liquidations.
		return getLiquido(rut, 2);
	}

	/**
	 * Liquido de la antepenultima liquidacion del trabajador.
	 */
	public String getLiquidacionAnteriorAnterior(String rut) {
		return getLiquido(rut, 3);
	}

	/**
	 * Monto AFP de la ultima liquidacion; "0" si no hay.
	 */
	public String getMontoAfp(String rut) {
		Consulta consul = consultar("select top 1 cast(monto_afp as int) monto from eje_ges_certif_histo_liquidacion_cabecera where rut=? order by periodo desc", rut);
		// Returns "0" when there is no row or the amount is null, unlike getPlanSalud, which
		// returns null.
		return consul.next() && consul.getString("monto") != null ? consul.getString("monto") : "0";
	}

	/**
	 * Monto del plan de salud de la ultima liquidacion; null si no hay.
	 */
	public String getPlanSalud(String rut) {
		Consulta consul = consultar("select top 1 cast(monto_salud as int) monto from eje_ges_certif_histo_liquidacion_cabecera where rut=? order by periodo desc", rut);
		// Null both when there is no row and when the amount is null.
		return consul.next() ? consul.getString("monto") : null;
	}

	/**
	 * @return Consulta(forma_pago, banco, cta_cte)
	 */
	public Consulta getDatosPago(String rut) {
		return consultar("select rtrim(ltrim(forma_pago)) forma_pago, rtrim(ltrim(banco)) banco, rtrim(ltrim(cta_cte)) cta_cte from eje_ges_trabajador where rut=?", rut);
	}

	private String getLiquido(String rut, int posicion) {
		Consulta consul = consultar("select cast(liquido as int) liquido from eje_ges_certif_histo_liquidacion_cabecera where rut=? order by periodo desc", rut);
		// posicion must be at least 1. With 3 this reads the third newest row, and returns null if
		// only two exist.
		for (int i = 0; i < posicion; i++) {
			if (!consul.next()) {
				return null;
			}
		}
		return consul.getString("liquido");
	}

	private Consulta consultar(String sql, String rut) {
		// Each call makes a new Consulta over the shared connection.
		Consulta consul = new Consulta(con);
		consul.exec(sql, new Object[] { rut });
		return consul;
	}
}
