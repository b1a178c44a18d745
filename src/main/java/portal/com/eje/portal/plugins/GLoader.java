/*
 * Runs the portal implementation that stands behind an abstract service class, picking the method
 * to call by the name of an action constant. A static map pairs each abstract class with its
 * concrete class. Each call looks up that class, creates a fresh instance with its no-argument
 * constructor and calls, through reflection, the method named like the action. Every failure
 * reaches the caller as a ServletException.
 */
package portal.com.eje.portal.plugins;

import cl.eje.helper.EnumAccion;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.portal.liquidacion.LiquidacionServicio_showPeriodosFull;
import portal.com.eje.portal.liquidacion.LiquidacionTool;
import portal.com.eje.portal.liquidacion.ifaces.AbsLiquidacionServicio_showPeriodosFull;

/**
 * Ejecuta la implementacion del portal de un servicio abstracto, con el metodo de la accion.
 */
public class GLoader {

	/**
	 * Keys are abstract service classes and values are the classes that get instantiated; only the
	 * pair below is registered.
	 */
	private static Map<Class<?>, Class<?>> servicios = new HashMap<Class<?>, Class<?>>();

	static {
		servicios.put(AbsLiquidacionServicio_showPeriodosFull.class, LiquidacionServicio_showPeriodosFull.class);
	}

	public static void executaServicio(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp,
			Class<?> servicio, EnumAccion accion, boolean conSesion, LiquidacionTool tool) throws ServletException, IOException {
		try {
			// A new instance is built on every call, so implementations keep no state between
			// requests; an unregistered class makes get return null and the resulting exception is
			// wrapped below.
			Object implementacion = servicios.get(servicio).getConstructor().newInstance();
			implementacion.getClass().getMethod(accion.name(), HttpServlet.class, HttpServletRequest.class,
					HttpServletResponse.class, boolean.class, LiquidacionTool.class)
					.invoke(implementacion, servlet, req, resp, conSesion, tool);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection layer so the ServletException carries the exception the
			// service method itself threw.
			throw new ServletException(e.getCause());
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
