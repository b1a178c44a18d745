package cl.ejedigital.web;

import cl.ejedigital.consultor.ConsultaData;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;

import java.util.Map;

/**
 * Pasa datos de consultas a modelos de plantillas FreeMarker.
 */
public class FreemakerTool {

	/**
	 * Un SimpleHash por fila, desde la primera; sin datos, una lista vacia.
	 */
	public SimpleList getListData(ConsultaData data) {
		SimpleList lista = new SimpleList();
		if (data != null) {
			for (Map<String, Object> fila : data.getFilas()) {
				SimpleHash hash = new SimpleHash();
				for (Map.Entry<String, Object> campo : fila.entrySet()) {
					// Every value becomes a string, and null becomes an empty string, so templates
					// see no nulls. All rows are read whatever the cursor position.
					hash.put(campo.getKey(), campo.getValue() == null ? "" : String.valueOf(campo.getValue()));
				}
				lista.add(hash);
			}
		}
		return lista;
	}
}
