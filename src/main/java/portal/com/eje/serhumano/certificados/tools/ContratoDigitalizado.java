/*
 * Declares a public class with no fields and no methods.
 */
package portal.com.eje.serhumano.certificados.tools;

public class ContratoDigitalizado {
}
