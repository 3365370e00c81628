/*
 * Registered as the Spring bean "canModifyFileDecisionMakerTest", it answers modification checks
 * from one mutable flag that a caller can switch with setCanModifyFile. That flag is shared by
 * everyone using the instance. Private-file viewing is decided by owner-id equality.
 */
package luna.core.bizz.basicdata.file;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("canModifyFileDecisionMakerTest")
public class CanModifyFileDecisionMakerTest extends LogicAbstract implements ICanModifyFileDecisionMaker {

	/**
	 * Starts true, so until setCanModifyFile(false) is called every user may modify every file
	 * type.
	 */
	private boolean _canModifyFile = true;

	@Override
	public boolean isCanModifyFile(Long userId, LunaFileType fileType) {
		// Ignores both arguments; the answer depends only on the last value set.
		return _canModifyFile;
	}

	/**
	 * @param canModifyFile
	 *            the canModifyFile to set
	 */
	public void setCanModifyFile(boolean canModifyFile) {
		_canModifyFile = canModifyFile;
	}

	/**
	 * @see luna.core.bizz.basicdata.file.ICanModifyFileDecisionMaker#isCanViewPrivateFile(java.lang.Long, luna.core.bizz.basicdata.file.LunaFile)
	 */
	@Override
	public boolean isCanViewPrivateFile(Long userId, LunaFile file) {
		return file.getUserId().equals(userId);
	}

}
