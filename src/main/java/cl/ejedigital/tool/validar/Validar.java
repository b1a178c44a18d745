package cl.ejedigital.tool.validar;

public class Validar {

	private static Validar instance = new Validar();

	public static Validar getInstance() {
		return instance;
	}

	/**
	 * El numero del texto, o -1 si no es un numero.
	 */
	public int validarInt(String valor) {
		try {
			// Null and unparsable text also give -1, the same as the text "-1".
			return Integer.parseInt(valor.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
