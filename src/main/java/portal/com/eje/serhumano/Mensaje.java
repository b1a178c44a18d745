/*
 * Writes a small HTML page with a title and a text straight to the servlet response; both public
 * methods produce the same page.
 */
package portal.com.eje.serhumano;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * Paginas HTML de mensaje al usuario.
 */
public class Mensaje {

	public void devolverPaginaMensage(HttpServletResponse resp, String titulo, String texto) {
		devolver(resp, titulo, texto);
	}

	public void devolverPaginaSinSesion(HttpServletResponse resp, String titulo, String texto) {
		devolver(resp, titulo, texto);
	}

	private void devolver(HttpServletResponse resp, String titulo, String texto) {
		try {
			// The content type with its charset is set before getWriter, so the writer encodes the
			// page as UTF-8.
			resp.setContentType("text/html;charset=UTF-8");
			PrintWriter out = resp.getWriter();
			out.println("<html><head><title>" + titulo + "</title></head><body>");
			out.println("<h2>" + titulo + "</h2><p>" + texto + "</p>");
			out.println("</body></html>");
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
