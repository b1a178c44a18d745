package portal.com.eje.portal.liquidacion;

import java.util.Date;

/**
 * Un periodo mensual de remuneraciones.
 */
public interface IPeriodoMensual {

	/**
	 * First day of the period at midnight, in LiquidacionTool.
	 */
	Date getFirstDate();

	/**
	 * In LiquidacionTool, the last day at midnight, not its end.
	 */
	Date getLastDate();
}
