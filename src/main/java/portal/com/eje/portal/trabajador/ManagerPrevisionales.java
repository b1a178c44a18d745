/*
 * Reads a worker's pension and health data, AFP and isapre, together with the amounts from the
 * worker's latest payslip, and returns them as a FreeMarker hash for templates.
 */
package portal.com.eje.portal.trabajador;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.FreemakerTool;
import cl.ejedigital.web.datos.ConsultaTool;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.TemplateModelException;

import java.sql.SQLException;

/**
 * Datos previsionales de un trabajador: AFP e isapre, con los montos de su ultima liquidacion.
 */
public class ManagerPrevisionales {

	/**
	 * @return SimpleHash(rut, dv, nombre, afp, isapre, monto_afp, monto_salud); vacio si el rut no existe
	 */
	public SimpleHash getDatosPrevisionales(int rut) {
		// Stays empty and is returned as is when the rut has no row or either exception is caught.
		SimpleHash hash = new SimpleHash();
		StringBuffer sql = new StringBuffer("select t.rut, t.digito_ver dv, rtrim(ltrim(t.nombre)) nombre, ");
		sql.append("rtrim(ltrim(t.afp)) afp, rtrim(ltrim(t.isapre)) isapre, ");
		// Each subquery takes the row with the highest periodo for the rut, so both amounts come
		// from the same latest payslip; the cast to int drops any decimals.
		sql.append("(select top 1 cast(l.monto_afp as int) from eje_ges_certif_histo_liquidacion_cabecera l where l.rut=t.rut order by l.periodo desc) monto_afp, ");
		sql.append("(select top 1 cast(l.monto_salud as int) from eje_ges_certif_histo_liquidacion_cabecera l where l.rut=t.rut order by l.periodo desc) monto_salud ");
		sql.append("from eje_ges_trabajador t where t.rut=?");
		try {
			ConsultaData data = ConsultaTool.getInstance().getData("portal", sql.toString(), new Object[] { rut });
			SimpleList filas = new FreemakerTool().getListData(data);
			// Only the first row is used; the query filters on one rut.
			if (filas.hasNext()) {
				hash = (SimpleHash) filas.next();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (TemplateModelException e) {
			e.printStackTrace();
		}
		return hash;
	}
}
