/*
 * Servlet that renders the family-allowance sworn declaration popup for the user in session. Both
 * doPost and doGet go to MuestraDatos, which loads the popup template. For a valid session it
 * borrows a connection and fills the model with the user's name, formatted rut, company data,
 * monthly allowance rows and year from Declaracion_Manager, plus today's date. It then writes the
 * template to the response and returns the connection in finally. An invalid session gets the
 * expired-session message.
 */
package portal.com.eje.serhumano.certificados.declaracionjurada;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;
import portal.com.eje.tools.Formatear;

public class S_VerFormulario extends MyHttpServlet {
  protected void doPost(javax.servlet.http.HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException, javax.servlet.ServletException {
    doGet(req, resp);

  }

  protected void doGet(javax.servlet.http.HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException, javax.servlet.ServletException {
    MuestraDatos(req, resp);
  }

  public void MuestraDatos(HttpServletRequest req, HttpServletResponse resp) throws javax.servlet.ServletException, java.io.IOException {
    PrintWriter out = resp.getWriter();
    resp.setContentType("text/html");
    resp.setHeader("Expires", "0");
    resp.setHeader("Pragma", "no-cache");

    // The template is loaded before the session check, so it is also read for expired sessions.
    freemarker.template.Template template = getTemplate("certificados/declaracionjurada/popup_formulario.html");

    Usuario user = SessionMgr.rescatarUsuario(req);

    freemarker.template.SimpleHash modelRoot = new freemarker.template.SimpleHash();

    if (user.esValido()) {
      Connection Conexion = super.connMgr.getConnection(user.getjndiConecction());
      try {
        modelRoot.put("nombre", user.getName());
        // The rut number goes through Integer.parseInt and Formatear.numero, then "-" and the
        // check digit are appended; a non-numeric rut throws here.
        modelRoot.put("rut", Formatear.numero(Integer.parseInt(user.getRut().getRut())) + "-" + user.getRut().getDig());
        Declaracion_Manager dm = new Declaracion_Manager(Conexion);
        modelRoot.put("empresa", dm.GetDescEmpresa(user.getEmpresa()));
        modelRoot.put("rutempresa", dm.GetRutEmpresa(user.getEmpresa()));
        modelRoot.put("periodos", dm.GetCargasTrabajadorEmpleador(user.getRut().getRut(), user.getEmpresa(), user.getPlanta()));
        modelRoot.put("ano", dm.GetPeriodoCargas(user.getRut().getRut(), user.getEmpresa(), user.getPlanta()));
        // Today's date as dd-MM-yyyy, with the day not zero-padded
        Calendar c = Calendar.getInstance();
        String dia = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, hence the +1; month index 2 becomes "03", while the day
        // stays unpadded.
        String mes = (c.get(Calendar.MONTH)+1) < 10 ? "0" + Integer.toString(c.get(Calendar.MONTH)+1) : Integer.toString(c.get(Calendar.MONTH)+1);
        String anho = Integer.toString(c.get(Calendar.YEAR));
        modelRoot.put("hoy", dia + "-" + mes + "-" + anho);

        // Processing writes straight to the response writer; the finally block still returns the
        // connection if processing throws.
        template.process(modelRoot, out);
        out.flush();
        out.close();
      } finally {
        super.connMgr.freeConnection(user.getjndiConecction(), Conexion);
      }
    }
    else
      super.mensaje.devolverPaginaSinSesion(resp, "Mensaje", "Tiempo de Sesi\u00f3n expirado...");
  }
}
