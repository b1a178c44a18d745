package cl.ejedigital.consultor;

import java.util.LinkedHashMap;

/**
 * Una fila de datos: columna y valor, en el orden en que se ponen.
 */
public class DataFields extends LinkedHashMap<String, Object> {

	/**
	 * Fixed, so serialized rows keep the same version id when the class changes.
	 */
	private static final long serialVersionUID = 1L;

}
