package portal.com.eje.frontcontroller;

/**
 * Clase web que el front controller construye con el IOClaseWeb de la peticion y atiende con
 * doGet o doPost segun el metodo HTTP.
 */
public abstract class AbsClaseWebInsegura {

	private IOClaseWeb ioClaseWeb;

	/**
	 * FrontController calls this exact constructor through reflection, so each subclass must
	 * declare it public.
	 */
	public AbsClaseWebInsegura(IOClaseWeb ioClaseWeb) {
		this.ioClaseWeb = ioClaseWeb;
	}

	public IOClaseWeb getIoClaseWeb() {
		return ioClaseWeb;
	}

	public abstract void doGet() throws Exception;

	public abstract void doPost() throws Exception;
}
