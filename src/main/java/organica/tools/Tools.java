/*
 * Forwards RescataMes unchanged to the class of the same name in portal.com.eje.tools.
 */
package organica.tools;

public class Tools {

	public static String RescataMes(int mes) {
		return portal.com.eje.tools.Tools.RescataMes(mes);
	}
}
