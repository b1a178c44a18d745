/*
 * Serves the commissions pages. A GET or POST goes ahead only when the db bundle's
 * comisiones.activate value is "1". A connection from the "comisiones" pool is then passed to one
 * of three page builders, chosen by the opcion parameter, and released afterwards. Each builder
 * checks the session user, queries Comisiones_Manager, turns the Consulta rows into FreeMarker
 * SimpleHash and SimpleList models, and renders one template with caching disabled. The
 * per-operation detail page is put together from six lists built by private helpers. These helpers
 * walk the result columns by position and by single-digit Campo names, so that page depends on the
 * column order the queries return.
 */
package portal.com.eje.serhumano.misdatos.comisiones;

import freemarker.template.SimpleHash;
import freemarker.template.SimpleList;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import portal.com.eje.datos.Consulta;
import portal.com.eje.serhumano.httpservlet.MyHttpServlet;
import portal.com.eje.serhumano.user.SessionMgr;
import portal.com.eje.serhumano.user.Usuario;
import portal.com.eje.tools.Formatear;

/**
 *
 * Comisiones
 *
 */
public class S_ComisionesSelec extends MyHttpServlet {

    /**
     * Group codes passed to Comisiones_Manager. 1 and 3 select the header and detail rows of the
     * two tables on the detail page, and 2 and 4 select their commission rows.
     */
    private static final String GRUPO_1 = "1";
    private static final String GRUPO_2 = "2";
    private static final String GRUPO_3 = "3";
    private static final String GRUPO_4 = "4";

    
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException {
       // POST is handled exactly like GET, so the same parameters may arrive in either form.
       doGet(req,resp);
    }


    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
          throws IOException, ServletException {

       /**
        * Se lee el archivo de properties
        */
        ResourceBundle proper = ResourceBundle.getBundle("db");
        // ResourceBundle.getString throws MissingResourceException when the key is absent, so the
        // bundle must define it. Any value other than "1" shows the not-implemented page.
        String comisiones = proper.getString("comisiones.activate");

        if("1".equals(comisiones)) {
          Connection connection = super.connMgr.getConnection("comisiones");
          try {
            if (connection!=null){
              String opcion = req.getParameter("opcion");
              // Any opcion other than "oper" or "detoper", including a missing parameter, falls
              // through to the product detail page.
              if ("oper".equals(opcion))
                generaOperaciones(req,resp,connection);
              else if ("detoper".equals(opcion))
                generaDetOperaciones(req,resp,connection);
              else
                generaDetProducto(req,resp,connection);
            } else {
              super.mensaje.devolverPaginaMensage(resp,"Problemas Técnicos", "Errores en la Conexión.");
            }
          } finally {
            // The connection is released on both branches, including when it is null or a generator
            // method throws.
            super.connMgr.freeConnection("comisiones", connection );
          }
        } else {
          super.mensaje.devolverPaginaMensage(resp,"Funcionalidad no implementada","No existen permisos para esta funcionalidad.");
        }
    }

  /**
   * Se generan las operaciones del periodo y se muestran al usuario
   * <p>
   * <ul><li>Verifica la sesión del usuario y si no lo está emite mensaje</li>
   * <li>de lo contrario ejecuta query y crea el template con los datos</li></ul>
   * </p>
   * @param req HttpServletRequest request
   * @param resp HttpServletResponse response
   * @param conexion conexion a la base de comisiones
   * @throws ServletException
   * @throws IOException
   */
  public void generaOperaciones(HttpServletRequest req, HttpServletResponse resp,Connection conexion)
    throws IOException, ServletException {

    Usuario user = SessionMgr.rescatarUsuario(req);
    String strRut = user.getRutId();
    String mes    = req.getParameter("mes");
    String anno   = req.getParameter("anno");

    // For an invalid session no query runs, and only the expired-session page is written.
    if (user.esValido()) {

      Comisiones_Manager comisiones = new Comisiones_Manager(conexion);
      PrintWriter out = resp.getWriter();
      resp.setContentType("text/html");
      //Se deshabilita el cache
      resp.setHeader("Expires","0");
      resp.setHeader("Pragma","no-cache");
      Template template = getTemplate("misdatos/comisiones/comisiones_oper.htm");
      SimpleList simplelist = new SimpleList();
      SimpleHash modelRoot = new SimpleHash();
      // The total is summed as an int from the raw venta values rather than the formatted strings,
      // then formatted once after the loop. An empty result gives a total of 0.
      int total = 0;
      Consulta consul = comisiones.getOperaciones(strRut, mes, anno);

      while(consul.next()) {
         SimpleHash simplehash = new SimpleHash();
         simplehash.put("operacion", consul.getString("Proceso"));
         simplehash.put("venta", Formatear.numero(consul.getInt("venta")));
         total += consul.getInt("venta");
         simplelist.add(simplehash);
      }
      consul.close();
      modelRoot.put("loperacion", simplelist);
      // mes and anno are echoed straight from the request, so they pass through escapeHtml first.
      // For example, the template receives "&lt;b&gt;" for "<b>".
      modelRoot.put("mes",escapeHtml(mes));
      modelRoot.put("anno",escapeHtml(anno));
      modelRoot.put("total", Formatear.numero(total));

      template.process(modelRoot, out);
      out.flush();
      out.close();

    } else {
      super.mensaje.devolverPaginaSinSesion(resp,"Comisiones Web","Tiempo de Sesión expirado...");
    }
  }

  public void generaDetOperaciones(HttpServletRequest req, HttpServletResponse resp,Connection conexion)
      throws IOException, ServletException {

    Usuario user        = SessionMgr.rescatarUsuario(req);
    String strRut       = user.getRutId();
    String strOper      = req.getParameter("operacion");
    String strBanca     = req.getParameter("banca");
    String strMes       = req.getParameter("mes");
    String strAnno      = req.getParameter("anno");
    String strEmpresa   = req.getParameter("empresa");
    String strPlanta    = req.getParameter("planta");

    // An invalid session gets the expired page, and none of the six queries below runs.
    if (!user.esValido())
      super.mensaje.devolverPaginaSinSesion(resp,"Comisiones Web","Tiempo de Sesión expirado...");
    else {
      Comisiones_Manager comisiones = new Comisiones_Manager(conexion);
      PrintWriter out = resp.getWriter();
      resp.setContentType("text/html");
      //Se deshabilita el cache
      resp.setHeader("Expires","0");
      resp.setHeader("Pragma","no-cache");
      Template template = getTemplate("misdatos/comisiones/comisiones_detoper.htm");
      SimpleHash modelRoot = new SimpleHash();

      SimpleList listTabla1 = new SimpleList();
      SimpleList listTabla2 = new SimpleList();

      SimpleList detlistTabla1 = new SimpleList();
      SimpleList detlistTabla2 = new SimpleList();

      SimpleList comlistTabla1 = new SimpleList();
      SimpleList comlistTabla2 = new SimpleList();

      // Each helper runs its own query and closes its Consulta before returning, so the six
      // queries run one after another on the one shared connection.
      listTabla1 = getCamposGrupo(comisiones,strEmpresa, strPlanta,GRUPO_1);
      detlistTabla1 = getDetOperacionesG1(comisiones,strRut,strMes,strAnno,strBanca,GRUPO_1,strOper);
      // getComisiones returns null when its query has no rows, so comtabla1 or comtabla2 can reach
      // the template as null.
      comlistTabla1 = getComisiones(comisiones,strOper,GRUPO_2,strRut,strEmpresa,strPlanta,strMes,strAnno);


      listTabla2 = getCamposGrupo(comisiones,strEmpresa, strPlanta, GRUPO_3);
      detlistTabla2 = getDetOperacionesG3(comisiones,strRut,strMes,strAnno,strBanca, GRUPO_3,strOper);
      comlistTabla2 = getComisiones(comisiones,strOper,GRUPO_4,strRut,strEmpresa,strPlanta,strMes,strAnno);

      modelRoot.put("tabla1",listTabla1);
      modelRoot.put("tabla2",listTabla2); //Termino de llenado columanas

      modelRoot.put("dettabla1",detlistTabla1);
      modelRoot.put("dettabla2",detlistTabla2); //Termino de llenado celdas de grilla

      modelRoot.put("comtabla1",comlistTabla1);
      modelRoot.put("comtabla2",comlistTabla2);

      template.process(modelRoot, out);
      out.flush();
      out.close();
    }
  }

  public void generaDetProducto(HttpServletRequest req, HttpServletResponse resp,Connection conexion)
     throws IOException, ServletException {

    Usuario user    = SessionMgr.rescatarUsuario(req);
    String strRut   = user.getRutId();
    String mes      = req.getParameter("mes");
    String anno     = req.getParameter("anno");
    String proceso  = req.getParameter("proceso");
    String producto = req.getParameter("producto");

    if (user.esValido()) {
      Comisiones_Manager comisiones = new Comisiones_Manager(conexion);
      PrintWriter out = resp.getWriter();
      resp.setContentType("text/html");
      //Se deshabilita el cache
      resp.setHeader("Expires","0");
      resp.setHeader("Pragma","no-cache");
      Template template = getTemplate("misdatos/comisiones/comisiones_producto.htm");
      SimpleList simplelist = new SimpleList();
      SimpleHash modelRoot = new SimpleHash();
      // i numbers the rows from 1 in query order for the item column.
      int i = 1;
      double totalVenta = 0;
      Consulta consul = comisiones.getDetProducto(strRut, mes, anno, proceso, producto);

      while(consul.next()) {
         SimpleHash simplehash = new SimpleHash();

         simplehash.put("item", String.valueOf(i++));
         simplehash.put("venta", Formatear.numero(consul.getFloat("Campo1"),0));

         simplehash.put("zona", consul.getString("Zona"));
         simplehash.put("sucursal", consul.getString("Sucursal"));
         simplehash.put("canal", consul.getString("CanalVenta"));

         simplelist.add(simplehash);
         // The total is summed from the Campo1 text parsed as a double, separately from the
         // getFloat value shown for each row, and is formatted once after the loop.
         // Double.parseDouble throws when Campo1 is null or not numeric.
         totalVenta+= Double.parseDouble(consul.getString("Campo1"));
      }
      consul.close();
      modelRoot.put("dproducto", simplelist);
      modelRoot.put("totalVenta",Formatear.numero(totalVenta,0));

      template.process(modelRoot, out);
      out.flush();
      out.close();
    } else {
      super.mensaje.devolverPaginaSinSesion(resp,"Comisiones Web","Tiempo de Sesión expirado...");
    }
  }

  /**
   * Replaces &, <, >, the double quote and the single quote with entities and copies every other
   * character; null is returned as null. For example, a"b becomes a&quot;b.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Counts how many of the first nine columns in the current row hold a non-null value. The name
   * is built from the position i, not read from the result, so positions 10 and above never match
   * the single-digit pattern. For example, a 12-column row whose first nine values include two
   * nulls gives 7. It reads the current row, so callers use it only after next() returns true.
   */
  private int columnCountCamposGrupo(Consulta tabla){

    int totCamp = tabla.getColumnCount();
    //Numero de campos retornados por la consulta
    int n = 0;
    //Contador de campos
    for (int i = 1; i <= totCamp; i++) {
      String NombreCampo = "Campo" + i;
      if (NombreCampo.matches("Campo[0-9]") &&
          (tabla.getString(i) != null ||
          "".equals(tabla.getString(i)))) {
        n++;
      }
    }
    return n;
  }

  /**
   * Builds one flat header list across all returned rows. For each row it visits the first n
   * positions, with n from columnCountCamposGrupo, and adds one hash per position. A hash gets
   * CabCampo only when its column has a single-digit Campo name and a non-empty value; otherwise
   * an empty hash is still added, keeping one entry per visited position.
   */
  private SimpleList getCamposGrupo(Comisiones_Manager comisiones,String strEmpresa,String strPlanta, String grupo){
    SimpleList listTabla = new SimpleList();
    Consulta tabla = null;
    tabla = comisiones.getCamposGrupo(strEmpresa, strPlanta, grupo);
    while (tabla.next()) {
        int n = columnCountCamposGrupo(tabla);
        for (int i = 1; i <= n; i++) {
          SimpleHash campo = new SimpleHash();
          if (tabla.getColumnName(i).matches("Campo[0-9]") && !"".equals(tabla.getString(i)))
            campo.put("CabCampo", tabla.getString(tabla.getColumnName(i)));
          listTabla.add(campo);
        }
      }
    tabla.close();
    return listTabla;
  }

  /**
   * Reads only the first row of the commission query and returns null when there is none. Columns
   * are walked in order. A column named with the next expected Campo number starts a new list
   * holding its header. Each later non-null, non-"0" column appends its integer-formatted value to
   * that list and adds another fila entry that wraps the same list.
   */
  private SimpleList getComisiones(Comisiones_Manager comisiones, String strOper,String grupo, String strRut, String strEmpresa, String strPlanta, String strMes, String strAnno) {
    SimpleList comlistTabla = null;
    Consulta tabla = comisiones.getComisiones(strOper,grupo,strRut,strEmpresa,strPlanta,strMes,strAnno);
    if (tabla.next()) {
      SimpleHash tmpContFila = new SimpleHash();
      int n = columnCountCamposGrupo(tabla);
      comlistTabla = new SimpleList(); //Inicio columnas
      SimpleList tmpList = null;
      SimpleHash campo = null;
      // j is the number of the next header column expected. It advances only when that exact name
      // is met, so headers count only when they appear in the order Campo1, Campo2, and so on.
      int j = 1;
      for (int i = 1; i <= n; i++) {
        String NombreCampo = "Campo" + j;
        campo = new SimpleHash();
        // Example with columns Campo1, A, B, Campo2, C holding A=5, B=0, C=7: Campo1 opens list
        // L1, A adds 5 to L1 and one fila wrapping L1, and B is skipped. Campo2 then opens L2, and
        // C adds 7 and a fila wrapping L2.
        if (tabla.getColumnName(i).equals(NombreCampo)) {
          tmpList = new SimpleList();
          campo.put("CabCampo", tabla.getString(tabla.getColumnName(i)));
          tmpList.add(campo);
          j++;
          tmpContFila = null;
        } else {
          // Zero and null values are skipped, so a header whose values are all "0" never reaches the
          // output list.
          if (tabla.getString(tabla.getColumnName(i)) != null && !tabla.getString(tabla.getColumnName(i)).equals("0")) {
            campo.put("DetCampo", Formatear.numero(tabla.getInt(tabla.getColumnName(i))));
            if (campo != null) {
              tmpList.add(campo);
              tmpContFila = new SimpleHash();
              tmpContFila.put("fila", tmpList);
              comlistTabla.add(tmpContFila);
            }
          }
        }
      }
    }
    tabla.close();
    return comlistTabla;
  }

  /**
   * Builds one fila per detail row from column 3 onward. It skips null values and the CodProducto
   * and ManejaDetalle columns, whose values are read by name before the loop.
   */
  private SimpleList getDetOperacionesG1(Comisiones_Manager comisiones, String strRut, String strMes, String strAnno, String strBanca, String grupo, String strOper) {
    SimpleList detlistTabla = new SimpleList();
    Consulta dettabla = null;
    dettabla = comisiones.getDetOperaciones(strRut,strMes,strAnno,strBanca,grupo,strOper);
    while (dettabla.next()){
      int n = dettabla.getColumnCount();
      SimpleList tmpFila = new SimpleList();
      SimpleHash tmpContFila = new SimpleHash();

      String proceso = null;
      String codProducto = dettabla.getString("CodProducto");
      String manejaDetalle = dettabla.getString("ManejaDetalle");

      for (int i = 3; i <= n; i++) {
        SimpleHash detcampo = null;
        if (dettabla.getString(i) != null && !"CodProducto".equals(dettabla.getColumnName(i)) && !"ManejaDetalle".equals(dettabla.getColumnName(i))) {
          // Proceso is captured rather than shown. It must come before Descripcion in the column
          // order; otherwise the link below is built with a null proceso.
          if (dettabla.getColumnName(i).equals("Proceso")) {
            proceso = dettabla.getString(dettabla.getColumnName(i));
          } else {
            detcampo = new SimpleHash();
            if (dettabla.getColumnName(i).equals("Descripcion")){
              String link = null;
              // When ManejaDetalle is "S", the description becomes a link calling showdetail. For
              // example, code 15 and process 3 give javascript:showdetail('detprod',15,3). Any
              // other value shows the plain text.
              if ("S".equals(manejaDetalle)) {
                link = "<a href=javascript:showdetail(" +
                                      "'detprod'," +
                                      codProducto + "," +
                                      proceso + ")>" +
                                      dettabla.getString(dettabla.getColumnName(i)) +
                                      "</a>";
              } else {
                link = dettabla.getString(dettabla.getColumnName(i));
              }
              detcampo.put("DetCampo", link);
            } else {
              // All remaining columns are read as floats and formatted with zero decimals.
              detcampo.put("DetCampo", Formatear.numero(dettabla.getFloat(dettabla.getColumnName(i)),0));
            }
          }
        }
        if (detcampo != null) {
          tmpFila.add(detcampo);
        }
      }
      // Every row adds a fila, even one whose cells were all skipped, so the list has one entry
      // per query row.
      tmpContFila.put("fila", tmpFila);
      detlistTabla.add(tmpContFila);
    }
    dettabla.close();
    return detlistTabla;
  }

  /**
   * Follows the same shape as the group 1 helper but starts at column 2, with no special columns
   * and no links. The query always uses GRUPO_3, whatever grupo holds.
   */
  private SimpleList getDetOperacionesG3(Comisiones_Manager comisiones, String strRut, String strMes, String strAnno, String strBanca, String grupo, String strOper) {
    Consulta dettabla = null;
    SimpleList detlistTabla2 = new SimpleList();
    dettabla = comisiones.getDetOperaciones(strRut,strMes,strAnno,strBanca,GRUPO_3,strOper);
    while (dettabla.next()){
      int n = dettabla.getColumnCount();
      SimpleList tmpFila = new SimpleList();
      SimpleHash tmpContFila = new SimpleHash();
      for (int i = 2; i <= n; i++) {
        SimpleHash detcampo = null;
        if (dettabla.getString(i) != null) {
          detcampo = new SimpleHash();
          String valor = null;

          // Valores numericos se formatean; el resto se muestra tal cual
          try {
            // Only non-null values reach this point, so parseFloat either succeeds or throws
            // NumberFormatException. For example, "1200.5" is formatted with zero decimals, while
            // "Norte" is kept as text.
            valor = Formatear.numero(Float.parseFloat(dettabla.getString(dettabla.getColumnName(i))),0);
          } catch (NumberFormatException e){
            valor = dettabla.getString(dettabla.getColumnName(i));
          }

          detcampo.put("DetCampo", valor);
        }
        if (detcampo != null) {
          tmpFila.add(detcampo);
        }
      }
      // As in the group 1 helper, a row whose values are all null still adds an empty fila.
      tmpContFila.put("fila", tmpFila);
      detlistTabla2.add(tmpContFila);
    }
    dettabla.close();
    return detlistTabla2;
  }
}
