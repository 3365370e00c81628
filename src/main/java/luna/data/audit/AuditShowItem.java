/*
 * A title/value pair shown as one audit row. A flag tells the view whether the value is HTML.
 */
package luna.data.audit;

import java.io.Serializable;

/**
 * 审核界面上的一行: 标题和值
 */
public class AuditShowItem implements IAuditShowItem, Serializable {

	private static final long serialVersionUID = -6215384203519127459L;

	private String _title;
	private String _value;
	/**
	 * This is false unless setHtml is called after construction.
	 */
	private boolean _html;

	public AuditShowItem(String title, String value) {
		_title = title;
		_value = value;
	}

	@Override
	public String getTitle() {
		return _title;
	}

	@Override
	public String getValue() {
		return _value;
	}

	@Override
	public boolean isHtml() {
		return _html;
	}

	public void setHtml(boolean html) {
		_html = html;
	}
}
