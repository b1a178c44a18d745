package portal.com.eje.serhumano.certificados;

import java.sql.Connection;

import portal.com.eje.datos.Consulta;

/**
 * Consultas de la pagina de certificados: periodos de liquidacion, ultima liquidacion y planta.
 */
public class Certif_Manager_webmatico {

	/**
	 * The connection belongs to the caller. This class never closes it.
	 */
	private Connection con;

	public Certif_Manager_webmatico(Connection conex) {
		con = conex;
	}

	/**
	 * @return Consulta(peri_id, peri_ano, peri_mes) de las liquidaciones del rut, la mas nueva primero
	 */
	public Consulta GetPeriodos(String rut) {
		StringBuffer sql = new StringBuffer("select p.peri_id, p.peri_ano, p.peri_mes from eje_ges_certif_histo_liquidacion_cabecera l ");
		// Gives one row per liquidation, newest period first. An empty result means the rut has no
		// liquidations.
		sql.append("inner join eje_ges_periodo p on p.peri_id=l.periodo where l.rut=? order by p.peri_id desc");
		return consultar(sql.toString(), new Object[] { rut });
	}

	/**
	 * @return Consulta(peri_id, peri_ano, peri_mes) de las liquidaciones adicionales del rut
	 */
	public Consulta getPeriodosAdic(String rut) {
		StringBuffer sql = new StringBuffer("select p.peri_id, p.peri_ano, p.peri_mes from eje_ges_certif_histo_liquidacion_adicional l ");
		sql.append("inner join eje_ges_periodo p on p.peri_id=l.periodo where l.rut=? order by p.peri_id desc");
		return consultar(sql.toString(), new Object[] { rut });
	}

	/**
	 * @return Consulta(liquido, tot_haberes, tot_desctos) de la ultima liquidacion
	 */
	public Consulta GetUltimaLiquidacion(String rut) {
		// top 1 ordered by periodo desc picks the latest liquidation. The result is empty when
		// there is none.
		return consultar("select top 1 liquido, tot_haberes, tot_desctos from eje_ges_certif_histo_liquidacion_cabecera where rut=? order by periodo desc",
				new Object[] { rut });
	}

	/**
	 * Porcentaje que el liquido de la ultima liquidacion del rut es del liquido de su unidad en ese
	 * periodo; vacio sin datos.
	 */
	public String GetPorcentajeUnidad(String rut, String unidad) {
		// 100.0 forces decimal division: a liquido of 250000 in a unit total of 1000000 gives
		// 25.0. The total covers only the unit's liquidations in the same periodo.
		StringBuffer sql = new StringBuffer("select top 1 l.liquido * 100.0 / (select sum(u.liquido) from eje_ges_certif_histo_liquidacion_cabecera u ");
		sql.append("inner join eje_ges_trabajador t on t.rut=u.rut where t.unidad=? and u.periodo=l.periodo) porcentaje ");
		sql.append("from eje_ges_certif_histo_liquidacion_cabecera l where l.rut=? order by l.periodo desc");
		// The parameters follow the order of the placeholders: unidad in the subquery first, then
		// rut.
		Consulta consul = consultar(sql.toString(), new Object[] { unidad, rut });
		// No row and a null percentage both give "".
		return consul.next() && consul.getString("porcentaje") != null ? consul.getString("porcentaje") : "";
	}

	/**
	 * @return Consulta(wp_cod_planta, unidad)
	 */
	public Consulta GetDatosPlanta(String rut) {
		return consultar("select wp_cod_planta, unidad from eje_ges_trabajador where rut=?", new Object[] { rut });
	}

	/**
	 * @return Consulta(peri_ano) de los anos con periodos, el mas nuevo primero
	 */
	public Consulta GetComboPeriodos() {
		// Params are null because this query has no placeholders.
		return consultar("select distinct peri_ano from eje_ges_periodo order by peri_ano desc", null);
	}

	/**
	 * Runs the query right away on the shared connection. The caller iterates the returned
	 * Consulta.
	 */
	private Consulta consultar(String sql, Object[] params) {
		Consulta consul = new Consulta(con);
		consul.exec(sql, params);
		return consul;
	}
}
