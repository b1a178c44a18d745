package portal.com.eje.serhumano.misdatos.comisiones;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.datos.Consulta;
import portal.com.eje.portal.perfil.PerfilLocator;
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;

/**
 *  Muestra los periodos disponibles de la planilla de comisiones del rut
 * indicado o del usuario en sesion. 
 */
 
 public class S_ComisionesPer extends MyHttpServlet {
   
   /**
    *  Implementacion de doPost para invocar la funcion doGet, cuando es llamado desde
    * un metodo post.
    * @param requerimiento Es el requerimiento recibido desde el cliente(browser).
    * @param respuesta Es la respuesta para enviar al cliente.
    * @exception java.io.IOException Excepcion de Entrada/Salida
    * @exception javax.servlet.ServletException Excepcion del Servlet
    */
    
  protected void doPost (HttpServletRequest requerimiento, HttpServletResponse 
                         respuesta) throws IOException, ServletException {
   // POST is handled exactly like GET.
   doGet(requerimiento, respuesta);
  }
  
  /**
   *  Esta funcion obtiene el usuario de la sesion y realiza conexion a la base
   * de datos para generar la pagina de periodos. 
   * @param requerimiento Es el requerimiento recibido desde el cliente(browser).
   * @param respuesta Es la respuesta para enviar al cliente.
   * @exception java.io.IOException Excepcion de Entrada/Salida
   * @exception javax.servlet.ServletException Excepcion del Servlet
   */
  protected void doGet (HttpServletRequest requerimiento, HttpServletResponse 
		                respuesta) throws IOException, ServletException {

	  ResourceBundle proper = ResourceBundle.getBundle("db");
      String comisiones = proper.getString("comisiones.activate");
	  if ("1".equals(comisiones)) {
		  Usuario user = SessionMgr.rescatarUsuario(requerimiento);
		  // The pool name comes from the session user. The same name must be used in the finally
		  // block to return the connection.
		  Connection connection = super.connMgr.getConnection(user.getjndiConecction());
		  try {
			  if(connection != null) {
				   generaPeriodo(requerimiento, respuesta, connection);
			  } else {
			   super.mensaje.devolverPaginaMensage(respuesta, "Problemas Técnicos", 
			                                       "Errores en la Conexión.");
			  }
		  } finally {
			  super.connMgr.freeConnection(user.getjndiConecction(), connection);
		  }
		} else {
		 super.mensaje.devolverPaginaMensage(respuesta, 
		                "Funcionalidad no implementada",
		                "No existen permisos para esta funcionalidad.");
		}
  } 
  
  /**
   *  Se genera la pagina de periodos para el rut entregado en el requerimiento
   * o, si no viene o el usuario no puede verlo, para el usuario en sesion.
   * @param requerimiento Es el requerimiento recibido desde el cliente(browser).
   * @param respuesta Es la respuesta para enviar al cliente.
   * @param conexion Es la conexion a la base de datos.
   */
     
      public void generaPeriodo(HttpServletRequest requerimiento, HttpServletResponse 
                                respuesta, Connection conexion) throws IOException, ServletException { 
                               
	   Usuario user = SessionMgr.rescatarUsuario(requerimiento);
	   String strRut = requerimiento.getParameter("rut");
	   // A rut from the request is used only when the profile rules let this user see it.
	   // Otherwise the user's own rut is used.
	   if(strRut == null || !PerfilLocator.getInstance().puedeVerRut(user, strRut)) strRut = user.getRutId();
	   if (user.esValido() == false) {
		   super.mensaje.devolverPaginaSinSesion(respuesta, "Comisiones Web", 
		  													"Tiempo de Sesión expirado...");
	   }
	   else {
			Comisiones_Manager comisiones = new Comisiones_Manager(conexion);
			Consulta consul = comisiones.getPeriodo(strRut);
			// The query only decides between the periods page and the message page. No period rows
			// are passed to the template.
			if(!consul.next()) {
				super.mensaje.devolverPaginaMensage(respuesta, "Comisiones Web",
		                                   "Información No Disponible...");
		     } else {
		           PrintWriter out = respuesta.getWriter();
		           respuesta.setContentType("text/html");
				   respuesta.setHeader("Expires", "0");
				   respuesta.setHeader("Pragma", "no-cache");
				   Template template = getTemplate(
				                       "misdatos/comisiones/comisiones_periodo.htm");
				   SimpleHash modelRoot = new SimpleHash();
				   modelRoot.put("","");
				   consul.close();
				   template.process(modelRoot, out);
			       out.flush();
			       out.close();
		   }        
	   // This closes the query on both branches; on the success branch it was already closed
	   // before the template ran.
	   consul.close();
   } 
  }
}
