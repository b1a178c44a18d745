/*
 * Shared instance that formats a Date with a given SimpleDateFormat pattern, building a new
 * formatter on each call so that no formatter state is shared.
 */
package cl.ejedigital.tool.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Formatear {

	private static Formatear instance = new Formatear();

	public static Formatear getInstance() {
		return instance;
	}

	public String toDate(Date fecha, String formato) {
		return new SimpleDateFormat(formato).format(fecha);
	}
}
