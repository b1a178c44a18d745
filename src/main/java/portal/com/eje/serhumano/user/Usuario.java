/*
 * Holds the session user, loaded once from the database at login. cargar reads the worker's data,
 * the user's apps and the report privileges from three queries, marks the user valid only after
 * all three succeed and sets no field otherwise. The remaining methods read that state, and the
 * public getters return the stored lists themselves. Without a successful cargar, esValido is
 * false, getRutIdInt gives -1 and toHash gives empty strings.
 */
package portal.com.eje.serhumano.user;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import freemarker.template.SimpleHash;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import portal.com.eje.permiso.PermisoPortal;

/**
 * Usuario de la sesion, leido de la base al ingresar. Sin ingreso no es valido.
 */
public class Usuario {

	/**
	 * Becomes true only at the end of a successful cargar.
	 */
	private boolean valido = false;
	/**
	 * Starts with null number and digit, so getRutId returns null until cargar succeeds.
	 */
	private Rut rut = new Rut(null, null);
	private String nombre;
	private String empresa;
	private String planta;
	private String empresaDescrip;
	/**
	 * App ids from eje_ges_user_app, trimmed; tieneApp checks against them.
	 */
	private List<String> apps = new ArrayList<String>();
	/**
	 * Reports from any zone other than "estructura".
	 */
	private List<String> privilegio_reportesOrganica = new ArrayList<String>();
	/**
	 * Reports whose zone is "estructura".
	 */
	private List<String> privilegio_reportesOrganica_zonaEstructura = new ArrayList<String>();

	/**
	 * Carga los datos del trabajador; false si el rut no esta en eje_ges_trabajador.
	 */
	boolean cargar(String rutId) {
		try {
			Object[] params = { rutId };
			StringBuffer sql = new StringBuffer("select t.rut, t.digito_ver, rtrim(ltrim(t.nombre)) nombre, t.wp_cod_empresa, ");
			sql.append("t.wp_cod_planta, rtrim(ltrim(e.descrip)) empresa_descrip from eje_ges_trabajador t ");
			sql.append("left join eje_ges_empresa e on e.empresa=t.wp_cod_empresa where t.rut=?");
			ConsultaData data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
			// An unknown rut leaves every field untouched and valido false.
			if (!data.next()) {
				return false;
			}
			rut = new Rut(data.getForcedString("rut"), data.getForcedString("digito_ver"));
			nombre = data.getForcedString("nombre");
			empresa = data.getForcedString("wp_cod_empresa");
			planta = data.getForcedString("wp_cod_planta");
			empresaDescrip = data.getForcedString("empresa_descrip");

			// The same single-rut params array is reused by all three queries.
			data = ConsultaTool.getInstance().getData("portal", "select app_id from eje_ges_user_app where rut_usuario=?", params);
			while (data.next()) {
				apps.add(data.getForcedString("app_id").trim());
			}
			data = ConsultaTool.getInstance().getData("portal",
					"select zona, reporte from eje_ges_privilegio_reporte where rut_usuario=?", params);
			while (data.next()) {
				// The trimmed zone decides the list; any other value, including a blank one, goes
				// to the general list.
				if ("estructura".equals(data.getForcedString("zona").trim())) {
					privilegio_reportesOrganica_zonaEstructura.add(data.getForcedString("reporte").trim());
				} else {
					privilegio_reportesOrganica.add(data.getForcedString("reporte").trim());
				}
			}
			// Set only after all three queries have finished.
			valido = true;
		} catch (SQLException e) {
			// If any query fails, valido stays false, though fields and lists may already hold
			// data read before the failure.
			e.printStackTrace();
		}
		return valido;
	}

	public boolean esValido() {
		return valido;
	}

	public String getRutId() {
		return rut.getRut();
	}

	public int getRutIdInt() {
		// Returns -1 instead of parsing while the user is not valid.
		return valido ? Integer.parseInt(rut.getRut()) : -1;
	}

	public Rut getRut() {
		return rut;
	}

	public String getName() {
		return nombre;
	}

	public String getEmpresa() {
		return empresa;
	}

	public String getPlanta() {
		return planta;
	}

	public String getEmpresaDescrip() {
		return empresaDescrip;
	}

	/**
	 * Always the same pool name, whatever the user.
	 */
	public String getjndiConecction() {
		return "portal";
	}

	public boolean tieneApp(PermisoPortal permiso) {
		// Matches when the enum constant's name equals one of the stored app ids exactly.
		return apps.contains(permiso.name());
	}

	public List<String> getPrivilegio_reportesOrganica() {
		return privilegio_reportesOrganica;
	}

	public List<String> getPrivilegio_reportesOrganica_zonaEstructura() {
		return privilegio_reportesOrganica_zonaEstructura;
	}

	public SimpleHash toHash() {
		SimpleHash hash = new SimpleHash();
		// Null values become "" so templates always get a string.
		hash.put("rut", valor(rut.getRut()));
		hash.put("dv", valor(rut.getDig()));
		hash.put("nombre", valor(nombre));
		hash.put("empresa", valor(empresa));
		hash.put("planta", valor(planta));
		hash.put("empresa_descrip", valor(empresaDescrip));
		return hash;
	}

	private String valor(String texto) {
		return texto == null ? "" : texto;
	}
}
