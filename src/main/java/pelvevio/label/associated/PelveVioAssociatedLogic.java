/*
 * A service that reads and rewrites the links between threads and labels. Reads use the base
 * class's cached queries, and getPageFromCache also attaches each linked thread to its link's
 * wrapper. resetLabels replaces a thread's links: it keeps the label ids whose flag is true,
 * deletes every link of the thread, clears the Hibernate session, and saves one new link per kept
 * id. The other methods list or delete links by label id or by thread id.
 */
package pelvevio.label.associated;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.data.hibernate.HibernateUtil;
import luna.util.ArrayUtil;
import luna.util.map.LunaBoolMap;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import pelvevio.label.IPelveVioLabelLogic;
import pelvevio.label.PelveVioLabel;
import pelvevio.thread.IPelveVioThreadLogic;
import pelvevio.thread.PelveVioThread;
import pelvevio.thread.PelveVioThreadCondition;

import org.springframework.stereotype.Service;

@Service("iPelveVioAssociatedLogic")
public class PelveVioAssociatedLogic extends LogicCacheUserBeseAbstract<PelveVioAssociated>
		implements IPelveVioAssociatedLogic
{
	@Override
	public <CD extends ConditionHibernateAbstract<PelveVioAssociated>> LunaPage<PelveVioAssociated>
			getPageFromCache(CD conditionDate)
	{
		LunaPage<PelveVioAssociated> page = super.getPageFromCache(conditionDate);
		// The threads are filled onto the list that getItems returns for the same condition, not
		// onto the page object itself.
		this.fillSnsThread(this.getItems(conditionDate));
		return page;
	}

	private void fillSnsThread(List<PelveVioAssociated> associateds)
	{
		if (associateds != null && !associateds.isEmpty())
		{
			// Keying the links by thread id lets each loaded thread be matched back to its link,
			// and the key set feeds a single IN query for all the threads.
			Map<Long, PelveVioAssociated> map = ArrayUtil.toMap("_pelveVioThreadId", associateds);
			IPelveVioThreadLogic threadLogic = this.getService(IPelveVioThreadLogic.class);
			PelveVioThreadCondition threadCondition = new PelveVioThreadCondition();
			threadCondition.inId(ArrayUtil.toList(map.keySet()));
			List<PelveVioThread> snsThread = threadLogic.getItems(threadCondition);
			for (PelveVioThread s : snsThread)
			{
				// This cast relies on the wrapper that the PelveVioAssociated constructor
				// installs.
				PelveVioAssociatedWrapper pelveVioAssociatedWrapper = (PelveVioAssociatedWrapper) map
						.get(s.getId()).getEntityWrapper();
				pelveVioAssociatedWrapper.setPelveVioThread(s);
			}
		}
	}

	/**
	 * One entry per label from getPelveVioLabel. The value is true when at least one link exists
	 * for that label and tid. This costs one query per label.
	 */
	public Map<Long, Boolean> hasLabelMapById(Long tid)
	{
		Map<Long, Boolean> _hasLabelMapById = new LunaBoolMap<Long>();
		IPelveVioLabelLogic labelLogic = this.getLogicFacade().getService(IPelveVioLabelLogic.class);
		List<PelveVioLabel> labels = labelLogic.getPelveVioLabel();
		for (PelveVioLabel b : labels)
		{
			int size = this.getAssociateds(b.getId(), tid).size();
			if (size > 0)
			{
				_hasLabelMapById.put(b.getId(), true);
			}
			else
			{
				_hasLabelMapById.put(b.getId(), false);
			}
		}
		return _hasLabelMapById;
	}

	private List<PelveVioAssociated> getAssociateds(Long id, Long tid)
	{
		PelveVioAssociatedCondition condition = new PelveVioAssociatedCondition();
		condition.eqLabelId(id);
		condition.eqThreadId(tid);
		return this.getItems(condition);
	}

	public void resetLabels(Map<Long, Boolean> hasLabelMapById, Long tid)
	{
		// Example: the map {1=true, 2=false, 3=true} yields label ids 1 and 3, so afterwards the
		// thread is linked to exactly labels 1 and 3.
		List<Long> labelIds = getGrantedLabelIds(hasLabelMapById, tid);
		resetModeratorsTX(tid, labelIds);
	}

	// Runs in a transaction through the TX aspect, which matches the "TX" suffix
	private void resetModeratorsTX(Long tid, List<Long> labelIds)
	{
		// Deleting before inserting means kept labels are not duplicated. Clearing the session in
		// between stops stale copies of the deleted rows from being reused.
		this.removeThread(tid);
		HibernateUtil.getSession().clear();
		this.grantLabels(true, tid, labelIds);
	}

	/**
	 * Saves one new link per label id. An empty list saves nothing, which leaves the thread with
	 * no labels.
	 */
	private void grantLabels(boolean checkPassword, Long tid, List<Long> labelIds)
	{
		for (Long labelId : labelIds)
		{
			PelveVioAssociated associated = new PelveVioAssociated();
			associated.setPelveVioThreadId(tid);
			associated.setPelveVioLabelId(labelId);
			this.saveEntity(associated);
		}
	}

	private void removeThread(Long tid)
	{
		PelveVioAssociatedCondition condition = new PelveVioAssociatedCondition();
		condition.eqThreadId(tid);
		this.removeEntity(condition);
	}

	private List<Long> getGrantedLabelIds(Map<Long, Boolean> hasLabelMapById, Long tid)
	{
		List<Long> labelIds = new ArrayList<Long>();
		for (Long id : hasLabelMapById.keySet())
		{
			if (hasLabelMapById.get(id))
			{
				labelIds.add(id);
			}
		}
		return labelIds;
	}

	@Override
	public List<Long> getThreadIds(Long id)
	{
		// A label with no links gives an empty list. Each link row adds one thread id.
		PelveVioAssociatedCondition condition = new PelveVioAssociatedCondition();
		condition.eqLabelId(id);
		List<PelveVioAssociated> list = this.getItems(condition);
		List<Long> longs = new ArrayList<Long>();
		for (int i = 0; i < list.size(); i++)
		{
			longs.add(list.get(i).getPelveVioThreadId());
		}
		return longs;
	}

	@Override
	public void removeAssociatedByLabelId(Long id)
	{
		PelveVioAssociatedCondition condition = new PelveVioAssociatedCondition();
		condition.eqLabelId(id);
		List<PelveVioAssociated> list = getItems(condition);
		// The count check skips the transactional delete when no row matches.
		if (list.size() > 0)
		{
			this.removeEntityTX(condition);
		}
	}

	@Override
	public void removeAssociatedByThreadId(Long tid)
	{
		PelveVioAssociatedCondition condition = new PelveVioAssociatedCondition();
		condition.eqThreadId(tid);
		List<PelveVioAssociated> list = getItems(condition);
		if (list.size() > 0)
		{
			// As with removal by label, no transactional delete runs when the thread has no links.
			this.removeEntityTX(condition);
		}
	}

	@Override
	public List<Long> getLabelIds(Long tid)
	{
		// A thread with no links gives an empty list. Each link row adds one label id.
		PelveVioAssociatedCondition condition = new PelveVioAssociatedCondition();
		condition.eqThreadId(tid);
		List<PelveVioAssociated> list = this.getItems(condition);
		List<Long> longs = new ArrayList<Long>();
		for (int i = 0; i < list.size(); i++)
		{
			longs.add(list.get(i).getPelveVioLabelId());
		}
		return longs;
	}
}
