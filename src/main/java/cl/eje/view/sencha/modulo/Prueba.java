/*
 * Prints the module context to standard output, then returns every worker row from the "portal"
 * pool as Sencha JSON; query exceptions propagate to the caller.
 */
package cl.eje.view.sencha.modulo;

import cl.eje.helper.AZoneUtil;
import cl.ejedigital.web.datos.ConsultaTool;

import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.portal.parametro.ParametroLocator;

public class Prueba extends AZoneUtil{
	
	public void get(IOClaseWeb io)throws Exception{
		
		System.out.println(ParametroLocator.getInstance().getModuloContext());
		
		io.retSenchaJson(ConsultaTool.getInstance().getData("portal", "select * from eje_ges_trabajador"));
		
	}
}
