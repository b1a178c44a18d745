/*
 * Turns organisational-unit data from a ManagerOrganica instance into strings and booleans for the
 * caller. The tree methods build nested JavaScript-style object literals by hand, with
 * single-quoted keys and quoted 'true'/'false' strings. They recurse from a root unit down through
 * every descendant. The list methods hand query results to JSonDataOut and wrap the output in
 * brackets. The save, delete and permission methods return the manager's result without changes.
 */
package synetro;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.consultor.output.JSonDataOut;

import org.apache.commons.lang.StringEscapeUtils;

class ControllerOrganica {
	private ManagerOrganica mng = new ManagerOrganica();
	
	public ControllerOrganica() {
		super();
	}

	/**
	 * Builds a tree for the root returned by getRaiz(). If no row comes back, the root has id "0"
	 * and an empty name, and its children are still looked up under "0".
	 */
	public String getJsonArbol() {
		ConsultaData data;
		String arbol = "";
		String cod_nodo = "0", desc_nodo = "";
		data = mng.getRaiz();
		if(data != null) {
			if(data.next()) {
				cod_nodo = data.getForcedString("nodo_raiz");
				desc_nodo = data.getForcedString("nombre_raiz");
			}
		}
		// The fragment ends open, after 'expanded' and a comma. getJsonArbolNodos supplies the
		// root's 'children' key. The closing text then ends the root object, the children array,
		// the wrapper object and the outer array, in that order.
		arbol = " [ {'success': 'true'," +
				"'children': [" + 
				"{'id': '" + StringEscapeUtils.escapeJavaScript(cod_nodo) + "'," + 
				"'name': '" + StringEscapeUtils.escapeJavaScript(desc_nodo) + "'," + 
				"'icon': ''," + 
				"'success': 'true'," + 
				"'leaf': 'false'," + 
				"'expanded': 'false',";
		arbol += getJsonArbolNodos(cod_nodo);
		arbol += " }]} ]";
		return arbol;
	}
	
	/**
	 * Works like getJsonArbol(), but the root is chosen from the unit that miUnidad returns for
	 * this rut. When that query gives no row, "-1" is passed to getRaiz as the unit.
	 */
	public String getJsonArbol(String rut) {
		ConsultaData data;
		String arbol = "";
		String cod_nodo = "0", desc_nodo = "", mi_unidad = "-1";
		
			data = mng.miUnidad(rut);
			if(data != null) {
				if(data.next()) {
					mi_unidad = data.getForcedString("unidad");
				}
			}
			data = mng.getRaiz(mi_unidad);
			if(data != null) {
				if(data.next()) {
					cod_nodo = data.getForcedString("nodo_raiz");
					desc_nodo = data.getForcedString("nombre_raiz");
				}
			}
			arbol = " [ {'success': 'true'," +
					"'children': [" + 
					"{'id': '" + StringEscapeUtils.escapeJavaScript(cod_nodo) + "'," + 
					"'name': '" + StringEscapeUtils.escapeJavaScript(desc_nodo) + "'," + 
					"'icon': ''," + 
					"'success': 'true'," + 
					"'leaf': 'false'," + 
					"'expanded': 'false',";
			arbol += getJsonArbolNodos(cod_nodo);
			arbol += " }]} ]";
		return arbol;
	}
	
	/**
	 * Returns the manager's ConsultaData without reading it.
	 */
	public ConsultaData getDotacionByUnidad(String unidad) {
		return mng.getDotacion(unidad);
	}
	
	public ConsultaData getDotacionMaestro() {
		return mng.getDotacionMaestro();
	}
	
	/**
	 * True only when the query returns at least one row. A null result counts as absent.
	 */
	public boolean existUnidad(String unidad) {
		ConsultaData data;
		data = mng.existUnidad(unidad);
		if(data != null) {
			if(data.next()) return true;
		}
		return false;
	}
	
	public boolean existJerarquia(String unidad) {
		ConsultaData data;
		data = mng.existJerarquia(unidad);
		if(data != null) {
			if(data.next()) return true;
		}
		return false;
	}
	/**
	 * Builds the 'children' array for a unit, depth first: each child's own subtree is appended
	 * before moving to the next sibling. This costs one getNodos query per node visited. A null or
	 * empty result gives an empty array.
	 */
	public String getJsonArbolNodos(String unidad) {
		ConsultaData data;
		String nodos = "'children': [ ";
		String cod_nodo = "", desc_nodo = "", hijos_nodo = "";
		int i = 0;
		data = mng.getNodos(unidad);
		if(data != null) {
			while(data.next()) {
				cod_nodo = data.getForcedString("cod_nodo");
				desc_nodo = data.getForcedString("desc_nodo");
				// A node is marked as a leaf only when its hijos column reads exactly "0".
				hijos_nodo = data.getForcedString("hijos").equals("0")?"true":"false";
				nodos += "{'id':'" + StringEscapeUtils.escapeJavaScript(cod_nodo) + "'," +
						"'name':'" + StringEscapeUtils.escapeJavaScript(desc_nodo) + "'," +
						"'icon':''," +
						"'success':'true'," +
						"'leaf':'" + hijos_nodo +"'," +
						"'expanded':'false'," ;
				nodos += getJsonArbolNodos(cod_nodo);
				nodos += "}";
				// Adds a comma after every node except the last, using the counter against the row
				// count. With 3 rows, i becomes 1 and 2 (comma added), then 3 (no comma).
				if(++i<data.size()) nodos += ",";
			}
		}
		nodos += " ] ";
		return nodos;
	}
	
	public boolean getJsonDeleteUnidad(String unidad) {
		return mng.deleteUnidad(unidad);
	}
	
	public boolean getJsonDeleteEncargadoRelativoUnidad(String unidad) {
		return mng.deleteEncargadoRelativoUnidad(unidad);
	}
	
	/**
	 * Returns "" when the query is null or has no rows. Otherwise it returns JSonDataOut's list
	 * output inside square brackets. The same pattern repeats in the JSON list methods below.
	 */
	public String getJsonSinUnidades() {
		ConsultaData data = mng.getSinUnidades();
		if(data != null && data.next()) {
			JSonDataOut out = new JSonDataOut(data);
			return "[" + out.getListData() + "]"; 
		}
		return "";
	}
	
	public String getJsonDotacionUnidades(String unidad) {
		ConsultaData data = mng.getDotacionUnidades(unidad);
		if(data != null && data.next()) {
			JSonDataOut out = new JSonDataOut(data);
			return "[" + out.getListData() + "]"; 
		}
		return "";
	}
	
	public String getJsonDotacionUnidadesMover(String unidad) {
		ConsultaData data = mng.getDotacionUnidadesMover(unidad);
		if(data != null && data.next()) {
			JSonDataOut out = new JSonDataOut(data);
			return "[" + out.getListData() + "]"; 
		}
		return "";
	}
	
	public String getJsonEncargadoUnidades(String unidad) {
		ConsultaData data = mng.getEncargadoUnidades(unidad);
		if(data != null && data.next()) {
			JSonDataOut out = new JSonDataOut(data);
			return "[" + out.getListData() + "]"; 
		}
		return "";
	}
	
	public String getJsonEncargadoRelativoUnidades(String unidad) {
		ConsultaData data = mng.getEncargadoRelativoUnidades(unidad);
		if(data != null && data.next()) {
			JSonDataOut out = new JSonDataOut(data);
			return "[" + out.getListData() + "]"; 
		}
		return "";
	}
	
	/**
	 * The filtro argument goes straight to the manager together with the unit.
	 */
	public String getJsonCandidatosEncargadoRelativoUnidades(String unidad, String filtro) {
		ConsultaData data = mng.getCandidatosEncargadoRelativoUnidades(unidad, filtro);
		if(data != null && data.next()) {
			JSonDataOut out = new JSonDataOut(data);
			return "[" + out.getListData() + "]"; 
		}
		return "";
	}
	
	public String getJsonUnidades() {
		ConsultaData data = mng.getUnidades();
		if(data != null && data.next()) {
			JSonDataOut out = new JSonDataOut(data);
			return "[" + out.getListData() + "]"; 
		}
		return "";
	}
	
	/**
	 * Returns the manager's success flag as it is. The remaining save methods follow the same
	 * pattern.
	 */
	public boolean getJsonSaveSinUnidad(String unidad, String rut) {
		boolean resultado = mng.saveSinUnidad(unidad, rut);
		return resultado;
	}
	
	public boolean getJsonSaveModificarUnidad(String unidad, String nombre, String texto) {
		boolean resultado = mng.saveModificarUnidad(unidad, nombre, texto);
		return resultado;
	}
	
	public boolean getJsonSaveNuevaUnidad(String unidadpadre, String unidad, String nombre, String texto) {
		boolean resultado = mng.saveNuevaUnidad(unidadpadre, unidad, nombre, texto);
		return resultado;
	}
	
	public boolean getJsonSaveEncargadoUnidad(String rut, String unidad, String acceso) {
		boolean resultado = mng.saveEncargadoUnidad(rut, unidad, acceso);
		return resultado;
	}
	
	public boolean getJsonSaveEncargadoRelativoUnidad(String rut, String unidad) {
		boolean resultado = mng.saveEncargadoRelativoUnidad(rut, unidad);
		return resultado;
	}
	
	public boolean getJsonSaveColaboradorMoverUnidad(String rut, String unidad, String unidadnueva) {
		boolean resultado = mng.saveColaboradorMoverUnidad(rut, unidad, unidadnueva);
		return resultado;
	}
	
	public boolean getJsonSaveColaboradorRemoverEncargadoUnidad(String rut, String unidad) {
		boolean resultado = mng.saveColaboradorRemoverEncargadoUnidad(rut, unidad);
		return resultado;
	}
	
	public boolean getJsonSaveUnidadMover(String idUnidad,String idPadreOld,String idPadreNew) {
		boolean resultado = mng.saveUnidadMover(idUnidad,idPadreOld,idPadreNew);
		return resultado;
	}
	/**
	 * Returns the manager's answer about whether this rut holds the named permission.
	 */
	public boolean getExistePermisoByRut(String rut, String permiso){
		return mng.getExistePermisoByRut(rut,permiso);
	}
}
