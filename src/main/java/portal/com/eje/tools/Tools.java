package portal.com.eje.tools;

public class Tools {

	private static final String[] MESES = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
			"Septiembre", "Octubre", "Noviembre", "Diciembre" };

	/**
	 * Nombre del mes 1 a 12; vacio fuera de ese rango.
	 */
	public static String RescataMes(int mes) {
		// 9 gives "Septiembre". 0 or 13 give "".
		return mes >= 1 && mes <= 12 ? MESES[mes - 1] : "";
	}
}
