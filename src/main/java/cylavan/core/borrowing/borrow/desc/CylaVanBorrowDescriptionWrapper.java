/*
 * Presents the entity's stored HTML description as raw text, converting it on each call while the
 * entity getter keeps returning the HTML.
 */
package cylavan.core.borrowing.borrow.desc;

import luna.data.EntityWrapper;
import luna.util.StrUtil;

public class CylaVanBorrowDescriptionWrapper extends EntityWrapper<CylaVanBorrowDescription> {
	private static final long serialVersionUID = 5416257800218135733L;

	public CylaVanBorrowDescriptionWrapper(CylaVanBorrowDescription entity) {
		super(entity);
	}
	
	public String getDescription()
	{
		return StrUtil.getRawTextFromHtml(getEntity().getDescription());
	}
}
