/*
 * Borrows a connection from the pool named by the session user's getjndiConecction value and lets
 * the calling servlet render the page on it. When no connection is available, it sends a
 * technical-error message page instead. The connection is then returned.
 */
package portal.com.eje.portal.liquidacion;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cl.ejedigital.web.datos.DBConnectionManager;

import portal.com.eje.portal.liquidacion.ifaces.AbsLiquidacionServicio_showPeriodosFull;
import portal.com.eje.serhumano.Mensaje;
import portal.com.eje.serhumano.certificados.S_Init_Certif_Webmatico;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;

/**
 * Muestra la pagina de certificados de S_Init_Certif_Webmatico sobre el pool del usuario.
 */
public class LiquidacionServicio_showPeriodosFull extends AbsLiquidacionServicio_showPeriodosFull {

	public void get(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp, boolean conSesion,
			LiquidacionTool tool) throws ServletException, IOException {
		Usuario user = SessionMgr.rescatarUsuario(req);
		Connection conn = DBConnectionManager.getInstance().getConnection(user.getjndiConecction());
		// The servlet must be an S_Init_Certif_Webmatico; any other type throws
		// ClassCastException.
		if (conn != null) {
			((S_Init_Certif_Webmatico) servlet).MuestraDatos(req, resp, conn);
		} else {
			new Mensaje().devolverPaginaMensage(resp, "Problemas Técnicos", "Errores en la Conexión.");
		}
		// Runs after both branches; freeConnection ignores the null left by the failed one.
		DBConnectionManager.getInstance().freeConnection(user.getjndiConecction(), conn);
	}
}
