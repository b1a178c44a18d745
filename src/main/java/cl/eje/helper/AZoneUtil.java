package cl.eje.helper;

/**
 * Base de las clases de zona Sencha: el front controller llama el metodo publico que nombra el
 * parametro accion (EnumAccion), con el IOClaseWeb de la peticion.
 */
public abstract class AZoneUtil {

}
