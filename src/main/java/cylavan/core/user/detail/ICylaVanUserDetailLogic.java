/*
 * Adds to the base user-detail logic the saving of a user's guarantor references, offered as two
 * methods that share the one contract described on saveReferenceTX.
 */
package cylavan.core.user.detail;

import java.util.Date;

import luna.core.bizz.basicdata.user.userdetail.ILunaUserDetailLogic;

public interface ICylaVanUserDetailLogic extends ILunaUserDetailLogic{

    /**
     * 
     * <pre>
     * 保存用户的担保人id
     * 1、修改用户详情中的reference。
     * 2、isEeffectBorrowData为true时，修改借款申请、还款计划、回款计划中的担保数据，并重置其缓存。
     * 3、重置用户缓存。
     * </pre>
     * 
     * @param isEeffectBorrowData
     *            true：会修改引用的数据
     */
     void saveReferenceTX(Long userId, boolean isEeffectBorrowData,
            Date time, Long... references);
     /**
      * Same steps and arguments as saveReferenceTX.
      */
     void saveReferenceNoTran(Long userId, boolean isEeffectBorrowData,
             Date time, Long... references);
}
