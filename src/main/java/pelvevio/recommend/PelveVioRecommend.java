package pelvevio.recommend;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import org.springframework.stereotype.Repository;

/** 轶事推荐实体
 */
@Repository
@Entity
@Table(name = "PelveVioRecommend")

public class PelveVioRecommend extends EntityWithUserId {

  private static final long serialVersionUID = 1380304877282679400L;

  /**
   * Every instance gets its own wrapper here. The logic class casts getEntityWrapper() to
   * PelveVioRecommendWrapper when it fills in the thread and post.
   */
  public PelveVioRecommend() {
    super();
    setEntityWrapper(new PelveVioRecommendWrapper(this));
  }

  /**
   * The logic class reads _pelveVioThreadId and _pelveVioPostId by field name through
   * ArrayUtil.toMap, so renaming those fields breaks that lookup.
   */
  private Long _pelveVioRecommendId = null;
 
  //轶事Id
  private Long _pelveVioThreadId = null;

  // 栏目
  private Long _pelveVioPostId = null;

  // 轶事展示栏目分类
  private int _rdtype = PelveVioRecommendType.UNDEFINED.getValue();

  // 排序index
  private int _rdindex = 0;

  @Override
  public String toString() {
    return (new StringBuilder("PelveVioRecommend [")
        .append("_pelveVioRecommendId=").append(_pelveVioRecommendId)
        .append(", _pelveVioThreadId=").append(_pelveVioThreadId)
        .append(", _rdindex=").append(_rdindex)        
        .append(", _pelveVioThreadId=").append(_pelveVioThreadId)
        .append(", _rdtype=").append(PelveVioRecommendType.UNDEFINED.getEnum(_rdtype).getCaption())
        .append("]"))
        .toString();
  }
  
  
  //推荐Id
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @Column(name = "pelveVioRecommendId", unique = true, nullable = false)
  public Long getPelveVioRecommendId() {
    return _pelveVioRecommendId;
  }
  public void setPelveVioRecommendId(Long pelveVioRecommendId) {
    _pelveVioRecommendId = pelveVioRecommendId;
  }
  /**
   * Holds a PelveVioRecommendType value of 0, 1 or 2. Any other stored value reads back as
   * UNDEFINED through getPelveVioRecommendType.
   */
  @Column(name = "rdtype", nullable = false)
  public int getRdtype() {
    return _rdtype;
  }
  public void setRdtype(int rdtype) {
    _rdtype = rdtype;
  }
  /**
   * Position within one rdtype, starting at 0. queryRecommed sorts descending, so the highest
   * index is listed first.
   */
  @Column(name = "rdindex", nullable = true)
  public int getRdindex() {
    return _rdindex;
  }
  public void setRdindex(int rdindex) {
    _rdindex = rdindex;
  }
  @Column(name = "pelveVioThreadId", nullable = false)
  public Long getPelveVioThreadId() {
    return _pelveVioThreadId;
  }
  public void setPelveVioThreadId(Long pelveVioThreadId) {
    _pelveVioThreadId = pelveVioThreadId;
  }
  @Column(name = "pelveVioPostId", nullable = false)
  public Long getPelveVioPostId() {
    return _pelveVioPostId;
  }
  public void setPelveVioPostId(Long pelveVioPostId) {
    this._pelveVioPostId = pelveVioPostId;
  }
  
  
  /**
   * Derived from rdtype and not stored as its own column; calling the setter overwrites rdtype.
   */
  @Transient
  public PelveVioRecommendType getPelveVioRecommendType() {
    return PelveVioRecommendType.UNDEFINED.getEnum(getRdtype());
  }
  public void setPelveVioRecommendType(PelveVioRecommendType pelveVioRecommendType) {
    setRdtype(pelveVioRecommendType.getValue());
  }

}
