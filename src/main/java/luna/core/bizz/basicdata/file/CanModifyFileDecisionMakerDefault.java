/*
 * Registered as the Spring bean "iCanModifyFileDecisionMaker", it refuses every modification
 * request and lets only the file's owner view a private file.
 */
package luna.core.bizz.basicdata.file;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iCanModifyFileDecisionMaker")
public class CanModifyFileDecisionMakerDefault extends LogicAbstract implements ICanModifyFileDecisionMaker {

	@Override
	public boolean isCanModifyFile(Long userId, LunaFileType fileType) {
		// Constant false for every user and file type, so any caller gating on this result refuses
		// all modifications.
		return false;
	}

	/**
	 * @see luna.core.bizz.basicdata.file.ICanModifyFileDecisionMaker#isCanViewPrivateFile(java.lang.Long, luna.core.bizz.basicdata.file.LunaFile)
	 */
	@Override
	public boolean isCanViewPrivateFile(Long userId, LunaFile file) {
		// Compares the file's owner id with the given user id; a file whose owner id is null
		// throws here instead of returning false.
		return file.getUserId().equals(userId);
	}

}
