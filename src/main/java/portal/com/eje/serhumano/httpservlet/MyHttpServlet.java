/*
 * Base class for session servlets. It shares the connection pool manager and a Mensaje for HTML
 * messages, loads templates through IOClaseWeb, and records section visits in eje_ges_tracking for
 * the user found in the session.
 */
package portal.com.eje.serhumano.httpservlet;

import cl.ejedigital.web.datos.ConsultaTool;
import cl.ejedigital.web.datos.DBConnectionManager;

import freemarker.template.Template;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.serhumano.Mensaje;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;

/**
 * Base de los servlets con sesion: pools de conexion, mensajes, plantillas y registro de visitas.
 */
public class MyHttpServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Obtained through getInstance, so every subclass uses the same manager.
	 */
	protected DBConnectionManager connMgr = DBConnectionManager.getInstance();
	protected Mensaje mensaje = new Mensaje();

	public DBConnectionManager getConnMgr() {
		return connMgr;
	}

	public Template getTemplate(String path) throws IOException {
		// Builds an IOClaseWeb with only this servlet, without request or response, just to load
		// the template.
		return new IOClaseWeb(this, null, null).getTemplate(path);
	}

	public Template getTemplate(IOClaseWeb io, String path) throws IOException {
		return io.getTemplate(path);
	}

	/**
	 * Registra una visita del usuario de la sesion a la seccion.
	 */
	public void insTracking(HttpServletRequest req, String seccion, String detalle) {
		Usuario user = SessionMgr.rescatarUsuario(req);
		// With no user in the session SessionMgr gives an invalid Usuario, so nothing is recorded.
		if (!user.esValido()) {
			return;
		}
		Object[] params = { user.getRutId(), seccion, detalle };
		// The date comes from the database's getdate(), not from the application server's clock.
		StringBuffer sql = new StringBuffer("insert into eje_ges_tracking(rut, seccion, detalle, fecha) values (?,?,?,getdate())");
		try {
			ConsultaTool.getInstance().insert("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
