/*
 * Builds a column-chart definition of monthly commissions with the highchart helper classes and
 * writes it to the response as JSON array text. The "tipo" parameter picks the chart. "1", also
 * the default, gives one series of totals, and "2" gives four series split by commission type. Any
 * other value writes an empty string. Month values are fixed in the code, not read from a
 * database.
 */
package comisiones;

import cl.ejedigital.consultor.def.JsonObject;

import highchart.easyifaces.EasyBasicColumn;
import highchart.easyifaces.component.EasySerie;

import java.io.IOException;

import portal.com.eje.frontcontroller.AbsClaseWebInsegura;
import portal.com.eje.frontcontroller.IOClaseWeb;

public class Grafico extends AbsClaseWebInsegura {

	public Grafico(IOClaseWeb ioClaseWeb) {
		super(ioClaseWeb);
	}

	@Override
	public void doGet() {
		final IOClaseWeb io =super.getIoClaseWeb();
		// A missing "tipo" parameter falls back to "1", the single-series chart.
		final String tipo =io.getParamString("tipo","1");
		
		String definicion = "";
		
		
		if(tipo.equals("1")){ 
			//Simple columna	
			EasyBasicColumn grafico = new EasyBasicColumn();
			grafico.setTitulo("Evolución Comisiones");
			grafico.setSubtitulo("Comisiones Mensuales");		
					
			// The constructor argument and setNombre are separate: the series is built with
			// "Comisiones" and labelled "Comisión(CLP)".
			EasySerie mTransacciones =new EasySerie("Comisiones");		
			mTransacciones.setNombre("Comisión(CLP)");
			
				JsonObject oTitle =new JsonObject();
				oTitle.put("text", "($) Monto");
			
			
			// Sets the y-axis title to a JSON object whose text is "($) Monto".
			grafico.addPropYAxis("title",oTitle);
		
		 // Each category is followed by one value, so the n-th value lines up with the n-th month;
		 // all twelve months are added, January to August and December with zero.
		 grafico.addCategoria("Enero");
		 mTransacciones.addValor(0);
		 grafico.addCategoria("Febrero");
		 mTransacciones.addValor(0);
		 grafico.addCategoria("Marzo");
		 mTransacciones.addValor(0);
		 grafico.addCategoria("Abril");
		 mTransacciones.addValor(0);
		 grafico.addCategoria("Mayo");
		 mTransacciones.addValor(0);
		 grafico.addCategoria("Junio");
		 mTransacciones.addValor(0);
		 grafico.addCategoria("Julio");
		 mTransacciones.addValor(0);
		 grafico.addCategoria("Agosto");
		 mTransacciones.addValor(0);
		 
		 grafico.addCategoria("Septiembre");
		 mTransacciones.addValor(687295);
		 grafico.addCategoria("Octubre");
		 mTransacciones.addValor(537301);
		 grafico.addCategoria("Noviembre");
		 mTransacciones.addValor(595405);
		 grafico.addCategoria("Diciembre");
		 mTransacciones.addValor(0);
					
			grafico.addSerie(mTransacciones);
			
			// The definition is wrapped in brackets so the response is a one-element JSON array,
			// the same shape as chart 2.
			definicion="[" + grafico.getDefinition() + "]";
		}
		else if(tipo.equals("2")){ 
			
			EasyBasicColumn grafico = new EasyBasicColumn();
			grafico.setTitulo("Evolución Comisiones por Tipo"); grafico.setSubtitulo("Comisiones Mensuales");
			JsonObject oTitle =new JsonObject();
			oTitle.put("text", "($) Monto");
		grafico.addPropYAxis("title",oTitle);
		
		// Each series gets an id and a display label; all four go on the same y-axis defined
		// above.
		EasySerie mTransacciones =new EasySerie("Comisiones"); mTransacciones.setNombre("Captación Tarjeta");
			EasySerie mTransacciones2 =new EasySerie("Comisiones2"); mTransacciones2.setNombre("Garantías Extendidas");
			EasySerie mTransacciones3 =new EasySerie("Comisiones3"); mTransacciones3.setNombre("Por Venta");
			EasySerie mTransacciones4 =new EasySerie("Comisiones4"); mTransacciones4.setNombre("Incentivo Pago de Cuotas");
			// Every month line adds one category and exactly one value to each of the four series,
			// so all series stay at twelve values aligned with the months.
			grafico.addCategoria("Enero"); mTransacciones.addValor(0); mTransacciones2.addValor(0); mTransacciones3.addValor(0); mTransacciones4.addValor(0);		 
			grafico.addCategoria("Febrero"); mTransacciones.addValor(0); mTransacciones2.addValor(0); mTransacciones3.addValor(0); mTransacciones4.addValor(0);		
			grafico.addCategoria("Marzo"); mTransacciones.addValor(0); mTransacciones2.addValor(0); mTransacciones3.addValor(0); mTransacciones4.addValor(0);		 
			grafico.addCategoria("Abril"); mTransacciones.addValor(0); mTransacciones2.addValor(0); mTransacciones3.addValor(0); mTransacciones4.addValor(0);		 
			grafico.addCategoria("Mayo"); mTransacciones.addValor(0); mTransacciones2.addValor(0); mTransacciones3.addValor(0); mTransacciones4.addValor(0);		 
			grafico.addCategoria("Junio"); mTransacciones.addValor(0); mTransacciones2.addValor(0); mTransacciones3.addValor(0); mTransacciones4.addValor(0);		 
			grafico.addCategoria("Julio"); mTransacciones.addValor(0); mTransacciones2.addValor(0); mTransacciones3.addValor(0); mTransacciones4.addValor(0);		 
			grafico.addCategoria("Agosto"); mTransacciones.addValor(0); mTransacciones2.addValor(0); mTransacciones3.addValor(0); mTransacciones4.addValor(0);			 
			
		 // For September the four values sum to 50000 + 2000 + 629070 + 6225 = 687295, the figure
		 // chart 1 shows for that month.
		 grafico.addCategoria("Septiembre"); mTransacciones.addValor(50000); mTransacciones2.addValor(2000); mTransacciones3.addValor(629070);mTransacciones4.addValor(6225);
		 grafico.addCategoria("Octubre"); mTransacciones.addValor(24000); mTransacciones2.addValor(1000); mTransacciones3.addValor(507251);mTransacciones4.addValor(5050); 
		 grafico.addCategoria("Noviembre"); mTransacciones.addValor(2200); mTransacciones2.addValor(0); mTransacciones3.addValor(566705);mTransacciones4.addValor(6700);
		 grafico.addCategoria("Diciembre"); mTransacciones.addValor(0); mTransacciones2.addValor(0);mTransacciones3.addValor(0);mTransacciones4.addValor(0);
		 
			grafico.addSerie(mTransacciones); grafico.addSerie(mTransacciones2); grafico.addSerie(mTransacciones3); grafico.addSerie(mTransacciones4);
			
			definicion="[" + grafico.getDefinition() + "]";
		}
		
		// If tipo matched neither chart, definicion is still "" and an empty body is sent; an
		// IOException is only printed.
		try {			
			io.getResp().getWriter().print(definicion);
			io.getResp().getWriter().flush();
			io.getResp().getWriter().close();					
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void doPost() throws Exception {
		// POST requests are served the same way as GET.
		doGet();
	}
	
	

}
