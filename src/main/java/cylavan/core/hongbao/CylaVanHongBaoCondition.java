/*
 * Query condition builder for CylaVanHongBao. Each method adds a where clause or an ordering on
 * mapped column names. queryAvailableHongBaoCountGroupBySettingId instead replaces the whole query
 * with raw SQL that counts packets per setting.
 */
package cylavan.core.hongbao;

import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;

/**
 * 查询红包的条件类，可以扩展
 */
public class CylaVanHongBaoCondition extends ConditionUser<CylaVanHongBao> {

	public void eqHongBaoSettingId(Long hongBaoSettingId) {
		addWhereCondition(eq("hongBaoSettingId", hongBaoSettingId));
	}
	
	public void eqHongBaoState(HongBaoState state) {
		// Filters on the stored int, since the enum itself is not a mapped column.
		addWhereCondition(eq("hongBaoStateInt", state.getValue()));
	}
	
	public void inIds(List<Long> hongBaoIds) {
		addWhereCondition(in("cylaVanHongBaoId", hongBaoIds));
	}

	public void orderByDescSuccessDate() {
		orderByDesc("successDateLong");
	}
	
	public void orderByAscSuccessDate() {
		orderByAsc("successDateLong");
	}

	public void queryAvailableHongBaoCountGroupBySettingId(List<Long> hongBaoSettingIds) {
		// Counts, per setting id among those given, the packets still in UNDEFINED state, meaning
		// packets no one has grabbed yet. %1$s and %2$s receive the clauses produced by in() and
		// eq().
		String sql = String.format(""
				+ "select \tcylaVanHongBao.hongBaoSettingId, \tcount(cylaVanHongBao.cylaVanHongBaoId) as totalCount "
				+ "\tfrom CylaVanHongBao cylaVanHongBao "
				+ "\twhere 1=1 "
				+ "%1$s %2$s "
				+ "\tgroup by cylaVanHongBao.hongBaoSettingId", 
				in("hongBaoSettingId", hongBaoSettingIds),
				eq("hongBaoStateInt", HongBaoState.UNDEFINED.getValue())
				);
		setSqlAll(sql);
	}
}
