/*
 * Enum listing two report zones by constant name: selvador and estructura.
 */
package selvador;

public enum ZonaReportesOrganica {
	selvador,
	estructura;
}
