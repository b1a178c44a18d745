/*
 * Answers AJAX calls for an organisational-structure editor: the accion parameter (get, save,
 * update, delete, default get) and the thing parameter pick one branch, which calls a
 * ControllerOrganica method and replies with text, Sencha-style JSON or an Excel file. Save
 * branches that take many people parse a JSON-like array parameter by stripping brackets and
 * quotes and splitting on commas, call the controller once per element and AND the booleans, so
 * the reply is true only if every call succeeded. A "portal" pooled connection is taken for the
 * request and returned in finally. An accion and thing pair that matches no branch writes no
 * response.
 */
package synetro;

import cl.ejedigital.web.datos.DBConnectionManager;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import portal.com.eje.frontcontroller.AbsClaseWebInsegura;
import portal.com.eje.frontcontroller.IOClaseWeb;

public class ServletDataJson extends AbsClaseWebInsegura {
	/**
	 * Loaded when the instance is built; a missing bundle makes construction throw
	 * MissingResourceException.
	 */
	ResourceBundle proper = ResourceBundle.getBundle("descriptor");
    public ServletDataJson(IOClaseWeb ioClaseWeb) {
		super(ioClaseWeb);
	}

	@Override
	public void doGet() throws Exception {
		IOClaseWeb io = super.getIoClaseWeb();
		String accion = io.getParamString("accion", "get");
		// The default "nada" matches no branch, so a request without thing gets no reply.
		String thing = io.getParamString("thing", "nada");
		Connection conn = DBConnectionManager.getInstance().getConnection("portal");
		try {
			ControllerOrganica ctrl = new ControllerOrganica();
			if ("get".equals(accion)){
				if ("arbol".equals(thing)){
					io.retTexto(ctrl.getJsonArbol());
				} else if ( "miarbol".equals(thing)){
					String rut = io.getUsuario().getRutId();
					// Holders of the adm permission see the whole tree; everyone else gets the
					// tree computed for their own rut.
					if (ctrl.getExistePermisoByRut(rut, "adm")){
						io.retTexto(ctrl.getJsonArbol());
					} else {
						io.retTexto(ctrl.getJsonArbol(rut));
					}
				} else if ( "sinunidad".equals(thing)){
					io.retTexto(ctrl.getJsonSinUnidades());
				} else if ("dotacionunidad".equals(thing)){
					String unidad = super.getIoClaseWeb().getParamString("unidad", "-1");
					io.retTexto(ctrl.getJsonDotacionUnidades(unidad));
				} else if ("dotacionunidadmover".equals(thing)){
					String unidad = super.getIoClaseWeb().getParamString("unidad", "-1");
					io.retTexto(ctrl.getJsonDotacionUnidadesMover(unidad));
				} else if ( "encargadounidad".equals(thing)){
					String unidad = super.getIoClaseWeb().getParamString("unidad", "-1");
					io.retTexto(ctrl.getJsonEncargadoUnidades(unidad));
				} else if ( "encargadorelativounidad".equals(thing)){
					String unidad = super.getIoClaseWeb().getParamString("unidad", "-1");
					io.retTexto(ctrl.getJsonEncargadoRelativoUnidades(unidad));
				} else if ( "candidatosencargadorelativounidad".equals(thing)){
					String unidad = super.getIoClaseWeb().getParamString("unidad", "-1");
					String filtro = super.getIoClaseWeb().getParamString("filtro", null);
					io.retTexto(ctrl.getJsonCandidatosEncargadoRelativoUnidades(unidad,filtro));
				} else if ( "unidades".equals(thing)){
					io.retTexto(ctrl.getJsonUnidades());
				} else if ( "dotacion".equals(thing)){
					String unidad = super.getIoClaseWeb().getParamString("unidad", null);
					System.out.println("getDotacion:"+ unidad);
					// Unlike the other get branches this one replies through retSenchaJson, and
					// the unit defaults to null rather than "-1".
					io.retSenchaJson(ctrl.getDotacionByUnidad(unidad));
				} else if ( "dotacionMaestro".equals(thing)){
				       // The pattern yyyyMMdd_HHmmss gives each export a distinct file name down
				       // to the second.
				       SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
				        Date now = new Date();
				        String strDate = sdfDate.format(now);
					String strArchivo = "MaestroOrganica_"+strDate+".xls";
					io.retExcel(ctrl.getDotacionMaestro(), strArchivo);
				} 
			}  else if ("save".equals(accion)){
				if ( "sinunidad".equals(thing)){
					boolean resultado = true;
					String unidad = super.getIoClaseWeb().getParamString("unidad", "-1");
					// Read straight from the request without a default, so the parameter must be
					// present; replace on a missing value throws.
					String resultados = super.getIoClaseWeb().getReq().getParameter("colaboradores");
				
					resultados = resultados.replace("[", "");
					resultados = resultados.replace("]", "");
					resultados = resultados.replace("\"", "");
					// E.g. ["11","22"] becomes 11,22 and then {"11","22"}; an empty array "[]"
					// leaves one empty string, which this loop still passes to the controller
					// because it has no empty check.
					String[] colaboradores = resultados.split(",");
					for(String colaborador : colaboradores){
						System.out.println("Unidad : "+unidad+" / "+colaborador);
						boolean resultadotmp = ctrl.getJsonSaveSinUnidad(unidad, colaborador);
						// The call runs before the AND, so every element is processed even after a
						// failure; the reply is false if any call failed and true when the array
						// yields no failures.
						resultado = resultadotmp && resultado;
					}
					super.getIoClaseWeb().retSenchaJson(resultado);
				} else if ("modificar".equals(thing)){
					String unidad = super.getIoClaseWeb().getParamString("unidad", "-1");
					String nombre = super.getIoClaseWeb().getParamString("nombre", "-1");
					String texto = super.getIoClaseWeb().getParamString("texto", "-1");
					super.getIoClaseWeb().retSenchaJson(ctrl.getJsonSaveModificarUnidad(unidad,nombre,texto));
				} else if ("nuevaunidad".equals(thing)){
					String unidadPadre = super.getIoClaseWeb().getParamString("idUnidadPadre", "-1");
					String unidad = super.getIoClaseWeb().getParamString("idUnidad", "-1");
					String nombre = super.getIoClaseWeb().getParamString("nombreUnidad", "-1");
					String texto = super.getIoClaseWeb().getParamString("textoUnidad", "");
					boolean retorno = true;
					// A new id is refused when it already exists as a unit or in the hierarchy,
					// and the client then gets false.
					if (ctrl.existUnidad(unidad) || ctrl.existJerarquia(unidad) ) {
						retorno = false;
					} else {
						retorno = ctrl.getJsonSaveNuevaUnidad(unidadPadre, unidad, nombre, texto);
					}
					super.getIoClaseWeb().retSenchaJson(retorno);
				 } else if ("encargadounidad".equals(thing)){
					String rut = super.getIoClaseWeb().getParamString("idRut", "-1");
					String unidad = super.getIoClaseWeb().getParamString("idUnidad", "-1");
					String acceso = super.getIoClaseWeb().getParamString("acceso", "false");
				
					// quita digito verificador
					String rutsindv= rut.substring(0, rut.length()-2);
				
					// boolean nativo o int
					acceso = acceso.equals("false") ? "0" : "1"; 
				
					// The substring drops the last two characters, e.g. "12345678-9" becomes
					// "12345678"; the default "-1" becomes empty, and a rut shorter than two
					// characters throws. Any acceso other than "false", such as "true", is sent as
					// "1".
					super.getIoClaseWeb().retSenchaJson(ctrl.getJsonSaveEncargadoUnidad(rutsindv, unidad, acceso));
				 } else if("encargadorelativounidad".equals(thing)){
					boolean resultado = true;
					String unidad = super.getIoClaseWeb().getParamString("idUnidad", "-1");
				
					// Clears the unit's current relative managers before saving, so the two lists
					// below replace the whole set instead of adding to it; the delete's outcome
					// does not affect the reply.
					ctrl.getJsonDeleteEncargadoRelativoUnidad(unidad);
				
					String resultados = super.getIoClaseWeb().getReq().getParameter("encargados");
				
					resultados = resultados.replace("[", "");
					resultados = resultados.replace("]", "");
					resultados = resultados.replace("\"", "");
					String[] encargados = resultados.split(",");
				
					if(encargados.length > 0){
						for(String encargado : encargados){
							// Skips "0" and empty entries, so an empty array or a placeholder 0
							// saves nothing; the rest lose their last two characters as the check
							// digit, e.g. "9876543-K" becomes "9876543".
							if(!encargado.equals("0") && encargado.length() > 0){
								System.out.println("Unidad : "+unidad+" / "+encargado);
								encargado= encargado.substring(0, encargado.length()-2);
								boolean resultadotmp = ctrl.getJsonSaveEncargadoRelativoUnidad(encargado, unidad);
								resultado = resultadotmp && resultado;
							}
						}
					}
				
					// Candidates are saved the same way and into the same relation as the
					// encargados, so both lists together form the new set; this parameter must
					// also be present.
					String resultados2 = super.getIoClaseWeb().getReq().getParameter("candidatos");
				
					resultados2 = resultados2.replace("[", "");
					resultados2 = resultados2.replace("]", "");
					resultados2 = resultados2.replace("\"", "");
					String[] candidatos = resultados2.split(",");
					if(candidatos.length > 0){
						for(String candidato : candidatos){
							if(!candidato.equals("0") && candidato.length() > 0){
								System.out.println("Unidad : "+unidad+" / "+candidato);
								candidato= candidato.substring(0, candidato.length()-2);
								boolean resultadotmp = ctrl.getJsonSaveEncargadoRelativoUnidad(candidato, unidad);
								resultado = resultadotmp && resultado;
							}
						}
					}
					super.getIoClaseWeb().retSenchaJson(resultado);					
			
				} else if( "moverpersonas".equals(thing)){
					boolean resultado = true;
					String unidad = super.getIoClaseWeb().getParamString("idUnidad", "-1");
					String unidadNueva = super.getIoClaseWeb().getParamString("idUnidadNueva", "-1");
				
					String resultados = super.getIoClaseWeb().getReq().getParameter("colaboradores");
				
					resultados = resultados.replace("[", "");
					resultados = resultados.replace("]", "");
					resultados = resultados.replace("\"", "");
					String[] colaboradores = resultados.split(",");
				
					if(colaboradores.length > 0){
						for(String colaborador : colaboradores){
							if(!colaborador.equals("0") && colaborador.length() > 0){
								System.out.println("Unidad : "+unidad+" / "+colaborador);
								colaborador= colaborador.substring(0, colaborador.length()-2);
								// Each person is moved from idUnidad to idUnidadNueva after the
								// same two-character trim.
								boolean resultadotmp = ctrl.getJsonSaveColaboradorMoverUnidad(colaborador, unidad, unidadNueva);
								resultado = resultadotmp && resultado;
							}
						}
					}
				
					super.getIoClaseWeb().retSenchaJson(resultado);					
				} else if( "removerpersonas".equals(thing)){
					boolean resultado = true;
					String unidad = super.getIoClaseWeb().getParamString("idUnidad", "-1");
					String unidadNueva = "-1";
				
					String resultados = super.getIoClaseWeb().getReq().getParameter("colaboradores");
				
					resultados = resultados.replace("[", "");
					resultados = resultados.replace("]", "");
					resultados = resultados.replace("\"", "");
					String[] colaboradores = resultados.split(",");
				
					if(colaboradores.length > 0){
						for(String colaborador : colaboradores){
							if(!colaborador.equals("0") && colaborador.length() > 0){
								System.out.println("Unidad : "+unidad+" / "+colaborador);
								// Here ids are passed untrimmed and moved to unit "-1", which
								// takes them out of the unit; only the move result counts toward
								// the reply, not the manager removal.
								boolean resultadotmp = ctrl.getJsonSaveColaboradorMoverUnidad(colaborador, unidad, unidadNueva);
								ctrl.getJsonSaveColaboradorRemoverEncargadoUnidad(colaborador, unidad);
								resultado = resultadotmp && resultado;
							}
						}
					}
				
					super.getIoClaseWeb().retSenchaJson(resultado);					
				}
			} else if ("update".equals(accion)){
				if ( "moverunidad".equals(thing)){
					boolean resultado = false;
					String idUnidad = super.getIoClaseWeb().getParamString("idUnidad", "-1");
					String idPadreOld = super.getIoClaseWeb().getParamString("idPadreOld", "-1");
					String idPadreNew = super.getIoClaseWeb().getParamString("idPadreNew", "-1");
					System.out.println("Unidad : "+idUnidad+", Padre Antes : "+idPadreOld+", Padre Ahora : "+idPadreNew);
					// The reply is the controller's boolean for re-parenting idUnidad from
					// idPadreOld to idPadreNew.
					resultado = ctrl.getJsonSaveUnidadMover( idUnidad,  idPadreOld,  idPadreNew);
					super.getIoClaseWeb().retSenchaJson(resultado);
				} 
			} else if ("delete".equals(accion)){
				if ( "unidad".equals(thing)){
					String unidad = super.getIoClaseWeb().getParamString("idUniSel", "-1");
					// idUniSel names the unit to delete, and the controller's result goes back as
					// JSON.
					super.getIoClaseWeb().retSenchaJson(ctrl.getJsonDeleteUnidad(unidad));	
				}
			}
		} finally {
			// Returned on every path, including exceptions from controller calls or parameter
			// parsing.
			DBConnectionManager.getInstance().freeConnection("portal", conn);
		}
	}

	@Override
	public void doPost() throws Exception {
		// POST runs the same dispatch as GET, so clients may use either verb.
		doGet();
	}

}
