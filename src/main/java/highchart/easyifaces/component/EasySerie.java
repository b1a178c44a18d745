/*
 * Holds a series id, name and values. getDefinition builds an object with id, name and data, where
 * data is the value list itself and is rendered as a JSON array.
 */
package highchart.easyifaces.component;

import cl.ejedigital.consultor.def.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serie de un grafico: id, nombre y un valor por categoria.
 */
public class EasySerie {

	private String id;
	private String nombre;
	private List<Number> valores = new ArrayList<Number>();

	public EasySerie(String id) {
		this.id = id;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void addValor(Number valor) {
		valores.add(valor);
	}

	public JsonObject getDefinition() {
		JsonObject serie = new JsonObject();
		serie.put("id", id);
		serie.put("name", nombre);
		serie.put("data", valores);
		return serie;
	}
}
