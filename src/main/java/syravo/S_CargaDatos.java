/*
 * Servlet that renders the worker data-entry page. doGet takes a connection from the pool named by
 * the session user, hands it to MuestraDatos, and frees it. MuestraDatos reads that user's names,
 * birth date and sex from view_rut_all. It fills a FreeMarker template with those values plus the
 * user's rut, check digit, company and plant. A user whose session is not valid gets a
 * session-expired page instead.
 */
package syravo;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.datos.Consulta;
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;
import portal.com.eje.tools.OutMessage;

public class S_CargaDatos extends MyHttpServlet{

 protected void doPost( HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException{
	 doGet(req, resp);
 }
 
 protected void doGet( HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
	
	    Usuario user = SessionMgr.rescatarUsuario(req);
	 // The pool name comes from the session user, and the same name is used to free the connection
	 // below.
	 Connection Conexion = this.connMgr.getConnection(user.getjndiConecction());
	 
    try {
      if (Conexion != null) {  
         MuestraDatos(req,resp,Conexion);
      } else {
       // A null connection produces a technical-error page instead of the form.
       this.mensaje.devolverPaginaMensage(resp, "Problemas Técnicos","Errores en la Conexión.");
      } 
    } finally {
      // Runs on both branches and on errors, so the connection is returned to the same pool it was taken from.
      this.connMgr.freeConnection(user.getjndiConecction(), Conexion);
    }
 }   
 
    /**
     * Funcion Basica que ejecuta el Metodo que Muestra la Informacion del
     * Empleado al Sitio
     *  
     * @param req
     * @param resp
     * @param Conexion
     * @throws ServletException
     * @throws IOException
     */
 public void MuestraDatos (HttpServletRequest req, HttpServletResponse resp, Connection Conexion) throws ServletException, IOException {   
  Usuario user = SessionMgr.rescatarUsuario(req);
  PrintWriter out = resp.getWriter();
  resp.setContentType("text/html");
  resp.setHeader("Expires", "0");
  resp.setHeader("Pragma", "no-cache");
  Template template = getTemplate("syravo/ingdatos.html");
  SimpleHash modelRoot = new SimpleHash(); 
 
  if (user.esValido()){
		modelRoot.put("rut", user.getRutId());	
		modelRoot.put("dv", user.getRut().getDig());
		modelRoot.put("empresa",user.getEmpresa());
		modelRoot.put("planta", user.getPlanta());
		modelRoot.put("cia", user.getEmpresaDescrip());

		    //rescatamos los datos del empleado
			Consulta consul = new Consulta(Conexion);
			final StringBuffer sql = new StringBuffer("select nombres,ape_paterno,ape_materno,");
			// SQL Server style 103 formats the birth date as dd/mm/yyyy text.
			sql.append("convert(varchar(10),fecha_nacim,103) fnac,sexo from view_rut_all ");
			sql.append("WHERE rut= ");
			// The user's rut id is appended directly as the WHERE value.
			sql.append(user.getRutId());
			//Asignamos los valores a las variables del template de freemarker
			
			consul.exec(sql.toString());
			// Only the first row is used; if no row matches, the name, birth date and sex entries
			// are left out of the model.
			if (consul.next()){
				modelRoot.put("nombre", consul.getString("nombres"));
				modelRoot.put("apellidop", consul.getString("ape_paterno"));
				modelRoot.put("apellidom", consul.getString("ape_materno"));
				modelRoot.put("fnac", consul.getString("fnac"));
				modelRoot.put("genero", consul.getString("sexo"));
			}							
			// The query is closed before rendering because the values are already copied into the
			// model.
			consul.close();
	    
  		  // The template writes to the response writer, and flushing and closing it ends the
  		  // response.
  		  template.process(modelRoot, out);

   out.flush();
   out.close();
   OutMessage.OutMessagePrint("\n**** Fin MuestraDatos: " + getClass().getName());
  
  } else {
   // An invalid session gets the session-expired page, and the template loaded above is not used.
   this.mensaje.devolverPaginaSinSesion(resp, "E-Mail", "Tiempo de Sesión expirado...");
  }
}
}
