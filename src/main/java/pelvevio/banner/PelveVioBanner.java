/*
 * Persists one banner: its slot index within its display type, link address, image file id, title
 * and type code. Each instance gets a PelveVioBannerWrapper at construction, and the wrapper
 * carries the loaded image file. The int type column is read back as a PelveVioBannerType through
 * the enum's lookup, so an unknown code reads as UNDEFINED.
 */
package pelvevio.banner;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.Const;

import org.springframework.stereotype.Repository;

/**
 * Banners of one type share a zero-based slot sequence in bindex that the logic keeps gap-free on
 * add, move and delete.
 */
@Repository
@Entity
@Table(name = "PelveVioBanner")
public class PelveVioBanner extends EntityWithUserId {
	// @formatter:on

	private static final long serialVersionUID = -4879266990182930204L;
	// Fields

	private Long _pelveVioBannerId;
	/**
	 * 广告索引项
	 */
	private int _bindex;

	/**
	 * 跳转地址
	 */
	private String _address;
	/**
	 * 图片
	 */
	private Long _userFileId = Const.LONG_ZERO;
	/**
	 * 广告名称<br>
	 * 标题
	 */
	private String _name;

	/**
	 * 类型：APP展示/Web展示
	 */
	private int _type = PelveVioBannerType.UNDEFINED.getValue();
	
	// @formatter:on
	// Constructors

	/** default constructor */
	public PelveVioBanner() {
		super();
		// The wrapper is set here because the logic casts getEntityWrapper() to
		// PelveVioBannerWrapper when it attaches image files.
		setEntityWrapper(new PelveVioBannerWrapper(this));
	}

	/**
	 * The type is printed as its caption, so a stored code with no enum match prints the UNDEFINED
	 * caption rather than failing.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("PelveVioBanner [");
		sb.append("_address=").append(_address).append(", _bindex=")
				.append(_bindex).append(", _pelveVioBannerId=")
				.append(_pelveVioBannerId).append(", _name=").append(_name)
				.append(", _userFileId=").append(_userFileId).append(", _type=")
				.append(PelveVioBannerType.UNDEFINED.getEnum(_type).getCaption());
		sb.append("]");
		return sb.toString();
	}

	// @formatter:off
	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioBannerId", unique = true, nullable = false)
	public Long getPelveVioBannerId() {
		return this._pelveVioBannerId;
	}

	/**
	 * Normally left unset for new banners; the AUTO generation strategy fills it on insert, and
	 * the logic treats null or non-positive ids as new.
	 */
	public void setPelveVioBannerId(Long pelveVioBannerId) {
		this._pelveVioBannerId = pelveVioBannerId;
	}

	@Column(name = "bindex", nullable = false)
	public int getBindex() {
		return this._bindex;
	}

	public void setBindex(int bindex) {
		this._bindex = bindex;
	}

	@Column(name = "address", nullable = false, length = 200)
	public String getAddress() {
		return this._address;
	}

	public void setAddress(String address) {
		this._address = address;
	}

	/**
	 * Starts at Const.LONG_ZERO until an image is chosen; the bean rejects any value of zero or
	 * less before saving.
	 */
	@Column(name = "userFileId", nullable = false)
	public Long getUserFileId() {
		return this._userFileId;
	}

	public void setUserFileId(Long userFileId) {
		this._userFileId = userFileId;
	}

	@Column(name = "name", nullable = false, length = 200)
	public String getName() {
		return this._name;
	}

	public void setName(String name) {
		this._name = name;
	}

	@Column(name = "type", nullable = false)
	public int getType() {
		return _type;
	}

	public void setType(int type) {
		this._type = type;
	}
	
	/**
	 * Marked transient so persistence ignores it; it is derived on each call from the stored int
	 * code.
	 */
	@Transient
	public PelveVioBannerType getPelveVioBannerType() {
		return PelveVioBannerType.UNDEFINED.getEnum(getType());
	}
	
	/**
	 * Stores only the enum's int value; passing null fails with a NullPointerException when
	 * getValue is called.
	 */
	public void setPelveVioAnnouncementShows(PelveVioBannerType type) {
		setType(type.getValue());
	}
	
}
