/*
 * Serves the organization chart screens by asking ManagerOrganica (held in mng) and
 * OrganicaLocator for result sets, then either turning them into JSON-like strings or passing them
 * through. The tree methods pick a root unit and then call getJsonArbolNodos, which queries each
 * unit's children and recurses into every child, nesting them under 'children'. Most list methods
 * follow one pattern: run a query, and when the result is non-null and next() yields a row, wrap
 * it with JSonDataOut in square brackets; otherwise return an empty string. Unit-scoped personnel
 * queries first resolve the caller's unit from a rut, falling back to "-1" when none is found.
 */
package selvador;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.consultor.output.JSonDataOut;
import cl.ejedigital.tool.validar.Validar;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.Date;

import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.permiso.PermisoPortal;
import portal.com.eje.portal.organica.OrganicaLocator;

@SuppressWarnings({"rawtypes", "unchecked"})
class ControllerOrganica {

    // The one ManagerOrganica that every manager query in this controller goes through; it is
    // created with the controller, so each instance has its own.
    private ManagerOrganica	mng = new ManagerOrganica();
    
                        
    public ControllerOrganica(){
        
    }
    
    // Builds the whole tree from the root given by getRaiz(). The result is a one-element array
    // holding a success object, whose children list has the root node, which in turn carries its
    // descendants. When no root row comes back, the root id stays "0" with an empty name, and
    // children are still fetched for "0".
    public String getJsonArbol(){
       
        ConsultaData data	 = mng.getRaiz();
        String cod_nodo	 = "0";
        String desc_nodo = "";
        
        if (data!=null && data.next()) {
            cod_nodo  = data.getForcedString("nodo_raiz");
            desc_nodo = data.getForcedString("nombre_raiz");
        }       
        StringBuilder arbol = new StringBuilder();
        
        // Ids and names go through escapeJavaScript because they sit inside single-quoted
        // literals. The flags are the strings 'true' and 'false', not booleans.
        arbol.append(" [ {'success': 'true','children': [{")
             .append("'id': '").append(StringEscapeUtils.escapeJavaScript(cod_nodo)).append("',")
             .append("'name': '").append(StringEscapeUtils.escapeJavaScript(desc_nodo)).append("',")
             .append("'icon': '','success': 'true','leaf': 'false','expanded': 'false',");
         
        // The root object is left open after 'expanded' so that the 'children' member produced
        // here joins it before the closing braces below.
        arbol.append( getJsonArbolNodos(cod_nodo) );
         
        arbol.append(" }]} ]");
        
        
       return arbol.toString();
    }
 
    // Builds the same tree as getJsonArbol(), but rooted at the unit of the person with this rut:
    // miUnidad gives the unit, and getRaiz(mi_unidad) resolves its root row. If the rut has no
    // unit, "-1" is passed on to getRaiz.
    public String getJsonArbol(String rut){
       
        ConsultaData data	 = mng.miUnidad(rut);
        String mi_unidad = "-1";
        
        if (data!=null && data.next()) {
            mi_unidad  = data.getForcedString("unidad");
        }
        
        data	   = mng.getRaiz(mi_unidad);
        
        
        String cod_nodo	 = "0";
        String desc_nodo = "";
        
        if (data!=null && data.next()) {
            cod_nodo  = data.getForcedString("nodo_raiz");
            desc_nodo = data.getForcedString("nombre_raiz");
        }       
        
        String arbol = " [ {'success': 'true','children': [{";
        
              arbol += "'id': '" + StringEscapeUtils.escapeJavaScript(cod_nodo) + "',"
                    +  "'name': '" + StringEscapeUtils.escapeJavaScript(desc_nodo) + "',"
                    +  "'icon': '','success': 'true','leaf': 'false','expanded': 'false',";
         
              arbol += getJsonArbolNodos(cod_nodo);
         
              arbol += " }]} ]";
        
        return arbol;
    }
    
    public ConsultaData getDotacionByUnidad(String unidad){
    	return mng.getDotacion(unidad);
    }
    
    public ConsultaData getDotacionMaestro(){
    	return mng.getDotacionMaestro();
    }
    
    // Returns true when the query gives at least one row; a null result counts as not existing.
    public boolean existUnidad(String unidad){
    	ConsultaData data = mng.existUnidad(unidad);
    	if (data != null && data.next()) return true;
    	return false;
    }

    // Uses the same rule as existUnidad, applied to the hierarchy query.
    public boolean existJerarquia(String unidad){
    	ConsultaData data = mng.existJerarquia(unidad);
    	if (data != null && data.next()) return true;
    	return false;
    }

    
    // Returns "'children': [ ... ] " for the given unit, with one object per getNodos row, each
    // followed by its own recursive children list, so one query runs per node in the subtree. For
    // example, unit "10" with rows (20,"A",hijos "0") and (30,"B",hijos "2") yields A with leaf
    // 'true' and an empty children list, a comma, then B with leaf 'false' and whatever
    // getNodos("30") returns. A null result or no rows gives "'children': [  ] ".
    public String getJsonArbolNodos(String unidad){

        String cod_nodo   = "";
        String desc_nodo  = "";
        String nodos	  = "'children': [ ";
        String hijos_nodo = "";
        
        ConsultaData data = mng.getNodos(unidad);
        
        if (data!=null) {

           int i=0;
           
            while (data.next()) {
            	  
                cod_nodo   = data.getForcedString("cod_nodo");
                desc_nodo  = data.getForcedString("desc_nodo");
                // A node is a leaf only when its child-count column reads exactly "0"; any other
                // text, an empty value included, marks it as expandable.
                hijos_nodo = data.getForcedString("hijos").equals("0") ? "true" : "false";
                
                nodos = nodos 
                     + "{'id':'" + StringEscapeUtils.escapeJavaScript(cod_nodo) + "',"
                     + "'name':'" + StringEscapeUtils.escapeJavaScript(desc_nodo) + "',"
                     + "'icon':'','success':'true','leaf':'" + hijos_nodo + "','expanded':'false',";           
               
                 // Recursion depth follows the depth of the hierarchy in the data, and a unit that
                 // led back to an ancestor would keep recursing.
                 nodos = nodos + getJsonArbolNodos(cod_nodo);     
                 nodos = nodos + "}";
                 
                 // A comma follows every node but the last sibling.
                 if(++i<data.size())
                	 nodos += ",";
            }
           
        }
   
        nodos += " ] ";
        
        return nodos;
  
    }
    
   
    // Passes the unit's staffing rows through JSonDataOut. It returns an empty string when nothing
    // comes back, so callers get "" rather than "[]".
    public String getJsonDotacionUnidades(String unidad){
        			 	
    	ConsultaData data = mng.getDotacionUnidades(unidad);
        String json = "";
        
        if (data!=null && data.next()) {
             // The check above has already moved the cursor with next() before this same object is
             // handed to JSonDataOut.
             JSonDataOut out = new JSonDataOut( data );
             json = "[" + out.getListData() + "]";
        }
    		
    	return json;
    
    }
    
    
    // Only a supervisor (per isJefe) or a user holding the MiEstrucLikeABOSS permission gets their
    // own unit id; everyone else queries with "-1". The rut is converted with validarInt for both
    // lookups, and strLimit, strStart and filtro go unchanged to the manager for paging and
    // filtering.
    public ConsultaData getDotacionRama(IOClaseWeb io,String rut,String strLimit,String strStart,String filtro){
    	
    	String mi_unidad   = "-1";
    	
    	if (OrganicaLocator.getInstance().isJefe(Validar.getInstance().validarInt(rut)) || io.getUsuario().tieneApp(PermisoPortal.MiEstrucLikeABOSS)) {

		    ConsultaData dataUnidad = OrganicaLocator.getInstance().getUnidadFromRut(Validar.getInstance().validarInt(rut));
		    		    
                    if (dataUnidad!=null && dataUnidad.next()) {
		        mi_unidad  = dataUnidad.getString("unid_id");
		    }

    	}
        
    	ConsultaData data =  mng.getDotacionRama(mi_unidad,strLimit,strStart,filtro);
    	
    	return data;
    
    }
    
    // Ignores rut and skips the supervisor and permission checks, always querying unit "0".
    public ConsultaData getDotacionRama_all(String rut,String strLimit,String strStart,String filtro){
    	
    	String mi_unidad   = "0";// OBTENER DOTACION COMPLETA
    	
    	ConsultaData data =  mng.getDotacionRama(mi_unidad,strLimit,strStart,filtro);
    	
    	return data;
    
    }
    
    // JSON form of getDotacionRama, using the same rule for which unit is queried.
    public String getJsonDotacionRama(IOClaseWeb io,String rut,String strLimit,String strStart,String filtro){
        	
    	ConsultaData data = getDotacionRama(io,rut,strLimit,strStart,filtro);
        
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		

    	return json;
    
    }
    
    // Works like getDotacionRama, but only the isJefe check applies, with no permission
    // alternative. The rut also goes to the manager through Integer.parseInt, which throws
    // NumberFormatException for text that is not a plain integer, unlike the validarInt conversion
    // used for the lookups.
    public ConsultaData getTrayectoriaLaboral(String rut,String strLimit,String strStart,String filtro){
    	
    	String mi_unidad   = "-1";
    	
    	if (OrganicaLocator.getInstance().isJefe(Validar.getInstance().validarInt(rut)) ) {

		    ConsultaData dataUnidad = OrganicaLocator.getInstance().getUnidadFromRut(Validar.getInstance().validarInt(rut));
		    
                    if (dataUnidad!=null && dataUnidad.next()) {
		        mi_unidad  = dataUnidad.getString("unid_id");
		    }

    	 }
    	
    	ConsultaData data =  mng.getTrayectoriaLaboral(Integer.parseInt(rut),mi_unidad,strLimit,strStart,filtro);
    	
    	return data;
    
    }
    
    // Uses the same unit resolution and Integer.parseInt conversion as getTrayectoriaLaboral, but
    // feeds the studies query.
    public ConsultaData getEstudios(String rut,String strLimit,String strStart,String filtro){
    	
    	String mi_unidad   = "-1";
    	
    	if (OrganicaLocator.getInstance().isJefe(Validar.getInstance().validarInt(rut)) ) {

		    ConsultaData dataUnidad = OrganicaLocator.getInstance().getUnidadFromRut(Validar.getInstance().validarInt(rut));
		    
		    if (dataUnidad!=null && dataUnidad.next()) {
		        mi_unidad  = dataUnidad.getString("unid_id");
		    }

    	 }
    	
    	ConsultaData data =  mng.getEstudios(Integer.parseInt(rut),mi_unidad,strLimit,strStart,filtro);
    	
    	return data;
    
    }
    
    
    // Wraps the managers listed for the unit into a bracketed list, or returns "" when there are
    // none.
    public String getJsonEncargadoUnidades(String unidad){
    	
    	ConsultaData data = mng.getEncargadoUnidades(unidad);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    
    }
    
    
    // Lists all units with no filter, in the same bracketed form.
    public String getJsonUnidades(){
    	
    	ConsultaData data = mng.getUnidades();
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    
    }
    
    // Always returns a one-element array: either the unit's supervisor from OrganicaLocator, or a
    // placeholder with rut "-1" and the message text when no row is found. Name, position and unit
    // are escaped, rut is inserted as is, and correo is always empty.
    public String getJsonEncargadoByUnidad(String unidad){
    	
    	String json = "";
        	
    	ConsultaData dataJefe = OrganicaLocator.getInstance().getJefeUnidad(unidad);
    	
    	if (dataJefe != null && dataJefe.next()) {
    		
	        json = "[ {" 
	                +"'rut':'" + dataJefe.getForcedString("rut") + "'," 
	                +"'nombre':'" + StringEscapeUtils.escapeJavaScript(dataJefe.getForcedString("nombre"))  + "',"
	                +"'cargo':'" + StringEscapeUtils.escapeJavaScript(dataJefe.getForcedString("cargo"))  + "',"
	                +"'correo':'" + "',"
	                +"'unidad':'" + StringEscapeUtils.escapeJavaScript(dataJefe.getForcedString("unidad"))  + "'"
	                +"} ]";
	        
    	} else {
    		
	        json = "[ {" 
	                +"'rut':'" + "-1" + "'," 
	                +"'nombre':'No registra datos de Jefatura'," 
	                +"'cargo':'',"
	                +"'correo':'',"
	                +"'unidad':''"	                
	                +"} ]";        	
    	}
    	
    	
    	
        return json;
    
        
    }
    
    // Lists reports for the selvador zone; the io object goes to the manager along with unit and
    // module.
    public String getJsonReportes(IOClaseWeb io,String unidad,String modulo){
    	
    	ConsultaData data = mng.getReportes(ZonaReportesOrganica.selvador,io, unidad, modulo);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }
    
    // Same as getJsonReportes, but for the estructura zone.
    public String getJsonReportes_zonaEstructura(IOClaseWeb io,String unidad,String modulo){
    	
    	ConsultaData data = mng.getReportes(ZonaReportesOrganica.estructura, io,unidad, modulo);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }
    
    // Each ...ByUnidad method from here down forwards unit and ambito to the matching manager
    // query and wraps a non-empty result the same way.
    public String getJsonDotacionByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getDotacionByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }

    public String getJsonCostoByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getCostoByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }

    public String getJsonCargoByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getCargoByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }

   
    public String getJsonContratoByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getContratoByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }

    
    public String getJsonEmpresaByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getEmpresaByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }

    
    public String getJsonIngresosByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getIngresosByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }

    public String getJsonIngresosEgresosResumenByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getIngresosEgresosResumenByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
             JSonDataOut out = new JSonDataOut(data);
             json = "[" + out.getListData() + "]";
        }
             	    		
        return json;
    }
    
    public String getJsonEgresosByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getEgresosByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
            JSonDataOut out = new JSonDataOut(data);
            json = "[" + out.getListData() + "]";
       }
            	    		
       return json;
    }

    public String getJsonSaldoVacacionesByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getSaldoVacacionesByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
            JSonDataOut out = new JSonDataOut(data);
            json = "[" + out.getListData() + "]";
       }
            	    		
       return json;
    }

    // Writes the query result straight to the response through io.retSenchaJson, passing whatever
    // came back, null included. It always returns an empty string, so the caller gets no data from
    // the return value.
    public String getJsonLicenciasMedicasByUnidad(IOClaseWeb io,String unidad,String ambito,Date desde,Date hasta,String query){
    	
    	ConsultaData data = mng.getLicenciasMedicasByUnidad(unidad,ambito,desde,hasta,query);
        io.retSenchaJson(data);
        return "";
    }

    
    public String getJsonEstudiosByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getEstudiosByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
            JSonDataOut out = new JSonDataOut(data);
            json = "[" + out.getListData() + "]";
       }
            	    		
       return json;
    }
    
    
    public String getJsonGrupoFamiliarByUnidad(String unidad,String ambito){
    	
    	ConsultaData data = mng.getGrupoFamiliarByUnidad(unidad,ambito);
        String json = "";

        if (data!=null && data.next()) {
            JSonDataOut out = new JSonDataOut(data);
            json = "[" + out.getListData() + "]";
       }
            	    		
       return json;
    }
    
    // Delegates to the manager the check of whether this rut holds the named permission.
    public boolean getExistePermisoByRut(String rut,String permiso){
    	return mng.getExistePermisoByRut(rut, permiso);
    }
    
}
