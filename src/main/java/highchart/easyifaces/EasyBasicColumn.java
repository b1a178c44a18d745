/*
 * Accumulates the parts of a column chart through setters and adders. getDefinition then assembles
 * one JsonObject with the keys chart, title, subtitle, xAxis, yAxis and series, in that order. The
 * category list, the yAxis object and the series list are put by reference, so changes made after
 * getDefinition still show when the result is turned into text.
 */
package highchart.easyifaces;

import cl.ejedigital.consultor.def.JsonObject;

import highchart.easyifaces.component.EasySerie;

import java.util.ArrayList;
import java.util.List;

/**
 * Grafico de columnas simple: titulo, subtitulo, categorias del eje x, propiedades del eje y y
 * series.
 */
public class EasyBasicColumn {

	private String titulo;
	private String subtitulo;
	private List<String> categorias = new ArrayList<String>();
	private JsonObject yAxis = new JsonObject();
	private List<JsonObject> series = new ArrayList<JsonObject>();

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public void setSubtitulo(String subtitulo) {
		this.subtitulo = subtitulo;
	}

	public void addPropYAxis(String nombre, JsonObject valor) {
		yAxis.put(nombre, valor);
	}

	public void addCategoria(String categoria) {
		categorias.add(categoria);
	}

	public void addSerie(EasySerie serie) {
		// Stores the serie's object at add time: its id and name are fixed then, but its data list
		// stays live.
		series.add(serie.getDefinition());
	}

	public JsonObject getDefinition() {
		JsonObject chart = new JsonObject();
		chart.put("type", "column");
		JsonObject title = new JsonObject();
		// A title that was never set is written as null.
		title.put("text", titulo);
		JsonObject subtitle = new JsonObject();
		subtitle.put("text", subtitulo);
		JsonObject xAxis = new JsonObject();
		xAxis.put("categories", categorias);

		JsonObject definicion = new JsonObject();
		definicion.put("chart", chart);
		definicion.put("title", title);
		definicion.put("subtitle", subtitle);
		definicion.put("xAxis", xAxis);
		definicion.put("yAxis", yAxis);
		definicion.put("series", series);
		return definicion;
	}
}
