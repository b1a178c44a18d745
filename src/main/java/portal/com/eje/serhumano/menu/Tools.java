package portal.com.eje.serhumano.menu;

import portal.com.eje.tools.Formatear;

public class Tools {

	public static String RescataMes(int mes) {
		return portal.com.eje.tools.Tools.RescataMes(mes);
	}

	/**
	 * El numero del texto con punto de miles y sin decimales; un texto que no es numero queda igual.
	 */
	public static String setFormatNumber(String valor) {
		try {
			// Null or non-numeric text comes back unchanged. "1234567.8" gives "1.234.568".
			return Formatear.numero(Float.parseFloat(valor.trim()), 0);
		} catch (Exception e) {
			return valor;
		}
	}
}
