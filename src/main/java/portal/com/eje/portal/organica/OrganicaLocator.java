package portal.com.eje.portal.organica;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import java.sql.SQLException;

/**
 * Consultas de la organica: unidades, su encargado y la unidad de un trabajador.
 */
public class OrganicaLocator {

	/**
	 * Created eagerly and holds no state, so every caller shares this one instance.
	 */
	private static OrganicaLocator instance = new OrganicaLocator();

	public static OrganicaLocator getInstance() {
		return instance;
	}

	/**
	 * true si el rut es encargado activo de alguna unidad.
	 */
	public boolean isJefe(int rut) {
		ConsultaData data = consultar("select rut_encargado from eje_ges_unidad_encargado where rut_encargado=? and estado=1",
				new Object[] { rut });
		// consultar returns null when the query fails, so a failed lookup reads as not being a
		// boss.
		return data != null && data.next();
	}

	/**
	 * @return ConsultaData(unid_id)
	 */
	public ConsultaData getUnidadFromRut(int rut) {
		return consultar("select unidad unid_id from eje_ges_trabajador where rut=?", new Object[] { rut });
	}

	/**
	 * @return ConsultaData(rut, nombre, cargo, unidad) del encargado activo de la unidad
	 */
	public ConsultaData getJefeUnidad(String unidad) {
		StringBuffer sql = new StringBuffer("select t.rut, rtrim(ltrim(t.nombre)) nombre, rtrim(ltrim(c.descrip)) cargo, ");
		sql.append("rtrim(ltrim(u.unid_desc)) unidad from eje_ges_unidad_encargado ue ");
		sql.append("inner join eje_ges_trabajador t on t.rut=ue.rut_encargado ");
		sql.append("left join eje_ges_cargos c on c.cargo=t.cargo and c.empresa=t.wp_cod_empresa ");
		// The inner joins drop an active encargado whose worker or unit row is missing. The left
		// join keeps him with a null cargo.
		sql.append("inner join eje_ges_unidades u on u.unid_id=ue.unid_id where ue.unid_id=? and ue.estado=1");
		return consultar(sql.toString(), new Object[] { unidad });
	}

	/**
	 * @return ConsultaData(unid_id, unid_desc)
	 */
	public ConsultaData getUnidad(String unidad) {
		return consultar("select unid_id, rtrim(ltrim(unid_desc)) unid_desc from eje_ges_unidades where unid_id=?",
				new Object[] { unidad });
	}

	/**
	 * Prints any SQLException and returns null instead of throwing, so every caller must handle
	 * null.
	 */
	private ConsultaData consultar(String sql, Object[] params) {
		try {
			return ConsultaTool.getInstance().getData("portal", sql, params);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
