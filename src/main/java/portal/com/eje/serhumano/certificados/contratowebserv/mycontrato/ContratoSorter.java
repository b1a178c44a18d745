/*
 * Comparator that puts MyContrato objects in ascending order of fecha.
 */
package portal.com.eje.serhumano.certificados.contratowebserv.mycontrato;

import java.util.Comparator;

public class ContratoSorter implements Comparator{
  public ContratoSorter(){

  }

  /**
   * Returns -1, 1 or 0; fechas 5 and 9 give -1, and any pair where either side is not a MyContrato
   * compares as equal.
   */
  public int compare( Object o1, Object o2 ){
    int ret=0;
    if(o1 instanceof MyContrato && o2 instanceof MyContrato ){
      MyContrato c0=(MyContrato)o1;
      MyContrato c1=(MyContrato)o2;
      if(c0.getFecha()<c1.getFecha())
        ret=-1;
      else if(c0.getFecha()>c1.getFecha())
        ret=1;
    }
    return ret;
  }
}
