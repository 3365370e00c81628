/*
 * Builds a lender ranking for the current weekly window, tagging each row with the window's index
 * and a masked name. getOrderBindUser finds which pair of fixed boundary strings brackets the
 * current time. It has BiddingOrderCondition build the matching SQL, fetches the rows through
 * IBiddingOrderLogic and caches them in listmap. Because the bean is prototype scoped, that cache
 * lasts only as long as one bean instance.
 */
package cylavan.core.borrowing.order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.StrUtil;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.borrow.CylaVanBorrowStateHandleBaseBean;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 出借排行榜
 */
@Scope("prototype")
@Controller("BiddingOrderBean")
public class BiddingOrderBean extends
		CylaVanBorrowStateHandleBaseBean<CylaVanBid, ICylaVanBidLogic, CylaVanBidCondition> {

	/**
	 * Bounds of the weekly window found by getOrderBindUser, used as the query range.
	 */
	private Date beginDate ;
	private Date endDate ;
	
	/**
	 * Set only when the current time falls in the first window; when both are set, the query
	 * splits that window into two ranges.
	 */
	private Date extdDte1 ;
	private Date extdDte2 ;//活动1延期
	

	/**
	 * Window boundaries in ascending order; the search in getOrderBindUser depends on that order.
	 */
	public static final String TIME1 = "2015-03-01" ;//每周投资排行榜1
	public static final String TIME2 = "2015-03-09" ;//每周投资排行榜2
	public static final String TIME3 = "2015-03-16" ;//每周投资排行榜3
	public static final String TIME4 = "2015-03-23" ;//每周投资排行榜4
	public static final String TIME5 = "2015-03-30" ;//每周投资排行榜5
	public static final String TIME6 = "2015-04-06" ;//每周投资排行榜6
	public static final String TIME7 = "2015-04-13" ;//每周投资排行榜7
	public static final String TIME8 = "2015-04-20" ;//每周投资排行榜8
	public static final String TIME9 = "2015-04-27" ;//每周投资排行榜9
	public static final String TIME10 = "2015-04-31" ;//每周投资排行榜10
	
	public static final String EXTTIMEBT1 = "2015-03-04" ;//延期区间1第一部分
	public static final String EXTTIMEBT2 = "2015-03-06" ;//延期区间1第二部分
	
	/**
	 * Null until a ranking is loaded, and still null when the current time lies outside the
	 * windows, so each later call tries again.
	 */
	private List<Map<String, Object>> listmap ;

	
	public List<Map<String, Object>> getOrderBindUser() {
		if( listmap == null ) {
			BiddingOrderCondition boc = new BiddingOrderCondition();
			int number = 0 ;
			try {
				Long nowtime = new Date().getTime() ;
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				String [] arr = {TIME1,TIME2,TIME3, TIME4, TIME5, TIME6,TIME7, TIME8, TIME9, TIME10};
				Long temptime = 0L ;				
				// Only times from the first boundary up to, but not including, the last one get a
				// ranking.
				if( nowtime >= f.parse(arr[0]).getTime() && nowtime < f.parse(arr[arr.length-1]).getTime() ){
					String beg = "" ;
					String end = "" ;
					for(int i=0;i<arr.length;i++){
						Long eqtime = f.parse(arr[i]).getTime() ;
						// temptime holds the previous boundary. The first i with the current time
						// strictly between arr[i-1] and arr[i] gives the window; for example a
						// time between arr[1] and arr[2] yields beg=arr[1], end=arr[2] and
						// number=2.
						if(nowtime > temptime && nowtime < eqtime) {
							// The extended split range applies only strictly inside the first
							// window.
							if( nowtime > f.parse(TIME1).getTime() && nowtime < f.parse(TIME2).getTime() ) {
								extdDte1 = f.parse(EXTTIMEBT1) ;
								extdDte2 = f.parse(EXTTIMEBT2) ;
							}
							beg = arr[i-1];
							end = arr[i];
							number = i;
							break;
						}else{
							temptime = eqtime;
						}
					}
					beginDate = f.parse(beg);
					endDate = f.parse(end);
					
					if( extdDte1 != null && extdDte2 != null ) {
						boc.queryBidSumDataForUserEXT(beginDate, extdDte1, extdDte2, endDate);
					}else{
						boc.queryBidSumDataForUser(beginDate, endDate);
					}
					
					IBiddingOrderLogic ibo = this.getLogicService(IBiddingOrderLogic.class);
					listmap = ibo.getDataMap(boc);
					// Each row gets the window index and has its name replaced by StrUtil's masked
					// form.
					for( Map<String,Object> map : listmap ) {
						map.put("number", number);
						String name = StrUtil.getNameMask((String)map.get("name"));
						map.put("name", name );
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return listmap;
	}
}
