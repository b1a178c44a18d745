package portal.com.eje.serhumano.user;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Guarda y recupera el Usuario de la sesion HTTP.
 */
public class SessionMgr {

	private static final String USUARIO = "portal.usuario";

	/**
	 * El usuario de la sesion; sin ingreso, un usuario no valido.
	 */
	public static Usuario rescatarUsuario(HttpServletRequest req) {
		// false means that reading the user never creates a session.
		HttpSession session = req.getSession(false);
		Object usuario = session == null ? null : session.getAttribute(USUARIO);
		// No session, or an attribute of another type, gives a fresh Usuario that is not valid,
		// never null.
		return usuario instanceof Usuario ? (Usuario) usuario : new Usuario();
	}

	/**
	 * Inicia la sesion del trabajador con ese rut; false, y sin sesion, si no existe.
	 */
	public static boolean iniciarSesion(HttpServletRequest req, String rut) {
		Usuario usuario = new Usuario();
		// The rut is trimmed first. On failure, any existing session is invalidated so the
		// previous user does not stay logged in.
		if (rut == null || !usuario.cargar(rut.trim())) {
			HttpSession session = req.getSession(false);
			if (session != null) {
				session.invalidate();
			}
			return false;
		}
		// The session is created only after a successful load.
		req.getSession(true).setAttribute(USUARIO, usuario);
		return true;
	}
}
