/*
 * Query condition for LunaFile that adds where-clauses on the lunaFileId and fileTypeInt
 * properties and a max over lunaFileId. inId and inIds differ only in taking a List or a Set.
 */
package luna.core.bizz.basicdata.file;

import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;

public class LunaFileCondition extends ConditionUser<LunaFile> {

	/**
	 * In the ids
	 * 
	 * @param fileIds
	 */
	public void inId(List<Long> fileIds) {
		this.addWhereCondition(in("lunaFileId", fileIds));
	}

	public void eqFileType(LunaFileType fileType) {
		// Matches on the enum's stored int, the same value setFileType writes.
		this.addWhereCondition(eq("fileTypeInt", fileType.getValue()));
	}

	public void maxId() {
		// Asks for the largest lunaFileId instead of adding a filter.
		this.max("lunaFileId");
	}

	public void inIds(Set<Long> setfileIds) {
		this.addWhereCondition(in("lunaFileId", setfileIds));
	}
}
