/*
 * Supplies the personal file data of a worker as FreeMarker hashes: pension data through
 * Colaborador, medical leaves and general information. The leave and information queries run on
 * the connection passed in and go through getLista, which binds the rut as the only parameter and
 * turns the rows into a SimpleList. The pension data instead goes through ConsultaTool and ignores
 * the connection. One eager instance is shared through getInstance.
 */
package portal.com.eje.serhumano.menu.bean;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.tool.validar.Validar;
import cl.ejedigital.web.FreemakerTool;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.TemplateModelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import portal.com.eje.portal.trabajador.Colaborador;

/**
 * Datos de la ficha personal de un trabajador para las plantillas.
 */
public class FichaPersonalBean_webmatico {

	private static FichaPersonalBean_webmatico instance = new FichaPersonalBean_webmatico();

	public static FichaPersonalBean_webmatico getInstance() {
		return instance;
	}

	public SimpleHash getDatosPrev(Connection conn, String rut) {
		// The connection is unused; the rut is converted with validarInt before reaching
		// ManagerPrevisionales.
		return Colaborador.getInstance().getManagerPrevisionales().getDatosPrevisionales(Validar.getInstance().validarInt(rut));
	}

	/**
	 * @return SimpleHash(rut_org, licencias: fecha_inicio, fecha_termino, dias, tipo_licencia, grupo_enfermedad)
	 */
	public SimpleHash getLicenciasMedicas(Connection conn, String rut) {
		StringBuffer sql = new StringBuffer("select convert(varchar(10),fecha_inicio,103) fecha_inicio, ");
		sql.append("convert(varchar(10),fecha_termino,103) fecha_termino, dias, rtrim(ltrim(tipo_licencia)) tipo_licencia, ");
		sql.append("rtrim(ltrim(grupo_enfermedad)) grupo_enfermedad from eje_ges_licencias_medicas where rut=? ");
		// The most recent leave comes first; dates are formatted with style 103 as dd/mm/yyyy.
		sql.append("order by eje_ges_licencias_medicas.fecha_inicio desc");
		SimpleHash hash = new SimpleHash();
		// The rut given is put back into the hash as received, alongside the list.
		hash.put("rut_org", rut);
		hash.put("licencias", getLista(conn, sql.toString(), rut));
		return hash;
	}

	/**
	 * @return SimpleHash con rut, dv, nombre, nombres, ape_paterno, ape_materno, fecha_nacim,
	 *         sexo, e_mail, anexo, cargo, unidad, fecha_ingreso y empresa del trabajador
	 */
	public SimpleHash getMuestraInfoRut(Connection conn, String rut) {
		StringBuffer sql = new StringBuffer("select t.rut, t.digito_ver dv, rtrim(ltrim(t.nombre)) nombre, rtrim(ltrim(t.nombres)) nombres, ");
		sql.append("rtrim(ltrim(t.ape_paterno)) ape_paterno, rtrim(ltrim(t.ape_materno)) ape_materno, ");
		sql.append("convert(varchar(10),t.fecha_nacim,103) fecha_nacim, t.sexo, t.e_mail, t.anexo, rtrim(ltrim(c.descrip)) cargo, ");
		sql.append("rtrim(ltrim(u.unid_desc)) unidad, convert(varchar(10),t.fecha_ingreso,103) fecha_ingreso, ");
		sql.append("rtrim(ltrim(e.descrip)) empresa from eje_ges_trabajador t ");
		sql.append("left join eje_ges_cargos c on c.cargo=t.cargo and c.empresa=t.wp_cod_empresa ");
		sql.append("left join eje_ges_unidades u on u.unid_id=t.unidad ");
		sql.append("left join eje_ges_empresa e on e.empresa=t.wp_cod_empresa where t.rut=?");
		// Returned empty when there is no row or the conversion fails.
		SimpleHash hash = new SimpleHash();
		try {
			SimpleList filas = getLista(conn, sql.toString(), rut);
			if (filas.hasNext()) {
				// Only the first row is used, since the query filters on one rut.
				hash = (SimpleHash) filas.next();
			}
		} catch (TemplateModelException e) {
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * Binds rut as the only parameter, so every SQL passed here must have exactly one placeholder.
	 */
	private SimpleList getLista(Connection conn, String sql, String rut) {
		ConsultaData data = null;
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, rut);
			data = new ConsultaData(ps.executeQuery());
			// The statement is closed once the result set has been wrapped in a ConsultaData.
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new FreemakerTool().getListData(data);
	}
}
