/*
 * STAND-IN (stubs/): part of the SQL Server stand-in driver. Rewrites the T-SQL forms that H2
 * (MODE=MSSQLServer) lacks into forms H2 runs: "name=expr" select items, convert(type, x, style)
 * with the date styles 103/112/120, datepart(year|month|day, x), DATENAME(month, x) and
 * "insert table(..)" without INTO; LIKE becomes ILIKE, as SQL Server's default collation ignores
 * case. Not part of the portal; see README.
 */
package standin.sqlserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraductorTSql {

	private static final List<String> FIN_LISTA = Arrays.asList("from", "where", "group", "order", "union", "having",
			"into", "except", "intersect");
	private static final Map<String, String> ESTILOS = new HashMap<String, String>();

	static {
		ESTILOS.put("103", "dd/MM/yyyy");
		ESTILOS.put("112", "yyyyMMdd");
		ESTILOS.put("120", "yyyy-MM-dd HH:mm:ss");
	}

	public static String traducir(String sql) {
		List<String> toks = tokens(sql);
		StringBuilder sb = new StringBuilder();
		procesar(toks, 0, toks.size(), sb);
		return sb.toString();
	}

	/**
	 * Palabras, cadenas, [nombres], numeros, operadores, parentesis, espacios y comentarios.
	 */
	public static List<String> tokens(String sql) {
		List<String> toks = new ArrayList<String>();
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			int j = i + 1;
			if (Character.isWhitespace(c)) {
				while (j < n && Character.isWhitespace(sql.charAt(j))) j++;
			} else if (c == '-' && j < n && sql.charAt(j) == '-') {
				while (j < n && sql.charAt(j) != '\n') j++;
			} else if (c == '\'') {
				while (j < n && (sql.charAt(j) != '\'' || (j + 1 < n && sql.charAt(j + 1) == '\''))) {
					j += sql.charAt(j) == '\'' ? 2 : 1;
				}
				j = Math.min(j + 1, n);
			} else if (c == '[' || c == '"') {
				char fin = c == '[' ? ']' : '"';
				while (j < n && sql.charAt(j) != fin) j++;
				j = Math.min(j + 1, n);
			} else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
				while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_' || sql.charAt(j) == '@' || sql.charAt(j) == '#')) j++;
			} else if (Character.isDigit(c)) {
				while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.')) j++;
			} else if ("<>!".indexOf(c) >= 0 && j < n && "=<>".indexOf(sql.charAt(j)) >= 0) {
				j++;
			}
			toks.add(sql.substring(i, j));
			i = j;
		}
		return toks;
	}

	static boolean esPalabra(String tok) {
		char c = tok.charAt(0);
		return Character.isLetter(c) || c == '_' || c == '@' || c == '#';
	}

	static boolean esEspacio(String tok) {
		return Character.isWhitespace(tok.charAt(0)) || tok.startsWith("--");
	}

	/** Indice del siguiente token que no es espacio, o fin. */
	static int siguiente(List<String> toks, int i, int fin) {
		while (i < fin && esEspacio(toks.get(i))) i++;
		return i;
	}

	/** Indice del parentesis que cierra el que esta en i. */
	static int cierre(List<String> toks, int i) {
		int nivel = 0;
		for (int k = i; k < toks.size(); k++) {
			if (toks.get(k).equals("(")) nivel++;
			if (toks.get(k).equals(")") && --nivel == 0) return k;
		}
		return toks.size() - 1;
	}

	/** Limites [ini, fin) de las partes separadas por comas de nivel 0. */
	static List<int[]> partes(List<String> toks, int ini, int fin) {
		List<int[]> partes = new ArrayList<int[]>();
		int nivel = 0;
		int desde = ini;
		for (int k = ini; k < fin; k++) {
			String t = toks.get(k);
			if (t.equals("(")) nivel++;
			if (t.equals(")")) nivel--;
			if (nivel == 0 && t.equals(",")) {
				partes.add(new int[] { desde, k });
				desde = k + 1;
			}
		}
		partes.add(new int[] { desde, fin });
		return partes;
	}

	static String texto(List<String> toks, int ini, int fin) {
		StringBuilder sb = new StringBuilder();
		for (int k = ini; k < fin; k++) sb.append(toks.get(k));
		return sb.toString().trim();
	}

	static void procesar(List<String> toks, int ini, int fin, StringBuilder sb) {
		int i = ini;
		while (i < fin) {
			String t = toks.get(i);
			if (esPalabra(t)) {
				String palabra = t.toLowerCase();
				int j = siguiente(toks, i + 1, fin);
				if (palabra.equals("select")) {
					sb.append(t);
					i = procesarSelect(toks, i + 1, fin, sb);
					continue;
				}
				if (palabra.equals("like")) {
					sb.append("ILIKE");
					i++;
					continue;
				}
				if (palabra.equals("insert") && j < fin && esPalabra(toks.get(j)) && !toks.get(j).equalsIgnoreCase("into")) {
					sb.append(t).append(" into");
					i++;
					continue;
				}
				if (j < fin && toks.get(j).equals("(")) {
					int k = cierre(toks, j);
					String funcion = funcion(palabra, toks, partes(toks, j + 1, k));
					if (funcion != null) {
						sb.append(funcion);
						i = k + 1;
						continue;
					}
				}
				sb.append(t);
				i++;
			} else if (t.equals("(")) {
				int k = Math.min(cierre(toks, i), fin - 1);
				sb.append("(");
				procesar(toks, i + 1, k, sb);
				sb.append(")");
				i = k + 1;
			} else {
				sb.append(t);
				i++;
			}
		}
	}

	private static String procesado(List<String> toks, int[] parte) {
		StringBuilder sb = new StringBuilder();
		procesar(toks, parte[0], parte[1], sb);
		return sb.toString().trim();
	}

	/** La forma H2 de una funcion T-SQL, o null si H2 la acepta como esta. */
	private static String funcion(String nombre, List<String> toks, List<int[]> args) {
		// Only convert with a style of 103, 112 or 120 is rewritten; SQL Server knows many more
		// styles, but any other style, or convert without a style, is left for H2 as written.
		if (nombre.equals("convert") && args.size() == 3) {
			String formato = ESTILOS.get(texto(toks, args.get(2)[0], args.get(2)[1]));
			if (formato == null) return null;
			String valor = "FORMATDATETIME(" + procesado(toks, args.get(1)) + ", '" + formato + "')";
			String tipo = texto(toks, args.get(0)[0], args.get(0)[1]);
			int largo = tipo.indexOf('(');
			return largo < 0 ? valor : "LEFT(" + valor + ", " + tipo.substring(largo + 1, tipo.lastIndexOf(')')).trim() + ")";
		}
		if (nombre.equals("datepart") && args.size() == 2) {
			String parte = texto(toks, args.get(0)[0], args.get(0)[1]).toLowerCase();
			// The part is recognised by its first letter only, so yy, yyyy, year, mm, month, dd
			// and day all work; SQL Server parts beginning with another letter, such as quarter or
			// hour, are left for H2 as written.
			String campo = parte.startsWith("y") ? "YEAR" : parte.startsWith("m") ? "MONTH" : parte.startsWith("d") ? "DAY" : null;
			return campo == null ? null : "EXTRACT(" + campo + " FROM " + procesado(toks, args.get(1)) + ")";
		}
		if (nombre.equals("datename") && args.size() == 2 && texto(toks, args.get(0)[0], args.get(0)[1]).equalsIgnoreCase("month")) {
			return "MONTHNAME(" + procesado(toks, args.get(1)) + ")";
		}
		return null;
	}

	/**
	 * Lista de un select desde i: los items "nombre=expr" pasan a "expr AS nombre". Devuelve donde
	 * termina la lista.
	 */
	private static int procesarSelect(List<String> toks, int i, int fin, StringBuilder sb) {
		int k = i;
		while (true) {
			int j = siguiente(toks, k, fin);
			if (j < fin && (toks.get(j).equalsIgnoreCase("distinct") || toks.get(j).equalsIgnoreCase("all"))) {
				k = j + 1;
			} else if (j < fin && toks.get(j).equalsIgnoreCase("top")) {
				int n = siguiente(toks, j + 1, fin);
				k = (n < fin && toks.get(n).equals("(") ? cierre(toks, n) : n) + 1;
			} else {
				break;
			}
		}
		sb.append(" ").append(texto(toks, i, k)).append(" ");
		int finLista = k;
		int nivel = 0;
		while (finLista < fin) {
			String t = toks.get(finLista);
			if (t.equals("(")) nivel++;
			if (t.equals(")") && --nivel < 0) break;
			if (nivel == 0 && FIN_LISTA.contains(t.toLowerCase())) break;
			finLista++;
		}
		List<int[]> items = partes(toks, k, finLista);
		for (int n = 0; n < items.size(); n++) {
			int[] item = items.get(n);
			int p = siguiente(toks, item[0], item[1]);
			int q = siguiente(toks, p + 1, item[1]);
			if (n > 0) sb.append(", ");
			if (q < item[1] && toks.get(q).equals("=") && (toks.get(p).startsWith("[") || (esPalabra(toks.get(p)) && !toks.get(p).startsWith("@")))) {
				sb.append(procesado(toks, new int[] { q + 1, item[1] })).append(" AS ").append(toks.get(p));
			} else {
				sb.append(procesado(toks, item));
			}
		}
		sb.append(" ");
		return finLista;
	}
}
