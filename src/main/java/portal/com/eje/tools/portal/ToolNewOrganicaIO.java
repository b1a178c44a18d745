package portal.com.eje.tools.portal;

public class ToolNewOrganicaIO {

}
