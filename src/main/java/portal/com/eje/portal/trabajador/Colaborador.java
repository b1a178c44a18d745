/*
 * Gives shared access to one eagerly created ManagerPrevisionales through a single static
 * instance.
 */
package portal.com.eje.portal.trabajador;

public class Colaborador {

	private static Colaborador instance = new Colaborador();
	private ManagerPrevisionales managerPrevisionales = new ManagerPrevisionales();

	public static Colaborador getInstance() {
		return instance;
	}

	public ManagerPrevisionales getManagerPrevisionales() {
		return managerPrevisionales;
	}
}
