/*
 * Runs a fixed query for up to ten rows of the worker table on the "portal" pool, prints the rows
 * to the console, and answers the Sencha client with a count message and a success flag.
 */
package cl.eje.view.sencha.eje_demo_lucky;

import cl.eje.helper.AZoneUtil;
import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import portal.com.eje.frontcontroller.IOClaseWeb;

public class Actualizar extends AZoneUtil{
	
	public void upd(IOClaseWeb io){
		// ok stays false and msg stays null unless the query returns data; any exception is only
		// printed, and the reply at the end is still sent with these values.
		boolean ok =false; String msg =null;
		try{
			
			final ConsultaData data = getRemoteData(" SELECT TOP 10 * FROM EJE_GES_TRABAJADOR ");
			if(data != null){
				msg = "Se encontraron " + data.size() +" registro(s) nuevos.";
				data.printTableOverConsole();
				ok =true;
				
				while(data.next()){
					
				}
				
			}
		}catch(Exception e){ e.printStackTrace();}
		
		
		io.retSenchaJson(msg, ok);
	}
	
	
	/**
	 * Runs the query on the "portal" pool.
	 */
	private ConsultaData getRemoteData(String query)throws Exception{
		final ConsultaData data =ConsultaTool.getInstance().getData("portal", query);
		return data;
	}
	
}
