/*
 * Prints the message as a single line to standard output.
 */
package portal.com.eje.tools;

public class OutMessage {

	public static void OutMessagePrint(String mensaje) {
		System.out.println(mensaje);
	}
}
