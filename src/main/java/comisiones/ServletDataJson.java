/*
 * Dispatches a request by its "accion" and "thing" parameters. For "get" it returns JSON for
 * periodos, comision, cargos or detalle through a ControllerDescriptor, or streams a logo image
 * from the web application's files. A "portal" connection is taken before dispatch and released in
 * the finally block, whatever path the method leaves by.
 */
package comisiones;

import cl.ejedigital.web.datos.DBConnectionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.sql.Connection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.frontcontroller.AbsClaseWebInsegura;
import portal.com.eje.frontcontroller.IOClaseWeb;

public class ServletDataJson extends AbsClaseWebInsegura {

	public ServletDataJson(IOClaseWeb ioClaseWeb) {
		super(ioClaseWeb);
	}

	@Override
	public void doGet() throws Exception {
		final IOClaseWeb io = super.getIoClaseWeb();
		
		// With no parameters the defaults are "get" and "nada"; "nada" matches no branch, so
		// nothing is written.
		final String accion =io.getParamString("accion","get");
		final String thing =io.getParamString("thing","nada");
		
		
		final Connection conn = DBConnectionManager.getInstance().getConnection("portal");				
		
		try {
			final ControllerDescriptor ctrl =new ControllerDescriptor();
		
		
		
			// The branches are separate ifs, but thing holds one value, so at most one of them
			// runs.
			if("get".equals(accion)){
				if("periodos".equals(thing)){
					final String json =ctrl.getJsonPeriodos();
					ctrl.retJson(io, json);
				}
		
				if("comision".equals(thing)){
					final String json =ctrl.getJsonComisionByPeriodo();
					ctrl.retJson(io, json);
				}
			
				if("cargos".equals(thing)){
					final String json =ctrl.getJsonCargos();
					ctrl.retJson(io, json);
				}
			
				if("detalle".equals(thing)){
					final String json =ctrl.getJsonDetalleComisionByPeriodo();
					ctrl.retJson(io, json);
				}
			
				if("logo".equals(thing)){
					final ServletContext cntx = super.getIoClaseWeb().getServletContext();
					// getRealPath resolves the image relative to the deployed web application
					// root.
					final String filename = cntx.getRealPath("images/clientes/logoClientefk.png");
					final String mime = cntx.getMimeType(filename);
				
					// Without a known MIME type the method returns early; freeConnection runs in finally.
					if (mime == null) {
						super.getIoClaseWeb().getResp().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
						return;
					}

					super.getIoClaseWeb().getResp().setContentType(mime);
					final File file = new File(filename);
					// The length is cast to int, so files over Integer.MAX_VALUE bytes would
					// report a wrong length.
					super.getIoClaseWeb().getResp().setContentLength((int) file.length());

					final FileInputStream in = new FileInputStream(file);
					try {
						final OutputStream out = super.getIoClaseWeb().getResp().getOutputStream();

						final byte[] buf = new byte[1024];
						int count = 0;
						// read returns -1 at end of file; each chunk of up to 1024 bytes is copied
						// as it is read.
						while ((count = in.read(buf)) >= 0){
							out.write(buf, 0, count);
						}
						// The output stream is closed inside the try, and the input file is closed
						// in finally even if copying fails.
						out.close();
					} finally {
						in.close();
					}
				}
			
			}
			else if("save".equals(accion)){
				if("grid".equals(thing)){
				
				
				}
			}
			else if("update".equals(accion)){
				if("imagen".equals(thing)){
			
				}
			}
		} finally {
			// Reached on every return and exception.
			DBConnectionManager.getInstance().freeConnection("portal", conn);
		}
	}

	/**
	 * POST requests are served the same way as GET.
	 */
	@Override
	public void doPost() throws Exception {	doGet(); }

}
