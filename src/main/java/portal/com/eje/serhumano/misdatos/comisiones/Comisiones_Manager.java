/*
 * Runs the read-only queries of the commissions pages against one connection that the caller
 * supplies and still owns. Each method builds a new Consulta on that connection and runs one
 * parameterized SELECT. It binds the arguments to the "?" marks by position and returns the
 * Consulta unread, so the caller steps through rows with next(). The rows are keyed by rut,
 * empresa, planta and a month/year period.
 */
package portal.com.eje.serhumano.misdatos.comisiones;

import java.sql.Connection;

import portal.com.eje.datos.Consulta;

/**
 *  Clase para consultas generales del negocio
 * a la base de datos:
 *      Implementar metodos en esta clase para
 *   cada una de las consultas a realizadas por
 *   los servlets
 */

public class Comisiones_Manager{
	private Connection con;
	/**
	 * Holds the Consulta from the latest call only; each call replaces it, and callers use the
	 * reference they were returned.
	 */
	private Consulta consul;
	
	public Comisiones_Manager(Connection conex){
		con = conex;
	}
    
	/**
	 * Serves as an existence check: a row comes back only when a traspaso for the empresa, planta
	 * and period matches a comision row for the rut.
	 */
	public Consulta getTraspaso(String rut, String empresa, String planta,
	                            String mes, String anno) {
		consul = new Consulta(con);
		String sql = 	"SELECT 1 FROM traspaso a,comision b WHERE a.Empresa = ?"+
		                " AND a.Planta = ? AND a.Año = ?"+
		                " AND a.Mes = ? AND a.Empresa = b.Empresa AND a.Planta = b.Planta AND "+
		                "a.Año = b.Año AND a.Mes = b.Mes AND b.Rut = ?";
		// The array order follows the placeholders, so anno goes before mes because Año is tested
		// before Mes in the SQL.
		consul.exec(sql, new Object[] { empresa, planta, anno, mes, rut });
		return consul;
	}	

	public Consulta getPeriodo(String rut) {
		consul = new Consulta(con);
		// Returns each month/year pair once, newest first, ready to build a period list.
		String sql = "SELECT DISTINCT Mes,Año FROM Comision WHERE Rut = ? ORDER BY Año DESC,Mes DESC";
		consul.exec(sql, new Object[] { rut });
		return consul;
	}	
	
	public Consulta getCabecera(String rut, String empresa, String planta){
		consul = new Consulta(con);
		// Formats the database server's current date with style 103, giving dd/mm/yyyy, rather
		// than the JVM's date.
		String sql = "SELECT a.Banca,b.Descripcion,"+
		             "fecha=convert(varchar(10),getdate(),103) "+
		             "FROM Pertenencia a,Banca b WHERE a.Rut = ?"+
		             " AND a.Empresa = ? AND a.Planta = ?"+
		             " AND a.Empresa = b.Empresa AND a.Planta = b.Planta AND "+
		             "a.Banca = b.Banca";
		             
		consul.exec(sql, new Object[] { rut, empresa, planta });
		return consul;
	}
	
	public Consulta getCamposGrupo(String empresa, String planta, String grupo) {
		consul = new Consulta(con);
		String sql = "SELECT Campo1,Campo2,Campo3,Campo4 FROM "+
		             "Grupo WHERE Empresa=? AND Planta=?"+
		             " AND Grupo=?";
		consul.exec(sql, new Object[] { empresa, planta, grupo });
		return consul;
	}
	
	public Consulta getOperaciones(String rut, String mes, String anno){
		consul = new Consulta(con);
		// Gives one row per Proceso with the total of Valor for that rut and period.
		String sql = "SELECT Proceso,venta=sum(Valor) FROM TotalComision " +
 				     " WHERE Rut = ? AND Mes = ? AND Año = ?"+
				     " GROUP BY Proceso";
		consul.exec(sql, new Object[] { rut, mes, anno });
		return consul;
	}
	
	
	public Consulta getDetOperaciones(String rut, String mes, String anno,
	                                  String banca, String grupo, String proceso){
		consul = new Consulta(con);
		String sql = null;
		// With grupo "1" the rows count operations and sum Campo1 per product. With grupo "3" they
		// list every operation's four Campo values.
		if("1".equals(grupo)) {
			// Posicion is in the GROUP BY so that ORDER BY b.Posicion is allowed on the grouped
			// rows.
			sql= "SELECT a.CodProducto,b.ManejaDetalle,a.Proceso,b.Descripcion,"+
			     "Cantidad=count(*),Venta=sum(a.Campo1) "+
			     "FROM Operacion a,Producto b,Operacion c WHERE a.Rut = ?"+
			     " AND a.Mes = ? AND a.Año = ? AND a.Proceso = ?"+
			     " AND a.Grupo = ? AND b.Banca = ?"+
			     " AND a.Rut = c.Rut AND "+
			     " a.Mes = c.Mes AND a.Año = c.Año AND a.Operacion = c.Operacion AND "+
			     "a.Grupo = c.Grupo AND c.Empresa = b.Empresa AND "+
			     " c.Planta = b.Planta AND c.CodProducto = b.CodProducto "+
			     "GROUP BY a.CodProducto,b.Posicion,b.ManejaDetalle,a.Proceso,b.Descripcion "+
			     "ORDER BY b.Posicion";
		} else if("3".equals(grupo)) {
			sql= "SELECT c.Operacion,b.Descripcion,"+
			     "a.Campo1,a.Campo2,a.Campo3,a.Campo4 "+
			     "FROM Operacion a,Producto b,Operacion c WHERE a.Rut = ?"+
			     " AND a.Mes = ? AND a.Año = ? AND a.Proceso = ?"+
			     " AND a.Grupo = ? AND b.Banca = ?"+
			     " AND a.Rut = c.Rut AND "+
			     " a.Mes = c.Mes AND a.Año = c.Año AND a.Operacion = c.Operacion AND "+
			     "a.Grupo = c.Grupo AND c.Empresa = b.Empresa AND "+
			     " c.Planta = b.Planta AND c.CodProducto = b.CodProducto AND "+
			     "b.Grupo = c.Grupo "+
			     "ORDER BY b.Posicion";
		}
		
		// Both statements share the same placeholder order, so one argument array fits either
		// branch.
		consul.exec(sql, new Object[] { rut, mes, anno, proceso, grupo, banca });
		
		return consul;
	}
	
	
	public Consulta getDetProducto(String rut, String mes, String anno,
								   String proceso, String codProducto) { 
		 
		consul = new Consulta(con);
		// Grupo is fixed to 1 here, so only operations of that group are detailed by product.
		String sql="SELECT Campo1,Zona,Sucursal,CanalVenta "+
		           "FROM Operacion WHERE Rut = ?"+
				   " AND Mes = ? AND Año = ?"+
				   " AND Proceso = ? AND Grupo = 1 "+
				   " AND CodProducto = ?";
		consul.exec(sql, new Object[] { rut, mes, anno, proceso, codProducto });
		return consul;
	}
	           
	public Consulta getComisiones(String operacion, String grupo, String rut,
								  String empresa, String planta,String mes,
								  String anno){
		consul = new Consulta(con);
		String sql = "SELECT Campo1 = a.Campo1,Campo1Det = b.Campo1,"+
		             "Campo2 = a.Campo2,Campo2Det = b.Campo2,Campo3 = a.Campo3,"+ 
		             "Campo3Det = b.Campo3,Campo4 = a.Campo4,Campo4Det = b.Campo4 "+
		             " FROM Grupo a,Comision b WHERE b.Rut = ?"+
		             " AND b.Proceso = ?"+
		             " AND  a.Empresa = ?"+
		             " AND a.Planta = ?"+
		             " AND a.Grupo = ?"+
		             " AND b.Año = ?"+
		             " AND b.Mes = ?"+
		             " AND a.Empresa = b.Empresa AND "+
		             " a.Planta = b.Planta AND a.Grupo = b.Grupo";
		// The operacion argument fills the b.Proceso test, which is the second placeholder after
		// rut.
		consul.exec(sql, new Object[] { rut, operacion, empresa, planta, grupo, anno, mes });
		return consul;
	}
	
}
