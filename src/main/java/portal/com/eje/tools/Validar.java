package portal.com.eje.tools;

public class Validar {

	public String validarDato(String dato) {
		return validarDato(dato, "");
	}

	/**
	 * El dato, o el valor por defecto si es nulo o vacio.
	 */
	public String validarDato(String dato, String porDefecto) {
		// Returns the value trimmed: "  x " gives "x".
		return dato == null || dato.trim().length() == 0 ? porDefecto : dato.trim();
	}

	public int validarNum(String dato, int porDefecto) {
		try {
			// Decimals are cut toward zero, so "7.9" gives 7 and "-7.9" gives -7. Null or
			// non-numeric text gives porDefecto.
			return (int) Double.parseDouble(dato.trim());
		} catch (Exception e) {
			return porDefecto;
		}
	}
}
