package syravo;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;
import portal.com.eje.tools.OutMessage;

/**
 * Servlet that renders user/main.htm with an "actualiza" flag.
 */
public class S_VerificaUpdateDatos extends MyHttpServlet{
 protected void doPost( HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException{
  doGet(req, resp);
 }
 
 protected void doGet( HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException{
 
  // The session user picks the connection pool, so it is read before asking for a connection.
  Usuario user = SessionMgr.rescatarUsuario(req);
  Connection Conexion = this.connMgr.getConnection(user.getjndiConecction());
  try {
   if(Conexion != null)
    MuestraDatos(req,resp,Conexion);
   else
    this.mensaje.devolverPaginaMensage(resp, "Problemas Técnicos","Errores en la Conexión.");
  } finally {
   // Runs on both branches and on errors, so the connection always goes back to the pool it came from.
   this.connMgr.freeConnection(user.getjndiConecction(), Conexion);
  }
 }
 
 public void MuestraDatos(HttpServletRequest req, HttpServletResponse resp, Connection Conexion) throws ServletException, IOException{
  Usuario user = SessionMgr.rescatarUsuario(req);
  // A non-numeric rut id makes parseInt below throw, and no page is rendered.
  int rut = 0;
  PrintWriter out = resp.getWriter();
  resp.setContentType("text/html");
  resp.setHeader("Expires", "0");
  resp.setHeader("Pragma", "no-cache");
  Template template = getTemplate("user/main.htm");
  SimpleHash modelRoot = new SimpleHash();
  if (user.esValido()){
     // El rut y el codigo de la aplicacion solo se validan; "actualiza" siempre es "0"
     
	  rut =Integer.parseInt(user.getRutId()); // rut del trabajador
	  
	  // Loads the "db" bundle; a missing bundle or missing syravo.codApp key throws, and a
	  // non-numeric value fails parseInt.
	  ResourceBundle resourceApps = ResourceBundle.getBundle("db");
      int codApp = Integer.parseInt(resourceApps.getString("syravo.codApp")); // codigo de la aplicacion (portal)
      
      // Fixed at "0", so the template always receives the same value whatever the rut or
      // application code.
      final String isActualizar = "0";

      System.out.println("ESTADO UPDATE : "+isActualizar);
      modelRoot.put("actualiza", isActualizar);
      template.process(modelRoot, out);
      out.flush();
      out.close();
      OutMessage.OutMessagePrint("\n**** Fin MuestraDatos: " + getClass().getName());
      
  } else {
	  mensaje.devolverPaginaSinSesion(resp, "E-Mail", "Tiempo de Sesión expirado...");
  }
}


}
