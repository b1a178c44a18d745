/*
 * Singleton whose getPeriodoActual reads the highest period in the liquidation header table and
 * returns its first and last day at midnight. When there is no period or the query fails, it
 * returns the current month instead.
 */
package portal.com.eje.portal.liquidacion;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

public class LiquidacionTool {

	private static LiquidacionTool instance = new LiquidacionTool();

	public static LiquidacionTool getInstance() {
		return instance;
	}

	/**
	 * El ultimo periodo de remuneraciones con liquidaciones (yyyymm); sin liquidaciones, el mes en
	 * curso.
	 */
	public IPeriodoMensual getPeriodoActual() {
		final Calendar desde = Calendar.getInstance();
		try {
			ConsultaData data = ConsultaTool.getInstance().getData("portal",
					"select max(periodo) periodo from eje_ges_certif_histo_liquidacion_cabecera");
			if (data.next() && data.getString("periodo") != null) {
				int periodo = Integer.parseInt(data.getString("periodo").trim());
				// periodo / 100 is the year and periodo % 100 - 1 is the zero-based Calendar
				// month, so a remainder of 12 becomes month index 11.
				desde.set(periodo / 100, periodo % 100 - 1, 1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Also needed when the query gave nothing, since desde then holds the current time.
		desde.set(Calendar.DAY_OF_MONTH, 1);
		desde.set(Calendar.HOUR_OF_DAY, 0);
		desde.set(Calendar.MINUTE, 0);
		desde.set(Calendar.SECOND, 0);
		desde.set(Calendar.MILLISECOND, 0);
		final Calendar hasta = (Calendar) desde.clone();
		// A clone, so changing the day leaves desde intact; the last date is that day at midnight,
		// not its end.
		hasta.set(Calendar.DAY_OF_MONTH, desde.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new IPeriodoMensual() {
			public Date getFirstDate() {
				return desde.getTime();
			}

			public Date getLastDate() {
				return hasta.getTime();
			}
		};
	}
}
