package portal.com.eje.portal.organica.vo;

/**
 * Como se ven los nodos de unidad en los arboles: icono y clase CSS.
 */
public class UnidadGenericaStyleDef {

	/**
	 * These values are fixed and have no setters, so every instance gives the same icon and class.
	 */
	private String icono = "icon-unidad";
	private String clase = "unidad";

	public String getIcono() {
		return icono;
	}

	public String getClase() {
		return clase;
	}
}
