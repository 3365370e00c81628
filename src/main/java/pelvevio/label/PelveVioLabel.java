/*
 * Persisted label with a generated id, a required name of up to 100 characters and an int type,
 * owned by a user through EntityWithUserId. The annotations sit on the getters, so the mapping
 * uses property access.
 */
package pelvevio.label;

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
@Table(name = "PelveVioLabel")
public class PelveVioLabel extends EntityWithUserId{


	private static final long serialVersionUID = -676349668122634095L;
	/**
	 * 标签ID
	 */
	private Long _pelveVioLabelId;
	/**
	 * 标签名字
	 */
	private String _name;
	/**
	 * 标签类型
	 */
	private int _type;

	/**
	 * Sets the type explicitly so that a label built by this no-argument constructor, the only one
	 * the class has, writes a defined value into the non-nullable type column.
	 */
	public PelveVioLabel(){
		_type = SnsConst.INTEGER_ZERO;
	}

	/**
	 * Leaves out the inherited user id and created date.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
		.append("PelveVioLabel [_pelveVioLabelId=")
		.append(_pelveVioLabelId)
		.append(", _name=")
		.append(_name)
		.append(", _type=")
		.append(_type)
		.append("]")
		.toString();
	}
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioLabelId", unique=true, nullable = false)
	public Long getPelveVioLabelId() {
		return _pelveVioLabelId;
	}
	public void setPelveVioLabelId(Long pelveVioLabelId) {
		_pelveVioLabelId = pelveVioLabelId;
	}
	/**
	 * The 100-character column length matches the limit the label bean checks before saving a
	 * name.
	 */
	@Column(name = "name",length = 100, nullable = false)
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	@Column(name = "type",nullable = false)
	public int getType() {
		return _type;
	}
	public void setType(int type) {
		_type = type;
	}
}
