/*
 * Accion values that FrontController accepts; each one names the zone-class method it invokes.
 */
package cl.eje.helper;

public enum EnumAccion {
	get,
	upd;
}
