/*
 * Defines a fixed set of contract-type constants, each a shared instance holding a text label. The
 * private constructor stops other classes from creating instances, so instances can be compared by
 * identity, and toString hands back the label.
 */
package portal.com.eje.serhumano.certificados.tipo;

/**
 * 
 * Modelo o tipo de contrato
 * 
 */
public class TipoContrato {
	
	private String valor;
	
	/**
	 * Private, so the ten static fields below are the only instances this class creates.
	 */
	private TipoContrato(String valor) {

		this.valor = valor;
	}
	
	/**
	 * Returns the label exactly as stored, spaces included; for example, ANEXO_RENTA_VARIABLE
	 * gives "ANEXO RENTA VARIABLE".
	 */
	public String toString () {
		
		return valor;
	}
	
	public static final TipoContrato CONTRATOS = new TipoContrato("CONTRATOS");
	
	public static final TipoContrato CONTRATO_ACTUALIZADO = new TipoContrato("CONTRATO ACTUALIZADO");
	
	public static final TipoContrato CONTRATO_TRABAJADOR_ET = new TipoContrato("CONTRATO TRABAJADOR ET");
	
	public static final TipoContrato ANEXO = new TipoContrato("ANEXO");
	
	public static final TipoContrato ANEXO_ACTUALIZACION = new TipoContrato("ANEXO ACTUALIZACION");
	
	public static final TipoContrato ANEXO_CONTRATO = new TipoContrato("ANEXO CONTRATO");
	
	public static final TipoContrato ANEXO_DE_CONTRATO = new TipoContrato("ANEXO DE CONTRATO");
	
	public static final TipoContrato ANEXO_ESPECIAL = new TipoContrato("ANEXO ESPECIAL");
	
	public static final TipoContrato ANEXO_INDEMNIZACION_CONTRACTUAL = new TipoContrato("ANEXO INDEMNIZACION CONTRACTUAL");
	
	public static final TipoContrato ANEXO_RENTA_VARIABLE = new TipoContrato("ANEXO RENTA VARIABLE");
	
}
