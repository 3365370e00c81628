/*
 * Title and value pair for audit display, with a flag telling whether the value is HTML.
 */
package luna.data.audit;

public interface IAuditShowItem
{
	public String getTitle();
	
	public String getValue();
	
	public boolean isHtml();
}
