/*
 * Formats numbers with a dot every three digits and a comma before the decimals, e.g.
 * numero(1234567.891, 2) gives "1.234.567,89".
 */
package portal.com.eje.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Numeros con punto de miles y coma decimal.
 */
public class Formatear {

	public static String numero(int valor) {
		return numero((double) valor, 0);
	}

	public static String numero(double valor, int decimales) {
		DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
		simbolos.setGroupingSeparator('.');
		simbolos.setDecimalSeparator(',');
		DecimalFormat formato = new DecimalFormat("#,##0", simbolos);
		// Equal minimum and maximum fix the decimal count: 2 always prints two digits, 0 prints
		// none.
		formato.setMinimumFractionDigits(decimales);
		formato.setMaximumFractionDigits(decimales);
		return formato.format(valor);
	}
}
