/*
 * Wrapper on each borrower image that holds its loaded LunaFile, set by rebuildCache so cached
 * images carry their file.
 */
package cylavan.core.borrowing.borrow.images;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

public class CylaVanBorrowerImageWrapper 
	extends EntityWrpperWithUser<CylaVanBorrowerImage>{
	private static final long serialVersionUID = 4525451646088648428L;

	public CylaVanBorrowerImageWrapper(CylaVanBorrowerImage entity) {
		super(entity);
	}

	private LunaFile _file;
	
	public LunaFile getFile() {
		return _file;
	}

	public void setFile(LunaFile file) {
		this._file = file;
	}
}
