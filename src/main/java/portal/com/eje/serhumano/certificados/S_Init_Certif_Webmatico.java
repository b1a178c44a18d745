/*
 * Builds the main certificates page for the logged-in worker, or for another worker the profile
 * rules allow, from payroll periods, pension and health-plan data, recent net pay and payment
 * details. Requests are routed through GLoader with the full-period liquidation service.
 * MuestraDatos is the rendering routine: it uses a caller-owned connection for period and menu
 * queries, and it borrows and returns its own "portal" connection for the personal-data bean.
 * Everything collected ends up in one SimpleHash rendered with
 * certificados/main_certificados.html, and any exception while building that hash produces a
 * technical-error page instead.
 */
package portal.com.eje.serhumano.certificados;

import cl.eje.helper.EnumAccion;
import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;
import cl.ejedigital.web.datos.DBConnectionManager;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.datos.Consulta;
import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.portal.liquidacion.LiquidacionTool;
import portal.com.eje.portal.liquidacion.ifaces.AbsLiquidacionServicio_showPeriodosFull;
import portal.com.eje.portal.perfil.PerfilLocator;
import portal.com.eje.portal.plugins.GLoader;
import portal.com.eje.serhumano.datosdf.datosRut;
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.menu.Tools;
import portal.com.eje.serhumano.menu.bean.FichaPersonalBean_webmatico;
import portal.com.eje.serhumano.menu.menuManager;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;
import portal.com.eje.tools.OutMessage;
import portal.com.eje.tools.Validar;

public class S_Init_Certif_Webmatico extends MyHttpServlet {

	/**
	 * This field is reloaded from the "db" bundle on each MuestraDatos call and is read only for
	 * the parametro.liq_adic setting.
	 */
	private ResourceBundle proper;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Hands the whole request to GLoader with the full-period liquidation service class, the
		// get action, the true flag and the LiquidacionTool instance.
		GLoader.executaServicio(this, req, resp,AbsLiquidacionServicio_showPeriodosFull.class,EnumAccion.get, true, LiquidacionTool.getInstance());
	};
	/**
	 * Conexion belongs to the caller and is never closed here. The separate "portal" connection is
	 * released in the finally block whatever happens.
	 */
	public void MuestraDatos(HttpServletRequest req,HttpServletResponse resp, Connection Conexion) throws IOException, ServletException{
		OutMessage.OutMessagePrint("\n**** Inicio MuestraDatos: "+this.getClass().getName() );
		Usuario user = SessionMgr.rescatarUsuario(req);
		datosRut userRut = new datosRut(Conexion, user.getRutId());		
		resp.setContentType("text/html");
		resp.setHeader("Expires", "0"); 
		resp.setHeader("Pragma", "no-cache");	
		freemarker.template.SimpleList lista = new SimpleList();			
		
		if(user.esValido()){
			Validar valida = new Validar();
			// An absent or literal "false" rut_org means the user's own rut. A rut the profile
			// rules reject also falls back to the user's own rut.
			String rut = req.getParameter("rut_org")==null?"false":req.getParameter("rut_org");
			String uniUsuario = userRut.Id_Unidad;
			if (rut.equals("false")){
	    		rut = user.getRutId();
	    	} else{
	    		rut = PerfilLocator.getInstance().puedeVerRut(user, rut)?rut:user.getRutId();
          	}
			FichaPersonalBean_webmatico fp = FichaPersonalBean_webmatico.getInstance();
			Connection conn = DBConnectionManager.getInstance().getConnection("portal");
			
			try {
				SimpleHash modelRoot = fp.getDatosPrev(conn, rut);


				modelRoot.put("rut",userRut.Rut);
				modelRoot.put("nombre",user.getName());
				modelRoot.put("cargo",userRut.Cargo);
				modelRoot.put("usuario",user.toHash());			
				
				Certif_Manager_webmatico periodos = new Certif_Manager_webmatico(Conexion);
				Consulta info = periodos.GetPeriodos(rut);
				Consulta adic = periodos.getPeriodosAdic(rut);
				Consulta ultimaLiq = periodos.GetUltimaLiquidacion(rut);

				menuManager menumanager = new menuManager(Conexion);
				// "NR" is kept when no previous-data row comes back.
				String isapre ="NR"; //Nombre de Isapre
				String afp ="NR"; //Nombre de AFP

				Consulta datosPrev = menumanager.getDatosPrev(rut);
				if(datosPrev != null && datosPrev.next()){
					isapre = datosPrev.getString("isapre");
					afp = datosPrev.getString("afp");
				}
				modelRoot.put("nom_isapre",valida.validarDato(isapre, "NR"));
				modelRoot.put("nom_afp",valida.validarDato(afp, "NR"));
				//fin afp
				datosPrev.next();
				//Manejo de liquidaciones anteriores
				String mes_anterior = String.valueOf(valida.validarNum(menumanager.getLiquidacionAnterior(rut),0));
				String mes_anterior_anterior = String.valueOf(valida.validarNum(menumanager.getLiquidacionAnteriorAnterior(rut),0));
				
				String afp_monto = menumanager.getMontoAfp(rut);
				String isapre_monto = valida.validarDato(menumanager.getPlanSalud(rut),"NR");
				
				// The AFP amount keeps its decimals, up to NumberFormat's default of three, so
				// "1234.5" becomes "1,234.5". The two previous-month amounts are truncated before
				// formatting.
				afp_monto = NumberFormat.getNumberInstance( Locale.US ).format(Double.parseDouble(afp_monto));
				mes_anterior=NumberFormat.getNumberInstance( Locale.US ).format((int)Double.parseDouble(mes_anterior));
				mes_anterior_anterior=NumberFormat.getNumberInstance( Locale.US ).format((int)Double.parseDouble(mes_anterior_anterior));
				modelRoot.put("monto_afp", afp_monto);
				modelRoot.put("monto_isapre",valida.validarDato(isapre_monto,"0"));
				modelRoot.put("mes_anterior",valida.validarDato(mes_anterior, "Sin Registro"));
				modelRoot.put("mes_anterior_anterior",valida.validarDato(mes_anterior_anterior,"Sin Registro"));

				String porcentajeUnidad = periodos.GetPorcentajeUnidad(rut, uniUsuario);
				// The percentage is added only when a non-empty value comes back. It is rounded to
				// two decimals, so "7.5" becomes "7.50", using the default locale's decimal
				// separator.
				if(porcentajeUnidad !=null && !porcentajeUnidad.equals("")) {
					float porcentajeUni = Float.parseFloat(porcentajeUnidad);
					DecimalFormat decimalformat = new DecimalFormat("0.00");
					decimalformat.setMaximumFractionDigits(2);				
					porcentajeUnidad = decimalformat.format(porcentajeUni);

					modelRoot.put("porcentaje_unidad",valida.validarDato(porcentajeUnidad, "0"));
				}	
				// Only the first row of the latest liquidation is read. Any amount that is null is
				// left out of the model, and the others go through setUSFormato.
				ultimaLiq.next();
				String sueldoLiquido = ultimaLiq.getString("liquido");
				String totHaberes = ultimaLiq.getString("tot_haberes");
				String totDescuentos = ultimaLiq.getString("tot_desctos");
				if (sueldoLiquido != null) modelRoot.put("sueldo_final",setUSFormato(sueldoLiquido));
				if (totHaberes != null) modelRoot.put("haberes",setUSFormato(totHaberes));
				if (totDescuentos != null) modelRoot.put("descuentos",setUSFormato(totDescuentos));
				
				modelRoot.put("rutorg",rut);

				// Looks up the cost-centre description for the logged-in user's own rut, not
				// rutorg. A SQL error is only logged, and centro_costo is then left unset.
				String sql = 	" 		select c.descrip from eje_ges_trabajador t " +
								" inner join eje_ges_centro_costo c on t.ccosto = c.centro_costo " +
								" WHERE t.rut = "+user.getRutIdInt();

				ConsultaData dataCC;
				try {
					dataCC = ConsultaTool.getInstance().getData("portal",sql);
					if (dataCC != null && dataCC.next())
						modelRoot.put("centro_costo",dataCC.getForcedString("descrip"));
				} catch (SQLException e1) {
					e1.printStackTrace();
				}


				user = SessionMgr.rescatarUsuario(req);

				// Plant data is looked up for the session user, not for rutorg.
				Consulta consPlanta = periodos.GetDatosPlanta(user.getRutId());
				String planta = null, unidad=null;
				if(consPlanta.next())
				{
					planta = valida.validarDato(consPlanta.getString("wp_cod_planta"));
					unidad = valida.validarDato(consPlanta.getString("unidad"));
				}
				consPlanta.close();
				// This step reads info and adic to the end, so the previous-month names below come
				// from two fresh queries of the same periods.
				lista = getPeriodos(info);				
				SimpleList listaAdic = getPeriodos(adic);				
				Consulta info2 = periodos.GetPeriodos(rut);
				// Offset 1 picks the second period row and offset 2 the third, which are the
				// months before the first row.
				String nom_mes_anterior = String.valueOf(valida.validarDato(getPeriodosLiqAnt(info2, 1),null)); 

				Consulta info2b = periodos.GetPeriodos(rut);
				
				String nom_mes_anterior_anterior = valida.validarDato(getPeriodosLiqAnt(info2b, 2),null);


				// A "Sin Registro" result is not put, so the template sees the key as absent.
				if(nom_mes_anterior != null  && !"Sin Registro".equals(nom_mes_anterior))
					modelRoot.put("nom_mes_anterior",valida.validarDato(nom_mes_anterior, "Sin Registro"));
				if(nom_mes_anterior_anterior !=null && !"Sin Registro".equals(nom_mes_anterior_anterior))
					modelRoot.put("nom_mes_anterior_anterior",valida.validarDato(nom_mes_anterior_anterior,"Sin Registro"));
				
				//Coloca a true la variable empty si no hay periodos adicionales
				try {
					// empty is true when there are no additional periods and false only if the
					// check throws. Otherwise the key is not set at all.
					if (listaAdic.isEmpty()) modelRoot.put("empty",true);
				} catch (TemplateModelException e) {
					modelRoot.put("empty",false);
				}

				modelRoot.put("foto",userRut.Foto);

				modelRoot.put("periodos", lista);
				modelRoot.put("periodosAdic", listaAdic);
				info = periodos.GetComboPeriodos();						
				lista = new SimpleList();
				String anio = "";
				SimpleHash hashAnio = new SimpleHash();
				// Each year from the combo query becomes an entry whose value and label are both
				// that year.
				while (info.next()) {
					hashAnio = new SimpleHash();
					anio = info.getString("peri_ano");
					hashAnio.put("anio", anio);
					hashAnio.put("label", anio);
					lista.add(hashAnio);
				}					
				modelRoot.put("anios", lista);
				//Cantidad de meses anteriores a mostrar para si es adicional
				proper = ResourceBundle.getBundle("db");	
				String liq_adic = "0";
				try{
					liq_adic = proper.getString("parametro.liq_adic");
				}catch(MissingResourceException e){
					OutMessage.OutMessagePrint("Excepcion : "+ e.getMessage());
				}
				modelRoot.put("liq_adic", liq_adic);
				info.close();
				adic.close();

				Consulta cstPago;
				cstPago =menumanager.getDatosPago(rut);
				// Payment fields are added only when a payment row exists.
				if(cstPago != null && cstPago.next()){
					modelRoot.put("forma_pago",cstPago.getString("forma_pago"));
					modelRoot.put("banco",cstPago.getString("banco"));
					modelRoot.put("cta_cte",cstPago.getString("cta_cte"));
				}

				IOClaseWeb io = new IOClaseWeb(this,req,resp);
				io.retTemplate("certificados/main_certificados.html", modelRoot);
			}catch(Exception e){e.printStackTrace();mensaje.devolverPaginaMensage(resp,"Problemas Técnicos","Errores al mostrar los certificados.");}
			finally{DBConnectionManager.getInstance().freeConnection("portal", conn);}
		} else
			mensaje.devolverPaginaSinSesion(resp,"Certificados","Tiempo de Sesión expirado...");
		OutMessage.OutMessagePrint("\n**** Fin MuestraDatos: "+this.getClass().getName() );
	}
	/**
	 * Turns each row into a hash holding id and a desc made of Tools.RescataMes for the month, "
	 * de " and the year. Only the first row gets primero set to "selected", so the combo starts on
	 * it. An empty result gives an empty list.
	 */
	private SimpleList getPeriodos(Consulta p_periodosConsulta){
		SimpleList periodos = new SimpleList();
		boolean primero = true;

		while(p_periodosConsulta.next()){
			SimpleHash periodo = new SimpleHash();
			periodo.put("id",p_periodosConsulta.getString("peri_id"));
			String periodoAnio = p_periodosConsulta.getString("peri_ano");
			int periodoMes = p_periodosConsulta.getInt("peri_mes");
			//Se agrega cada periodo al SimpleHash
			periodo.put("desc",Tools.RescataMes(periodoMes) + " de " + periodoAnio);

			//Si es el primer periodo se le marca para que salga por defecto en el combo
			if(primero){ 
				periodo.put("primero","selected");
				primero = false;
			}

			//Se agrega cada periodo a la lista de periodos
			periodos.add(periodo);
		}

		return periodos;
	}
	/**
	 * Rewinds the result and advances mes_atras + 1 rows, so 1 reads the second row and 2 the
	 * third. A month value of 0 yields "Sin Registro"; any other value yields the month from
	 * Tools.RescataMes.
	 */
	private String getPeriodosLiqAnt(Consulta p_periodosConsulta, int mes_atras){

		p_periodosConsulta.beforeFirst();
		int periodoMes=0;
		for(int i=0;i<=mes_atras;i++){
			p_periodosConsulta.next();
			periodoMes = p_periodosConsulta.getInt("peri_mes");
		}
		if(periodoMes==0)
			return "Sin Registro";

		return Tools.RescataMes(periodoMes);
	}
	/**
	 * Truncates the parsed double toward zero and formats it with US grouping, so "98765.4"
	 * becomes "98,765". Non-numeric text throws NumberFormatException.
	 */
	public String setUSFormato(String valor){
		 double d = Double.parseDouble(valor);
		 int i = (int)d;
		 valor =  NumberFormat.getNumberInstance( Locale.US ).format(i);
		return valor;
	}
}
