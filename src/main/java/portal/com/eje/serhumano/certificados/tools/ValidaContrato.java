/*
 * Stores a connection, a path and a context given at construction; validacion returns true for any
 * arguments without reading them.
 */
package portal.com.eje.serhumano.certificados.tools;

import java.sql.Connection;

public class ValidaContrato {
	
	private String path;
	
	private Connection conn;
	
	private String context;


	public ValidaContrato(Connection conn, String path, String context) {
		
		this.path = path;
		
		this.conn = conn;
		
		this.context = context;
	}
	
	public boolean validacion(String rut, String empresa, String planta, String unidad) {

		return true;
	}
}
