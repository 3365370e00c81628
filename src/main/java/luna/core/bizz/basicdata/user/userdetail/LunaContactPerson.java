/*
 * JPA entity stored in table LunaContactPerson, with a generated id, a name, a phone and a
 * relation, plus a user id inherited from EntityWithUserId. The mapping annotations sit on the
 * getters. The relation is persisted as an int and exposed as a PeopleRelation through a transient
 * getter and setter that convert through the enum's lookups.
 */
package luna.core.bizz.basicdata.user.userdetail;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaContactPerson")
public class LunaContactPerson extends EntityWithUserId {

	private static final long serialVersionUID = 185474477610056722L;

	private Long _lunaContactPersonId;
	private String _name;
	private String _phone;
	
	/**
	 * Stored as a code, and it defaults to UNDEFINED's code so the non-null column has a value
	 * before any relation is set.
	 */
	private int _contactPersonRelationInt = PeopleRelation.UNDEFINED.getValue();

	@Override
	public String toString() {
		// Prints the relation's caption rather than its code; an unknown code prints UNDEFINED's
		// caption.
		return "LunaContactPerson [_lunaContactPersonId=" + _lunaContactPersonId + ", _contactPersonRelation="
				+ PeopleRelation.UNDEFINED.getEnum(_contactPersonRelationInt).getCaption() 
				+ ", _name=" + _name + ", _phone=" + _phone
				+ ", _userId=" + getUserId()
				+ "]";
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaContactPersonId", unique = true, nullable = false)
	public Long getLunaContactPersonId() {
		return _lunaContactPersonId;
	}

	public void setLunaContactPersonId(Long lunaContactPersonId) {
		_lunaContactPersonId = lunaContactPersonId;
	}

	@Column(name = "name", unique = false, nullable = false)
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Column(name = "phone", unique = false, nullable = false)
	public String getPhone() {
		return _phone;
	}

	public void setPhone(String phone) {
		_phone = phone;
	}
	
	@Column(name = "contactPersonRelationInt", unique = false, nullable = false)
	public int getContactPersonRelationInt() {
		return _contactPersonRelationInt;
	}

	public void setContactPersonRelationInt(int contactPersonRelationInt) {
		_contactPersonRelationInt = contactPersonRelationInt;
	}

	/**
	 * Marked transient so JPA maps only the int column; an unrecognized stored code becomes
	 * UNDEFINED here.
	 */
	@Transient
	public PeopleRelation getContactPersonRelation() {
		return PeopleRelation.UNDEFINED.getEnum(getContactPersonRelationInt());
	}

	/**
	 * A null argument throws NullPointerException on getValue.
	 */
	public void setContactPersonRelation(PeopleRelation contactPersonRelation) {
		setContactPersonRelationInt(contactPersonRelation.getValue());
	}
	
}
