/*
 * Servlet that maps the path after the servlet to a class name and dispatches each request to that
 * class. init stores the context path in ParametroLocator. doGet and doPost both go through
 * atender, which loads the class and builds an IOClaseWeb. It then calls doGet or doPost of an
 * AbsClaseWebInsegura, or the method named by accion of an AZoneUtil.
 */
package portal.com.eje.frontcontroller;

import cl.eje.helper.AZoneUtil;
import cl.eje.helper.EnumAccion;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.portal.parametro.ParametroLocator;

/**
 * Atiende /servlet/&lt;clase&gt;: una AbsClaseWebInsegura recibe doGet o doPost; una AZoneUtil, el
 * metodo publico que nombra el parametro accion.
 */
public class FrontController extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public void init() throws ServletException {
		ParametroLocator.getInstance().setModuloContext(getServletContext().getContextPath());
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		atender(req, resp, false);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		atender(req, resp, true);
	}

	private void atender(HttpServletRequest req, HttpServletResponse resp, boolean post) throws ServletException, IOException {
		// Example: the path /a.B gives the class name a.B; no path gives an empty name, which
		// fails below with 404.
		String nombre = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
		Class<?> clase;
		try {
			clase = Class.forName(nombre, false, getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, nombre);
			return;
		}
		IOClaseWeb io = new IOClaseWeb(this, req, resp);
		try {
			if (AbsClaseWebInsegura.class.isAssignableFrom(clase)) {
				// A missing public constructor taking IOClaseWeb ends in the 400 response below.
				AbsClaseWebInsegura clw = (AbsClaseWebInsegura) clase.getConstructor(IOClaseWeb.class).newInstance(io);
				if (post) {
					clw.doPost();
				} else {
					clw.doGet();
				}
			} else if (AZoneUtil.class.isAssignableFrom(clase)) {
				// A missing or unknown accion makes valueOf throw IllegalArgumentException, which
				// is answered with 400.
				EnumAccion accion = EnumAccion.valueOf(io.getParamString("accion", ""));
				// Needs a public no-argument constructor and a public method named like the action
				// that takes one IOClaseWeb.
				clase.getMethod(accion.name(), IOClaseWeb.class).invoke(clase.getConstructor().newInstance(), io);
			} else {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, nombre);
			}
		} catch (IllegalArgumentException e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "accion");
		} catch (NoSuchMethodException e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "accion");
		} catch (Exception e) {
			// Exceptions from the invoked zone method arrive wrapped in InvocationTargetException
			// and end here.
			throw new ServletException(e);
		}
	}
}
