/*
 * Renders a data page for one person, identified by a rut number, through a FreeMarker template.
 * GET and POST are handled the same way: the rut to show is resolved first, then the data model is
 * loaded for that rut and passed to the template.
 */
package selvador.carpetaelectronica;

import freemarker.template.SimpleHash;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.portal.perfil.PerfilLocator;
import portal.com.eje.portal.trabajador.Colaborador;
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.tools.OutMessage;

public class DatosPrev extends MyHttpServlet {
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		MuestraDatos(request, response);
	}
	public void MuestraDatos(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		OutMessage.OutMessagePrint("\n**** Inicio MuestraDatos: " + this.getClass().getName());
		IOClaseWeb io = new IOClaseWeb (this, request, response);
		int rut = io.getParamNum ("rut", -1);  //-1 es nulo: el rut no viene como parametro, se usa el del usuario, como si no puede verlo
		// Falls back to the logged-in user's own rut in two cases: the parameter is absent (-1),
		// or the user's profile may not view the requested rut. When the value is -1, the
		// short-circuit skips the permission check.
		if (rut == -1 || !PerfilLocator.getInstance().puedeVerRut(io.getUsuario(), String.valueOf(rut))) {
			rut = io.getUsuario().getRutIdInt();
		}
		// The SimpleHash returned here becomes the template's root model unchanged.
		SimpleHash raiz = Colaborador.getInstance().getManagerPrevisionales().getDatosPrevisionales(rut);
		io.retTemplate("CarpetaElectronica/DatosPrev.htm", raiz);
		OutMessage.OutMessagePrint("\n**** Fin MuestraDatos: " + this.getClass().getName());
	}
	
	public void generaTab(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
	}
}
