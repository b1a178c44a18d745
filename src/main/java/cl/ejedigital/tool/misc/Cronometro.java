/*
 * Measures wall-clock milliseconds since construction or the last Start(), and prints them with a
 * label.
 */
package cl.ejedigital.tool.misc;

/**
 * Mide el tiempo transcurrido desde Start().
 */
public class Cronometro {

	private long inicio = System.currentTimeMillis();

	public void Start() {
		inicio = System.currentTimeMillis();
	}

	public void printTimeHHMMSS_milli(String etiqueta) {
		long total = System.currentTimeMillis() - inicio;
		// Example: 3723004 ms prints 01:02:03.004; hours do not wrap at 24.
		System.out.println(String.format("%s %02d:%02d:%02d.%03d", etiqueta, total / 3600000, (total / 60000) % 60,
				(total / 1000) % 60, total % 1000));
	}
}
