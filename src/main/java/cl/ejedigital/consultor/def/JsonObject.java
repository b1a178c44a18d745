package cl.ejedigital.consultor.def;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Objeto JSON; su texto es el objeto con sus claves en el orden en que se pusieron.
 */
public class JsonObject {

	/**
	 * Insertion order is the key order of the text. Putting an existing key again keeps its first
	 * position.
	 */
	private Map<String, Object> valores = new LinkedHashMap<String, Object>();

	public void put(String clave, Object valor) {
		valores.put(clave, valor);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> entrada : valores.entrySet()) {
			// Length 1 means only the opening brace, so there is no comma before the first entry.
			if (sb.length() > 1) {
				sb.append(",");
			}
			sb.append(toJson(entrada.getKey())).append(":").append(toJson(entrada.getValue()));
		}
		return sb.append("}").toString();
	}

	/**
	 * Texto JSON de un valor: numeros y booleanos tal cual, colecciones como arreglos, el resto
	 * como cadena.
	 */
	public static String toJson(Object valor) {
		if (valor == null) {
			return "null";
		}
		// A nested JsonObject is already JSON text, so it goes in unquoted.
		if (valor instanceof Number || valor instanceof Boolean || valor instanceof JsonObject) {
			return String.valueOf(valor);
		}
		if (valor instanceof Collection) {
			StringBuilder sb = new StringBuilder("[");
			for (Object elemento : (Collection<?>) valor) {
				if (sb.length() > 1) {
					sb.append(",");
				}
				sb.append(toJson(elemento));
			}
			return sb.append("]").toString();
		}
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder("\"");
		for (char c : texto.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < ' ') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append("\"").toString();
	}
}
