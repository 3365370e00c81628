/*
 * Works out the configured audit workflow for a borrow from its type and state. Each audit state
 * becomes a config key, and a step is enabled when WebEnv holds non-blank text under that key;
 * that text is also the step's display name. getNextState4AuditStep walks two ordered chains,
 * skipping disabled steps: DRAFT through the pre-audit states to BIDDING, and BIDDING through the
 * post-audit states to REPAYMENT. The step-train and next-name helpers are built on it, and
 * authority keys are derived from the same config key.
 */
package cylavan.core.borrowing.borrow.state.audit;

import java.util.ArrayList;
import java.util.List;

import luna.util.ArrayUtil;
import luna.util.ConstConfig;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

/**
 * 借款的 Audit Step 配置信息工具类
 * 
 */
public final class BorrowAuditStepUtil
{

	public static String getConfigKey(final BorrowType borrowType,
			final BorrowState borrowState)
	{
		// 判断参考是否存在审核状态
		final List<BorrowState> audiStates = BorrowState.getAllAuditStates();

		if (audiStates.contains(borrowState))
		{
			// Example: a state with config key k, type T and audit step 2 gives k_T_2. Non-audit
			// states yield null.
			return String.format("%1$s_%2$s_%3$s",
					borrowState.getConfigKey(), borrowType.toString(),
					borrowState.getAuditStep());
		}
		return null;
	}

	/**
	 * 取得审核某个具体某个微任务的权限 KEY
	 */
	public static String getAuditAuthorityKey(final BorrowType borrowType,
			final BorrowState borrowState)
	{
		String key = getConfigKey(borrowType, borrowState);
		// The authority key rewrites the config key: the audit prefix becomes R, dots become
		// underscores, then everything is upper-cased. For example, a.b_T_2, which holds no prefix
		// text, becomes A_B_T_2.
		key = key.replace(ConstConfig.BORROW_AUDIT_PREFIX, "R");
		key = key.replace(".", "_");
		return key.toUpperCase();
	}

	/**
	 * 取得某个微任务的当前审核权限 KEY
	 */
	public static String getAuditAuthorityKey(final CylaVanBorrow borrow)
	{
		return getAuditAuthorityKey(borrow.getBorrowType(),
				borrow.getBorrowState());
	}

	public static List<BorrowState> getAudiStates()
	{
		return BorrowState.getAllAuditStates();
	}

	/**
	 * 判断某一审核此状态是否开启
	 */
	public static boolean isAuditStepAvailable(final BorrowType borrowType,
			final BorrowState borrowState)
	{
		final String auditName = getAuditStepName(borrowType, borrowState);
		// A step counts as enabled only when its configured name has text.
		return StrUtil.hasText(auditName);
	}

	/**
	 * 判断某一审核此状态是否开启
	 */
	public static boolean isAuditStepAvailable(final CylaVanBorrow borrow)
	{
		return isAuditStepAvailable(borrow.getBorrowType(),
				borrow.getBorrowState());
	}

	/**
	 * 取得某一审核此状态的名称
	 */
	public static String getAuditStepName(final BorrowType borrowType,
			final BorrowState borrowState)
	{
		final String configKey = getConfigKey(borrowType, borrowState);
		return WebEnv.SINGLETON.getConfig(configKey);
	}

	public static List<String> getAuditStepNames(
			final List<BorrowState> auditStates, final BorrowType borrowType)
	{
		final List<String> names = new ArrayList<>();
		for (final BorrowState borrowState : auditStates)
		{
			// The state's caption is the fallback, so the list has one entry per given state, in
			// the same order.
			String n = borrowState.getCaption();
			if (isAuditStepAvailable(borrowType, borrowState))
			{
				n = getAuditStepName(borrowType, borrowState);
			}
			names.add(n);
		}
		return names;
	}

	/**
	 * 取得下一个审核的状态
	 */
	public static BorrowState getNextState4AuditStep(
			final BorrowType borrowType, final BorrowState originalState,
			final BorrowAction auditAction)
	{
		// 只要拒绝，就到审核拒绝
		if (auditAction == BorrowAction.AUDIT_REJECT)
		{
			// Reject takes priority over every other check and applies from any original state.
			return BorrowState.AUDI_REJECT;

			// 只有草稿状态才可以提交预审
		}
		else if (auditAction == BorrowAction.SUBMIT_TO_PRE_AUDIT
				&& originalState != BorrowState.DRAFT)
		{
			return null;

			// 只有处于 竞标才可以拥有过审时导致的标记成功
		}
		else if (auditAction == BorrowAction.SUCCESS
				&& originalState != BorrowState.BIDDING)
		{
			return null;
		}

		// DRAFT plus the pre-audit states form the range where approve or submit moves along the
		// pre chain. DRAFT is included so that a draft submission can find its first step.
		final List<BorrowState> preAuditStatesEx = ArrayUtil
				.toList(new BorrowState[] { BorrowState.DRAFT });
		preAuditStatesEx.addAll(BorrowState.getPreAuditStates());

		// 判断是否在预审列表种
		if (preAuditStatesEx.contains(originalState)
				&& (auditAction == BorrowAction.AUDIT_APPROVE || auditAction == BorrowAction.SUBMIT_TO_PRE_AUDIT))
		{
			return getNextState4PreAuditStep(borrowType, originalState);
		}

		// Likewise, BIDDING plus the post-audit states form the range where approve or a success
		// action moves along the post chain.
		final List<BorrowState> postAuditStatesEx = ArrayUtil
				.toList(new BorrowState[] { BorrowState.BIDDING });
		postAuditStatesEx.addAll(BorrowState.getPostAuditStates());

		// 判断是否在后审列表中
		if (postAuditStatesEx.contains(originalState)
				&& (auditAction == BorrowAction.AUDIT_APPROVE || auditAction == BorrowAction.SUCCESS))
		{
			return getNextState4PostAuditStep(borrowType, originalState);
		}

		// 其他状态不能进行此审核
		return null;
	}

	private static BorrowState getNextState4PreAuditStep(
			final BorrowType borrowType, final BorrowState originalState)
	{
		final List<BorrowState> allAuditStateOrders = ArrayUtil.toList(
				new BorrowState[] { BorrowState.DRAFT });
		allAuditStateOrders.addAll(BorrowState.getPreAuditStates());
		allAuditStateOrders.add(BorrowState.BIDDING);
		return getNextState4AuditStep(allAuditStateOrders, borrowType,
				originalState);
	}

	private static BorrowState getNextState4PostAuditStep(
			final BorrowType borrowType, final BorrowState originalState)
	{
		final List<BorrowState> allAuditStateOrders = ArrayUtil
				.toList(new BorrowState[] { BorrowState.BIDDING });
		allAuditStateOrders.addAll(BorrowState.getPostAuditStates());
		allAuditStateOrders.add(BorrowState.REPAYMENT);
		return getNextState4AuditStep(allAuditStateOrders, borrowType,
				originalState);
	}

	/**
	 * 获取originalState在审核链（allAuditStateOrders）中的位置，并且返回其后的下一个开启状态
	 * 
	 * @param allAuditStateOrders
	 *            审核链
	 * @param borrowType
	 *            借款类型
	 * @param originalState
	 *            原始状态
	 */
	private static BorrowState getNextState4AuditStep(
			final List<BorrowState> allAuditStateOrders,
			final BorrowType borrowType, final BorrowState originalState)
	{
		// 取得原始的位置
		int originalStateIndex = 0;// 默认是第一个
		// If the original state is not in the chain, the index stays 0 and the search starts from
		// the second entry.
		for (int i = 0; i < allAuditStateOrders.size(); i++)
		{
			if (originalState == allAuditStateOrders.get(i))
			{
				originalStateIndex = i;
				break;
			}
		}

		// 从原始位置开始循环，找到第一个开启的审核步骤
		for (int i = originalStateIndex + 1; i < allAuditStateOrders.size(); i++)
		{
			// Example: with chain DRAFT, P1, P2, BIDDING and original P1, a disabled P2 is passed
			// over. BIDDING is then returned, either by this check or by the fallback below.
			if (isAuditStepAvailable(borrowType, allAuditStateOrders.get(i)))
			{
				return allAuditStateOrders.get(i);
			}
		}

		// When no later step is enabled, the result is the chain's final state, BIDDING or
		// REPAYMENT. A chain with every step off therefore leads straight to its end.
		return allAuditStateOrders.get(allAuditStateOrders.size() - 1);
	}

	/**
	 * 取得借款微任务的预审步骤
	 */
	public static List<BorrowState> getBorrowPreAuditSteps(
			final BorrowType borrowType)
	{
		return getBorrowAuditStepsTrain(borrowType, BorrowState.DRAFT,
				BorrowState.BIDDING);
	}

	/**
	 * 取得借款微任务的后审步骤
	 */
	public static List<BorrowState> getBorrowPostAuditSteps(
			final BorrowType borrowType)
	{
		return getBorrowAuditStepsTrain(borrowType, BorrowState.BIDDING,
				BorrowState.REPAYMENT);
	}

	private static List<BorrowState> getBorrowAuditStepsTrain(
			final BorrowType borrowType, final BorrowState begin,
			final BorrowState end)
	{
		// Collects begin, each enabled step reached by approving, and end. For example, with only
		// P1 enabled the pre train is DRAFT, P1, BIDDING.
		final List<BorrowState> steps = new ArrayList<>();
		BorrowState current = begin;
		while (true)
		{
			steps.add(current);
			if (current == end)
			{
				break;
			}
			// 在当前状态通过，取得下一个状态
			current = getNextState4AuditStep(borrowType, current,
					BorrowAction.AUDIT_APPROVE);
		}
		return steps;

	}

	/**
	 * 取得提交或审核通过后任务的下一个状态名称
	 */
	public static String getBorrowNextStateNameWhenSubmitOrAuditApprove(
			final BorrowType borrowType, final BorrowState currentState)
	{
		final BorrowState nextAuditState = BorrowAuditStepUtil
				.getNextState4AuditStep(borrowType, currentState,
						BorrowAction.AUDIT_APPROVE);
		String name = BorrowAuditStepUtil.getAuditStepName(borrowType,
				nextAuditState);
		// Falls back to the state's caption when the next state has no configured name.
		if (!StrUtil.hasText(name))
		{
			name = nextAuditState.getCaption();
		}
		return name;
	}

}
