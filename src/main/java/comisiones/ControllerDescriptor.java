/*
 * Turns the result sets supplied by a ManagerDescriptor into JSON array text and writes that text
 * directly to the response. Each getJson method fetches one ConsultaData. If the data is non-null
 * and has a first row, it wraps JSonDataOut's list output in square brackets; otherwise it returns
 * an empty string. retJson is the output step a caller uses after one of these methods.
 */
package comisiones;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.consultor.output.JSonDataOut;

import java.io.IOException;

import portal.com.eje.frontcontroller.IOClaseWeb;

class ControllerDescriptor{
	private ManagerDescriptor mng =new ManagerDescriptor();
	
	
	public ControllerDescriptor(){}
	
	
	public void retJson(IOClaseWeb io,String json){		
			try {
				// Writes, flushes and then closes the response writer; an IOException is only
				// printed, so the caller is never told the write failed.
				io.getResp().getWriter().write(json);
				io.getResp().getWriter().flush();
				io.getResp().getWriter().close();					
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	
	public String getJsonCargos(){
		
		final ConsultaData data = mng.getCargos();
		
		// next() both checks for at least one row and moves the cursor; a null or empty result
		// gives "" rather than "[]".
		if(data != null && data.next()){
			final JSonDataOut out =new JSonDataOut(data);
			return "[" + out.getListData() + "]";
		}
		
		return "";
	}
	
	
	public String getJsonPeriodos(){
		
		final ConsultaData data = mng.getPeriodos();
		
		if(data != null && data.next()){
			final JSonDataOut out =new JSonDataOut(data);
			return "[" + out.getListData() + "]";
		}
		
		return "";
	}
	
	
	
	public String getJsonComisionByPeriodo(){
		
		final ConsultaData data = mng.getComisionByPeriodo();
		
		if(data != null && data.next()){
			final JSonDataOut out =new JSonDataOut(data);
			return "[" + out.getListData() + "]";
		}
		
		return "";
	}
	
	
	public String getJsonDetalleComisionByPeriodo(){
		
		final ConsultaData data = mng.getDetalleComisionByPeriodo();
		
		if(data != null && data.next()){
			final JSonDataOut out =new JSonDataOut(data);
			return "[" + out.getListData() + "]";
		}
		
		return "";
	}
	
}
