/*
 * Audit display item built from a title and a value, with the HTML flag set at construction.
 */
package luna.data.audit;

public class AuditShowItemLink extends AuditShowItem
{
	private static final long serialVersionUID = 436759939969412864L;

	public AuditShowItemLink(String title, String value) 
	{
		super(title, value);
		setHtml(true);
	}

}
