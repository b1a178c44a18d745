package portal.com.eje.serhumano.user;

/**
 * Rut del usuario: numero y digito verificador.
 */
public class Rut {

	private String rut;
	private String dig;

	/**
	 * Either part may be null. Usuario starts with both parts null until it is loaded.
	 */
	public Rut(String rut, String dig) {
		this.rut = rut;
		this.dig = dig;
	}

	public String getRut() {
		return rut;
	}

	public String getDig() {
		return dig;
	}
}
