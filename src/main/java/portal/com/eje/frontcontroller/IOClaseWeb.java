/*
 * Wraps the servlet, request and response of one request for the web classes. Parameter getters
 * fall back to a default given by the caller. Every ret method sets a content type and writes the
 * body, printing IO errors instead of throwing them. The tree methods build nested node objects
 * through getNodo and getHijos, which call each other once per unit and run two queries on the
 * portal pool for each node.
 */
package portal.com.eje.frontcontroller;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.consultor.def.JsonObject;
import cl.ejedigital.consultor.output.JSonDataOut;
import cl.ejedigital.tool.misc.Cronometro;
import cl.ejedigital.web.datos.ConsultaTool;

import freemarker.template.SimpleHash;
import freemarker.template.Template;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import portal.com.eje.portal.organica.OrganicaLocator;
import portal.com.eje.portal.organica.vo.UnidadGenericaStyleDef;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;

/**
 * Entrada y salida de una peticion web: parametros, usuario de la sesion y las respuestas
 * (texto, plantillas, JSON Sencha, Excel y arboles de la organica).
 */
public class IOClaseWeb {

	/** Carpeta de las plantillas FreeMarker dentro del modulo web. */
	public static final String CARPETA_TEMPLATES = "/WEB-INF/templates/";

	/**
	 * Only used to reach the ServletContext.
	 */
	private HttpServlet servlet;
	private HttpServletRequest req;
	private HttpServletResponse resp;

	public IOClaseWeb(HttpServlet servlet, HttpServletRequest req, HttpServletResponse resp) {
		this.servlet = servlet;
		this.req = req;
		this.resp = resp;
	}

	public HttpServletRequest getReq() {
		return req;
	}

	public HttpServletResponse getResp() {
		return resp;
	}

	public ServletContext getServletContext() {
		return servlet.getServletContext();
	}

	public Usuario getUsuario() {
		return SessionMgr.rescatarUsuario(req);
	}

	public String getParamString(String nombre, String porDefecto) {
		String valor = req.getParameter(nombre);
		// Only a missing parameter takes the default; an empty value is returned as is.
		return valor == null ? porDefecto : valor;
	}

	public int getParamNum(String nombre, int porDefecto) {
		try {
			// Missing or non-integer values take the default: " 12 " gives 12, while "1.5" gives
			// the default.
			return Integer.parseInt(req.getParameter(nombre).trim());
		} catch (Exception e) {
			return porDefecto;
		}
	}

	public Date getParamDate(String nombre, String formato, Date porDefecto) {
		String valor = req.getParameter(nombre);
		if (valor == null) {
			return porDefecto;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		// Strict parsing rejects out-of-range fields, such as day 31 of month 02, instead of
		// rolling over; parse still ignores any text after a match.
		sdf.setLenient(false);
		try {
			return sdf.parse(valor.trim());
		} catch (ParseException e) {
			return porDefecto;
		}
	}

	public void retTexto(String texto) {
		enviar("text/plain;charset=UTF-8", texto);
	}

	public Template getTemplate(String path) throws IOException {
		// The path is relative to CARPETA_TEMPLATES inside the deployed module, and the file is
		// read as UTF-8.
		InputStreamReader reader = new InputStreamReader(
				new FileInputStream(getServletContext().getRealPath(CARPETA_TEMPLATES + path)), "UTF-8");
		try {
			return new Template(reader);
		} finally {
			reader.close();
		}
	}

	public void retTemplate(String path, SimpleHash modelRoot) {
		try {
			Template template = getTemplate(path);
			// The content type is set before getWriter so that the UTF-8 charset applies to the
			// writer.
			resp.setContentType("text/html;charset=UTF-8");
			PrintWriter out = resp.getWriter();
			template.process(modelRoot, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void retSenchaJson(ConsultaData data) {
		StringBuilder sb = new StringBuilder("{\"success\":true,\"total\":");
		// total comes from getTotal, so a paginated result reports all rows: 250 rows paged to 50
		// send total 250 with 50 objects in data.
		sb.append(data == null ? 0 : data.getTotal()).append(",\"data\":[");
		if (data != null) {
			// getListData returns objects without brackets, so this method adds them; a null
			// result sends an empty array.
			sb.append(new JSonDataOut(data).getListData());
		}
		enviar("application/json;charset=UTF-8", sb.append("]}").toString());
	}

	public void retSenchaJson(String msg, boolean ok) {
		JsonObject json = new JsonObject();
		json.put("success", ok);
		json.put("msg", msg);
		enviar("application/json;charset=UTF-8", json.toString());
	}

	public void retSenchaJson(boolean ok) {
		JsonObject json = new JsonObject();
		json.put("success", ok);
		enviar("application/json;charset=UTF-8", json.toString());
	}

	public void retExcel(ConsultaData data, String nombreArchivo, Cronometro cro) {
		retExcel(data, nombreArchivo);
		// The timing is printed after the workbook has been written.
		cro.printTimeHHMMSS_milli(nombreArchivo);
	}

	/**
	 * Un .xls adjunto: fila de encabezado con los nombres de columna y una fila por fila de datos.
	 */
	public void retExcel(ConsultaData data, String nombreArchivo) {
		HSSFWorkbook libro = new HSSFWorkbook();
		HSSFSheet hoja = libro.createSheet();
		if (data != null) {
			List<String> columnas = data.getNombreColumnas();
			HSSFRow encabezado = hoja.createRow(0);
			for (int i = 0; i < columnas.size(); i++) {
				// Row 0 holds the column names; data starts at row 1.
				encabezado.createCell(i).setCellValue(columnas.get(i));
			}
			int numFila = 1;
			for (Map<String, Object> fila : data.getFilas()) {
				HSSFRow row = hoja.createRow(numFila++);
				for (int i = 0; i < columnas.size(); i++) {
					// Looked up by the header's name; ConsultaData rows match it regardless of
					// case.
					Object valor = fila.get(columnas.get(i));
					// Numbers become numeric cells and other values become trimmed text; a null
					// leaves the cell absent.
					if (valor instanceof Number) {
						row.createCell(i).setCellValue(((Number) valor).doubleValue());
					} else if (valor != null) {
						row.createCell(i).setCellValue(String.valueOf(valor).trim());
					}
				}
			}
		}
		try {
			resp.setContentType("application/vnd.ms-excel");
			resp.setHeader("Content-Disposition", "attachment; filename=\"" + nombreArchivo + "\"");
			OutputStream out = resp.getOutputStream();
			libro.write(out);
			libro.close();
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * El arbol bajo la unidad del usuario de la sesion.
	 */
	public void retSenchaTree_syneTro(UnidadGenericaStyleDef estilo) {
		// Kept when the user's unit is not found. getNodo then finds nothing, unless a unit with
		// that id exists, and an empty array is sent.
		String unidad = "-1";
		ConsultaData data = OrganicaLocator.getInstance().getUnidadFromRut(getUsuario().getRutIdInt());
		if (data != null && data.next()) {
			// Only the first row is used.
			unidad = data.getForcedString("unid_id");
		}
		retArbol(getNodo(unidad, estilo));
	}

	/**
	 * El arbol bajo la unidad; ningun nodo si la unidad no existe.
	 */
	public void retSenchaTreeFromUnidad(String unidad) {
		retArbol(getNodo(unidad, new UnidadGenericaStyleDef()));
	}

	/**
	 * El arbol completo: las unidades que cuelgan de la raiz 0, con sus descendientes.
	 */
	public void retSenchaTreeAllCompanies() {
		// Unlike the other tree methods, root 0 itself is not sent: the reply is the array of its
		// children.
		enviar("application/json;charset=UTF-8", JsonObject.toJson(getHijos("0", new UnidadGenericaStyleDef())));
	}

	private void retArbol(JsonObject nodo) {
		List<JsonObject> arbol = new ArrayList<JsonObject>();
		if (nodo != null) {
			arbol.add(nodo);
		}
		// Always an array: empty when the node is null, otherwise holding just that node.
		enviar("application/json;charset=UTF-8", JsonObject.toJson(arbol));
	}

	private JsonObject getNodo(String unidad, UnidadGenericaStyleDef estilo) {
		try {
			ConsultaData data = ConsultaTool.getInstance().getData("portal",
					"select unid_id, rtrim(ltrim(unid_desc)) unid_desc from eje_ges_unidades where unid_id=?",
					new Object[] { unidad });
			if (data.next()) {
				// The children are built before the node so that leaf can be set from their count.
				List<JsonObject> hijos = getHijos(data.getForcedString("unid_id"), estilo);
				JsonObject nodo = new JsonObject();
				nodo.put("id", data.getForcedString("unid_id"));
				nodo.put("text", data.getForcedString("unid_desc"));
				nodo.put("iconCls", estilo.getIcono());
				nodo.put("cls", estilo.getClase());
				// Every node is sent collapsed and carries a children array, which is empty for
				// leaves.
				nodo.put("leaf", hijos.isEmpty());
				nodo.put("expanded", false);
				nodo.put("children", hijos);
				return nodo;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// null when the unit does not exist or the query fails; callers skip it or send an empty
		// tree.
		return null;
	}

	private List<JsonObject> getHijos(String unidad, UnidadGenericaStyleDef estilo) {
		List<JsonObject> hijos = new ArrayList<JsonObject>();
		try {
			ConsultaData data = ConsultaTool.getInstance().getData("portal",
					"select j.nodo_id from eje_ges_jerarquia j inner join eje_ges_unidades u on j.nodo_id=u.unid_id "
							+ "where j.nodo_padre=? order by u.unid_desc",
					new Object[] { unidad });
			// The children come sorted by unit description; ids that getNodo cannot resolve are
			// left out.
			while (data.next()) {
				JsonObject nodo = getNodo(data.getForcedString("nodo_id"), estilo);
				if (nodo != null) {
					hijos.add(nodo);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return hijos;
	}

	private void enviar(String tipo, String texto) {
		try {
			// All text replies go through here; the content type is set before getWriter so that
			// its charset applies.
			resp.setContentType(tipo);
			PrintWriter out = resp.getWriter();
			out.print(texto);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
