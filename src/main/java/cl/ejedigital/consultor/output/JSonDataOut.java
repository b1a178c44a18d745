package cl.ejedigital.consultor.output;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.consultor.def.JsonObject;

import java.util.Map;

/**
 * Escribe las filas de un ConsultaData como objetos JSON separados por comas, sin corchetes.
 */
public class JSonDataOut {

	private ConsultaData data;

	public JSonDataOut(ConsultaData data) {
		this.data = data;
	}

	/**
	 * Todas las filas desde la primera, este donde este el cursor.
	 */
	public String getListData() {
		StringBuilder sb = new StringBuilder();
		// Reads getFilas directly, so the cursor is neither used nor moved. After paginar, only
		// the page is written.
		for (Map<String, Object> fila : data.getFilas()) {
			JsonObject objeto = new JsonObject();
			for (Map.Entry<String, Object> campo : fila.entrySet()) {
				objeto.put(campo.getKey(), campo.getValue());
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(objeto);
		}
		return sb.toString();
	}
}
