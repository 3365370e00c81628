/*
 * A prototype-scoped web controller for thread-label links. resetLabel reads the thread id from
 * the tid request parameter, gets the label-to-flag map from getHasLabelMapById, and passes both
 * to the logic's resetLabels. It then clears the Hibernate session and redirects. getSnsAssociated
 * pages the links of the label given in sid, newest first. getPelveVioAssociated lazily loads the
 * form entity and copies session-held parameters into it.
 */
package pelvevio.label.associated;

import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.condition.page.LunaPage;
import luna.data.hibernate.HibernateUtil;

import pelvevio.common.WebBeanSnsUserSupport;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("pelveVioAssociatedBean")
@Scope("prototype")
public class PelveVioAssociatedBean
		extends
		WebBeanSnsUserSupport<PelveVioAssociated, IPelveVioAssociatedLogic, //
		PelveVioAssociatedCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>>
{
	private PelveVioAssociated		_pelveVioAssociated;
	private LunaPage<PelveVioAssociated>	_snsAssociated;
	public static final String CAFF_SNS_LABEL_ID = "sid";
	public static final String CAFF_SNS_THREAD_ID = "tid";
	public static final String RESET_LABEL_OK = "resetLabelOk";

	public String resetLabel()
	{
		Long tid = this.getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if (tid != null)
		{
			// If the map field is still null at this point, the map is built from the links
			// currently stored for this thread.
			getLogicService().resetLabels(this.getHasLabelMapById(), tid);
			setNotify(RESET_LABEL_OK);
		}
		// This runs even when tid is missing. Clearing the session detaches all cached entities,
		// so later reads in the request go back to the database.
		HibernateUtil.getSession().clear();
		return redirect();
	}

	public Map<Long, Boolean> _hasLabelMapById;

	/**
	 * The first result is cached per bean instance. tid is read on every call but used only on the
	 * first, and a null tid is passed on unchecked.
	 */
	public Map<Long, Boolean> getHasLabelMapById()
	{
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if (_hasLabelMapById == null)
		{
			_hasLabelMapById = this.getLogicService().hasLabelMapById(tid);
		}
		return _hasLabelMapById;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic()
	{
		return RuntimeUserService.getRuntimeUserLogic();
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker()
	{
		return null;
	}

	public PelveVioAssociated getPelveVioAssociated()
	{
		if (_pelveVioAssociated == null)
		{
			_pelveVioAssociated = this.getEntity();
			if (_pelveVioAssociated != null)
			{
				// A null id marks an entity that has not been saved yet, so only new entities get
				// the current time as their creation date.
				if (_pelveVioAssociated.getId() == null)
				{
					_pelveVioAssociated.setCreatedDate(this.getCurrentTime());
				}
			}
			if (_pelveVioAssociated != null)
			{
				// Session-held parameters are merged into the request parameters, applied to the
				// entity, and then cleared, so each is applied only once.
				Map<String, Object> params = this.getParams();
				refreshSession2Params(params);
				refreshSessionParams2Entity(_pelveVioAssociated);
				clearSessionParams(params);
			}
		}
		return _pelveVioAssociated;
	}

	public LunaPage<PelveVioAssociated> getSnsAssociated()
	{
		if (_snsAssociated == null)
		{
			// A missing sid gives a null id, which goes to eqLabelId as it is.
			Long id = this.getRequestEnv().getParamLong(CAFF_SNS_LABEL_ID);
			PelveVioAssociatedCondition condition = this
					.getPagingCondition(new PelveVioAssociatedCondition());
			condition.eqLabelId(id);
			condition.orderByDescCreatedDate();
			_snsAssociated = this.getLogicService().getPageFromCache(condition);
		}
		return _snsAssociated;
	}
}
