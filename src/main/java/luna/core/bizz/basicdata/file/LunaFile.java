/*
 * JPA entity for a row of table LunaFile, holding a business name, an IO name, an album id, the
 * file type as an int and a Long of packed boolean state flags. Each instance is wrapped in a
 * LunaFileWrapper when constructed. setBool and isBool take a LunaFileState and pass its caption
 * to the inherited string-keyed versions. The overridden getLongValueFor1_64 and
 * setLongValueFor1_64 hooks store the packed value in the bitState column.
 */
package luna.core.bizz.basicdata.file;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaFile")
public class LunaFile extends EntityWithUserId {

	private static final long serialVersionUID = 8878999602727310142L;

	private Long _lunaFileId;

	/**
	 * 业务名称.
	 */
	private String _name;

	/**
	 * IO名称.
	 */
	private String _ioName;

	/**
	 * Album id.
	 */
	private Long _albumId = 0L;

	/**
	 * FileType.
	 */
	private int _fileTypeInt = LunaFileType.IMAGE_COMMON.getValue();

	/**
	 * BooleanValues of fileState.
	 */
	private Long _bitState = 0L;

	public LunaFile() {
		super();
		this.setEntityWrapper(new LunaFileWrapper(this));
	}

	private String[] _bitStateKeys;

	@Override
	@Transient
	public String[] getBoolKeys() {
		if (_bitStateKeys == null) {
			// Keys are the LunaFileState entries ordered by ascending value, computed once per
			// instance.
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(LunaFileState.class);
		}
		return _bitStateKeys;
	}

	/**
	 * 设置指定的LunaFileState的boolean值.
	 * 
	 * @param state
	 * @param bool
	 */
	public void setBool(LunaFileState state, boolean bool) {
		this.setBool(state.getCaption(), bool);
	}

	/**
	 * @param state
	 * @return 指定state的boolean值.
	 */
	@Transient
	public boolean isBool(LunaFileState state) {
		return this.isBool(state.getCaption());
	}

	@Override
	@Transient
	protected Long getLongValueFor1_64() {
		return this.getBitState();
	}

	@Override
	protected void setLongValueFor1_64(Long longValue) {
		this.setBitState(longValue);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("LunaFile [");
		builder.append("_albumId=").append(_albumId);
		builder.append(", _bitState=").append(_bitState);
		builder.append(", _lunaFileId=").append(_lunaFileId);
		builder.append(", _ioName=").append(_ioName);
		builder.append(", _name=").append(_name);
		builder.append(", _typeInt=").append(_fileTypeInt);
		builder.append(", _userId=").append(this.getUserId());
		builder.append("]");
		return builder.toString();
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaFileId", unique = true, nullable = false)
	public Long getLunaFileId() {
		return _lunaFileId;
	}

	public void setLunaFileId(Long lunaFileId) {
		_lunaFileId = lunaFileId;
	}

	/**
	 * Column limits: the business name may hold up to 30 characters and the IO name up to 20.
	 */
	@Column(name = "name", nullable = false, length = 30)
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Column(name = "ioName", nullable = false, length = 20)
	public String getIoName() {
		return _ioName;
	}

	public void setIoName(String ioName) {
		_ioName = ioName;
	}

	@Column(name = "albumId", nullable = false)
	public Long getAlbumId() {
		return _albumId;
	}

	public void setAlbumId(Long albumId) {
		_albumId = albumId;
	}

	@Column(name = "fileTypeInt", nullable = false)
	public int getFileTypeInt() {
		return _fileTypeInt;
	}

	public void setFileTypeInt(int typeInt) {
		_fileTypeInt = typeInt;
	}

	@Transient
	public LunaFileType getFileType() {
		// Derived from fileTypeInt and not a column of its own; setFileType writes that int, so
		// the two always agree.
		return LunaFileType.UNDEFINED.getEnum(this.getFileTypeInt());
	}

	public void setFileType(LunaFileType type) {
		this.setFileTypeInt(type.getValue());
	}

	@Column(name = "bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}

	public void setBitState(Long bitState) {
		_bitState = bitState;
	}
}
