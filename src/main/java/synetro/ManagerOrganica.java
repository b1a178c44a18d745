/*
 * Reads and changes an organisational structure: units, their parent-child hierarchy, the workers
 * assigned to units and the people in charge of them. All SQL goes to the "portal" data source
 * through the ConsultaTool singleton. Query methods return the ConsultaData from getData, and
 * write methods return the boolean from ConsultaTool.insert, which is called here for updates and
 * deletes as well as inserts. Every method catches SQLException, prints the stack trace and falls
 * back to null or false, so callers cannot tell a database error from an empty or rejected result.
 * Several writes first look up the company whose padre_empresa is null and use its code as the
 * owning company.
 */
package synetro;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class ManagerOrganica {
    /**
     * Loaded once per instance; ResourceBundle.getBundle throws MissingResourceException when no
     * "descriptor" bundle is on the classpath, so creating a ManagerOrganica fails in that case.
     */
    ResourceBundle proper = ResourceBundle.getBundle("descriptor");
    
    /**
     * Obtiene el nodo raiz de la estructura
     */
    public ConsultaData getRaiz(){
        // The root row always carries the constant 0 as its node id and takes its name from the
        // first company whose padre_empresa is null; the result stays null if the query throws.
        ConsultaData data = null;
        Object[] params = null;
        StringBuffer sql = new StringBuffer("select top 1 0 nodo_raiz,rtrim(ltrim(descrip)) nombre_raiz ");
                sql.append("from eje_ges_empresa where padre_empresa is null");
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Finds the unit by the given id and returns it in the same two columns as getRaiz(),
     * nodo_raiz and nombre_raiz, so a caller can treat either result as the root of the tree it
     * draws.
     */
    public ConsultaData getRaiz(String unidad){ //Envia: codigo de unidad, retorna: codigo y nombre de raiz 
        ConsultaData data = null;
        Object[] params = new Object[] { unidad };
        StringBuffer sql = new StringBuffer("select top 1 unid_id nodo_raiz,rtrim(ltrim(unid_desc)) nombre_raiz ");
                sql.append("from eje_ges_unidades where unid_id=?");
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
        }
        return data;
    }
    
    /**
     * Returns the direct children of a node, each with a count of its own children in the hijos
     * column, so a caller can tell whether a child can be expanded without querying again.
     */
    public ConsultaData getNodos(String unidad) { //envia nodo padre y retorna todos sus hijos
        ConsultaData data = null;
        Object[] params = new Object[] { unidad };
        StringBuffer sql = new StringBuffer("select cast(n.nodo_id as varchar) cod_nodo, u.unid_desc desc_nodo, ");
                sql.append("hijos=(select COUNT(*) from eje_ges_jerarquia where nodo_padre=n.nodo_id) from ");
                // Both ids are cast to varchar before comparing, and the parent parameter is cast
                // the same way, so numeric and text ids match on their text form.
                sql.append("eje_ges_jerarquia n inner join eje_ges_unidades u on cast(n.nodo_id as varchar) = cast(u.unid_id as varchar) ");
                sql.append("where n.nodo_padre=cast(? as varchar)"); 
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
        }
        return data;
    }
    
    /**
     * The given id and every id returned by the database function GetDescendientes for it are
     * removed, first from the units table and then from the hierarchy table, with the same single
     * parameter for both statements.
     */
    public boolean deleteUnidad(String unidad) { //envía el nodo_id de la tabla jerarquia
        StringBuffer strSQL = new StringBuffer("delete from eje_ges_unidades where unid_id in (select * from GetDescendientes(?))");
        StringBuffer strSQL2 = new StringBuffer("delete from eje_ges_jerarquia where nodo_id in (select * from GetDescendientes(?))");
        boolean data = false;
        boolean data2 = false;
        Object[] params = new Object[] { unidad };
        try {
            data2 = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params);
            // The hierarchy delete runs only when the unit delete reported true; if it reported
            // false, hierarchy rows are left untouched and the method returns false.
            if (data2) {
                data = ConsultaTool.getInstance().insert("portal", strSQL2.toString(), params);
            }
        }
        catch (SQLException e) {
              e.printStackTrace();
              data = false;
              data2 = false;
        }
        // True only when both statements reported true; an SQLException in either one resets both
        // flags, so the result is false.
        if (data && data2) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Despliega la dotaci&oacute;n sin unidad asignada
     */
    public ConsultaData getSinUnidades(){
        // Lists each worker with "rut-digito_ver" as one column, the trimmed name and the
        // description of their position for the worker's company.
        ConsultaData data = null;
        Object[] params = null;
        StringBuffer sql = new StringBuffer("select cast(rut as varchar) + '-' + digito_ver rutdv,rtrim(ltrim(nombre)) nombre, ");
                sql.append("rtrim(ltrim(c.descrip)) cargo from (eje_ges_trabajador t inner join eje_ges_cargos c on t.cargo=c.cargo ");
                sql.append("and t.wp_cod_empresa=c.empresa) left outer join eje_ges_unidades u on t.unid_id=u.unid_id where ");
                // This lists workers whose unidad is null or not one of the units with a null id_tipo,
                // i.e. not one of the units that getUnidades() lists.
                sql.append("(t.unidad is null or t.unidad not in (select unid_id from eje_ges_unidades where id_tipo is null )) order by t.nombre");
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
        }
        return data;
    }
    
    public ConsultaData getDotacionUnidades(String unidad){ //envia todos los trabajadores de la unidad
        // Besides the worker's fields, returns a constant 0 seleccionado column, the start date as
        // dd/mm/yyyy (SQL Server style 103), the unit name, and jefe set to 1 when the worker is
        // the active (estado 1) person in charge of that same unit.
        StringBuffer sql = new StringBuffer("select rut, cast(rut as varchar) + '-' + digito_ver rutdv, rtrim(ltrim(nombres)) nombre, ");
                sql.append("rtrim(ltrim(ape_paterno)) ape_paterno,rtrim(ltrim(ape_materno)) ape_materno,rtrim(ltrim(c.descrip)) cargo, ");
                sql.append("0 seleccionado,CONVERT(varchar(10),fecha_ingreso,103) fecha_ingreso,u.unid_desc unidad, ");
                sql.append("case when t.rut=e.rut_encargado then 1 else 0 end jefe ");
                sql.append("from ((eje_ges_trabajador t inner join eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa) "); 
                // The inner join to the units table means workers whose unidad matches no unit row
                // are not listed.
                sql.append("inner join eje_ges_unidades u on t.unidad=u.unid_id) left outer join eje_ges_unidad_encargado e on ");
                sql.append("t.rut=e.rut_encargado and e.estado=1 and e.unid_id=t.unidad where t.unidad=? order by t.nombre");
        ConsultaData data = null;
        Object[] params = new Object[] { unidad };
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
        }
        return data;
    }
    
    public ConsultaData getDotacionUnidadesMover(String unidad){ //envia todos los trabajadores de la unidad
        // Same worker list as getDotacionUnidades but with a constant 0 unidadmover column and rut
        // already joined with its check digit.
        StringBuffer sql = new StringBuffer("select cast(rut as varchar) + '-' + digito_ver rut, rtrim(ltrim(nombre)) nombre, ");
                sql.append("rtrim(ltrim(c.descrip)) cargo, 0 unidadmover from (eje_ges_trabajador t inner join eje_ges_cargos c on ");
                sql.append("t.cargo=c.cargo and t.wp_cod_empresa=c.empresa) inner join eje_ges_unidades u on t.unidad=u.unid_id ");
                sql.append("where t.unidad=? order by t.nombre");                            
        ConsultaData data = null;
        Object[] params = new Object[] { unidad };
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
        }
        return data;
    }
    
    public ConsultaData getEncargadoUnidades(String unidad){ //envia todos los trabajadores de la unidad
        // For each worker of the unit, encargadoasignar holds the worker's rut when they are an
        // active person in charge of that unit and is null otherwise.
        StringBuffer sql = new StringBuffer("select cast(rut as varchar) + '-' + digito_ver rut,rtrim(ltrim(nombre)) nombre, ");
                sql.append("rtrim(ltrim(c.descrip)) cargo, encargadoasignar=(select distinct rut_encargado from ");
                sql.append("eje_ges_unidad_encargado where rut_encargado=t.rut and estado=1 and unid_id=?), ");
                // encargadoasignar2 is 1 when that active row has acc_org 1 and null when acc_org
                // is 0.
                sql.append("encargadoasignar2=(select distinct case acc_org when 0 then null when 1 then 1 end  from eje_ges_unidad_encargado ");
                sql.append("where rut_encargado=t.rut and estado=1 and unid_id=?) ");
                sql.append("from eje_ges_trabajador t inner join eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa ");
                sql.append("where t.unidad=? order by t.nombre");                            
        ConsultaData data = null;
        // The unit is passed three times because the query has three placeholders: two in the
        // subqueries and one in the outer where clause.
        Object[] params = new Object[] { unidad, unidad, unidad };
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    public ConsultaData getEncargadoRelativoUnidades(String unidad){ //envia todos los encargados relativo de la unidad
        // Lists the people linked to the unit through eje_ges_usuario_unidad, each with a constant
        // 1 in encargadoasignar so rows can be shown as already assigned.
        StringBuffer sql = new StringBuffer("select 1 encargadoasignar, cast(rut as varchar) + '-' + digito_ver rut, ");
                sql.append("rtrim(ltrim(nombre)) nombre, rtrim(ltrim(c.descrip)) cargo ");
                sql.append("from (eje_ges_usuario_unidad uu inner join eje_ges_trabajador t on uu.rut_usuario=t.rut) ");
                sql.append("inner join eje_ges_cargos c on t.cargo=c.cargo and t.wp_cod_empresa=c.empresa ");
                sql.append("where uu.unidad=? order by t.nombre"); 
        ConsultaData data = null;
        Object[] params = new Object[] { unidad };
        try {
              data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
        }
        return data;
    }
    
    public ConsultaData getCandidatosEncargadoRelativoUnidades(String unidad, String filtro) { //envia los candidatos a encargado relativo x nombre
        ConsultaData data = null;
        // A null filter, an empty one or the literal text "null" leaves the query unrun and
        // returns null rather than an empty result.
        if (filtro!=null && !filtro.equals("null") && !filtro.equals("")) {
            List<Object> params = new ArrayList<Object>();
            StringBuffer sql = new StringBuffer("select cast(rut as varchar) + '-' + digito_ver rut,rtrim(ltrim(nombre)) nombre, ");
                    sql.append("rtrim(ltrim(c.descrip)) cargo from eje_ges_trabajador t inner join eje_ges_cargos c on t.cargo=c.cargo ");
                    // Excludes workers already linked to the unit in eje_ges_usuario_unidad and
                    // those listed as its person in charge, so only new candidates remain.
                    sql.append("and t.wp_cod_empresa=c.empresa where t.rut not in (select rut_usuario from eje_ges_usuario_unidad ");
                    sql.append("where unidad=?) and t.rut not in (select rut_encargado from ");
                    sql.append("eje_ges_unidad_encargado where unidad=?) ");
            params.add(unidad);
            params.add(unidad);
            if (filtro!=null && !filtro.equals("null") && !filtro.equals("")) {
                sql.append(" and upper(t.nombre) like upper(?) ");
                // The filter becomes a contains match and both sides are upper-cased, so a filter
                // of "ana" is bound as "%ana%" and matches a name such as "MARIANA".
                params.add("%" + filtro + "%");
            }
            sql.append("order by t.nombre");
            try {
                data = ConsultaTool.getInstance().getData("portal", sql.toString(), params.toArray());
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    public ConsultaData getUnidades() { //envia todas las unidades
        ConsultaData data = null;
        Object[] params = null;
        // Lists only units whose id_tipo is null, ordered by their raw description although the
        // returned name is trimmed.
        StringBuffer sql = new StringBuffer("select unid_id codigo,rtrim(ltrim(unid_desc)) nombre from ");
        sql.append("eje_ges_unidades where id_tipo is null order by unid_desc");
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    public boolean saveSinUnidad(String unidad, String rut) { //envia cod. unidad y rut del colaborador
        // The worker is matched on rut and check digit joined with a hyphen, so the rut argument
        // must come in that form, for example "12345678-9".
        StringBuffer strSQL = new StringBuffer("update eje_ges_trabajador set unidad = ? where cast(rut as varchar) ");
                    strSQL.append("+'-'+cast(digito_ver as varchar) = ?");
        boolean data = false;
        Object[] params = new Object[] { unidad, rut };
        try {
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
              data = false;
        }
        return data;
    }
    
    public boolean saveModificarUnidad(String unidad, String nombre, String texto){ //envia la nueva modificacion de la unid, codigo y nombre
        // Parameter order follows the placeholders: new name, text, then the unit id in the where
        // clause.
        StringBuffer strSQL = new StringBuffer("update eje_ges_unidades set unid_desc = ?,texto= ? where unid_id = ?");
        boolean data = false;
        Object[] params = new Object[] { nombre,texto,unidad };
        try {
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
              data = false;
        }
        return data;
    }
    
    public boolean saveNuevaUnidad(String unidadpadre, String unidad, String nombre, String texto){ //envia dep. padre, cod. unidad y nombre
        boolean data = false;
        boolean data2 = false;
        // Both default to "-1" and keep that value when the lookups below find no row, and that is
        // what gets inserted.
        String empresa = "-1";
        String nivel = "-1";
        try {
            StringBuffer strSQL = new StringBuffer("select empresa from eje_ges_empresa where padre_empresa is null"); 
            ConsultaData datas = ConsultaTool.getInstance().getData("portal", strSQL.toString(),null);
            if (datas.next()) {
                empresa = datas.getForcedString("empresa");
            }
            // The new unit's level is its parent's level plus one, so a parent at nodo_nivel 2
            // gives 3; a parent that is missing or has a non-null id_tipo leaves the level at
            // "-1".
            strSQL = new StringBuffer("select nodo_nivel+1 nivel from eje_ges_jerarquia where nodo_id=? and id_tipo is null");
            Object[] params = new Object[] { unidadpadre }; 
            datas = ConsultaTool.getInstance().getData("portal", strSQL.toString(),params);
            if (datas.next()) {
                nivel = datas.getForcedString("nivel");
            }
            strSQL = new StringBuffer("insert eje_ges_unidades(unid_empresa,unid_id,unid_desc,area,vigente,id_tipo,texto) ");
                        strSQL.append("values(?,?,?,null,'S',NULL,?)");
            Object[] params1 = new Object[] { empresa,unidad,nombre,texto };
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params1);
            // The hierarchy row is inserted only when the unit row went in, with nodo_corr 1 and
            // nodo_hijos 0.
            if (data) {
                StringBuffer strSQL2 = new StringBuffer("insert eje_ges_jerarquia(compania,nodo_id,nodo_padre,nodo_nivel, ");
                            strSQL2.append("nodo_imagen,nodo_corr,nodo_hijos,id_tipo) values(?,?,?,?,NULL,1,0,NULL)");
                Object[] params2 = new Object[] { empresa,unidad,unidadpadre,nivel }; 
                data2 = ConsultaTool.getInstance().insert("portal", strSQL2.toString(), params2);
            }
        }
        catch (SQLException e) {
              e.printStackTrace();
              data = false;
              data2 = false;
        }
        // Returns true only when both inserts reported true; if the unit insert succeeded and the
        // hierarchy insert did not, the unit row remains and the result is false.
        if (data && data2) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean saveEncargadoUnidad(String rut, String unidad, String acceso) { //envia codigo del encargado y unidad, desasigna unidad asociada
        boolean data = false;
        String empresa = "-1";
        try {
            StringBuffer strSQL = new StringBuffer("select empresa from eje_ges_empresa where padre_empresa is null");
            ConsultaData datas = ConsultaTool.getInstance().getData("portal", strSQL.toString(),null);
            if (datas.next()) {
                empresa = datas.getForcedString("empresa");
            }
            // Clears every charge row of this person for any unit, then every charge row of this
            // unit, so afterwards the person is in charge of only this unit and the unit has only
            // this person.
            strSQL = new StringBuffer("delete from eje_ges_unidad_encargado where rut_encargado = ?");
            Object[] params = new Object[] { rut };
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params);
            
            strSQL = new StringBuffer("delete from eje_ges_unidad_encargado where unid_id = ?");
            Object[] params2 = new Object[] { unidad };
            // data is overwritten at each step, so the returned value reflects only the final
            // insert, not the two deletes.
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params2);
            
            strSQL = new StringBuffer("insert eje_ges_unidad_encargado(unid_empresa,unid_id, ");
                        strSQL.append("periodo,rut_encargado,mision,estado,fec_actualiza,rut_cambios,fec_ini,acc_org) ");
                        // periodo is the current year times 100 plus the current month, so month 7
                        // yields a value ending in 07; the row starts with estado 1 and acc_org
                        // set from acceso.
                        strSQL.append("values(?,?,datepart(year,getdate())*100+datepart(month,getdate()),?,NULL,1,NULL,NULL,NULL,?)");
            Object[] params1 = new Object[] { empresa,unidad,rut,acceso };
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params1);
        }
        catch (SQLException e) {
              e.printStackTrace();
              data = false;
        }
        return data;
    }
    
    public boolean saveEncargadoRelativoUnidad(String rut, String unidad) { //envia codigo del encargado relativo y codigo unidad
        boolean data = false;
        String empresa = "-1";
        try {
            // The company code defaults to "-1" when no root company row is found.
            StringBuffer strSQL = new StringBuffer("select empresa from eje_ges_empresa where padre_empresa is null");
            ConsultaData datas = ConsultaTool.getInstance().getData("portal", strSQL.toString(),null);
            if (datas.next()) {
                empresa = datas.getForcedString("empresa");
            }
            strSQL = new StringBuffer("insert eje_ges_usuario_unidad(rut_usuario,empresa,unidad,tipo) ");
                        // Adds the person to the unit with tipo 'R'; nothing here checks for an
                        // existing link first.
                        strSQL.append("values(?,?,?,'R')");
            Object[] params1 = new Object[] { rut,empresa,unidad };
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params1);
        }
        catch (SQLException e) {
              e.printStackTrace();
              data = false;
        }
        return data;
    }
    
    public boolean saveColaboradorMoverUnidad(String rut, String unidad, String unidadnueva) {  //envia rut del usuario a mover y cod. unidad
        boolean data = false;
        try {
            // The worker is matched on the numeric rut column alone and moved to unidadnueva; the
            // unidad argument plays no part in the statement.
            StringBuffer strSQL = new StringBuffer("update eje_ges_trabajador set unidad = ? where rut = ?");
            Object[] params = new Object[] { unidadnueva,rut };
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
              data = false;
        }
        return data;
    }
    
    
    public boolean saveColaboradorRemoverEncargadoUnidad(String rut, String unidad) {
        boolean data = false;
        try {
                // The row is kept but marked with estado 0; the queries that look up people in
                // charge filter on estado 1, so this person no longer shows as in charge of the
                // unit.
                StringBuffer strSQL = new StringBuffer("update eje_ges_unidad_encargado set estado = 0 where rut_encargado = ? and unid_id = ? ");
                Object[] params = new Object[] { rut, unidad };
                data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params);
        }
        catch (SQLException e) {
                e.printStackTrace();
                data = false;
        }
        return data;
    }
    
    public boolean saveUnidadMover(String idUnidad, String idPadreOld, String idPadreNew){
        boolean data = false;
        boolean data2 = false;
        boolean data3 = false;
        String nivel = "1";
        try {
            // The level under the new parent is its nodo_nivel plus one; when the parent is
            // missing or has a non-null id_tipo, the level stays "1".
            StringBuffer strSQL = new StringBuffer("select nodo_nivel+1 nivel from eje_ges_jerarquia where nodo_id=?");
            strSQL.append(" and id_tipo is null");
            Object[] paramsNivel = new Object[] { idPadreNew };
            ConsultaData datas = ConsultaTool.getInstance().getData("portal", strSQL.toString(), paramsNivel);
            if (datas.next()) {
                nivel = datas.getForcedString("nivel");
            }
            strSQL = new StringBuffer("update eje_ges_jerarquia set nodo_padre = ?, nodo_nivel = ? where nodo_id = ? ");
            Object[] params = new Object[] { idPadreNew, nivel, idUnidad };
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params);
            // Only the outcome of this reparenting update is returned; the child counters of the
            // new and old parents are adjusted afterwards, and only when it succeeded.
            if (data) {
                // The new parent's nodo_hijos goes up by one and the old parent's goes down by
                // one, so a parent with 3 children ends with 4 or 2.
                strSQL = new StringBuffer("update eje_ges_jerarquia set nodo_hijos = nodo_hijos+1 where nodo_id = ? ");
                Object[] params2 = new Object[] { idPadreNew };
                data2 = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params2);
                strSQL = new StringBuffer("update eje_ges_jerarquia set nodo_hijos = nodo_hijos-1 where nodo_id = ? ");
                Object[] params3 = new Object[] { idPadreOld };
                data3 = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params3);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
            data = false;
        }
        return data;
        
    }
    
    public boolean deleteEncargadoRelativoUnidad(String unidad) { //envia cod. unidad
        boolean data = false;
        try {
            // Removes every person linked to the unit in eje_ges_usuario_unidad, whatever their
            // tipo.
            StringBuffer strSQL = new StringBuffer("delete from eje_ges_usuario_unidad where unidad = ?");
            Object[] params = new Object[] { unidad };
            data = ConsultaTool.getInstance().insert("portal", strSQL.toString(), params);
        }
        catch (SQLException e) {
              e.printStackTrace();
              data = false;
        }
        return data;
    }
    
    /**
     * Despliega la dotaci&oacute;n de una unidad en particular (env&iacute;a el c&oacute;digo de la unidad)
     * @param unidad
     */
    public ConsultaData getDotacion(String unidad){
        ConsultaData data = null;
        // With a null unit no where clause is added and params stays null, so all workers are
        // listed; otherwise only the given unit's workers are listed.
        Object[] params = unidad != null ? new Object[] { unidad } : null;
        StringBuffer sql = new StringBuffer("select t.rut, t.digito_ver, t.nombres nombre, t.ape_paterno, t.ape_materno, ");
                     // is_jefe is 'Si' when the worker has any active charge row, for any unit,
                     // and null otherwise.
                     sql.append("t.cargo, c.descrip as cargo_desc,(select top 1 'Si' from eje_ges_unidad_encargado where ");
                     sql.append("rut_encargado = t.rut and estado = 1) as is_jefe from eje_ges_trabajador t left outer join ");
                     // The position join is a left outer join, so workers without a matching
                     // position still appear, with a null cargo_desc.
                     sql.append("eje_ges_cargos c on c.cargo = t.cargo and c.empresa = t.wp_cod_empresa ");
        if (unidad!=null) sql.append("where t.unidad = ? ");
        sql.append("order by t.nombres ");
        try {
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    public ConsultaData getDotacionMaestro(){
        ConsultaData data = null;
        Object[] params = null;
        // One row per worker, with fallbacks for missing data: unit code '-', unit name 'Sin
        // Unidad Asignada', person in charge -1 and their check digit and name '-'.
        StringBuffer sql = new StringBuffer("select distinct t.rut Rut,t.digito_ver Dig_Ver,rtrim(ltrim(t.nombre)) Nombre, ");
                sql.append("t.cargo Cod_Cargo,rtrim(ltrim(c.descrip)) Cargo,isnull(t.unidad,'-') Cod_Unidad, ");
                sql.append("rtrim(ltrim(isnull(u.unid_desc,'Sin Unidad Asignada'))) Unidad,t.wp_cod_empresa Cod_Empresa, ");
                sql.append("rtrim(ltrim(e.descrip)) Empresa,isnull(ue.rut_encargado,-1) Rut_Encargado_Unidad, ");
                sql.append("Dig_Ver_Encargado=isnull((select digito_ver from eje_ges_trabajador where rut=ue.rut_encargado),'-'), ");
                sql.append("Nombre_Encargado=isnull((select nombre from eje_ges_trabajador where rut=ue.rut_encargado),'-') ");
                sql.append("from (((eje_ges_trabajador t left outer join eje_ges_cargos c on t.cargo=c.cargo and ");
                sql.append("t.wp_cod_empresa=c.empresa) left outer join eje_ges_unidades u on t.unidad=u.unid_id) inner join ");
                // The company join is an inner join, so workers whose company code is not in
                // eje_ges_empresa are left out; the person in charge must be active and belong to
                // the worker's company.
                sql.append("eje_ges_empresa e on t.wp_cod_empresa=e.empresa) left outer join eje_ges_unidad_encargado ue on ");
                sql.append("t.unidad=ue.unid_id and estado=1 and t.wp_cod_empresa=ue.unid_empresa order by Nombre");
        try { 
            data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

   /**
    * Consulta si la unidad existe en la tabla de unidades.
    * @param unidad
    */
   public ConsultaData existUnidad(String unidad){
       // A unit that is not found gives a result with no rows, while a database error gives null,
       // so callers must check for both.
       StringBuffer sql = new StringBuffer("select * from eje_ges_unidades where unid_id = ?");
       try {
           Object[] params = new Object[] { unidad };
           return ConsultaTool.getInstance().getData("portal", sql.toString(), params);
       }
       catch (SQLException e) {
           e.printStackTrace();
           return null;
       }
   }
   
   /**
    * Pregunta si una unidad se encuentra o no definida en el diagrama jerarquico.
    * @param unidad
    */
   public ConsultaData existJerarquia(String unidad){
       // Looks up the node by its id in the hierarchy table; as with existUnidad, no rows means
       // not found and null means the query failed.
       StringBuffer sql = new StringBuffer("select * from eje_ges_jerarquia where nodo_id = ?");
       try {
           Object[] params = new Object[] { unidad };
           return ConsultaTool.getInstance().getData("portal", sql.toString(), params);
       }
       catch (SQLException e) {          
           e.printStackTrace();
           return null;
       }
   }
   
   /**
    * Consulta de la unidad a la que pertenece un colaborador
    * @param rut
    */
   public ConsultaData miUnidad(String rut){
       ConsultaData data = null;
       Object[] params = new Object[] { rut };
       // Returns at most one row holding the worker's unit code, or no rows when the rut is not
       // found.
       StringBuffer sql = new StringBuffer("select top 1 unidad from eje_ges_trabajador where rut=?");
       try {
           data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
       }
       catch (SQLException e) {
           e.printStackTrace();
       }
       return data;
   }
   
   public boolean getExistePermisoByRut(String rut, String permiso) { //devuelve true si encuentra el usuario con el permiso enviado 
       boolean resultado = false;
       Object[] params = new Object[] { rut,permiso };
        // The permission exists when at least one row matches both the user and the app id; an
        // error leaves the result false.
        StringBuffer sql = new StringBuffer("select app_id from eje_ges_user_app where rut_usuario=? and app_id=?");
        try {
            ConsultaData data = ConsultaTool.getInstance().getData("portal", sql.toString(), params);
            if (data.next()){
                resultado = true;
            }
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        return resultado;
    }
}
