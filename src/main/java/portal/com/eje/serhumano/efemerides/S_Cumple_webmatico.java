/*
 * Servlet that renders a birthday page, and handles POST exactly like GET. doGet borrows the
 * user's JNDI connection, and MuestraDatos uses it only for the viewer's own data through
 * datosRut. The birthday query runs on a separate "portal" connection and finds people whose
 * birthday is today or tomorrow. Each such row becomes one FreeMarker hash in a "cumples" list,
 * next to the viewer's data, and a template is filled. Each borrowed connection is freed in a
 * finally block.
 */
package portal.com.eje.serhumano.efemerides;

import cl.ejedigital.consultor.ConsultaData;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import organica.tools.Tools;

import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.portal.organica.OrganicaLocator;
import portal.com.eje.serhumano.datosdf.datosRut;
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;

public class S_Cumple_webmatico extends MyHttpServlet {

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		doGet(request, response);
		
	}
	
	void print(String texto) {System.out.println(texto);}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
	
		print("doGet()");

   	    Usuario user = SessionMgr.rescatarUsuario(request);
		Connection Conexion = super.getConnMgr().getConnection(user.getjndiConecction());
		
		try {
			if (Conexion != null) {
				this.MuestraDatos(request, response, Conexion);
				// Tracking is recorded only after MuestraDatos returns without throwing.
				insTracking(request,"Cumpleaños",null);
			}
			else
				mensaje.devolverPaginaMensage(response, "Problemas Técnicos", "Errores en la Conexión.");
		} finally {
			super.getConnMgr().freeConnection(user.getjndiConecction(),Conexion);
		}
	}

	/**
	 * Passes a null template name, so the default efemerides/cumple.html is rendered.
	 */
	public void MuestraDatos(HttpServletRequest request, HttpServletResponse response, Connection Conexion) throws ServletException, IOException {
		this.MuestraDatos(request, response, Conexion,null);
	}
	
	public void MuestraDatos(HttpServletRequest request, HttpServletResponse response, Connection Conexion, String htm) throws ServletException, IOException {
		
		Usuario user = SessionMgr.rescatarUsuario(request);
		datosRut userRut = new datosRut(Conexion,user.getRutId());
		IOClaseWeb io = new IOClaseWeb(this, request, response);
		
		print("Usuario valido?");
		
		if (user.esValido()) {
			print("SI");
			
			print("Query =>");
			
			// dias_relativos counts days from today to this year's birthday, with times stripped
			// by the style-112 conversion; the birthday is moved to this year by adding the
			// DATEDIFF year count. Example: born 1990-03-15 and today is 2024-03-14, so 34 years
			// are added, giving 2024-03-15 and dias_relativos 1. A birthday already past this year
			// gives a negative number, so on Dec 31 a Jan 1 birthday reads -364 and is filtered
			// out.
			StringBuffer sql_base  = new StringBuffer(" SELECT rut, digito_ver, nombre, nombres, ape_materno, ")		
				.append("ape_paterno, unidad, anexo, convert(datetime,convert(varchar(10),fecha_nacim,112)) as fecha_nacim, ")
				.append("DATEDIFF(day,convert(datetime,convert(varchar(10),GETDATE(),112)), ")
				.append("convert(datetime, convert(varchar(10), dateadd(year, ")
				.append("DATEDIFF(year,convert(datetime,convert(varchar(10),fecha_nacim,112)), ")
				.append("convert(datetime,convert(varchar(10),GETDATE(),112))),fecha_nacim ),112)) ) as dias_relativos, ")
				.append("e_mail from eje_ges_trabajador ");
			// cumpleaños de hoy y mañana
			StringBuffer sql = new StringBuffer(" SELECT * FROM (")
				.append(sql_base).append(") as m ")
				.append("WHERE m.dias_relativos >= 0 and m.dias_relativos <= 1 ORDER BY m.dias_relativos,m.nombre ");

			SimpleHash modelRoot = new SimpleHash();						
			
			// The birthday query uses the fixed "portal" pool rather than the Conexion argument;
			// the finally block below returns this connection.
			Connection conn = super.getConnMgr().getConnection("portal");

			try {
				
				Statement st = conn.createStatement();
								
				ResultSet data = st.executeQuery(sql.toString());
				
				modelRoot.put("usuario", user.toHash());
				modelRoot.put("rut", userRut.Rut);
				modelRoot.put("cargo", userRut.Cargo);					
				modelRoot.put("nombre", userRut.Nombres);
								
				print(" Intentando Query...");

				print("Query works");
				
				// One Calendar is reused for every row; setTime resets it each time.
				Calendar cal = Calendar.getInstance();	
				
				SimpleList lista = new SimpleList();
				
				while (data != null && data.next()) {
					
					print(data.toString());

					SimpleHash hash = new SimpleHash();
					
					hash.put("rut", data.getString("rut"));
					hash.put("digito_ver", data.getString("digito_ver"));
					hash.put("nombre", data.getString("nombre"));
					hash.put("nombres", data.getString("nombres"));
					hash.put("ape_materno", data.getString("ape_materno"));
					hash.put("ape_paterno", data.getString("ape_paterno"));
					hash.put("unidad", data.getString("unidad"));
					hash.put("anexo", data.getString("anexo"));
					
					// A null fecha_nacim would make getDate return null and throw
					// NullPointerException here, which neither catch block below handles.
					Date date = new Date(data.getDate("fecha_nacim").getTime());
					cal.setTime(date);
					// Calendar.MONTH is zero-based, so +1 gives 1 to 12 for Tools.RescataMes;
					// March 15 becomes "15 de " plus the name returned for 3.
					int mes = cal.get(Calendar.MONTH)+1;
					int dia = cal.get(Calendar.DAY_OF_MONTH);
					
					hash.put("fecha_cumpl",dia + " de " + Tools.RescataMes(mes));
					
					// With 0 the text is "hoy". With 1, can>1 is false, so there are no plural
					// endings, giving "Falta 1 d&#237;a". A value of 3 would read "Faltan 3
					// d&#237;as".
					if (data.getInt("dias_relativos") < 0) {
						
						int can = data.getInt("dias_relativos")*-1;
						
						hash.put("diff", "Hace " + can + " d&#237;a" + (can>1?"s":""));
					}
					else if (data.getInt("dias_relativos") > 0) {
						
						int can = data.getInt("dias_relativos");
						
						hash.put("diff", "Falta" + (can>1?"n":"") + " " + can + " d&#237;a" + (can>1?"s":""));							
							
					}
					else {
						
						hash.put("diff", "hoy");							
					}	
						
					boolean ok = false;
						
					// Each row returned for the unit code overwrites "unidad" with unid_desc, so
					// the last row wins; no rows or a null result leave ok false and the text
					// "No/Definida".
					ConsultaData dataUnidad = OrganicaLocator.getInstance().getUnidad(data.getString("unidad"));
					
	       	    	while (dataUnidad != null && dataUnidad.next()) {
	       	    		
						ok = true;		
						
						hash.put("unidad", dataUnidad.getString("unid_desc"));
					
	       	    	}
	       	    
	       	    	if (!ok) {
	       	    		
						hash.put("unidad", "No/Definida");						
					}
						
					lista.add(hash);		
				}
				
				print("Put Cumples");
				print(lista.toString());
				modelRoot.put("cumples", lista);
				data.close();
				st.close();
				
				
			}
			catch (SQLException sqle) {
				
				// Failures are only logged; the template is still rendered with whatever model
				// entries were put, possibly without "cumples".
				print("FAIL QUERY");
				sqle.printStackTrace();
			}
			catch (UnsupportedOperationException usoe) {

				print("FAIL QUERY");
				usoe.printStackTrace();
			}
			finally {
				
				super.getConnMgr().freeConnection("portal",conn);
			}
			
			// A caller-supplied template name overrides the default page.
			if (htm != null)		
				io.retTemplate(htm, modelRoot);
			else
				io.retTemplate("efemerides/cumple.html", modelRoot);
		}
		else {
			
			print("No");
			// A user who is not valid gets the expired-session page instead of the birthday
			// template.
			super.mensaje.devolverPaginaSinSesion(response, "E-Mail", "Tiempo de Sesión expirado...");
		}
	}		
}
