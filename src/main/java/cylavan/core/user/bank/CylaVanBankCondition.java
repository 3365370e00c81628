/*
 * Query condition for LunaBank rows that adds lookups by primary key, either one id or a set of
 * ids, on the lunaBankId column; each call adds one where condition.
 */
package cylavan.core.user.bank;

import java.util.Set;

import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.bank.LunaBankCondition;

public class CylaVanBankCondition extends LunaBankCondition {

    @Override
    public Class<LunaBank> getEntityClass() {
        return LunaBank.class;
    }

    /**
     * 按照id来查询。
     * 
     * @param id 主键
     */
    public void eqId(Long id) {
         this.addWhereCondition(eq("lunaBankId", id));
    }

    /**
     * 按照id批量查询 。
     * 
     * @param bankIds bankId列表
     */
    public void inIds(Set<Long> bankIds) {
        this.addWhereCondition(in("lunaBankId", bankIds));
    }
}
