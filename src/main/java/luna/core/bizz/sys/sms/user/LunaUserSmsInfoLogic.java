/*
 * Loads or creates a user's SMS record, zeroes every daily send count in one bulk update, and
 * checks a submitted code against the stored one within a configured lifetime, consuming the code
 * on success.
 */
package luna.core.bizz.sys.sms.user;

import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import org.springframework.stereotype.Service;

@Service("iLunaUserSmsInfoLogic")
public class LunaUserSmsInfoLogic extends LogicAbstract<LunaUserSmsInfo> implements
		ILunaUserSmsInfoLogic {

	@Override
	public LunaUserSmsInfo getLunaUserSmsInfo(Long userId) {
		LunaUserSmsInfoCondition cd = new LunaUserSmsInfoCondition();
		cd.eqUserId(userId);
		LunaUserSmsInfo lunaUserSmsInfo = this.getEntity(cd);
		// When no record exists, a new one is saved in its own transaction and then re-read by its
		// generated id, so the caller gets the persisted instance.
		if (lunaUserSmsInfo == null) {
			lunaUserSmsInfo = new LunaUserSmsInfo();
			lunaUserSmsInfo.setUserId(userId);
			lunaUserSmsInfo.setCreatedDate(new Date());
			this.saveEntityTX(lunaUserSmsInfo);

			lunaUserSmsInfo = this.getEntity(lunaUserSmsInfo.getLunaUserSmsInfoId());
		}
		return lunaUserSmsInfo;
	}


	@Override
	public void resetDaySentCount() {
		LunaUserSmsInfoCondition cd = new LunaUserSmsInfoCondition();
		cd.resetDaySentCount();
		this.excuteSqlTX(cd);
	}

	@Override
	public boolean checkVcode(Long userId, String vcode, Date time) {
		HibernateUtil.closeSession();// 很重要！否则，你会读到过省的数据！
		LunaUserSmsInfo lunaUserSmsInfo = this.getLunaUserSmsInfo(userId);
		if (StrUtil.hasText(vcode) && vcode.equals(lunaUserSmsInfo.getVcode())) {
			// The lifetime is in seconds. For example, a code sent at 10:00:00 with a limit of 300
			// expires at 10:05:00; a check at exactly 10:05:00 still passes, because only a time
			// strictly after the expiry fails.
			int vcodeAvailableSeconds = WebEnv.SINGLETON.getConfig("time_vcode_limit", Integer.class).intValue();
			Date expiredTime = DateUtil.addSec(lunaUserSmsInfo.getLastSentVcodeDate(),
					vcodeAvailableSeconds);
			if (!time.after(expiredTime)) {
				// Clearing the code makes it single-use: a second check with the same code
				// compares against "" and fails.
				lunaUserSmsInfo.setVcode("");
				this.saveEntityTX(lunaUserSmsInfo);
				return true;
			}
		}
		return false;
	}
}
