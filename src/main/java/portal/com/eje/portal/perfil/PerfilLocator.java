package portal.com.eje.portal.perfil;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import java.sql.SQLException;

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
			return data.next();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
}
