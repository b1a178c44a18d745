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
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;

/**
 *  Muestra informacion general de la planilla de comisiones correspondiente al
 * mes anno del usuario en sesion. 
 */
 
 public class S_ComisionesEncab extends MyHttpServlet {
   
   /**
    *  Se defne la funcion para invocar la funcion doGet, cuando es llamado desde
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
   *  Esta funcion obtiene el usuario de la sesion y realiza conexiones a la base
   * de datos para recuperar la informacion en terminos generales de la planilla
   * de comisiones 
   * @param requerimiento Es el requerimiento recibido desde el cliente(browser).
   * @param respuesta Es la respuesta para enviar al cliente.
   * @exception java.io.IOException Excepcion de Entrada/Salida
   * @exception javax.servlet.ServletException Excepcion del Servlet
   */
  protected void doGet (HttpServletRequest requerimiento, HttpServletResponse 
		                respuesta) throws IOException, ServletException {
	  // The page is available only when comisiones.activate in the db bundle is exactly "1". Any
	  // other value shows a message page, and a missing key makes getString throw.
	  ResourceBundle proper = ResourceBundle.getBundle("db");
      String comisiones = proper.getString("comisiones.activate");
	  if ("1".equals(comisiones)) {
		  // This page always uses the fixed pool name "comisiones". The finally block returns the
		  // connection under that same name on every path.
		  Connection connection = super.connMgr.getConnection("comisiones");
		  try {
			  if(connection != null) {
				  generaMaestroComisiones(requerimiento, respuesta, connection);
			  } else {
			   super.mensaje.devolverPaginaMensage(respuesta, "Problemas Técnicos", 
			                                       "Errores en la Conexión.");
			  }
		  } finally {
			  super.connMgr.freeConnection("comisiones", connection);
		  }
      } else {
		  super.mensaje.devolverPaginaMensage(respuesta, 
		                              "Funcionalidad no implementada",
		                              "No existen permisos para esta funcionalidad.");
	  }
  }


/**
 *  Se crea el Maestro de la planilla comisiones para el mes y anno entregado
 * en el requerimiento.
 * @param requerimiento Es el requerimiento recibido desde el cliente(browser).
 * @param respuesta Es la respuesta para enviar al cliente.
 * @param conexion Es la conexion a la base de datos de comisiones.
 */
   
    public void generaMaestroComisiones(HttpServletRequest requerimiento, HttpServletResponse 
                                        respuesta, Connection conexion) throws IOException, ServletException { 
	   	
		// The user is read before the session check. The rut and parameters taken here are used
		// only if the session is still valid.
		Usuario user = SessionMgr.rescatarUsuario(requerimiento);
		String strRut = user.getRutId();
		String mes = requerimiento.getParameter("mes");
		String anno = requerimiento.getParameter("anno");
		// periodo is "mes/anno" exactly as received. If the mes parameter is absent, the
		// StringBuffer constructor throws before the session check runs.
		String periodo = String.valueOf(new StringBuffer(mes).append("/").append(anno));
		
		if (user.esValido() == false) {
		    super.mensaje.devolverPaginaSinSesion(respuesta, "Comisiones Web", 
			                                      "Tiempo de Sesión expirado...");
		} else {
			Comisiones_Manager comisiones = new Comisiones_Manager(conexion);
			Consulta consul = comisiones.getCabecera(strRut,user.getEmpresa(), 
			                                         user.getPlanta());
			
			PrintWriter out = respuesta.getWriter();
			respuesta.setContentType("text/html");
			respuesta.setHeader("Expires", "0");
			respuesta.setHeader("Pragma", "no-cache");
			Template template=getTemplate("misdatos/comisiones/comisiones_encab.htm");
			SimpleHash modelRoot = new SimpleHash();
			// Only the first header row is used. With no row, a message page is sent instead of
			// the template.
			if(!consul.next()) {
				super.mensaje.devolverPaginaMensage(respuesta, "Encabezado",
									"Información No Disponible...");
				
			} else { 
				modelRoot.put("mes",mes);
				modelRoot.put("anno",anno);
				modelRoot.put("fecha",consul.getString("fecha"));
				modelRoot.put("banca",consul.getString("Banca"));
				modelRoot.put("tipoBanca",consul.getString("Descripcion"));
				modelRoot.put("nombre",user.getName());
				modelRoot.put("rut",user.getRutId());
				modelRoot.put("dv",user.getRut().getDig());
				modelRoot.put("empresa",user.getEmpresaDescrip());
				modelRoot.put("codempresa",user.getEmpresa());
				modelRoot.put("planta",user.getPlanta());
				modelRoot.put("periodo",periodo);
				modelRoot.put("detOper","0");
				// The writer is closed after processing, so nothing more can be written to this
				// response.
				template.process(modelRoot, out);
				out.flush();
				out.close();
			} 
              
		}
  }
  
}
