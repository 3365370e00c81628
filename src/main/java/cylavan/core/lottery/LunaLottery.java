/*
 * JPA entity for one wheel entrant in table LunaLottery, mapped through annotations on the
 * getters. Fields start at 0 or an empty name so the non-null columns have values before a first
 * save. The constructor attaches a LotteryWrapper built around the new instance.
 */
package cylavan.core.lottery;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="LunaLottery")
public class LunaLottery extends EntityAbstractHibernate {

	private static final long serialVersionUID = 2095565240179287519L;
	
	/**
	 * 编号
	 * */
	private Long lunalotteryId;
	
	/**
	 * 名字
	 * */
	private String lunalotteryname="";
	
	/**
	 * 状态
	 * */
	private Integer status=0;
	
	/**
	 * 中奖标识
	 * */
	private Integer checked=0;
	
	/**
	 * 转盘编号
	 * */
	private Integer number=0;
	
	/**
	 * 标识  1代表大抽奖
	 * */
	private Integer rollflag=0;
	
	/**
	 * 初始化
	 * */
	public LunaLottery(){
		setEntityWrapper(new LotteryWrapper(this));
	}

	/**
	 * Id is generated by the AUTO strategy on insert, so a new row leaves it null until saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="lunalotteryId",unique=true,nullable=false)
	public Long getLunalotteryId() {
		return lunalotteryId;
	}
	public void setLunalotteryId(Long lunalotteryId) {
		this.lunalotteryId = lunalotteryId;
	}

	@Column(name="lunalotteryname",nullable=false)
	public String getLunalotteryname() {
		return lunalotteryname;
	}
	public void setLunalotteryname(String lunalotteryname) {
		this.lunalotteryname = lunalotteryname;
	}

	/**
	 * 0 means not yet rolled and 1 rolled, matching the LUCKDRAW_STATUS constants in LotteryLogic.
	 */
	@Column(name="status",nullable=false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	/**
	 * Prize level: 0 for none, otherwise the level a draw passes in; rows at level 4 are listed
	 * apart in findLotteryCheckeds.
	 */
	@Column(name = "checked", nullable = false)
	public Integer getChecked() {
		return checked;
	}
	public void setChecked(Integer checked) {
		this.checked = checked;
	}

	/**
	 * Wheel number; findLotteryCheckeds groups only values 1 to 19.
	 */
	@Column(name = "number", nullable = false)
	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
	}

	/**
	 * 0 for the small draw and 1 for the big one; the draw and list queries in LotteryLogic filter
	 * on it.
	 */
	@Column(name="rollflag",nullable=false)
	public Integer getRollflag() {
		return rollflag;
	}

	public void setRollflag(Integer rollflag) {
		this.rollflag = rollflag;
	}

	/**
	 * toString
	 * */
	@Override
	public String toString() {
		return "LunaLottery [lunalotteryId=" + lunalotteryId + ", lunalotteryname=" + lunalotteryname + ", status="
				+ status + ", checked=" + checked + ", number=" + number + ", rollflag=" + rollflag + "]";
	}
	
}
