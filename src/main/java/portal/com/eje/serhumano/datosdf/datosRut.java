/*
 * Loads a worker's basic data (rut with check digit, name, position, unit and photo) into public
 * string fields in a single query; the fields stay empty when there is no connection, no rut or no
 * row.
 */
package portal.com.eje.serhumano.datosdf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Datos basicos de un trabajador; con un rut desconocido o nulo quedan vacios.
 */
public class datosRut {

	public String Rut = "";
	public String Nombres = "";
	public String Cargo = "";
	public String Unidad = "";
	public String Id_Unidad = "";
	public String Foto = "";

	public datosRut(Connection conn, String rut) {
		// No query runs here, so every field keeps its "" default.
		if (conn == null || rut == null) {
			return;
		}
		StringBuffer sql = new StringBuffer("select t.rut, t.digito_ver, rtrim(ltrim(t.nombre)) nombre, rtrim(ltrim(c.descrip)) cargo, ");
		sql.append("t.unidad, rtrim(ltrim(u.unid_desc)) unid_desc, t.foto from eje_ges_trabajador t ");
		sql.append("left join eje_ges_cargos c on c.cargo=t.cargo and c.empresa=t.wp_cod_empresa ");
		// Left joins keep the worker's row even without a matching position or unit; those fields
		// then end up "".
		sql.append("left join eje_ges_unidades u on u.unid_id=t.unidad where t.rut=?");
		try {
			PreparedStatement ps = conn.prepareStatement(sql.toString());
			ps.setString(1, rut);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				// Joins number and check digit, e.g. rut 12345678 and digit K give "12345678-K".
				Rut = valor(rs.getString("rut")) + "-" + valor(rs.getString("digito_ver"));
				Nombres = valor(rs.getString("nombre"));
				Cargo = valor(rs.getString("cargo"));
				Unidad = valor(rs.getString("unid_desc"));
				Id_Unidad = valor(rs.getString("unidad"));
				Foto = valor(rs.getString("foto"));
			}
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns null into "" and trims everything else, so no field is ever null.
	 */
	private String valor(String texto) {
		return texto == null ? "" : texto.trim();
	}
}
