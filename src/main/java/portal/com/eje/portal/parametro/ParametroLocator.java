package portal.com.eje.portal.parametro;

/**
 * Parametros del modulo web; el front controller registra el contexto al atender.
 */
public class ParametroLocator {

	private static ParametroLocator instance = new ParametroLocator();
	/**
	 * Empty until setModuloContext is called. One value is shared by all callers, and the last set
	 * wins.
	 */
	private String moduloContext = "";

	public static ParametroLocator getInstance() {
		return instance;
	}

	public String getModuloContext() {
		return moduloContext;
	}

	public void setModuloContext(String moduloContext) {
		this.moduloContext = moduloContext;
	}
}
