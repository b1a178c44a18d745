/*
 * Holder for a contract type, an integer fecha and an image path, all set once in the constructor
 * and exposed through getters only; ContratoSorter orders instances by fecha.
 */
package portal.com.eje.serhumano.certificados.contratowebserv.mycontrato;

import portal.com.eje.serhumano.certificados.tipo.TipoContrato;

public class MyContrato {
  private int fecha;
  private String rutaImg;
  private TipoContrato tipo;

  public MyContrato(TipoContrato tipo,int fecha,String rutaImg){
    this.fecha=fecha;
    this.rutaImg=rutaImg;
    this.tipo=tipo;
  }
  public int getFecha(){
    return fecha;
  }
  public String getRutaImg(){
    return rutaImg;
  }
  public TipoContrato getTipo(){
    return tipo;
  }
}
