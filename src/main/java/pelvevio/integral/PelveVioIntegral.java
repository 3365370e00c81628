/*
 * Maps one persisted row of per-user score counters: separate int tallies for posting, sign-in,
 * essence, hot, focus, picture, video, top and penalty, plus a total. The JPA annotations sit on
 * the getters, so the mapping uses property access and each column name comes from a getter's
 * @Column. Every counter starts at SnsConst.INTEGER_ZERO and is declared non-nullable, so a newly
 * built row persists with all counters at that starting value. The user link comes from
 * EntityWithUserId, and the total changes only through setTotalScore.
 */
package pelvevio.integral;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import pelvevio.util.SnsConst;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "PelveVioIntegral")
public class PelveVioIntegral extends EntityWithUserId{
	
	/**
	 * Fixed serial version so serialized instances stay compatible across recompiles of this class
	 * while the fields are unchanged.
	 */
	private static final long serialVersionUID = 2116356238096689990L;
	/**
	 * Null until the persistence provider assigns it on first save, following the AUTO generation
	 * declared on its getter.
	 */
	private Long _pelveVioIntegralId;				// id
	private int _posting = SnsConst.INTEGER_ZERO;	// 积分发帖
	private int _signIn = SnsConst.INTEGER_ZERO;	// 签到
	private int _essence = SnsConst.INTEGER_ZERO;	// 加精
	private int _hot = SnsConst.INTEGER_ZERO;		// 加热
	private int _focus = SnsConst.INTEGER_ZERO;		// 关注
	private int _picture = SnsConst.INTEGER_ZERO;	// 发言照片
	private int _video = SnsConst.INTEGER_ZERO;		// 发话视频
	private int _top = SnsConst.INTEGER_ZERO;		// 置顶
	private int _penalty = SnsConst.INTEGER_ZERO;	// 处罚
	/**
	 * Stored on its own; nothing in this class sums the other counters into it.
	 */
	private int _totalScore = SnsConst.INTEGER_ZERO;// 总积分
	
	/**
	 * Prints the id first and then the counters in alphabetical order of field name rather than
	 * declaration order; the inherited user id is not included, and totalScore is shown as stored,
	 * not recomputed.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
		.append("PelveVioIntegral [_pelveVioIntegralId=")
		.append(_pelveVioIntegralId)
		.append(", _essence=")
		.append(_essence)
		.append(", _focus=")
		.append(_focus)
		.append(", _hot=")
		.append(_hot)
		.append(", _penalty=")
		.append(_penalty)
		.append(", _picture=")
		.append(_picture)
		.append(", _posting=")
		.append(_posting)
		.append(", _signIn=")
		.append(_signIn)
		.append(", _top=")
		.append(_top)
		.append(", _totalScore=")
		.append(_totalScore)
		.append(", _video=")
		.append(_video)
		.append("]")
		.toString();
	}
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioIntegralId", unique=true, nullable = false)
	public Long getPelveVioIntegralId() {
		return _pelveVioIntegralId;
	}
	public void setPelveVioIntegralId(Long pelveVioIntegralId) {
		_pelveVioIntegralId = pelveVioIntegralId;
	}
	@Column(name = "posting", nullable = false)
	public int getPosting() {
		return _posting;
	}
	public void setPosting(int posting) {
		_posting = posting;
	}
	@Column(name = "signIn", nullable = false)
	public int getSignIn() {
		return _signIn;
	}
	public void setSignIn(int signIn) {
		_signIn = signIn;
	}
	@Column(name = "essence", nullable = false)
	public int getEssence() {
		return _essence;
	}
	public void setEssence(int essence) {
		_essence = essence;
	}
	@Column(name = "hot", nullable = false)
	public int getHot() {
		return _hot;
	}
	public void setHot(int hot) {
		_hot = hot;
	}
	@Column(name = "focus", nullable = false)
	public int getFocus() {
		return _focus;
	}
	public void setFocus(int focus) {
		_focus = focus;
	}
	@Column(name = "picture", nullable = false)
	public int getPicture() {
		return _picture;
	}
	public void setPicture(int picture) {
		_picture = picture;
	}
	@Column(name = "video", nullable = false)
	public int getVideo() {
		return _video;
	}
	public void setVideo(int video) {
		_video = video;
	}
	@Column(name = "top", nullable = false)
	public int getTop() {
		return _top;
	}
	public void setTop(int top) {
		_top = top;
	}
	@Column(name = "penalty", nullable = false)
	public int getPenalty() {
		return _penalty;
	}
	public void setPenalty(int penalty) {
		_penalty = penalty;
	}
	@Column(name = "totalScore", nullable = false)
	public int getTotalScore() {
		return _totalScore;
	}
	public void setTotalScore(int totalScore) {
		_totalScore = totalScore;
	}
}
