/*
 * A per-entity wrapper for a link row that carries the thread object loaded for display. The
 * logic's fillSnsThread sets that thread, and it stays null on links that were not filled.
 */
package pelvevio.label.associated;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import pelvevio.thread.PelveVioThread;

public class PelveVioAssociatedWrapper extends
		EntityWrpperWithUser<PelveVioAssociated>
{
	private static final long serialVersionUID = -273792623349828348L;

	public PelveVioAssociatedWrapper(PelveVioAssociated entiy)
	{
		super(entiy);
	}

	private PelveVioThread _pelveVioThread;

	public PelveVioThread getPelveVioThread()
	{
		return _pelveVioThread;
	}

	public void setPelveVioThread(PelveVioThread pelveVioThread)
	{
		_pelveVioThread = pelveVioThread;
	}
}
