/*
 * Supplies a commission screen with four read-only data sets, each fetched by running one SQL
 * string through the shared ConsultaTool under the "portal" name. Two queries read real tables:
 * position codes with display labels, and the current year's periods with month-name labels. The
 * other two take no arguments and build their rows from literals joined by UNION, so each call
 * returns the same commission summary and sale lines. Every method builds its SQL in a local
 * buffer, passes a null parameter array and returns null instead of throwing when the query fails,
 * so the methods share no state and can be called in any order.
 */
package comisiones;

import cl.ejedigital.consultor.ConsultaData;
import cl.ejedigital.web.datos.ConsultaTool;

import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * Package-private, so only code in the comisiones package can create it; each instance holds only
 * the bundle field below, and every query method is independent of it.
 */
class ManagerDescriptor {
	
	/**
	 * Loaded once per instance at construction; ResourceBundle.getBundle throws
	 * MissingResourceException when no bundle named "mail" is on the classpath, so in that case
	 * creating a ManagerDescriptor fails before any query method can run.
	 */
	ResourceBundle proper = ResourceBundle.getBundle("mail");
	
	/**
	 * Returns one row per distinct position code with a label that embeds the code, or null if the
	 * query throws SQLException.
	 */
	public ConsultaData getCargos()
	{
		ConsultaData consultaData = null;
		// The SQL contains no placeholders, so no bind values are passed; the same null array is
		// used by every method here.
		Object[] parametros = null;
		
		StringBuffer sb = new StringBuffer();
		// The label is built in SQL Server syntax: the code converted to varchar, wrapped in
		// parentheses and followed by the description trimmed on both sides, so code 12 with
		// description "  Vendedor " becomes "(12) Vendedor". The 1=1 condition is always true and
		// filters nothing, and any further condition appended here must start with "and". DISTINCT
		// applies to the code and label together, so a code with two different descriptions yields
		// two rows.
		sb.append("select distinct cargo, '(' + convert(varchar,cargo) + ') ' + rtrim(ltrim(descrip)) descrip from eje_ges_cargos where 1=1 ");
		// The leading space on the previous fragment keeps "1=1" and "order" apart; the sort key
		// is the label column, which starts with the code.
		sb.append("order by descrip");
		
		try 
		{
			// Runs the query and returns its rows as ConsultaData; when it throws SQLException the
			// assignment never happens and the variable stays null.
			consultaData = ConsultaTool.getInstance().getData("portal", sb.toString(),parametros);
			
		} 
		catch (SQLException e) 
		{
			// The error is only printed, not rethrown, so callers cannot tell a failed query from
			// any other null result and must check for null before reading rows.
			e.printStackTrace();
		} 
		
		// Either the loaded rows or null; no partial result is returned, because the assignment
		// happens only after getData completes.
		return consultaData;
	}	

	/**
	 * Returns the periods of the current calendar year, each with its id and a readable label,
	 * ordered by month; null if the query fails.
	 */
	public ConsultaData getPeriodos()
	{
		ConsultaData consultaData = null;
		Object[] parametros = null;
		
		StringBuffer sb = new StringBuffer();
		sb.append("select peri_id id, ");
		// The label is derived from peri_id by appending '01' and converting the result to a
		// datetime, so an id written as year then two-digit month becomes the first day of that
		// month; DATENAME then gives the month name in the session language. The year text is
		// taken from getdate(), the database server's clock, not from peri_id, so the label shows
		// the server's current year.
		sb.append("DATENAME(month,  convert(datetime, cast(peri_id as varchar) + '01')) + ' ' + cast(datepart(year,getdate()) as varchar) nombre ");
		// Only rows whose peri_ano equals the server's current year are returned, so the list
		// changes at the turn of the year without any code change. Rows are ordered by peri_mes,
		// not by the label, giving calendar order rather than alphabetical order of month names.
		sb.append("from eje_ges_periodo where peri_ano=datepart(year,getdate()) order by peri_mes");
		
		try 
		{
			// Same call pattern as getCargos: a failure leaves consultaData null.
			consultaData = ConsultaTool.getInstance().getData("portal", sb.toString(),parametros);
			
		} 
		catch (SQLException e) 
		{
			// Printed and swallowed; the method still returns, with null.
			e.printStackTrace();
		} 
		
		// Null here means the query failed, while an empty ConsultaData means the current year has
		// no periods in the table.
		return consultaData;
	}	

	// Fixed values built directly in the query, not read from a table
	public ConsultaData getComisionByPeriodo()
	{
		// Returns four rows with columns id, nombre and monto; no period is passed in, so every
		// call yields the same data, or null on failure.
		ConsultaData consultaData = null;
		Object[] parametros = null;
		
		StringBuffer sb = new StringBuffer();
		// Each later fragment starts with " union", and the leading space keeps it apart from the
		// previous literal. The names carry HTML entities for accented letters, so they display
		// correctly only when written into HTML; shown as plain text the entity codes appear
		// literally. UNION without ALL drops fully duplicate rows, but these four differ in id,
		// and with no ORDER BY the database does not promise any row order.
		sb.append("select 1 id,'Bono Mensual Captaci&oacute;n Tarjeta' nombre, 50000 monto");
		sb.append(" union select 2 id,'Comisi&oacute;n Garant&iacute;as Extendidas' nombre, 2000 monto");
		sb.append(" union select 3 id,'Comisi&oacute;n por Venta' nombre, 629070 monto");
		sb.append(" union select 4 id,'Incentivo Pago de Cuotas' nombre, 6225 monto");
		
		try 
		{
			// The query reads no table, so a failure here comes from the connection or execution,
			// not from the data.
			consultaData = ConsultaTool.getInstance().getData("portal", sb.toString(),parametros);
			
		} 
		catch (SQLException e) 
		{
			// As in the other methods, the exception is printed and null is returned.
			e.printStackTrace();
		} 
		
		return consultaData;
	}
	
	
	// Fixed sale rows built directly in the query, not read from a table
	public ConsultaData getDetalleComisionByPeriodo()
	{
		// Returns 55 sale lines with fifteen text columns named col1 to col15, always the same
		// rows since nothing is passed in, or null if the query fails.
		ConsultaData consultaData = null;
		Object[] parametros = null;
		
		StringBuffer sb = new StringBuffer();
		// Every value, numeric-looking ones included, is a quoted string literal, so each column
		// comes back as text and callers must parse amounts themselves. Each fragment ends with
		// "union " so the next select follows it directly. Several lines share the same col2
		// value, and a query that groups by col2 would merge them into one entry.
		sb.append("select '1 Contado Venta' col1,'4191377' col2,'17-08-2015 10:42' col3,'0' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'616286' col7,'LEGGINGS BASICA LEG FCC 01 AZUL OSCURO' col8,'42' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'0' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191379' col2,'17-08-2015 11:08' col3,'0' col4,'Vestuario' col5,'LENCERIA FEMENINA' col6,'624669' col7,'PACK 3 CALCETINES MEDIANOS BOHO PRINT LFCLTISV16-617 SURTIDO' col8,'552' col9,'2990' col10,'0' col11,'0' col12,'0' col13,'2513' col14,'75' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191381' col2,'17-08-2015 11:14' col3,'1' col4,'Vestuario' col5,'CARTERAS' col6,'614867' col7,'CARTERA 2 CIERRES 60454 MILITAR' col8,'502' col9,'0' col10,'7990' col11,'0' col12,'0' col13,'6714' col14,'114' col15 union ");
		sb.append("select '73 RedCompra Venta' col1,'4191383' col2,'17-08-2015 11:30' col3,'0' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'608728' col7,'POLERA POLYESPANDEX  COMBINADA OICORTMLISPOL3C EST1' col8,'501' col9,'3990' col10,'0' col11,'0' col12,'0' col13,'3353' col14,'101' col15 union ");
		sb.append("select '73 RedCompra Venta' col1,'4191383' col2,'17-08-2015 11:30' col3,'0' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'621143' col7,'BLUSABAS POL EST M3/4 CLASIC AFBLULMV16-165 PRINT 4' col8,'501' col9,'7990' col10,'0' col11,'0' col12,'0' col13,'6714' col14,'201' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191384' col2,'17-08-2015 11:32' col3,'0' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'611649' col7,'CELIKE LISO TAPADO LARGO ESLMCLTEJ-5D UVA' col8,'501' col9,'3990' col10,'0' col11,'0' col12,'0' col13,'3353' col14,'101' col15 union ");
		// Amount columns may be negative, as in this row, so code that sums or formats them must
		// handle a minus sign.
		sb.append("select '15 Tarjeta Corona Cambio' col1,'4191385' col2,'17-08-2015 11:36' col3,'1' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'615365' col7,'CHAQUETON  BOUCLE CHAQUETON  BOUC UVA' col8,'501' col9,'0' col10,'-9990' col11,'0' col12,'0' col13,'-8395' col14,'-143' col15 union ");
		sb.append("select '15 Tarjeta Corona Cambio' col1,'4191385' col2,'17-08-2015 11:36' col3,'1' col4,'Vestuario' col5,'CARTERAS' col6,'615793' col7,'CARTERA RABIE L13520 CAMEL' col8,'502' col9,'0' col10,'9990' col11,'0' col12,'0' col13,'8395' col14,'143' col15 union ");
		sb.append("select '15 Tarjeta Corona Cambio' col1,'4191385' col2,'17-08-2015 11:36' col3,'1' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'615400' col7,'CAPA  CON GRECAS TMBNTEJ98 BURDEO' col8,'501' col9,'0' col10,'5990' col11,'0' col12,'0' col13,'5034' col14,'86' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191386' col2,'17-08-2015 11:54' col3,'0' col4,'Vestuario' col5,'LENCERIA FEMENINA' col6,'603074' col7,'SOSTEN C32 PUSH UP KIT SWEET LEOPARD SWEET LEO C32P PINK' col8,'636' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191386' col2,'17-08-2015 11:54' col3,'0' col4,'Vestuario' col5,'LENCERIA FEMENINA' col6,'585573' col7,'BIKINI KIT ETNICO KIT ETN C34 PRI/FUCSIA/BLANCO' col8,'501' col9,'2990' col10,'0' col11,'0' col12,'0' col13,'2513' col14,'75' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191387' col2,'17-08-2015 11:55' col3,'0' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'612912' col7,'PONCHO TRENZAS 5CORLMTRZTEJ-78 CAFÉ' col8,'501' col9,'7990' col10,'0' col11,'0' col12,'0' col13,'6714' col14,'201' col15 union ");
		// Text columns also carry HTML entities, as in this description, so the same plain-text
		// versus HTML caveat applies as for the names in getComisionByPeriodo.
		sb.append("select '73 RedCompra Venta' col1,'4191388' col2,'17-08-2015 11:58' col3,'0' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'609284' col7,'TEJIDO B&Aacute;SICO CUELLO TORTUGA ES - BAS 5 COLOR 3' col8,'501' col9,'3990' col10,'0' col11,'0' col12,'0' col13,'3353' col14,'101' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191391' col2,'17-08-2015 12:12' col3,'0' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'625673' col7,'POLERON ROMANTICO JFPONISV16-323 FLORES GRIS' col8,'501' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'252' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191393' col2,'17-08-2015 12:35' col3,'2' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'621172' col7,'BLUSA VISCOSA 3/4 AFBLUTMV16-163 CORAL' col8,'501' col9,'0' col10,'7990' col11,'487' col12,'0' col13,'7201' col14,'122' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191394' col2,'17-08-2015 12:42' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'615146' col7,'SWETER DELGADO ZIPPER TEJDEL15-4NS COLOR1' col8,'501' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191395' col2,'17-08-2015 12:47' col3,'0' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'621015' col7,'JN PIOCHA JFJEAISV16-172 AZUL CLARO' col8,'48' col9,'12990' col10,'0' col11,'0' col12,'0' col13,'10916' col14,'0' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191395' col2,'17-08-2015 12:47' col3,'0' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'620980' col7,'TIRO ALTO PITILLO JFJEAISV16-168 AZUL OSCURO' col8,'48' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'0' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191395' col2,'17-08-2015 12:47' col3,'0' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'561657' col7,'JEAN SCULPTURE S14-MJ-27 NEGRO' col8,'44' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'0' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191397' col2,'17-08-2015 12:48' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'622637' col7,'POLERAS MODA  FLORES SM SJPOLMLV16-226 FLORES' col8,'501' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'252' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191397' col2,'17-08-2015 12:48' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'621771' col7,'LEGGINS BASICO SJLEGMLV16-002 BLUE' col8,'48' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'252' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191397' col2,'17-08-2015 12:48' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'621773' col7,'LEGGINS BASICO SJLEGMLV16-002 LT BLUE' col8,'48' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'252' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191398' col2,'17-08-2015 12:50' col3,'3' col4,'Vestuario' col5,'LENCERIA FEMENINA' col6,'617979' col7,'PJ CVC BASICO M/L PANTALON LFPJLFCV16-051 AQUA 2' col8,'501' col9,'0' col10,'7990' col11,'1983' col12,'0' col13,'8697' col14,'148' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191398' col2,'17-08-2015 12:50' col3,'3' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'622519' col7,'POLERON ABIERTO JFPONISV16-195 MORADO' col8,'501' col9,'0' col10,'9990' col11,'2479' col12,'0' col13,'10874' col14,'185' col15 union ");
		sb.append("select '17 Tarjeta Banco Venta' col1,'4191400' col2,'17-08-2015 13:01' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'622136' col7,'POLERA MC FORMA ESPALDA SJPOLMLV16-266 ECRU' col8,'501' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '17 Tarjeta Banco Venta' col1,'4191400' col2,'17-08-2015 13:01' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'622137' col7,'POLERA MC FORMA ESPALDA SJPOLMLV16-266 FRAMBUESA' col8,'501' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '17 Tarjeta Banco Venta' col1,'4191400' col2,'17-08-2015 13:01' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'622135' col7,'POLERA MC FORMA ESPALDA SJPOLMLV16-266 NEGRO' col8,'501' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '17 Tarjeta Banco Venta' col1,'4191400' col2,'17-08-2015 13:01' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'622138' col7,'POLERA MC FORMA ESPALDA SJPOLMLV16-266 AZUL ROYAL' col8,'501' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '17 Tarjeta Banco Venta' col1,'4191400' col2,'17-08-2015 13:01' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'618402' col7,'CALZA PUNTO ROMA BOLSILLOS SJCLZMLV16-259 DK GREY MELANGE' col8,'501' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'252' col15 union ");
		sb.append("select '17 Tarjeta Banco Venta' col1,'4191400' col2,'17-08-2015 13:01' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'614593' col7,'CALZA CALZ15-30NS NEGRO' col8,'501' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191405' col2,'17-08-2015 13:17' col3,'4' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'621017' col7,'JN PIOCHA JFJEAISV16-172 NEGRO' col8,'48' col9,'0' col10,'12990' col11,'3223' col12,'0' col13,'14139' col14,'0' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191405' col2,'17-08-2015 13:17' col3,'4' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'561855' col7,'TENN, TIRO BAJO, SKINNY, FIVE POCKETS. AZUL' col8,'44' col9,'0' col10,'7990' col11,'1983' col12,'0' col13,'8697' col14,'148' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191408' col2,'17-08-2015 13:36' col3,'3' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'625675' col7,'POLERON ROMANTICO JFPONISV16-323 FLORES GRIS CLARO' col8,'501' col9,'0' col10,'9990' col11,'1184' col12,'0' col13,'9579' col14,'163' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191408' col2,'17-08-2015 13:36' col3,'3' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'618502' col7,'POLERA BODY JFPOLISV16-200 SAS' col8,'501' col9,'0' col10,'5990' col11,'710' col12,'0' col13,'5744' col14,'98' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191408' col2,'17-08-2015 13:36' col3,'3' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'621700' col7,'POLERA PRINT MC SJPOLMLV16-065 PRINT 4 ECRU' col8,'501' col9,'0' col10,'4990' col11,'591' col12,'0' col13,'4784' col14,'81' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191408' col2,'17-08-2015 13:36' col3,'3' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'618424' col7,'SWEATER LISO LARGO SJTEJMLV16-208 ROSE' col8,'501' col9,'0' col10,'9990' col11,'1184' col12,'0' col13,'9579' col14,'163' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191408' col2,'17-08-2015 13:36' col3,'3' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'622375' col7,'CASACA CANVAS JFCASISV16-150 MILITAR' col8,'501' col9,'0' col10,'24990' col11,'2962' col12,'0' col13,'23962' col14,'407' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191408' col2,'17-08-2015 13:36' col3,'3' col4,'Vestuario' col5,'ACCESORIOS MUJER' col6,'623195' col7,'CUELLO LANA LINEAS ROSA' col8,'502' col9,'0' col10,'3990' col11,'473' col12,'0' col13,'3826' col14,'77' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191408' col2,'17-08-2015 13:36' col3,'3' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'613222' col7,'POLERA TMFLPO28 UVA' col8,'501' col9,'0' col10,'3990' col11,'473' col12,'0' col13,'3826' col14,'65' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191410' col2,'17-08-2015 13:55' col3,'0' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'619507' col7,'PANT POLI TWILL CLASIC AFPANLMV16-261 NEGRO' col8,'46' col9,'12990' col10,'0' col11,'0' col12,'0' col13,'10916' col14,'327' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191412' col2,'17-08-2015 13:57' col3,'0' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'610692' col7,'R VISC CARDIGAN OI15ESLMRVTEJ-5 CAFÉ' col8,'501' col9,'3990' col10,'0' col11,'0' col12,'0' col13,'3353' col14,'101' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191412' col2,'17-08-2015 13:57' col3,'0' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'608698' col7,'TEJIDO LARGO JUEGO PUNTO ENVOLVENTE CO - JP 4 GREY' col8,'501' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191413' col2,'17-08-2015 13:58' col3,'0' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'625675' col7,'POLERON ROMANTICO JFPONISV16-323 FLORES GRIS CLARO' col8,'501' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'252' col15 union ");
		sb.append("select '1 Contado Venta' col1,'4191413' col2,'17-08-2015 13:58' col3,'0' col4,'Vestuario' col5,'SE&Ntilde;ORA JOVEN' col6,'618422' col7,'SWEATER LISO LARGO SJTEJMLV16-208 ECRU' col8,'501' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'252' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191417' col2,'17-08-2015 14:08' col3,'3' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'612943' col7,'TEJIDO ENVOLVENTE GRUESO NE RO TEJ 07 WINE' col8,'501' col9,'0' col10,'7990' col11,'966' col12,'0' col13,'7680' col14,'131' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191417' col2,'17-08-2015 14:08' col3,'3' col4,'Vestuario' col5,'JOVEN FEMENINO' col6,'612942' col7,'TEJIDO ENVOLVENTE GRUESO NE RO TEJ 07 ECRU' col8,'501' col9,'0' col10,'7990' col11,'966' col12,'0' col13,'7680' col14,'131' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191417' col2,'17-08-2015 14:08' col3,'3' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'621011' col7,'LEGGINS JFJEAISV16-165 AZUL OSCURO' col8,'38' col9,'0' col10,'7990' col11,'966' col12,'0' col13,'7680' col14,'0' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191417' col2,'17-08-2015 14:08' col3,'3' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'621014' col7,'LEGGINS JFJEAISV16-165 AZUL' col8,'38' col9,'0' col10,'7990' col11,'966' col12,'0' col13,'7680' col14,'0' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191417' col2,'17-08-2015 14:08' col3,'3' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'621013' col7,'LEGGINS JFJEAISV16-165 CELESTE' col8,'38' col9,'0' col10,'7990' col11,'966' col12,'0' col13,'7680' col14,'0' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191417' col2,'17-08-2015 14:08' col3,'3' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'621012' col7,'LEGGINS JFJEAISV16-165 NEGRO' col8,'38' col9,'0' col10,'7990' col11,'966' col12,'0' col13,'7680' col14,'0' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191417' col2,'17-08-2015 14:08' col3,'3' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'621016' col7,'JN PIOCHA JFJEAISV16-172 AZUL MEDIO' col8,'40' col9,'0' col10,'12990' col11,'1573' col12,'0' col13,'12489' col14,'0' col15 union ");
		sb.append("select '2 Tarjeta Corona Venta' col1,'4191420' col2,'17-08-2015 14:14' col3,'1' col4,'Vestuario' col5,'ADULTO FEMENINO' col6,'620604' col7,'POLERA M3/4 SPAN  EST AFPOLLMV16-179 EST. ROJO' col8,'501' col9,'0' col10,'6990' col11,'0' col12,'0' col13,'5874' col14,'100' col15 union ");
		sb.append("select '17 Tarjeta Banco Venta' col1,'4191422' col2,'17-08-2015 14:18' col3,'0' col4,'Vestuario' col5,'LENCERIA FEMENINA' col6,'448638' col7,'SOSTEN YOUNG 96386 TURQUESA' col8,'639' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		sb.append("select '17 Tarjeta Banco Venta' col1,'4191422' col2,'17-08-2015 14:18' col3,'0' col4,'Vestuario' col5,'LENCERIA FEMENINA' col6,'448636' col7,'SOSTEN YOUNG 96386 MORADO' col8,'639' col9,'5990' col10,'0' col11,'0' col12,'0' col13,'5034' col14,'151' col15 union ");
		// The last row has no trailing "union"; a row added after it must add "union " to this
		// line, and any row added in the middle must keep its own trailing "union " or the SQL
		// breaks. Because UNION removes duplicates, a new row identical in all fifteen columns to
		// an existing one would not appear in the result.
		sb.append("select '1 Contado Venta' col1,'4191424' col2,'17-08-2015 14:19' col3,'0' col4,'Vestuario' col5,'JEANS FEMENINO' col6,'621025' col7,'5 BOLSILLOS JFJECISV16-176 NEGRO' col8,'42' col9,'9990' col10,'0' col11,'0' col12,'0' col13,'8395' col14,'0' col15 ");
		
		try 
		{
			// The whole literal query is sent as one statement; the database builds the fifty-five
			// rows in memory and reads no table.
			consultaData = ConsultaTool.getInstance().getData("portal", sb.toString(),parametros);
			
		} 
		catch (SQLException e) 
		{
			// Printed and swallowed, leaving consultaData null for the caller to detect.
			e.printStackTrace();
		} 
		
		// Either the complete fixed row set or null; callers should test for null before
		// iterating.
		return consultaData;
	}
	
	
}
