package luna.core.bizz.basicdata.user.userdetail;

import java.util.Date;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.StrUtil;

public class LunaUserDetailWrapper extends EntityWrpperWithUser<LunaUserDetail> {
    private static final long serialVersionUID = 7151076086988169033L;

    public LunaUserDetailWrapper(LunaUserDetail entity) {
        super(entity);
    }

    public String getIdNumberD() {
        String idNumber = getEntity().getIdNumber();
        return StrUtil.getStrFirstLastKeyOtherAsterisk(idNumber);
    }

    /**
     * Reads characters 7 to 14 as yyyyMMdd (characters 7 to 12 as yyMMdd for 15-character
     * numbers) and shows only month and day. For example,
     * "110101199003071234" gives "03月07日". Blank numbers, or those shorter than 15 characters,
     * give "".
     */
    public String getBirthDayFromIdNumber() {
        String idNumber = getEntity().getIdNumber();
        if (StrUtil.hasText(idNumber) && idNumber.length() >= 15) {
            Date date = idNumber.length() == 15
                    ? DateUtil.getDate(idNumber.substring(6, 12), "yyMMdd")
                    : DateUtil.getDate(idNumber.substring(6, 14), "yyyyMMdd");
            return DateUtil.getDateString(date, "MM月dd日");
        }

        return "";
    }

    public String getIdNumberN() {
        // Only the trailing four characters are shown.
        String idNumber = getEntity().getIdNumber();
        return StrUtil.getStrLastN(idNumber, 4);
    }



}
