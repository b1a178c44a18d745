package portal.com.eje.permiso;

/**
 * Permisos del portal; cada uno es un app_id de eje_ges_user_app.
 */
public enum PermisoPortal {
	/**
	 * Keep the name as is; it stands for an app_id in eje_ges_user_app.
	 */
	MiEstrucLikeABOSS;
}
