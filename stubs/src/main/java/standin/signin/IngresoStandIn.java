/*
 * STAND-IN (stubs/): the portal's sign-in is not part of these files. This plain servlet, mapped at
 * /login in web.xml, signs in the worker whose rut is given (/login?rut=11111111) through the
 * portal's own SessionMgr and Usuario, read from eje_ges_trabajador; an unknown or missing rut gets
 * no session. It checks no password. Not part of the portal; see README.
 */
package standin.signin;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.serhumano.user.SessionMgr;

public class IngresoStandIn extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		boolean ok = SessionMgr.iniciarSesion(req, req.getParameter("rut"));
		resp.setContentType("text/html;charset=UTF-8");
		if (!ok) {
			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		}
		PrintWriter out = resp.getWriter();
		out.println("<html><body>");
		out.println(ok ? "<p>Sesi&oacute;n iniciada: " + SessionMgr.rescatarUsuario(req).getName() + "</p>"
				: "<p>Rut desconocido: sin sesi&oacute;n.</p>");
		out.println("</body></html>");
	}
}
