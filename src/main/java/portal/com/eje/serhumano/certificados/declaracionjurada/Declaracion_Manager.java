/*
 * Runs queries on the connection given to the constructor to fill a sworn declaration of family
 * allowances. The company rut and description come from eje_ges_empresa, and per-month taxable
 * totals come from eje_ges_djcargafamiliar. GetCargasTrabajadorEmpleador builds one FreeMarker row
 * per month for the given employer. For each row it calls GetCargasTrabajadorOtroEmpleador to sum
 * the same month at every other employer, then appends a totals row. Lookups that find no row
 * return a fixed placeholder, and getError returns mensajeError, which only the constructor sets
 * (to empty).
 */
package portal.com.eje.serhumano.certificados.declaracionjurada;

import portal.com.eje.datos.Consulta;
import portal.com.eje.tools.Formatear;
import portal.com.eje.tools.OutMessage;
import portal.com.eje.tools.Tools;

public class Declaracion_Manager {
  private java.sql.Connection con;
  private Consulta consul;
  private String mensajeError;

  public Declaracion_Manager(java.sql.Connection conex) {
    con = conex;
    mensajeError = "";
  }

  /**
   * Returns "No definido" when no company row matches.
   */
  public String GetRutEmpresa(String empresa) {
    String salida = "No definido";

    // Each method replaces the shared consul field with a fresh query, so calls on one instance
    // must not overlap while one of them is still reading consul.
    consul = new Consulta(con);
    String sql = "select empre_rut from eje_ges_empresa where empresa=" + empresa;
    OutMessage.OutMessagePrint("Rut Empresa: " + sql);
    consul.exec(sql);
    if (consul.next())
      salida = consul.getString("empre_rut");

    return salida;
  }

  public String GetDescEmpresa(String empresa) {
    String salida = "No definido";

    consul = new Consulta(con);
    String sql = "select descrip from eje_ges_empresa where empresa=" + empresa;
    OutMessage.OutMessagePrint("Descripcion Empresa: " + sql);
    consul.exec(sql);
    if (consul.next())
      salida = consul.getString("descrip");

    return salida;
  }

  public freemarker.template.SimpleList GetCargasTrabajadorEmpleador(String rut, String empresa, String planta) {
    freemarker.template.SimpleList CargaList = new freemarker.template.SimpleList();

    consul = new Consulta(con);
    String sql = "select mes,ano,total_imponible from eje_ges_djcargafamiliar where rut=" + rut + " and " +
        "(empresa=" + empresa + " and planta=" + planta + ") order by mes";
    OutMessage.OutMessagePrint("Descripcion Empresa: " + sql);
    System.out.println("Descripcion Empresa: " + sql);
    consul.exec(sql);
    int tot_total1 = 0;
    int tot_total2 = 0;
    while (consul.next()) {
      freemarker.template.SimpleHash CargaIter=new freemarker.template.SimpleHash();
      CargaIter.put("mes", Tools.RescataMes(Integer.parseInt(consul.getString("mes"))));
      CargaIter.put("total", Formatear.numero(Integer.parseInt(consul.getString("total_imponible"))));
      String total2 = this.GetCargasTrabajadorOtroEmpleador(rut, empresa, planta, consul.getString("mes"), consul.getString("ano"));
      // A month with nothing at other employers shows a blank underline instead of a formatted
      // zero.
      if (!total2.equals("0"))
        CargaIter.put("total2", Formatear.numero(Integer.parseInt(total2)));
        else
          CargaIter.put("total2", "_________");
      // Totals add the raw integers before formatting: own months of 100000 and 120000 with
      // other-employer amounts of 0 and 50000 end as 220000 and 50000.
      tot_total1 += Integer.parseInt(consul.getString("total_imponible"));
      tot_total2 += Integer.parseInt(total2);
      CargaList.add(CargaIter);
    }
    // Closing row with the totals of both employers
    freemarker.template.SimpleHash CargaIter=new freemarker.template.SimpleHash();
    CargaIter.put("mes", "TOTAL $");
    CargaIter.put("total", Formatear.numero(tot_total1));
    // The totals row shows the underline only when every month had zero at other employers.
    if (tot_total2 != 0)
      CargaIter.put("total2", Formatear.numero(tot_total2));
      else
        CargaIter.put("total2", "_________");
    CargaList.add(CargaIter);

    return CargaList;
  }

  public String GetCargasTrabajadorOtroEmpleador(String rut, String empresa, String planta, String mes, String anho) {
    String salida = "0";

    // Uses its own local Consulta because it is called while GetCargasTrabajadorEmpleador is still
    // looping over the shared consul field; replacing that field here would make the caller's loop
    // read this query's result.
    Consulta consul2 = new Consulta(con);
    // isnull turns the empty-sum NULL into 0, so the caller's Integer.parseInt always gets a
    // number string when a row comes back.
    String sql = "select isnull(sum(total_imponible),0) total from eje_ges_djcargafamiliar where rut=" + rut + " and " +
        "not (empresa=" + empresa + " and planta=" + planta + ") and " +
        "mes=" + mes + " and ano=" + anho;
    OutMessage.OutMessagePrint("Total Imponible por Periodo: " + sql);
    consul2.exec(sql);
    if (consul2.next()) {
      salida = consul2.getString("total");
    }

    return salida;
  }

  public String GetPeriodoCargas(String rut, String empresa, String planta) {
    String periodo = "--";

    consul = new Consulta(con);
    String sql = "select distinct ano from eje_ges_djcargafamiliar where rut=" + rut + " and " +
        "(empresa=" + empresa + " and planta=" + planta + ")";
    OutMessage.OutMessagePrint("Periodo Cargas: " + sql);
    consul.exec(sql);
    // Only the first distinct ano is returned; the query has no order by, so with several years
    // the database decides which one comes first.
    if (consul.next())
      periodo = consul.getString("ano");

    return periodo;
  }

  public String getError() {
    return mensajeError;
  }
}
