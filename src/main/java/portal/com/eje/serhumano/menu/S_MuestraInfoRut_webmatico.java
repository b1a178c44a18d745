/*
 * Servlet showing a person's basic data, with POST handled like GET. doGet borrows the user's JNDI
 * connection, reads the optional rut_org parameter and calls MuestraDatos. MuestraDatos picks the
 * RUT to show, loads the model through FichaPersonalBean_webmatico.getMuestraInfoRut, adds the
 * user hash and fills a template. The connection is freed in finally, and the "Datos personales"
 * tracking entry is written only after rendering returns.
 */
package portal.com.eje.serhumano.menu;

import freemarker.template.SimpleHash;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.portal.perfil.PerfilLocator;
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.menu.bean.FichaPersonalBean_webmatico;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;
import portal.com.eje.tools.OutMessage;

public class S_MuestraInfoRut_webmatico extends MyHttpServlet {

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		doGet(request, response);
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {

    		Usuario user = SessionMgr.rescatarUsuario(req);
			Connection Conexion = super.getConnMgr().getConnection(user.getjndiConecction());
			try {
				if (Conexion != null) {
					// Without rut_org the string "false" is passed, which selects the logged-in
					// user's own data.
					String rutOrg = req.getParameter("rut_org") == null ? "false" : req.getParameter("rut_org");
					
					this.MuestraDatos(req, resp, Conexion,rutOrg);
					insTracking(req,"Datos personales",null);
				}
				else
					mensaje.devolverPaginaMensage(resp, "Problemas Técnicos", "Errores en la Conexión.");
			} finally {
				super.getConnMgr().freeConnection(user.getjndiConecction(),Conexion);
			}
            
	}
	
 	
	public void MuestraDatos(HttpServletRequest request, HttpServletResponse response, Connection Conexion,String rutOrg) throws ServletException, IOException {

		  	OutMessage.OutMessagePrint("\n**** Inicio MuestraDatos: " + this.getClass().getName());
		  	
		  	
		  	Usuario user = SessionMgr.rescatarUsuario(request);
			// Another RUT is shown only when one was given and the profile check allows it; any
			// refusal falls back to the user's own RUT.
			String rut = (!rutOrg.equals("false") && PerfilLocator.getInstance().puedeVerRut(user, rutOrg)) ? rutOrg : user.getRutId();
			System.out.println("RUT------------>" + user.getRutId());
		    response.setContentType("text/html");
		    response.setHeader("Expires", "0");
		    response.setHeader("Pragma","no-cache");
			
		  	FichaPersonalBean_webmatico fp = FichaPersonalBean_webmatico.getInstance();
		  	SimpleHash modelRoot = fp.getMuestraInfoRut(Conexion, rut);
		 	modelRoot.put("usuario", user.toHash());
		 	
			IOClaseWeb io = new IOClaseWeb(this, request, response);		    
					
			// The htm parameter may name another template; the default is menu/InfoBasicaRut.htm.
			io.retTemplate(io.getParamString("htm", "menu/InfoBasicaRut.htm"), modelRoot);
		
		    OutMessage.OutMessagePrint("\n**** Fin MuestraDatos: " + this.getClass().getName());

	}

}
