/*
 * Builds SQL Server queries for an organization tree and its workforce reports, runs each one
 * through ConsultaTool on the "portal" connection, and returns the rows as ConsultaData. Most
 * methods follow the same path: build the SQL text, bind parameters by position, run the query,
 * and on SQLException print the trace and return null. Many report methods choose their scope from
 * a tipo argument, where "U" means only that unit and any other value means the set returned by
 * GetDescendientes for it. getReportes ties the rest together: it reads the report definitions for
 * a module, keeps only those the user's privilege list allows, and fills each one's indicator
 * through getValueFromBD or getLicenciasMedicasByUnidad. Calls share no mutable state, so they can
 * be made in any order.
 */
package selvador;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.consultor.DataFields;
import cl.ejedigital.tool.misc.Formatear;
import cl.ejedigital.tool.validar.Validar;
import cl.ejedigital.web.datos.ConsultaTool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.WordUtils;

import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.portal.liquidacion.IPeriodoMensual;
import portal.com.eje.portal.liquidacion.LiquidacionTool;
import portal.com.eje.serhumano.menu.Tools;

/**
 * Package-private and without an explicit constructor, so a caller only needs to instantiate it;
 * the bundle field is the only per-instance state, and no method changes it.
 */
class ManagerOrganica {

	/**
	 * Loaded once per instance from the base name "descriptor"; ResourceBundle.getBundle throws
	 * MissingResourceException when no such bundle exists, so construction fails in that case.
	 */
	ResourceBundle proper = ResourceBundle.getBundle("descriptor");

	 /**
	 * Recupera out-of-the-box Código y Descripción de Unidad Raíz WorkPortal
	 * @return ConsultaData(nodo_raiz, nombre_raiz)
	 */
	public ConsultaData getRaiz() {
		
		ConsultaData data = null;
		// Null parameters match a query without placeholders.
		Object[] params = null;
		// nodo_raiz is always the literal 0, not a column value, so the root carries code 0 while
		// its name comes from the company row whose padre_empresa is null, trimmed on both sides.
		StringBuffer sql = new StringBuffer("select top 1 0 nodo_raiz,rtrim(ltrim(descrip)) nombre_raiz ")
			.append("from eje_ges_empresa where padre_empresa is null");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			// The exception is not rethrown, so data keeps its initial null and callers must be
			// ready for a null result rather than an empty one.
			e.printStackTrace();
		}
		return data;
	}
	 /**
	 * Recupera Código y Descripción de la unidad indicada, usada como raíz
	 * @return ConsultaData(nodo_raiz, nombre_raiz)
	 */
	public ConsultaData getRaiz(String unidad) {
		
		ConsultaData data = null;
		// The single value fills the unid_id placeholder; an unknown unit gives a result with no
		// rows, not null.
		Object[] params = {unidad};
		// Same aliases as the no-argument getRaiz, so callers can read either result with the same
		// column names.
		StringBuffer sql = new StringBuffer("select top 1 unid_id nodo_raiz,rtrim(ltrim(unid_desc)) nombre_raiz ")
			.append("from eje_ges_unidades where unid_id=?");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Recupera out-of-the-box Código Nodo es hijo y descripción por cada unidad definida bajo una unidad Padre.
	 * @return ConsultaData(cod_nodo, desc_nodo, hijos)
	 */
	public ConsultaData getNodos(String unidad) {
		
		ConsultaData data = null;
		// The unit code is bound once and compared with nodo_padre, so only direct children are
		// returned, not deeper levels.
		Object[] params = {unidad};
		// Both sides of the join and the bound value are cast to varchar, so ids match as text
		// whatever their column types. hijos counts the rows in eje_ges_jerarquia whose parent is
		// each child node, one level down only: a child with three rows under it gets hijos=3, and
		// 0 marks a leaf the tree need not expand.
		StringBuffer sql = new StringBuffer("select cast(n.nodo_id as varchar) cod_nodo, u.unid_desc desc_nodo, ")
							.append("hijos=(select COUNT(*) from eje_ges_jerarquia where nodo_padre=n.nodo_id) from ")
							.append("eje_ges_jerarquia n inner join eje_ges_unidades u on cast(n.nodo_id as varchar) = ")
							.append("cast(u.unid_id as varchar) where n.nodo_padre=")
							.append("cast(? as varchar)");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Recupera out-of-the-box Trabajadores según una Unidad, indicando si cada uno es encargado (jefe).
	 * @return ConsultaData(rut, rutdv, nombre, ape_paterno, ape_materno, cargo, seleccionado, fecha_ingreso, unidad, jefe)
	 */
	public ConsultaData getDotacionUnidades(String unidad) {
		
		ConsultaData data = null;
		// One placeholder, bound to t.unidad, so only workers assigned directly to this unit are
		// listed.
		Object[] params = {unidad};
		
		// jefe is 1 when the worker appears as an active (estado=1) encargado of any unit, not
		// only this one, and each worker is listed once. seleccionado is always 0.
		StringBuffer sql = new StringBuffer("select rut, cast(rut as varchar) + '-' + digito_ver rutdv, rtrim(ltrim(nombres)) nombre, ")
			.append("rtrim(ltrim(ape_paterno)) ape_paterno,rtrim(ltrim(ape_materno)) ape_materno,rtrim(ltrim(c.descrip)) cargo, ")
			.append("0 seleccionado,CONVERT(varchar(10),fecha_ingreso,103) fecha_ingreso,u.unid_desc unidad, ")
			.append("case when exists (select 1 from eje_ges_unidad_encargado e where e.rut_encargado=t.rut and e.estado=1) ")
			.append("then 1 else 0 end jefe from ")
			.append("(eje_ges_trabajador t inner join eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa) inner join ")
			.append("eje_ges_unidades u on t.unidad=u.unid_id where t.unidad=? order by t.nombre");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Lists workers of the given unit and every unit returned by GetDescendientes for it,
	 * optionally filtered by free text, and pages the result using the start and limit strings.
	 */
	public ConsultaData getDotacionRama(String unidad, String strLimit, String strStart, String filtro) {
		
		ConsultaData data = null;
		// A list rather than an array because the placeholder count varies: one for the unit, or
		// three when a filter is given.
		List<Object> params = new ArrayList<Object>();
		params.add(unidad);
		
		StringBuffer sql = new StringBuffer("select rut, cast(rut as varchar) + '-' + digito_ver rutdv, ")
			.append("rtrim(ltrim(nombres)) nombre, rtrim(ltrim(ape_paterno)) ape_paterno,rtrim(ltrim(ape_materno)) ape_materno, ")
			.append("rtrim(ltrim(c.descrip)) cargo, 0 seleccionado,CONVERT(varchar(10),fecha_ingreso,103) fecha_ingreso, ")
			.append("u.unid_desc unidad from (eje_ges_trabajador t inner join eje_ges_cargos c on t.cargo=c.cargo and ")
			.append("t.wp_cod_empresa=c.empresa) inner join eje_ges_unidades u on t.unidad=u.unid_id where  ")
			.append(" t.unidad in (select unidad from GetDescendientes(?)) ");
		// A null or empty filter adds no condition, so the query keeps its single placeholder.
		if( filtro != null && !filtro.equals("") ) {
			filtro = filtro.trim();
			// After trimming, each space becomes a wildcard and the text is wrapped in them, so
			// "ana perez" becomes "%ana%perez%" and matches any full name with those fragments in
			// that order.
			filtro = "%" + filtro.replaceAll(" ", "%") + "%";
			// The same pattern is bound twice, once against the name built from the three trimmed
			// name parts and once against the rut converted to text, so typing digits finds a
			// worker by rut.
			sql.append(" and ( rtrim(ltrim(nombres)) +' '+ rtrim(ltrim(ape_paterno)) +' '+ rtrim(ltrim(ape_materno)) like (?)  \n ");
			sql.append(" or ");
			sql.append("   convert(varchar(100), rut) like  (?) )");
			params.add(filtro);
			params.add(filtro);
		}
		// No space is added here; each earlier fragment ends with a space or a closing
		// parenthesis, which keeps the keyword apart from the preceding text.
		sql.append("order by t.nombre");
		
		try {
			// Writes the SQL text with its placeholders to standard output on every call; bound
			// values are not printed.
			System.out.println(sql.toString());
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params.toArray());
			// Sencha pages the list with start and limit; the total stays that of every matching row.
			data.paginar(Validar.getInstance().validarInt(strStart), Validar.getInstance().validarInt(strLimit));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns job-history rows with the worker's full name; a rut of 0 and a null unit each remove
	 * that restriction, and the optional filter works as in getDotacionRama.
	 */
	public ConsultaData getTrayectoriaLaboral(int intIdPersona, String strUnidad, String strLimit, String strStart, String filtro) {
		
		ConsultaData data = null;
		// Placeholders are added in text order, unit first and then the filter pair, and the
		// values must be added to this list in that same order.
		List<Object> params = new ArrayList<Object>();

		StringBuffer strSQL = new StringBuffer();
		// Style 120 turns the dates into yyyy-mm-dd hh:mi:ss text. The base condition e.rut<>0
		// leaves out rows with rut 0 and lets every optional clause below begin with "and".
		strSQL.append("select fecha_inicio=convert(varchar, e.fecha_inicio, 120), fecha_termino=convert(varchar, e.fecha_termino, 120), e.empresa, e.cargo, e.antiguedad, \n")
			.append("nombre=rtrim(ltrim(t.nombres)) +' '+ rtrim(ltrim(t.ape_paterno)) +' '+ rtrim(ltrim(t.ape_materno))  \n")
			.append("from eje_ges_exp_laboral e \n")
			.append("inner join eje_ges_trabajador t on t.rut=e.rut \n")	
			.append("where e.rut<>0 ");
		// The rut is written into the text as an int literal rather than bound, so it adds no
		// entry to params.
		if(intIdPersona != 0){
			strSQL.append("and e.rut=").append(intIdPersona).append(" \n");
		}
		// Only null skips the unit clause; any other value, including an empty string, is passed
		// to GetDescendientes.
		if(strUnidad != null){
			strSQL.append("and t.unidad in (select unidad from GetDescendientes(?)) ");
			params.add(strUnidad);
		}
		if( filtro != null && !"".equals(filtro) ) {
			filtro = filtro.trim();
			filtro = "%" + filtro.replaceAll(" ", "%") + "%";
			strSQL.append(" and ( rtrim(ltrim(t.nombres)) +' '+ rtrim(ltrim(t.ape_paterno)) +' '+ rtrim(ltrim(t.ape_materno)) like (?)  \n ");
			strSQL.append(" or ");
			strSQL.append(" convert(varchar(100), t.rut) like  (?) )");
			params.add(filtro);
			params.add(filtro);
		}
		// Rows without a start date sort by their end date; rows where both are null sort first,
		// as SQL Server orders nulls lowest.
		strSQL.append("order by coalesce(e.fecha_inicio, e.fecha_termino)");
		
		try {
			System.out.println(strSQL.toString());
			data = ConsultaTool.getInstance().getData("portal", strSQL.toString(), params.toArray());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}

	/**
	 * Same selection rules as getTrajectoriaLaboral, but for study records, and a unit of "-1"
	 * also means every unit.
	 */
	public ConsultaData getEstudios(int intIdPersona, String strUnidad, String strLimit, String strStart, String filtro) {
		
		ConsultaData data = null;

		StringBuffer strSQL = new StringBuffer();

		// Filled in placeholder order: the unit if present, then the filter twice.
		List<Object> params = new ArrayList<Object>();
		
		// Each code column is resolved to its description through eje_ges_parametro rows of a
		// given tipo; the left joins keep study rows whose code has no parameter row, with a null
		// description. The outer distinct removes rows that are identical in every column.
		strSQL.append("select distinct * from ( \n")
			.append("\tselect e.rut, nombre=rtrim(ltrim(t.nombres)) +' '+ rtrim(ltrim(t.ape_paterno)) +' '+ rtrim(ltrim(t.ape_materno)), \n")
			.append("\te.cod_nivel, nivel=pcn.descrip, \n")
			.append("\te.cod_nivel_instucion, nivel_instucion=pni.descrip, \n")
			.append("\te.cod_tipo_programa, tipo_programa=ptp.descrip, \n")
			.append("\te.institucion, e.fecha_desde, e.fecha_hasta, \n")
			.append("\te.cod_finalizacion, finalizacion=pcf.descrip, \n")
			.append("\te.cod_forma_estudio, forma_estudio=pfe.descrip, \n")	
			.append("\te.titulo \n")
			.append("\tfrom eje_ges_estudios_personas e \n")
			.append("\tinner join eje_ges_trabajador t on t.rut=e.rut  \n")
			.append("\tleft join eje_ges_parametro pcn on pcn.tipo='nivel_educ' and pcn.cod_param=e.cod_nivel \n")
			.append("\tleft join eje_ges_parametro pni on pni.tipo='cod_nivel_institucion' and pni.cod_param=e.cod_nivel_instucion \n")
			.append("\tleft join eje_ges_parametro ptp on ptp.tipo='cod_tipo_programa' and ptp.cod_param=e.cod_tipo_programa \n")
			.append("\tleft join eje_ges_parametro pcf on pcf.tipo='final_nivel_ed' and pcf.cod_param=e.cod_finalizacion \n")
			.append("\tleft join eje_ges_parametro pfe on pfe.tipo='cod_forma_estudio' and pfe.cod_param=e.cod_forma_estudio \n")	
			.append("\twhere e.rut<>0 ");
		if(intIdPersona != 0){
			strSQL.append("\tand e.rut=").append(intIdPersona).append(" \n");
		}
		// Both null and "-1" skip the unit clause, so either one returns studies from every unit.
		if(strUnidad != null && !"-1".equals(strUnidad)){
			strSQL.append("\tand t.unidad in (select unidad from GetDescendientes(?)) ");
			params.add(strUnidad);
		}
		if( filtro != null && !"".equals(filtro) ) {
			filtro = filtro.trim();
			filtro = "%" + filtro.replaceAll(" ", "%") + "%";
			strSQL.append("\tand (rtrim(ltrim(t.nombres)) +' '+ rtrim(ltrim(t.ape_paterno)) +' '+ rtrim(ltrim(t.ape_materno)) like (?)  \n ");
			strSQL.append(" or ");
			strSQL.append(" convert(varchar(100), t.rut) like  (?) )");
			params.add(filtro);
			params.add(filtro);
		}	
		// SQL Server requires an alias on a derived table, hence x; the outer order by uses the
		// inner column names fecha_desde and fecha_hasta.
		strSQL.append(") x\n")
			.append("order by fecha_desde, fecha_hasta \n");
		
		try {
			System.out.println(strSQL.toString());
			data = ConsultaTool.getInstance().getData("portal", strSQL.toString(), params.toArray());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}

	
	/**
	 * Recupera out-of-the-box Trabajadores según una Unidad y su Encargado de la misma se indica
	 * con un "1" de Encargado.
	 * @return ConsultaData(rut, nombre, cargo, encargadoasignar, encargadoasignar2)
	 */
	public ConsultaData getEncargadoUnidades(String unidad) {
		
		ConsultaData data = null;
		// The unit fills three placeholders in text order: the two subqueries, then the outer
		// t.unidad filter.
		Object[] params = {unidad,unidad,unidad};
		
		// encargadoasignar holds the worker's own rut when an active (estado=1) encargado row
		// links them to this unit, and null otherwise. encargadoasignar2 is 1 when that row has
		// acc_org 1, and null when acc_org is 0 or no row exists. Here the rut column is the
		// "rut-dv" text, not the number.
		StringBuffer sql = new StringBuffer("select cast(rut as varchar) + '-' + digito_ver rut,rtrim(ltrim(nombre)) nombre, ")
			.append("rtrim(ltrim(c.descrip)) cargo, encargadoasignar=(select distinct rut_encargado from ")
			.append("eje_ges_unidad_encargado where rut_encargado=t.rut and estado=1 and unid_id=?), ")
			.append("encargadoasignar2=(select distinct case acc_org when 0 then null when 1 then 1 end  from eje_ges_unidad_encargado ")
			.append("where rut_encargado=t.rut and estado=1 and unid_id=?) from eje_ges_trabajador t inner join ")
			.append("eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa where t.unidad=? order by t.nombre");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Recupera out-of-the-box las Unidades sin tipo asignado.
	 * @return ConsultaData(codigo, nombre)
	 */
	public ConsultaData getUnidades() {
		
		ConsultaData data = null;
		Object[] params = null;

		// Only units whose id_tipo is null are returned, ordered by their untrimmed description.
		StringBuffer sql = new StringBuffer("select unid_id codigo,rtrim(ltrim(unid_desc)) nombre from ")
			.append("eje_ges_unidades where id_tipo is null order by unid_desc");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	   /**
	   * Recupera Trabajadores según su código de unidad en rrhh.
	   * @param unidad  Código de Unidad, si no se envía recupera todos los trabajadores.
	   * @return ConsultaData(rut, digito_ver, nombre, ape_paterno, ape_materno, 
	   * cargo, cargo_desc, is_jefe)
	   */
	  public ConsultaData getDotacion(String unidad) {
		  
	    ConsultaData data = null;
	    
	    // When unidad is null no where clause is added, so the parameter array is also null to
	    // match the missing placeholder, and every worker is listed.
	    Object[] params = unidad != null ? new Object[] {unidad} : null;
	    // The left outer join keeps workers without a matching cargo, who get a null cargo_desc.
	    // is_jefe is 'Si' when any active encargado row names the worker, for any unit, and null
	    // otherwise.
	    StringBuffer sql = new StringBuffer("select t.rut, t.digito_ver, t.nombres nombre, t.ape_paterno, t.ape_materno, ")
	    						.append("t.cargo, c.descrip as cargo_desc,")
	    						.append("(select top 1 'Si' from eje_ges_unidad_encargado where ")
	    						.append("rut_encargado = t.rut and estado = 1) as is_jefe from eje_ges_trabajador t ")
								.append("left outer join eje_ges_cargos c on c.cargo = t.cargo and c.empresa = t.wp_cod_empresa ");
	    // Must stay in step with the params choice above: the placeholder exists exactly when
	    // unidad is not null.
	    if(unidad != null) {
	    	sql.append("where t.unidad = ? ");
	    }
	    
	    sql.append("order by t.nombres ");
	    try {
	      data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
	    }
	    catch (SQLException e) {
	      e.printStackTrace();
	    }
	 
	    return data;
	  }
	
	/**
	 * Recupera out-of-the-box Trabajadores de SelvaDor para Mantenedor de Encargados.
	 * @return ConsultaData(Rut, Dig_Ver, Nombre, Cod_Cargo, Cargo, Cod_Unidad, Unidad, Cod_Empresa, Empresa, Rut_Encargado_Unidad,
	 * Dig_Ver_Encargado, Nombre_Encargado)
	 */
	public ConsultaData getDotacionMaestro() {
		ConsultaData data = null;
		Object[] params = null;
		
		// Left joins keep workers without a cargo, unit or encargado, but the inner join on
		// eje_ges_empresa drops workers whose company has no row. isnull supplies '-', 'Sin Unidad
		// Asignada' or -1 for the gaps. The join to encargados can return one row per active
		// encargado of the worker's unit, so a unit with two gives each of its workers two rows.
		StringBuffer sql = new StringBuffer("select distinct t.rut Rut,t.digito_ver Dig_Ver,rtrim(ltrim(t.nombre)) Nombre, ")
				.append("t.cargo Cod_Cargo,rtrim(ltrim(c.descrip)) Cargo,isnull(t.unidad,'-') Cod_Unidad, ")
				.append("rtrim(ltrim(isnull(u.unid_desc,'Sin Unidad Asignada'))) Unidad,t.wp_cod_empresa Cod_Empresa, ")
				.append("rtrim(ltrim(e.descrip)) Empresa,isnull(ue.rut_encargado,-1) Rut_Encargado_Unidad, ")
				.append("Dig_Ver_Encargado=isnull((select digito_ver from eje_ges_trabajador where rut=ue.rut_encargado),'-'), ")
				.append("Nombre_Encargado=isnull((select nombre from eje_ges_trabajador where rut=ue.rut_encargado),'-') ")
				.append("from (((eje_ges_trabajador t left outer join eje_ges_cargos c on t.cargo=c.cargo and ")
				.append("t.wp_cod_empresa=c.empresa) left outer join eje_ges_unidades u on t.unidad=u.unid_id) inner join ")
				.append("eje_ges_empresa e on t.wp_cod_empresa=e.empresa) left outer join eje_ges_unidad_encargado ue on ")
				.append("t.unidad=ue.unid_id and estado=1 and t.wp_cod_empresa=ue.unid_empresa order by Nombre");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	 /**
	   * Determina si Unidad existe en tabla eje_ges_unidades
	   * @param unidad  Código de Unidad de GTH.
	   * @return ConsultaData(unid_id, unid_desc)
	   */
	  public ConsultaData existUnidad(String unidad) {
		
		ConsultaData aData = null;
		// Returns every column of the matching unit; callers learn whether it exists by checking
		// whether the result has a row.
		StringBuffer sql = new StringBuffer("select * from eje_ges_unidades where unid_id = ?");
		try {
			Object[] params = {unidad};
			aData = ConsultaTool.getInstance().getData("portal", sql.toString(),params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return aData;
	}
	  
	 /**
	   * Determina si Unidad existe en tabla eje_ges_jerarquia
	   * @param unidad  Código de Unidad de GTH.
	   * @return ConsultaData(nodo_id, nodo_padre)
	   */
	  public ConsultaData existJerarquia(String unidad) {
		ConsultaData aData = null;
		// The unit code is compared with nodo_id, so a row means the unit has a place in the
		// hierarchy; nodo_padre then gives its parent.
		StringBuffer sql = new StringBuffer("select * from eje_ges_jerarquia where nodo_id = ?");
		try {
			Object[] params = {unidad};
			aData = ConsultaTool.getInstance().getData("portal", sql.toString(),params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return aData;
	}
	  
	  
	public  ConsultaData miUnidad(String rut) {
		
		ConsultaData data = null;
		Object[] params = {rut};
		// The result has a single unidad column and at most one row; a rut with no worker row
		// gives an empty result.
		StringBuffer sql = new StringBuffer("select top 1 unidad from eje_ges_trabajador where rut=?");
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	  
	/**
	 * Recupera out-of-the-box el encargado que tenga asignado la unidad, mostrando los datos de e_mail
	 * @return ConsultaData(rut, nombre, cargo, correo, unidad)
	 */

	public ConsultaData getEncargadoByUnidad(String unidad) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
		
		// Returns every active encargado of the requested unit, so more than one row is possible.
		// The unidad column comes from the encargado's own unit (t.unidad), not the one asked for,
		// and an encargado whose unit has a non-null id_tipo is dropped.
		StringBuilder sql = new StringBuilder("select t.rut, rtrim(ltrim(t.nombre)) nombre,rtrim(ltrim(c.descrip)) cargo, ")
				.append("rtrim(ltrim(t.e_mail)) correo,rtrim(ltrim(u.unid_desc)) unidad from ((eje_ges_unidad_encargado ue ")
				.append("inner join eje_ges_trabajador t on ue.rut_encargado=t.rut) inner join eje_ges_cargos c on t.cargo=c.cargo and ")
				.append("t.wp_cod_empresa=c.empresa) inner join eje_ges_unidades u on t.unidad=u.unid_id and u.id_tipo is null ")
				.append("where ue.unid_id=? and ue.estado=1");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	
		public ConsultaData getReportes(ZonaReportesOrganica zona, IOClaseWeb io, String unidad, String modulo){
			
			ConsultaData data = null;
			
			// These nine names define the columns of the result built below, whatever columns the
			// report query itself returns.
			List<String> nombreColumnas = new ArrayList<String>();	
			nombreColumnas.add("id");
			nombreColumnas.add("titulo");
			nombreColumnas.add("indicador");
			nombreColumnas.add("url");
			nombreColumnas.add("urlExcel");
			nombreColumnas.add("scope");
			nombreColumnas.add("unidad");
			nombreColumnas.add("summaryActivo");
			nombreColumnas.add("summaryTipo");
			ConsultaData dataReportes = new ConsultaData(nombreColumnas);
			

			// The module selects which report definitions are read; they come back ordered by
			// their orden column.
			Object[] params = {modulo};
			
			StringBuilder sql = new StringBuilder("select id,rtrim(ltrim(titulo)) titulo,rtrim(ltrim(url)) url, ")
					.append("rtrim(ltrim(urlExcel)) urlExcel, rtrim(ltrim(indicador)) indicador, rtrim(ltrim(scope)) scope, ")
					.append("rtrim(ltrim(prefijo)) prefijo, rtrim(ltrim(sufijo)) sufijo,rtrim(ltrim(tipodato)) tipodato, ")
					.append("summaryActivo, rtrim(ltrim(summaryTipo)) summaryTipo ")
					.append("from eje_ges_reportes_sencha where modulo=? order by orden");
			
				// Keys are report titles as normalized by WordUtils.capitalizeFully below, and
				// values are privilege keys, with the Unidad and Area versions of a report sharing
				// one key. capitalizeFully capitalizes only after whitespace, so a stored "RESUMEN
				// INGRESOS/EGRESOS UNIDAD" becomes "Resumen Ingresos/egresos Unidad", which is why
				// that key has a lowercase e.
				Map<String,String> map=new HashMap<String, String>();
				map.put("Costo Unidad","costos");
				map.put("Costo Area","costos");
				map.put("Dotaci\u00f3n Unidad","dotacion");
				map.put("Dotaci\u00f3n Area","dotacion");
				map.put("Cargos Unidad","cargos");
				map.put("Cargos Area","cargos");
				map.put("Dotaci\u00f3n Unidad Tipo Contrato","tipo_contrato");
				map.put("Dotaci\u00f3n Area Tipo Contrato" ,"tipo_contrato");
				map.put("Costo Unidad Empresa","costos_empresa");
				map.put("Costo Area Empresa","costos_empresa");
				map.put("Ingresos Personal Unidad" ,"ingresos");
				map.put("Ingresos Personal Area" ,"ingresos");
				map.put("Informe Egresos Personal Unidad","egresos");
				map.put("Informe Egresos Personal Area","egresos");
				map.put("Resumen Ingresos/egresos Unidad","resumen_in_out");
				map.put("Resumen Ingresos/egresos Area","resumen_in_out");
				map.put("Saldo Vacaciones Unidad","saldo_vacaciones");
				map.put("Saldo Vacaciones Area","saldo_vacaciones");
				map.put("Licencias M\u00e9dicas Unidad","licencias");
				map.put("Licencias M\u00e9dicas Area","licencias");
				map.put("Estudios Unidad", "estudios");
				map.put("Estudios Area", "estudios");
				map.put("Grupo Familiar Unidad", "grupo_familiar");
				map.put("Grupo Familiar Area", "grupo_familiar");
				
				try {
					
					// Stays null for any zone other than selvador or estructura.
					List<String> zonas = null;
					// The privilege list depends on the zone: selvador and estructura each read a
					// different user list.
					if(zona == ZonaReportesOrganica.selvador){
						zonas = io.getUsuario().getPrivilegio_reportesOrganica();
					}else if(zona == ZonaReportesOrganica.estructura){
						zonas = io.getUsuario().getPrivilegio_reportesOrganica_zonaEstructura();
					}
					
					//se agrega permiso, para no agregar privilegios de licencias en usuario
					zonas.add("licencias");
					
					data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
					// The data!=null check ends the loop at once when no result object is
					// available.
					while (data!=null && data.next()) {
						DataFields fields = new DataFields();
						// Normalizing the title lets it match a map key whatever its case in the
						// table. A title missing from the map gives a null key, so unless the
						// privilege list contains null, indexOf returns -1 and the report is
						// skipped.
						String titulo=WordUtils.capitalizeFully(data.getForcedString("titulo"));
						if(titulo != null && zonas.indexOf(map.get(titulo)) != -1){
							fields.put("titulo", titulo);
							fields.put("id", data.getForcedString("id"));
							
									// Eight indicator names are turned into a database function
									// call by getValueFromBD, and GetLicenciasMedicas is computed
									// from the licence list. Any other indicator leaves valor as
									// an empty string. Each inner try catches Exception, so one
									// failing indicator only blanks its own value and the report
									// row is still added.
									String indicador = data.getString("indicador");
									String valor= "";
									if(indicador.equals("GetDotacion") || indicador.equals("GetNumeroCargos") || indicador.equals("GetDotacionContrato") 
											|| indicador.equals("GetCostoEmpresa") || indicador.equals("GetNumeroIngresos") || indicador.equals("GetNumeroEgresos")
											|| indicador.equals("GetIngresosEgresosResumen") || indicador.equals("GetSaldoVacaciones")){
										try {
											valor = getValueFromBD(indicador, unidad,data.getForcedString("tipodato"), data.getForcedString("scope"),
													data.getForcedString("prefijo"),data.getForcedString("sufijo"));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else if(indicador.equals("GetLicenciasMedicas")){
										try {
											// The report's scope is passed as tipo, so "U" limits
											// the licences to the unit itself. Null dates fall
											// back to the current payroll period, and a null query
											// adds no filter.
											ConsultaData dataLicencias = getLicenciasMedicasByUnidad(unidad, data.getForcedString("scope"), null, null, null);
											// The indicator shown is the total of the dias column
											// as computed by ConsultaTool.getSum, turned into
											// text.
											valor = String.valueOf( ConsultaTool.getInstance().getSum(dataLicencias, "dias") );
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									fields.put("indicador",valor);
									fields.put("url", data.getForcedString("url"));
									fields.put("urlExcel", data.getForcedString("urlExcel"));
									fields.put("scope", data.getForcedString("scope"));
									// The unit is copied as given to each row so the report's
									// links and Excel export can query the same unit.
									fields.put("unidad", unidad);
									fields.put("summaryActivo", data.getForcedString("summaryActivo"));
									fields.put("summaryTipo", data.getForcedString("summaryTipo"));
									dataReportes.add(fields);
							
						}
						
					} 
				} catch (SQLException e) {
					e.printStackTrace();
				}
			
			// Never null: the result is empty when the module has no allowed reports or the
			// definition query fails.
			return dataReportes;
		}

	/**
	 * Calls the scalar database function named by indicador with the unit and scope, and returns
	 * its value formatted and wrapped in prefix and suffix.
	 */
	private String getValueFromBD(String indicador, String unidad, String tipoDato,
			String scope, String prefijo, String sufijo) {
		
		ConsultaData dataIndicador = null;
		final Object[] paramsIndicador = {unidad, scope};
		
		// A function name cannot be bound as a parameter, so it is joined into the text; the only
		// caller passes one of the eight names it has just compared against.
		StringBuilder sqlIndicador = new StringBuilder("SELECT dbo.").append(indicador)
			.append("(?,?) indicador");
		
		try {
			dataIndicador = ConsultaTool.getInstance().getData("portal", sqlIndicador.toString(),paramsIndicador);
			// An empty result gives the plain "0", without prefix or suffix.
			if( !dataIndicador.next() ) { return "0"; }
			
			String valor = "";
			// The number formatting runs only when tipodato equals N followed by a tab. The SQL
			// rtrim removes spaces but not tabs, so the tab is still there when it is compared.
			if (tipoDato.equals("N\t")) {
				valor = Tools.setFormatNumber(dataIndicador.getForcedString("indicador"));
			}else{
				valor = dataIndicador.getForcedString("indicador");
			}
			// Single spaces are always added, so prefijo "" with valor "12" and sufijo "personas"
			// gives " 12 personas".
			return prefijo+" "+valor+" "+sufijo;
		} catch (SQLException e) {
			e.printStackTrace();
			// Database errors yield "0" and no prefix or suffix, matching the empty-result case.
			return "0";
		}
		
	}	
	
	/**
	 * Workers of one unit, or of the unit's descendant set, with cargo and hire date; tipo must
	 * not be null, since tipo.equals is called on it.
	 */
	public ConsultaData getDotacionByUnidad(String unidad, String tipo) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
		
		StringBuffer sql = new StringBuffer("select cast(rut as varchar) + '-' + digito_ver rut, rtrim(ltrim(nombres)) nombre, ")
			.append("rtrim(ltrim(ape_paterno)) ape_paterno,rtrim(ltrim(ape_materno)) ape_materno,rtrim(ltrim(c.descrip)) cargo, ")
			.append("CONVERT(varchar(10),fecha_ingreso,103) fecha_ingreso,u.unid_desc unidad from (eje_ges_trabajador t inner join ")
			.append("eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa) inner join eje_ges_unidades u on ")
			.append("t.unidad=u.unid_id where t.unidad");
		// "U" compares t.unidad with the bound unit; any other value uses the set returned by
		// GetDescendientes, with the same single parameter.
		if(tipo.equals("U")){
			sql.append("=? ");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) ");
		}
		sql.append("order by t.nombre");
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public ConsultaData getCostoByUnidad(String unidad, String tipo) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
		
		StringBuffer sql	= new StringBuffer();
		
		// Each worker's amounts come from their payroll header row for the highest periodo in the
		// whole header table, so a worker without a row for that periodo is left out. cast to int
		// drops the decimals, and costo_empresa is read from reliq_rentas.
		sql.append(" select cast(t.rut as varchar) + '-' + t.digito_ver rut, rtrim(ltrim(nombres)) nombre, ");
		sql.append(" \trtrim(ltrim(ape_paterno)) ape_paterno,");
		sql.append(" \trtrim(ltrim(ape_materno)) ape_materno,");
		sql.append(" \trtrim(ltrim(c.descrip)) cargo, ");
		sql.append(" \tu.unid_desc unidad,");
		sql.append(" \tcast(lc.liquido as int) liquido, ");
		sql.append(" \tconvert(varchar(10),t.fecha_ingreso,103) fecha_ingreso, ");
		sql.append(" \tcast(lc.tot_haberes as int) tot_haberes, ");
		sql.append(" \tcast(lc.tot_desctos as int) tot_desctos,  ");
		sql.append("\tcosto_empresa=cast(lc.reliq_rentas as int) ");
		sql.append(" from ");
		sql.append(" \t((eje_ges_trabajador t ");
		sql.append(" \t\t\tinner join eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa) ");
		sql.append(" \t  inner join ");
		sql.append(" \t\t\teje_ges_unidades u on t.unidad=u.unid_id ) ");
		sql.append(" \t  inner join eje_ges_certif_histo_liquidacion_cabecera lc on t.rut=lc.rut ");
		sql.append(" \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tand lc.periodo=(select MAX(periodo) ");
		sql.append(" \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tfrom eje_ges_certif_histo_liquidacion_cabecera) ");
		sql.append(" where t.unidad");
		// Same scope rule as getDotacionByUnidad: "U" for the unit alone, anything else for its
		// descendant set; a null tipo throws NullPointerException.
		if(tipo.equals("U")){
			sql.append("=? ");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) ");
		}
		sql.append("order by t.ape_paterno,t.ape_materno,t.nombres");
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public ConsultaData getCargoByUnidad(String unidad, String tipo) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
		
		// Same worker columns as getDotacionByUnidad, with the cargo first, so the rows can be
		// grouped by position.
		StringBuffer sql = new StringBuffer("select rtrim(ltrim(c.descrip)) cargo, cast(t.rut as varchar) + '-' + t.digito_ver rut, ")
			.append("rtrim(ltrim(t.nombres)) nombre, rtrim(ltrim(t.ape_paterno)) ape_paterno,rtrim(ltrim(t.ape_materno)) ape_materno, ")
			.append("u.unid_desc unidad,CONVERT(varchar(10),fecha_ingreso,103) fecha_ingreso from ")
			.append("(eje_ges_trabajador t inner join eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa) inner join ")
			.append("eje_ges_unidades u on t.unidad=u.unid_id where t.unidad");
		if(tipo.equals("U")){
			sql.append("=? ");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) ");
		}
		// Sorting by cargo description first keeps the workers of each position together, ordered
		// by name within it.
		sql.append("order by c.descrip,t.nombres,t.ape_paterno,t.ape_materno");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public ConsultaData getContratoByUnidad(String unidad, String tipo) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
		
		// The contract type is read from desc_tip_contrato on the worker row itself, with no join
		// to a contract table.
		StringBuffer sql = new StringBuffer("select rtrim(ltrim(t.desc_tip_contrato)) contrato, ")
			.append("cast(t.rut as varchar) + '-' + t.digito_ver rut, rtrim(ltrim(t.nombres)) nombre, ")
			.append("rtrim(ltrim(t.ape_paterno)) ape_paterno,rtrim(ltrim(t.ape_materno)) ape_materno, ")
			.append("rtrim(ltrim(c.descrip)) cargo,u.unid_desc unidad,CONVERT(varchar(10), ")
			.append("fecha_ingreso,103) fecha_ingreso from (eje_ges_trabajador t inner join eje_ges_cargos c ")
			.append("on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa) inner join eje_ges_unidades u on ")
			.append("t.unidad=u.unid_id where t.unidad");
		if(tipo.equals("U")){
			sql.append("=? ");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) ");
		}
		// Sorted by contract type and then by the nombre column.
		sql.append("order by t.desc_tip_contrato,t.nombre");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	public ConsultaData getEmpresaByUnidad(String unidad, String tipo) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
		
		StringBuffer sql = new StringBuffer();

		// Same latest-period payroll amounts as getCostoByUnidad, with the company description
		// added through an inner join on wp_cod_empresa; workers without a company row or a header
		// for that period are left out.
		sql.append(" Select rtrim(ltrim(e.descrip)) empresa, ");
		sql.append(" \tcast(t.rut as varchar) + '-' + t.digito_ver rut, ");
		sql.append(" \trtrim(ltrim(nombres)) nombre, ");
		sql.append(" \trtrim(ltrim(ape_paterno)) ape_paterno, ");
		sql.append("    rtrim(ltrim(ape_materno)) ape_materno, ");
		sql.append(" \trtrim(ltrim(c.descrip)) cargo, ");
		sql.append(" \tu.unid_desc unidad, ");
		sql.append(" \tcast(lc.liquido as int) liquido, ");
		sql.append(" \tcast(lc.tot_haberes as int) tot_haberes, ");
		sql.append(" \tcast(lc.tot_desctos as int) tot_desctos, ");
		sql.append(" \tCONVERT(varchar(10),t.fecha_ingreso,103) fecha_ingreso,  ");
		sql.append(" \tcosto_empresa=CONVERT(int,lc.reliq_rentas) ");
		sql.append(" FROM (((eje_ges_trabajador t inner join ");
		sql.append("\t\t\t\t\t\t\t\t\t\teje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa) ");
		sql.append("\t\t\t\t\t\t\t  inner join eje_ges_unidades u on t.unidad=u.unid_id ) ");
		sql.append("\t\t\t\t\t\t\t  inner join eje_ges_empresa e on t.wp_cod_empresa=e.empresa) ");
		sql.append("\t\t\t\t\t\t\t  inner join eje_ges_certif_histo_liquidacion_cabecera lc on t.rut=lc.rut and lc.periodo=(select MAX(periodo) from ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  eje_ges_certif_histo_liquidacion_cabecera) where t.unidad");
		if(tipo.equals("U")){
			sql.append("=? ");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) ");
		}
		// Company first, so the rows of each company come together, ordered by surnames within it.
		sql.append("order by e.descrip,t.ape_paterno,t.ape_materno,t.nombres");
		
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public ConsultaData getIngresosByUnidad(String unidad, String tipo) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
			 
		// Returns workers hired in the latest payroll period of the unit scope.
		StringBuffer sql = new StringBuffer("select cast(rut as varchar) + '-' + digito_ver rut, rtrim(ltrim(nombres)) nombre, ")
			.append("rtrim(ltrim(ape_paterno)) ape_paterno,rtrim(ltrim(ape_materno)) ape_materno,rtrim(ltrim(c.descrip)) cargo, ")
			.append("u.unid_desc unidad,CONVERT(varchar(10),fecha_ingreso,103) fecha_ingreso from (eje_ges_trabajador t inner join ")
			.append("eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa ) inner join eje_ges_unidades u on ")
			.append("t.unidad=u.unid_id where t.unidad");
		if(tipo.equals("U")){
			sql.append("=? ");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) ");
		}
		// The hire date is turned into year*100+month and compared with the highest periodo in the
		// payroll headers: a hire with year part Y and month 3 gives Y*100+3, and is listed only
		// when that is the highest periodo.
		sql.append(" and datepart(year,t.fecha_ingreso)*100+datepart(MONTH,t.fecha_ingreso)=(select max(periodo) from ")
			.append("eje_ges_certif_histo_liquidacion_cabecera) order by t.nombre");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	public ConsultaData getIngresosEgresosResumenByUnidad(String unidad, String tipo) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
		
		// Builds 24 count columns, an ingresos and an egresos pair for each month of the current
		// year taken from getdate(). Each uses periodo year*100+month, so the March pair compares
		// with year*100+3, and counts distinct ruts per tipo and cargo.
		StringBuilder sql = new StringBuilder("select m.desc_cargo cargo, ")
		.append("ene_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+1 and tipo='ingreso' and cargo=m.cargo), ")
		.append("ene_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+1 and tipo='egreso' and cargo=m.cargo), ")
		.append("feb_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+2 and tipo='ingreso' and cargo=m.cargo), ")
		.append("feb_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+2 and tipo='egreso' and cargo=m.cargo), ")
		.append("mar_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+3 and tipo='ingreso' and cargo=m.cargo), ")
		.append("mar_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+3 and tipo='egreso' and cargo=m.cargo), ")
		.append("abr_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+4 and tipo='ingreso' and cargo=m.cargo), ")
		.append("abr_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+4 and tipo='egreso' and cargo=m.cargo), ")
		.append("may_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+5 and tipo='ingreso' and cargo=m.cargo), ")
		.append("may_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+5 and tipo='egreso' and cargo=m.cargo), ")
		.append("jun_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+6 and tipo='ingreso' and cargo=m.cargo), ")
		.append("jun_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+6 and tipo='egreso' and cargo=m.cargo), ")
		.append("jul_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+7 and tipo='ingreso' and cargo=m.cargo), ")
		.append("jul_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+7 and tipo='egreso' and cargo=m.cargo), ")
		.append("ago_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+8 and tipo='ingreso' and cargo=m.cargo), ")
		.append("ago_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+8 and tipo='egreso' and cargo=m.cargo), ")
		.append("sep_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+9 and tipo='ingreso' and cargo=m.cargo), ")
		.append("sep_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+9 and tipo='egreso' and cargo=m.cargo), ")
		.append("oct_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+10 and tipo='ingreso' and cargo=m.cargo), ")
		.append("oct_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+10 and tipo='egreso' and cargo=m.cargo), ")
		.append("nov_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+11 and tipo='ingreso' and cargo=m.cargo), ")
		.append("nov_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+11 and tipo='egreso' and cargo=m.cargo), ")
		.append("dic_ingresos=(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("              periodo=datepart(year,getdate())*100+12 and tipo='ingreso' and cargo=m.cargo), ")
		.append("dic_egresos =(select COUNT(distinct rut) from view_eje_ingresos_egresos where ")
		.append("periodo=datepart(year,getdate())*100+12 and tipo='egreso' and cargo=m.cargo) from ")
		.append("view_eje_ingresos_egresos m where m.unidad ");
		
		if(tipo.equals("U")){
			sql.append("=? ");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) ");
		}
		// Grouping by cargo and its description gives one row per cargo found among the view's
		// rows for the unit scope, sorted by description.
		sql.append("group by m.cargo,m.desc_cargo order by m.desc_cargo");

		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	public ConsultaData getEgresosByUnidad(String unidad, String tipo) {
		
		ConsultaData data = null;
		Object[] params = {unidad};
		
		// The text is a T-SQL batch: it first stores the highest header periodo, then takes the
		// largest peri_id in eje_ges_periodo strictly below it, and the select uses that earlier
		// period. If no smaller peri_id exists the variable stays null and no rows match.
		StringBuffer sql = new StringBuffer("declare @periodoActual varchar(10) \n\n")
			.append("declare @periodoanteriorActual varchar(10) \n")
			.append("select @periodoActual=MAX(periodo) from eje_ges_certif_histo_liquidacion_cabecera \n\n")
			.append("select top 1 @periodoanteriorActual=peri_id from eje_ges_periodo where peri_id < @periodoActual order by peri_id desc \n")
			.append("select cast(tv.rut as varchar) + '-' + tv.digito_ver rut,rtrim(ltrim(tv.nombres)) nombre, \n")
			.append("rtrim(ltrim(tv.ape_paterno)) ape_paterno,rtrim(ltrim(tv.ape_materno)) ape_materno, \n")
			.append("rtrim(ltrim(c.descrip)) cargo, convert(varchar(10),tv.fec_ter_cont,103) fecha_egreso, \n")
			.append("rtrim(ltrim(u.unid_desc)) unidad, hlc.tot_haberes, hlc.tot_desctos, hlc.liquido \n")
			.append("from (eje_ges_trabajador_vigente tv inner join eje_ges_cargos c on tv.cargo=c.cargo and tv.wp_cod_empresa=c.empresa) \n")
			.append("inner join eje_ges_unidades u on tv.unidad=u.unid_id and u.id_tipo is null \n")
			.append("left join eje_ges_certif_histo_liquidacion_cabecera hlc on hlc.periodo=tv.periodo and hlc.rut=tv.rut \n")
			.append("where tv.periodo=@periodoanteriorActual and tv.unidad");
		// The scope clause is inserted between the batch text above and the end-of-contract
		// condition below, so one bound parameter still serves the whole batch.
		if(tipo.equals("U")){
			sql.append("=? \n");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) \n");
		}
		// A worker counts as leaving when the year*100+month of their contract end equals the
		// earlier period; the left join to the payroll headers keeps such workers even without a
		// header, with null amounts.
		sql.append(" and datepart(year,tv.fec_ter_cont)*100+datepart(month,tv.fec_ter_cont)=@periodoanteriorActual \n")
			.append("order by tv.nombre");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	public ConsultaData getSaldoVacacionesByUnidad(String unidad, String tipo) {
		
		StringBuffer sql = new StringBuffer();
		ConsultaData data = null;
		Object[] params = {unidad};
		
		// saldo adds pending, current-period and progressive days; in SQL, a null in any of the
		// three makes the whole sum null. The left join keeps workers without a cargo row.
		sql.append("select rut=cast(t.rut as varchar)+'-'+t.digito_ver, t.nombres, t.ape_paterno, t.ape_materno, id_cargo=t.cargo, cargo=c.descrip, saldo=(d.dias_pendientes+d.dias_del_periodo+d.dias_progresivos) \n");
		sql.append("from eje_ges_vacaciones_wp d \n");
		sql.append("inner join eje_ges_trabajador t on t.rut=d.rut \n");
		sql.append("left join eje_ges_cargos c on c.empresa=t.empresa and c.cargo=t.cargo \n");
		sql.append("where t.unidad");
		// Same tipo rule as the other unit reports; a null tipo throws before the query is built.
		if(tipo.equals("U")){
			sql.append("=? \n");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) \n");
		}
		sql.append("order by t.nombre");
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}

	public ConsultaData getSaldoVacacionesByUnidadExcel(String unidad, String tipo) {
		
		StringBuffer sql = new StringBuffer();
		ConsultaData data = null;
		Object[] params = {unidad};
		
		// Same rows as getSaldoVacacionesByUnidad, without id_cargo, and with bracketed aliases
		// that hold spaces so the column names can serve as spreadsheet headers.
		sql.append("select rut=cast(t.rut as varchar)+'-'+t.digito_ver, t.nombres, [apellido paterno]=t.ape_paterno, [apellido materno]=t.ape_materno, cargo=c.descrip, saldo=(d.dias_pendientes+d.dias_del_periodo+d.dias_progresivos) \n");
		sql.append("from eje_ges_vacaciones_wp d \n");
		sql.append("inner join eje_ges_trabajador t on t.rut=d.rut \n");
		sql.append("left join eje_ges_cargos c on c.empresa=t.empresa and c.cargo=t.cargo \n");
		sql.append("where t.unidad");
		if(tipo.equals("U")){
			sql.append("=? \n");
		}else{
			sql.append(" in (select * from GetDescendientes(?) ) \n");
		}
		sql.append("order by t.nombre");
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Returns medical licences of the unit scope that overlap a date range, optionally filtered by
	 * text; the result has no order by.
	 */
	public ConsultaData getLicenciasMedicasByUnidad(String unidad, String tipo, Date desde, Date hasta, String query) {
		
		StringBuffer sql = new StringBuffer();
		ConsultaData data = null;
		// The unit is always the first placeholder, and the optional query adds two more after it.
		List<Object> params = new ArrayList<Object>();
		params.add(unidad);

		// The current period is fetched on every call, even when both dates are given.
		IPeriodoMensual periodo = LiquidacionTool.getInstance().getPeriodoActual();
		
		sql.append("declare @ultimodiames datetime \n\n");
		sql.append("declare @primerdiames datetime \n\n");
		
		// A null desde falls back to the first date of the current payroll period. The date is
		// written into the batch as yyyyMMdd text and converted to datetime on the server.
		if( desde == null ) {
			sql.append(" set @primerdiames =  convert(datetime,'").append(Formatear.getInstance().toDate(periodo.getFirstDate(), "yyyyMMdd")).append("') \n");
		} else if( desde != null ) {
			sql.append(" set @primerdiames =  convert(datetime,'").append(Formatear.getInstance().toDate(desde, "yyyyMMdd")).append("') \n");
		}
		
		// Likewise a null hasta becomes the last date of the current payroll period.
		if( hasta == null ) {
			sql.append(" set @ultimodiames =  convert(datetime,'").append(Formatear.getInstance().toDate(periodo.getLastDate(), "yyyyMMdd")).append("') \n");
		} else if( hasta != null) {
			sql.append(" set @ultimodiames =  convert(datetime,'").append(Formatear.getInstance().toDate(hasta, "yyyyMMdd")).append("') \n");
		}
		
		sql.append("select rut=cast(t.rut as varchar)+'-'+t.digito_ver, t.nombres, t.ape_paterno, t.ape_materno, id_cargo=t.cargo, cargo=c.descrip,  \n");
		sql.append("fecha_inicio=convert(varchar,lm.fecha_inicio,103), fecha_termino=convert(varchar,lm.fecha_termino,103),  \n");
		sql.append("lm.dias, lm.grupo_enfermedad, lm.id_tipo_licencia, lm.tipo_licencia \n");
		sql.append("from eje_ges_licencias_medicas lm \n");
		sql.append("inner join eje_ges_trabajador t on t.rut=lm.rut \n");
		sql.append("left join eje_ges_cargos c on c.empresa=t.empresa and c.cargo=t.cargo \n");
		sql.append(" where ");
		// Keeps every licence that overlaps the range: one starting before the first day but
		// ending inside the range is included, as is one that spans the whole range.
		sql.append(" \t\tconvert(varchar(8),lm.fecha_inicio,112)<= @ultimodiames and convert(varchar(8),lm.fecha_termino,112) >= @primerdiames  \n");
		
		if(tipo.equals("U")){
			sql.append(" and t.unidad=? \n");
		}else{
			sql.append(" and t.unidad in (select * from GetDescendientes(?) ) \n");
		}

		// Unlike the other filters, inner spaces are kept as typed; the text is only trimmed and
		// wrapped in wildcards, then bound once for the rut text and once for t.nombre.
		if( query != null && !"".equals(query) ){
			query = "%" + query.trim() + "%";
			params.add(query);
			params.add(query);
			sql.append(" and ( convert(varchar(10),t.rut) like ? \n");
			sql.append(" \t  or t.nombre like ? ) \n");
		}
		
		try {
			data = ConsultaTool.getInstance().getData("portal", sql.toString(), params.toArray());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	public ConsultaData getLicenciasMedicasByUnidadExcel(String unidad, String tipo, Date desde, Date hasta, String query) {
		
		// Delegates with the same arguments, so the export has the same rows and columns as the
		// screen list.
		return getLicenciasMedicasByUnidad(unidad, tipo, desde, hasta, query);
		
	}
	

	/**
	 * Same study columns as getEstudios plus the name parts, scoped by unit only. Because
	 * "U".equals is used, a null strTipo selects the descendant set instead of throwing.
	 */
	public ConsultaData getEstudiosByUnidad(String strUnidad, String strTipo) {
		
		StringBuffer strSQL = new StringBuffer();
		ConsultaData data = null;
		
		strSQL.append("select distinct * from ( \n")
			.append("\tselect rut=cast(t.rut as varchar)+'-'+t.digito_ver, nombre=rtrim(ltrim(t.nombres)) +' '+ rtrim(ltrim(t.ape_paterno)) +' '+ rtrim(ltrim(t.ape_materno)), \n")
			.append("\tnombres=rtrim(ltrim(t.nombres)), ape_paterno=rtrim(ltrim(t.ape_paterno)), ape_materno=rtrim(ltrim(t.ape_materno)), \n")
			.append("\te.cod_nivel, nivel=pcn.descrip, \n")
			.append("\te.cod_nivel_instucion, nivel_instucion=pni.descrip, \n")
			.append("\te.cod_tipo_programa, tipo_programa=ptp.descrip, \n")
			.append("\te.institucion, e.fecha_desde, e.fecha_hasta, \n")
			.append("\te.cod_finalizacion, finalizacion=pcf.descrip, \n")
			.append("\te.cod_forma_estudio, forma_estudio=pfe.descrip, \n")	
			.append("\te.titulo \n")
			.append("\tfrom eje_ges_estudios_personas e \n")
			.append("\tinner join eje_ges_trabajador t on t.rut=e.rut  \n")
			.append("\tleft join eje_ges_parametro pcn on pcn.tipo='nivel_educ' and pcn.cod_param=e.cod_nivel \n")
			.append("\tleft join eje_ges_parametro pni on pni.tipo='cod_nivel_institucion' and pni.cod_param=e.cod_nivel_instucion \n")
			.append("\tleft join eje_ges_parametro ptp on ptp.tipo='cod_tipo_programa' and ptp.cod_param=e.cod_tipo_programa \n")
			.append("\tleft join eje_ges_parametro pcf on pcf.tipo='final_nivel_ed' and pcf.cod_param=e.cod_finalizacion \n")
			.append("\tleft join eje_ges_parametro pfe on pfe.tipo='cod_forma_estudio' and pfe.cod_param=e.cod_forma_estudio \n")	
			.append("\twhere e.rut<>0 ");
		
		if("U".equals(strTipo)){
			strSQL.append(" and t.unidad=? \n");
		}else{
			strSQL.append(" and t.unidad in (select * from GetDescendientes(?) ) \n");
		}

		
		// Sorted by the full-name column built inside the derived table x.
		strSQL.append(") x\n").append("order by nombre \n");

		// One placeholder in either scope branch, so a single value always matches.
		Object[] params = {strUnidad};
		try {
			data = ConsultaTool.getInstance().getData("portal", strSQL.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	public ConsultaData getEstudiosByUnidadExcel(String strUnidad, String strTipo){
		
		StringBuffer strSQL = new StringBuffer();
		ConsultaData data = null;
		
		// Only descriptions are kept, not codes, and bracketed aliases give readable headers; the
		// unicode escapes put accented letters into those names.
		strSQL.append("select distinct * from ( \n")
			.append("\tselect rut=cast(t.rut as varchar)+'-'+t.digito_ver, \n")
			.append("\tnombres=rtrim(ltrim(t.nombres)), [apellido paterno]=rtrim(ltrim(t.ape_paterno)), [apellido materno]=rtrim(ltrim(t.ape_materno)), \n")
			.append("\tnivel=pcn.descrip, [nivel instuci\u00f3n]=pni.descrip, [tipo programa]=ptp.descrip, \n")
			.append("\te.institucion, desde=e.fecha_desde, hasta=e.fecha_hasta, \n")
			.append("\t[finalizaci\u00f3n]=pcf.descrip, forma=pfe.descrip, [t\u00edtulo / licencia]=e.titulo \n")
			.append("\tfrom eje_ges_estudios_personas e \n")
			.append("\tinner join eje_ges_trabajador t on t.rut=e.rut  \n")
			.append("\tleft join eje_ges_parametro pcn on pcn.tipo='nivel_educ' and pcn.cod_param=e.cod_nivel \n")
			.append("\tleft join eje_ges_parametro pni on pni.tipo='cod_nivel_institucion' and pni.cod_param=e.cod_nivel_instucion \n")
			.append("\tleft join eje_ges_parametro ptp on ptp.tipo='cod_tipo_programa' and ptp.cod_param=e.cod_tipo_programa \n")
			.append("\tleft join eje_ges_parametro pcf on pcf.tipo='final_nivel_ed' and pcf.cod_param=e.cod_finalizacion \n")
			.append("\tleft join eje_ges_parametro pfe on pfe.tipo='cod_forma_estudio' and pfe.cod_param=e.cod_forma_estudio \n")	
			.append("\twhere e.rut<>0 ");
		
		if("U".equals(strTipo)){
			strSQL.append(" and t.unidad=? \n");
		}else{
			strSQL.append(" and t.unidad in (select * from GetDescendientes(?) ) \n");
		}
		
		// The outer order by must use the aliases of x, hence the bracketed surname names.
		strSQL.append(") x\n").append("order by nombres, [apellido paterno], [apellido materno] \n");

		Object[] params = {strUnidad};
		try {
			data = ConsultaTool.getInstance().getData("portal", strSQL.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}

		
	public ConsultaData getGrupoFamiliarByUnidad(String strUnidad, String strTipo) {

		StringBuffer strSQL = new StringBuffer();
		ConsultaData data = null;
		
		// The dependant's name adds each surname as a space and the trimmed value through
		// coalesce, so a null surname adds nothing: first names A, a null paternal surname and
		// maternal surname B give "A B". Any sexo other than 'F', including null, is shown as
		// Masculino.
		strSQL.append("select rut=cast(t.rut as varchar)+'-'+t.digito_ver, nombres=rtrim(ltrim(t.nombres)), ape_paterno=rtrim(ltrim(t.ape_paterno)), ape_materno=rtrim(ltrim(t.ape_materno)), \n")
			.append("rut_carga=cast(gf.rut_carga as varchar)+'-'+dv_carga, nombre_carga=rtrim(ltrim(gf.nombres))+coalesce(' '+rtrim(ltrim(gf.ape_paterno)),'')+coalesce(' '+rtrim(ltrim(gf.ape_materno)),''), parentesco=rtrim(ltrim(gf.parentesco)), fecha_nacim=convert(varchar, gf.fecha_nacim, 120), \n")
			.append("sexo=(case gf.sexo when 'F' then 'Femenino' else 'Masculino' end), gf.es_carga, gf.es_carga_salud \n")
			.append("from eje_ges_grupo_familiar gf \n")
			.append("inner join eje_ges_trabajador t on t.rut=gf.rut  \n")	
			.append("where gf.rut<>0 \n");

		// A null strTipo falls into the descendant branch, as in the study reports.
		if("U".equals(strTipo)){
			strSQL.append(" and t.unidad=? \n");
		}else{
			strSQL.append(" and t.unidad in (select * from GetDescendientes(?) ) \n");
		}
		strSQL.append("order by t.nombres, t.ape_paterno, t.ape_materno, gf.nombre ");
			
		Object[] params = {strUnidad};
		try {
			data = ConsultaTool.getInstance().getData("portal", strSQL.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	public ConsultaData getGrupoFamiliarByUnidadExcel(String strUnidad, String strTipo) {

		StringBuffer strSQL = new StringBuffer();
		ConsultaData data = null;
		
		// Same rows as getGrupoFamiliarByUnidad, with bracketed aliases for spreadsheet headers.
		strSQL.append("select rut=cast(t.rut as varchar)+'-'+t.digito_ver, nombres=rtrim(ltrim(t.nombres)), [apellido paterno]=rtrim(ltrim(t.ape_paterno)), [apellido materno]=rtrim(ltrim(t.ape_materno)), \n")
			.append("[rut carga]=cast(gf.rut_carga as varchar)+'-'+dv_carga, [nombre carga]=rtrim(ltrim(gf.nombres))+coalesce(' '+rtrim(ltrim(gf.ape_paterno)),'')+coalesce(' '+rtrim(ltrim(gf.ape_materno)),''), parentesco=rtrim(ltrim(gf.parentesco)), [fecha nacimiento]=convert(varchar, gf.fecha_nacim, 120), \n")
			.append("sexo=(case gf.sexo when 'F' then 'Femenino' else 'Masculino' end), [Carga Fam.]=gf.es_carga, [Carga Seguro]=gf.es_carga_salud \n")
			.append("from eje_ges_grupo_familiar gf \n")
			.append("inner join eje_ges_trabajador t on t.rut=gf.rut  \n")	
			.append("where gf.rut<>0 \n");

		if("U".equals(strTipo)){
			strSQL.append(" and t.unidad=? \n");
		}else{
			strSQL.append(" and t.unidad in (select * from GetDescendientes(?) ) \n");
		}
		strSQL.append("order by t.nombres, t.ape_paterno, t.ape_materno, gf.nombre ");
			
		Object[] params = {strUnidad};
		try {
			data = ConsultaTool.getInstance().getData("portal", strSQL.toString(), params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return data;
	}

   /**
	 * permite verificar en tabla eje_ges_user_app, en caso de que existe devuelve true
	 * @param rut rut del usuario
	 * @param permiso id de la aplicación
	 * @return true si el usuario tiene el permiso
	 */
	public boolean getExistePermisoByRut(String rut, String permiso) {
		// Starts false, so both a missing row and a failed query report no permission.
		boolean resultado = false;
		Object[] params = {rut, permiso};
		
		StringBuffer sql = new StringBuffer("select app_id from eje_ges_user_app where rut_usuario=? and app_id=?");
					
		try {
			ConsultaData data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
			// One row is enough; the value of app_id itself is not read.
			if(data.next()) {
				resultado = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultado;
	}
   
}
