/*
 * Wrapper for a post that adds the post it quotes, which PelveVioPostLogic sets when it fills a
 * page.
 */
package pelvevio.post;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

/**
 * 实体扩展。
 */
public class PelveVioPostWrapper extends EntityWrpperWithUser<PelveVioPost> {

	private static final long serialVersionUID = 7501625388190170251L;

	public PelveVioPostWrapper(PelveVioPost pelveVioPost) {
		super(pelveVioPost);
	}
	
	private PelveVioPost _referencePost;

	public PelveVioPost getReferencePost() {
		return _referencePost;
	}

	public void setReferencePost(PelveVioPost referencePost) {
		this._referencePost = referencePost;
	}

}
