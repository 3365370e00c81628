package cylavan.core.borrowing.borrow.ti;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.activity.CylaVanActivity;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.user.CylaVanUser;

public interface ICylaVanBorrowTiLogic extends ILogic<CylaVanBorrow> {

	/**
	 * The bean passes dayCount 7 for the latest-batch figures, and the number of days since the
	 * epoch for all-time figures.
	 */
	int getLatestWinTiBorrowInterestUserCount(Date time, int dayCount);

	BigDecimal getLatestTiBorrowTotalInterest(Date time, int dayCount);

	Integer getTiBorrowMaxCountPerDay();

	CylaVanBorrow newTiBorrow(Long ownerId, Long userId, Date time);

	/**
	 * From the bean, ownerId is the logged-in user who triggered the manual creation.
	 */
	CylaVanBorrow makeTiBorrow(Long ownerId, Date time);

	/**
	 * 系统自动创建一个体验标 <br>
	 * 未创建时返回false
	 * 
	 * @param activity
	 * @param time
	 * @return
	 */
	boolean makeTiBorrowBySys(CylaVanActivity activity, Date time);

	/**
	 * 系统配置一个体验标户<br>
	 * 
	 * @param user
	 * @param time
	 * @param operatorId
	 * @return
	 */
	LunaOpReturn configBorrowerTi(CylaVanUser user, Date time, Long operatorId);

	/**
	 * 查询体验标用户
	 * 
	 * @return
	 */
	CylaVanUser getBorrowerTi();

	/**
	 * 检查体验标是否已成功, 返回处理的数量 <br>
	 * 
	 * @return
	 */
	int checkTiBorrowsSuccess(Date time);

	/**
	 * 体验标帐户是否有足够的可用资金发投资子体验标 <br>
	 * 
	 * @return
	 */
	boolean checkBorrowerTiAvailableAmount(Date time);

	/**
	 * 是否有合适用户账号作为体验标的借款人
	 * 
	 * @return
	 */
	boolean checkTiBorrower();

	/**
	 * 获取当前投标中的体验标
	 * 
	 * @return
	 */
	List<CylaVanBorrow> getBiddingTiBorrows();

	/**
	 * 为自动创建一个体验标而需要的体验标账户的最小可用余额<br>
	 * 
	 * @return
	 */
	BigDecimal getMaxInterestNeeded2MakeTiBorrow();

}
