package portal.com.eje.portal.perfil;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import java.sql.SQLException;

import portal.com.eje.serhumano.user.Usuario;

public class PerfilLocator {

	private static PerfilLocator instance = new PerfilLocator();

	public static PerfilLocator getInstance() {
		return instance;
	}

	/**
	 * true si el usuario tiene el perfil que ve toda la organica (app ver_todo).
	 */
	public boolean isVerTodo(int rut) {
		try {
			ConsultaData data = ConsultaTool.getInstance().getData("portal",
					"select app_id from eje_ges_user_app where rut_usuario=? and app_id=?", new Object[] { rut, "ver_todo" });
			// Any matching row grants ver_todo. A failed query denies it.
			return data.next();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * true si el usuario puede ver los datos del rut: los propios, los de todos con el perfil ver_todo,
	 * o los de un trabajador de la unidad, o de una unidad bajo ella, de la que es encargado activo.
	 */
	public boolean puedeVerRut(Usuario user, String rut) {
		// Compares the rut as text, so it must match getRutId exactly. The unit queries run only
		// when neither check passes.
		if (rut.equals(user.getRutId()) || isVerTodo(user.getRutIdInt())) {
			return true;
		}
		try {
			ConsultaData unidades = ConsultaTool.getInstance().getData("portal",
					"select unid_id from eje_ges_unidad_encargado where rut_encargado=? and estado=1", new Object[] { user.getRutIdInt() });
			// Runs one query per active unit the user heads, and returns true at the first unit
			// whose descendants include the rut.
			while (unidades.next()) {
				ConsultaData data = ConsultaTool.getInstance().getData("portal",
						"select rut from eje_ges_trabajador where rut=? and unidad in (select unidad from GetDescendientes(?))",
						new Object[] { rut, unidades.getString("unid_id") });
				if (data.next()) {
					return true;
				}
			}
		} catch (SQLException e) {
			// A query failure partway through falls through to false.
			e.printStackTrace();
		}
		return false;
	}
}
