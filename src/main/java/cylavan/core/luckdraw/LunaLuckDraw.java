package cylavan.core.luckdraw;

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
@Table(name="LunaLuckDraw")
public class LunaLuckDraw extends EntityAbstractHibernate {

	/**
	 * 用户抽奖信息实体类
	 */
	private static final long serialVersionUID = 2095565240179284519L;
	
	/**
	 * Null until the entity is first saved. The generated value then serves as the key for
	 * eqDrawId filters and for deletion.
	 */
	private Long drawid;
	private String drawname = "";
	private Integer status = 0;//是否已抽过奖
	private Integer checked = 0;//是否选中
	/**
	 * Set from the form's number parameter; getLuckDrawNumber shows the value of the first undrawn
	 * entry.
	 */
	private Integer number = 0;
	
	public LunaLuckDraw() {
		setEntityWrapper(new LunaLuckDrawWrapper(this));
	}
	
	/**
	 * Mapping annotations sit on the getters, so JPA reads and writes these fields through
	 * property access.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name="drawid",unique=true , nullable=false)
	public Long getDrawid() {
		return drawid;
	}

	public void setDrawid(Long drawid) {
		this.drawid = drawid;
	}
	
	@Column(name="drawname",nullable=false)
	public String getDrawname() {
		return drawname;
	}

	public void setDrawname(String drawname) {
		this.drawname = drawname;
	}
	
	@Column(name = "status",nullable=false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	@Column(name = "checked",nullable=false)
	public Integer getChecked() {
		return checked;
	}

	public void setChecked(Integer checked) {
		this.checked = checked;
	}
	
	
	@Column(name = "number",nullable=false)
	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	@Override
	public String toString() {
		return "LunaLuckDraw [drawid=" + drawid + ", drawname=" + drawname + ", status=" + status + ", checked=" + checked + ", number=" + number + "]";
	}
}
