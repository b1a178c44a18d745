/*
 * Renders the "Mi equipo" page with the certificados/team.html template, including the payroll
 * periods found in eje_ges_maestro_beme. doGet borrows a connection from the user's JNDI pool for
 * MuestraDatos, records a tracking entry after a successful render and returns the connection in
 * finally. MuestraDatos fills the model from the session user and datosRut. When the session is
 * valid, it resolves rutorg against the profile rules and adds the period list before rendering.
 */
package portal.com.eje.serhumano.certificados;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.FreemakerTool;
import cl.ejedigital.web.datos.ConsultaTool;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.portal.perfil.PerfilLocator;
import portal.com.eje.serhumano.datosdf.datosRut;
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;
import portal.com.eje.tools.OutMessage;

public class S_Team extends MyHttpServlet {

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Usuario user = SessionMgr.rescatarUsuario(req);
		Connection Conexion = super.getConnMgr().getConnection(user.getjndiConecction());
		try {
			if (Conexion != null){
				MuestraDatos(req,resp, Conexion);
				// Tracking runs only when a connection was obtained and MuestraDatos returned
				// without throwing.
				this.insTracking(req, "Mi equipo", null);
			} else {
				mensaje.devolverPaginaMensage(resp,"Problemas Técnicos","Errores en la Conexión.");
			}
		} finally {
			super.getConnMgr().freeConnection(user.getjndiConecction(), Conexion);
		}
	}

	/**
	 * The caller owns the connection, and it is not closed here. The page itself is written by
	 * IOClaseWeb.retTemplate.
	 */
	public void MuestraDatos(HttpServletRequest req,HttpServletResponse resp, Connection Conexion) throws IOException, ServletException{
		OutMessage.OutMessagePrint("\n**** Inicio MuestraDatos: "+this.getClass().getName());
		Usuario user = SessionMgr.rescatarUsuario(req);
		datosRut userRut = new datosRut(Conexion, user.getRutId());		
		resp.getWriter();
		resp.setContentType("text/html");
		resp.setHeader("Expires", "0"); 
		resp.setHeader("Pragma", "no-cache");	
		IOClaseWeb io = new IOClaseWeb(this,req,resp);

		freemarker.template.SimpleHash modelRoot = new SimpleHash();

		modelRoot.put("rut",userRut.Rut);
		modelRoot.put("nombre",user.getName());
		modelRoot.put("cargo",userRut.Cargo);
		modelRoot.put("usuario",user.toHash());
		if(user.esValido()){
			// An absent or literal "false" rut_org, or one the profile rules reject, falls back to
			// the user's own rut.
			String rut = req.getParameter("rut_org")==null?"false":req.getParameter("rut_org");
			if (rut.equals("false")){
	    		rut = user.getRutId();
	    	} else{
	    		rut=PerfilLocator.getInstance().puedeVerRut(user, rut)?rut:user.getRutId();
          	}
			modelRoot.put("rutorg",rut);
			modelRoot.put("foto",userRut.Foto);
			modelRoot.put("periodosMaestro", getPeriodosNomina());
			
			io.retTemplate("certificados/team.html", modelRoot);
		} else
			mensaje.devolverPaginaSinSesion(resp,"Certificados","Tiempo de Sesión expirado...");
		OutMessage.OutMessagePrint("\n**** Fin MuestraDatos: "+this.getClass().getName() );
	}
	/**
	 * Truncates the parsed double toward zero and adds US thousands separators, so "2500.99"
	 * becomes "2,500". Non-numeric text throws NumberFormatException.
	 */
	public String setUSFormato(String valor){
		 double d = Double.parseDouble(valor);
		 int i = (int)d;
		 valor =  NumberFormat.getNumberInstance( Locale.US ).format(i);
		return valor;
	}

	
	/**
	 * Returns each distinct period, newest first, with a selected field that is empty except on
	 * the first row. That row gets selected="selected", so the combo preselects the latest period.
	 * A SQL error is only logged.
	 */
	private SimpleList getPeriodosNomina(){
		String sql="select periodo, selected='' from eje_ges_maestro_beme group by periodo order by periodo desc ";
		ConsultaData data = null;
		try {
			data =ConsultaTool.getInstance().getData("portal", sql);
			if (data != null && data.next()) {
				data.getActualData().put("selected","selected=\"selected\"");
				// The rewind is needed because the first row was already consumed by next().
				// Without it, the returned list would skip the preselected period.
				data.toStart();
			}
		} catch (SQLException e) {e.printStackTrace();}
		FreemakerTool tool = new FreemakerTool();
		return tool.getListData (data);
	}
}
