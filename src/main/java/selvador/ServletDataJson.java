package selvador;

import cl.ejedigital.tool.misc.Cronometro;
import cl.ejedigital.web.datos.DBConnectionManager;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import portal.com.eje.frontcontroller.AbsClaseWebInsegura;
import portal.com.eje.frontcontroller.IOClaseWeb;
import portal.com.eje.permiso.PermisoPortal;
import portal.com.eje.portal.organica.OrganicaLocator;
import portal.com.eje.portal.organica.vo.UnidadGenericaStyleDef;
import portal.com.eje.portal.perfil.PerfilLocator;

/**
 * Dispatches each request on the "accion" and "thing" parameters and writes the reply through
 * IOClaseWeb. A "portal" connection is borrowed for every request and always handed back in the
 * finally block.
 */
public class ServletDataJson extends AbsClaseWebInsegura {
	/**
	 * Loaded once per servlet instance; ResourceBundle.getBundle throws MissingResourceException
	 * when "descriptor" cannot be found, so construction fails.
	 */
	ResourceBundle proper = ResourceBundle.getBundle("descriptor");
	public ServletDataJson(IOClaseWeb ioClaseWeb) { super(ioClaseWeb); }
	
	/**
	 * The styled full tree goes to users OrganicaLocator reports as jefe or who hold
	 * MiEstrucLikeABOSS. Everyone else gets the tree built from unit "-1". The io argument only
	 * supplies the user; the reply is written through the servlet's own IOClaseWeb.
	 */
	private void returnArbol_byOrganicaLocator(IOClaseWeb io) {
		if(OrganicaLocator.getInstance().isJefe(io.getUsuario().getRutIdInt()) || io.getUsuario().tieneApp(PermisoPortal.MiEstrucLikeABOSS)) {
			super.getIoClaseWeb().retSenchaTree_syneTro(new UnidadGenericaStyleDef());
		} else {
			super.getIoClaseWeb().retSenchaTreeFromUnidad("-1");
		}
	}

	/**
	 * Replies through the servlet's own IOClaseWeb with the tree covering all companies, whatever
	 * the user.
	 */
	private void returnArbol_byOrganicaLocator_all(IOClaseWeb io) {
		super.getIoClaseWeb().retSenchaTreeAllCompanies();
	}

	/**
	 * The whole tree goes to users with the "adm" permission or the isVerTodo profile. Otherwise
	 * only the tree for the rut the user heads is returned.
	 */
	private void returnArbol_byOriginalMethod(IOClaseWeb io) {
		// obteniendo lista de elementos de organica (mediante json)
		ControllerOrganica ctrl = new ControllerOrganica();
		Cronometro cro = new Cronometro();
		cro.Start();
		// The profile lookup runs on every call, before the permission check and whatever its
		// result.
		boolean allOrg = PerfilLocator.getInstance().isVerTodo(io.getUsuario().getRutIdInt());
		String rut = io.getUsuario().getRutId();
		if(ctrl.getExistePermisoByRut(rut,"adm") || allOrg){// si tiene permiso de adminitrador
			io.retTexto( ctrl.getJsonArbol() );// se devuelve el arbol completo
		}else{// no tiene permiso de adiministrador se devuelve el arbol en que es jefe
			io.retTexto( ctrl.getJsonArbol(rut) );// se devuelve el arbol en que es jefe
		}
		// Logged after retTexto, so the time covers building and writing the tree.
		cro.printTimeHHMMSS_milli("LOAD ORGÁNICA:");
	}

	/**
	 * "accion" defaults to "get" and "thing" to "nada". "nada" matches no branch, so a request
	 * without "thing" gets no reply from this method.
	 */
	public void doGet() throws Exception {
		IOClaseWeb io = super.getIoClaseWeb();

		// parametro accion, indica la operacion solicitada (get, save o update)
		String accion = io.getParamString("accion", "get");
		// parametro thing, indica el dato solicitado
		String thing = io.getParamString("thing", "nada");
		
		//connection 
		Connection conn = DBConnectionManager.getInstance().getConnection("portal");

		// Everything after getConnection runs inside try, so the connection is freed even when a
		// controller or manager throws.
		try {
			// Both are created for every request, before dispatch, whether or not the chosen
			// branch uses them.
			ControllerOrganica ctrl = new ControllerOrganica();
			ManagerOrganica mng = new ManagerOrganica();
			// An unknown "accion" or "thing" falls through every branch and nothing is written.
			if("get".equals(accion)) {
				if("arbol".equals(thing)) {
					// obteniendo arbol
					io.retTexto(ctrl.getJsonArbol());
				} else if ("miarbol".equals(thing)) {
					// getIoClaseWeb() is the same object as io here.
					returnArbol_byOrganicaLocator(getIoClaseWeb());
				} else if ("miarbol_all".equals(thing)) {
					returnArbol_byOrganicaLocator_all(getIoClaseWeb());
			 	} else if("dotacionunidad".equals(thing)) {
			 		// A missing "unidad" becomes "-1", the same value the non-jefe tree is built
			 		// from.
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		io.retTexto(ctrl.getJsonDotacionUnidades(unidad));
				} else if("dotacionrama".equals(thing)) {
			 		// Paging values stay strings, as an Ext JS paging store sends them. With start
			 		// 25 and limit 25 the store is asking for its second page of 25 rows. A
			 		// missing "query" becomes the empty string.
			 		String strFiltro = io.getParamString("query", "");
			 		String strLimit = io.getParamString("limit", "25");
			 		String strStart = io.getParamString("start", "0");
			 		// In these paged branches the rut always comes from the logged-in user, never
			 		// from a request parameter.
			 		String rut = io.getUsuario().getRutId();
			 		// Only this variant passes io to the controller; the _all variant gets the rut
			 		// and paging values alone.
			 		io.retSenchaJson(ctrl.getDotacionRama(io, rut, strLimit,strStart,strFiltro));		
				} else if("dotacionrama_all".equals(thing)) {
			 		String strFiltro = io.getParamString("query", "");
			 		String strLimit = io.getParamString("limit", "25");
			 		String strStart = io.getParamString("start", "0");
			 		String rut = io.getUsuario().getRutId();
			 		io.retSenchaJson(ctrl.getDotacionRama_all(rut, strLimit,strStart,strFiltro));		 		
					} else if("trayectorialaboral".equals(thing)) {
				 		String strFiltro = io.getParamString("query", "");
				 		String strLimit = io.getParamString("limit", "25");
				 		String strStart = io.getParamString("start", "0");
				 		String rut = io.getUsuario().getRutId();
				 		io.retSenchaJson(ctrl.getTrayectoriaLaboral(rut, strLimit,strStart,strFiltro));		
				} else if("estudios".equals(thing)) {
			 		String strFiltro = io.getParamString("query", "");
			 		String strLimit = io.getParamString("limit", "25");
			 		String strStart = io.getParamString("start", "0");
			 		String rut = io.getUsuario().getRutId();
			 		io.retSenchaJson(ctrl.getEstudios(rut, strLimit,strStart,strFiltro));		 		
				} else if("encargadounidad".equals(thing)) {
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		io.retTexto(ctrl.getJsonEncargadoUnidades(unidad));		
				} else if("unidades".equals(thing)) {
					// obteniendo lista de elementos de organica (mediante json)
					io.retTexto(ctrl.getJsonUnidades());
				} else if("dotacion".equals(thing)) {//obtiene la dotacion de una unidad
					// Unlike its siblings, "unidad" defaults to null here, so getDotacionByUnidad
					// receives null when the parameter is absent.
					String unidad = super.getIoClaseWeb().getParamString("unidad",null);
					System.out.println("getDotacion:"+unidad);
					io.retSenchaJson(ctrl.getDotacionByUnidad(unidad));
				} else if("jefatura".equals(thing)) {
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
					io.retTexto(ctrl.getJsonEncargadoByUnidad(unidad)); 	
				} else if("reportes".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
					String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
					// The zone is passed as the literal "mi_equipo", not taken from the request.
					io.retTexto(ctrl.getJsonReportes(io, unidad, "mi_equipo"));
				} else if("reportes_estructura".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
					String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
					// Same inputs as "reportes", answered by the estructura-zone controller
					// method.
					io.retTexto(ctrl.getJsonReportes_zonaEstructura(io, unidad, "mi_equipo"));
				} else if("dotacionMaestro".equals(thing)) {
		 			// fecha para definicion del nombre del archivo excel
		 			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
		 			Date now = new Date();
		 			String strDate = sdfDate.format(now);
		 			String strArchivo = "MaestroOrganica_"+strDate+".xls";
					// This export is the only one that passes no Cronometro to retExcel.
					io.retExcel(ctrl.getDotacionMaestro(), strArchivo );
				} else if("reportecostoExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteCosto_"+strDate+".xls";
			 		// Started just before the manager query, so the timer handed to retExcel spans
			 		// building the report.
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		// The Excel variants read from ManagerOrganica, and their JSON counterparts
			 		// from ControllerOrganica.
			 		io.retExcel(mng.getCostoByUnidad(unidad,ambito),strArchivo,cro);
	        	} else if("reportecosto".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
					io.retTexto(ctrl.getJsonCostoByUnidad(unidad, ambito));
	            } else if("reportedotacionExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteDotacion_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getDotacionByUnidad(unidad,ambito),strArchivo,cro);
	        	} else if("reportedotacion".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
					io.retTexto(ctrl.getJsonDotacionByUnidad(unidad, ambito));
	            } else if("reportecargoExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteCargo_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getCargoByUnidad(unidad,ambito),strArchivo,cro);
	            } else if("reportecargo".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
					io.retTexto(ctrl.getJsonCargoByUnidad(unidad, ambito));
	            } else if("reportecontratoExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteContrato_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getContratoByUnidad(unidad,ambito),strArchivo,cro);
	            } else if("reportecontrato".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
					io.retTexto(ctrl.getJsonContratoByUnidad(unidad, ambito));
	            } else if("reporteempresaExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteEmpresa_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getEmpresaByUnidad(unidad,ambito),strArchivo,cro);
	            } else if("reporteempresa".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
					io.retTexto(ctrl.getJsonEmpresaByUnidad(unidad, ambito));
	            } else if("reporteingresosExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteIngresos_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getIngresosByUnidad(unidad,ambito),strArchivo,cro);
	            } else if("reporteingresos".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
					io.retTexto(ctrl.getJsonIngresosByUnidad(unidad,ambito));
	            } else if("reporteingresosegresosExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteIngresosEgresosResumen_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getIngresosEgresosResumenByUnidad(unidad,ambito),strArchivo,cro);
	            } else if("reporteegresos".equals(thing)) {
	            	// datos utiles para obtener el reporte dado solo unidad
	            	String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
	            	io.retTexto(ctrl.getJsonEgresosByUnidad(unidad,ambito));
	            } else if("reporteegresosExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteEgresos_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getEgresosByUnidad(unidad,ambito),strArchivo,cro);
	            } else if("reporteingresosegresosresumen".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
					io.retTexto(ctrl.getJsonIngresosEgresosResumenByUnidad(unidad, ambito));
	            } else if("reportesaldovacaciones".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
	        		io.retTexto(ctrl.getJsonSaldoVacacionesByUnidad(unidad,ambito));
	            } else if("reportesaldovacacionesExcel".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteSaldoVacaciones_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getSaldoVacacionesByUnidadExcel(unidad,ambito),strArchivo,cro);
	            } else if("reportelicenciasmedicas".equals(thing)) {
			 		// datos utiles para obtener el reporte dado solo unidad
			 		String query = super.getIoClaseWeb().getParamString("query",null);
			 		// Both dates are parsed as dd/MM/yyyy and default to null when absent, so
			 		// either end of the range can be open.
			 		Date desde = super.getIoClaseWeb().getParamDate("desde","dd/MM/yyyy",null);
			 		Date hasta = super.getIoClaseWeb().getParamDate("hasta","dd/MM/yyyy",null);
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
					// There is no retTexto here, unlike the sibling branches. Its return value is
					// ignored, and io is handed to the controller along with the filters.
					ctrl.getJsonLicenciasMedicasByUnidad(super.getIoClaseWeb(), unidad, ambito, desde, hasta, query);
	            } else if("reportelicenciasmedicasExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String query = super.getIoClaseWeb().getParamString("query",null);
			 		Date desde = super.getIoClaseWeb().getParamDate("desde","dd/MM/yyyy",null);
			 		Date hasta = super.getIoClaseWeb().getParamDate("hasta","dd/MM/yyyy",null);
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteLicenciasMedicas_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		// Receives the same unidad, ambito, date range and query as the JSON variant,
			 		// so both apply the same filters.
			 		io.retExcel(mng.getLicenciasMedicasByUnidad(unidad,ambito,desde,hasta,query),strArchivo,cro);
	        	} else if("reporteestudios".equals(thing)) {
					String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
	        		io.retTexto(ctrl.getJsonEstudiosByUnidad(unidad,ambito));
	        	} else if("reporteestudiosExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteEstudios_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getEstudiosByUnidadExcel(unidad,ambito),strArchivo,cro);
	            } else if("reportegrupofamiliar".equals(thing)) {
	            	// datos utiles para obtener el reporte dado solo unidad
	            	String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
	            	io.retTexto(ctrl.getJsonGrupoFamiliarByUnidad(unidad,ambito));
	        	} else if("reportegrupofamiliarExcel".equals(thing)) {
					// datos utiles para obtener el reporte dado solo unidad
			 		String unidad = super.getIoClaseWeb().getParamString("unidad","-1");
			 		String ambito = super.getIoClaseWeb().getParamString("ambito","-1");
				 	// fecha para definicion del nombre del archivo excel
			 		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
			 		Date now = new Date();
			 		String strDate = sdfDate.format(now);
			 		String strArchivo = "ReporteGrupoFamiliar_"+strDate+".xls";
			 		Cronometro cro = new Cronometro();
					cro.Start();
			 		io.retExcel(mng.getGrupoFamiliarByUnidadExcel(unidad,ambito),strArchivo,cro);
				} 
			} else if("save".equals(accion)) {
			
			} else if("update".equals(accion)) {
			
			
			}
		} finally {
			//liberando conexión
			DBConnectionManager.getInstance().freeConnection("portal", conn);
		}
	}

	/**
	 * POST is answered exactly like GET, so parameters may arrive either way.
	 */
	public void doPost() throws Exception {
		doGet();
	}

	private boolean existePermiso(String rut){
		return true;
	}
	
}
