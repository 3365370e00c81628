/*
 * Wraps a thread entity and adds its related post, its plate and a page index. It also supplies
 * the parts the superclass uses to build links: a fixed dynamic root, the "tid" id parameter, and
 * a year and day path taken from the thread's creation date.
 */
package pelvevio.thread;

import java.util.Date;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;

import pelvevio.plate.PelveVioPlate;
import pelvevio.post.PelveVioPost;

public class PelveVioThreadWrapper extends EntityWrpperWithUser<PelveVioThread> {

    private static final long serialVersionUID = 1543243561500785751L;

    private PelveVioPost _pelveVioPost ;
    
    private PelveVioPlate _pelveVioPlate ;

    private Integer _pageIndex;
	
	
	public PelveVioThreadWrapper(PelveVioThread entity) {
		super(entity);
	}
	
	public PelveVioPost getPelveVioPost() {
		return _pelveVioPost;
	}

	public void setPelveVioPost(PelveVioPost pelveVioPost) {
		this._pelveVioPost = pelveVioPost;
	}
    
    public PelveVioPlate getPelveVioPlate() {
		return _pelveVioPlate;
	}

	public void setPelveVioPlate(PelveVioPlate pelveVioPlate) {
		this._pelveVioPlate = pelveVioPlate;
	}

	@Override
    public String getDynamicUrlRoot() {
        return "/bbs/thread/thread.htm" ;
    }

    @Override
    protected String getUrlIdParamName() {
        //动态转递参数的名称
        return "tid";
    }
    

    @Override
    protected String getExtraDynamicUrlPart() {
        // This produces a path of the form "/yyyy/yyyyMMdd", with the year first and then the full
        // day. Threads created on the same day therefore share one folder.
        Date createdDate = this.getEntity().getCreatedDate();
        return new StringBuilder().append("/").append(DateUtil.getDateString(createdDate, "yyyy"))
                .append("/")
                .append(DateUtil.getDateString(createdDate, "yyyyMMdd")).toString();
    }

    @Override
    public String getUrlOnly() {
      // String.replace removes every ".html" in the URL, not only the last one, before "1.html" is
      // appended. For example, "t.html" becomes "t1.html".
      String url = this.getStaticUrlEntity();
      url = url.replace(".html", "");
      url += "1.html";
      return url;
    }
    
    @Override
    public Integer getPageIndex() {
        return _pageIndex;
    }

    @Override
    public void setPageIndex(Integer pageIndex) {
        this._pageIndex = pageIndex;
    }
    
    public String getLasteDate(){
    	return DateUtil.getDateFull(this.getEntity().getLastUpdate());
    }

}
