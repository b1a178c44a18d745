package portal.com.eje.portal.liquidacion.ifaces;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.portal.liquidacion.LiquidacionTool;

/**
 * Servicio que muestra los periodos de liquidacion del trabajador; GLoader llama el metodo de la
 * accion.
 */
public abstract class AbsLiquidacionServicio_showPeriodosFull {

	/**
	 * Implementations write the whole response; the one in LiquidacionServicio_showPeriodosFull
	 * ignores conSesion and tool.
	 */
	public abstract void get(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp, boolean conSesion,
			LiquidacionTool tool) throws ServletException, IOException;
}
