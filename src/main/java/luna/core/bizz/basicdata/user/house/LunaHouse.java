/*
 * Maps one row of the LunaHouse table, a house owned by a user, with area, build year, maximum
 * years, address, price, two reference prices with their URLs, and a note. The annotations on the
 * getters make Hibernate use property access, so money values are saved as the getters return
 * them. Every column is non-null, and every field except address starts with a zero or empty
 * default.
 */
package luna.core.bizz.basicdata.user.house;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.MiscUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaHouse")
public class LunaHouse extends EntityWithUserId
{

	private static final long serialVersionUID = -4124098023242932004L;

	private Long _lunaHouseId;

	/**
	 * Precision 18 with scale 2 allows up to 16 integer digits and two decimals, for example
	 * 125.50.
	 */
	private BigDecimal _area = BigDecimal.ZERO;

	private int _maxYears = 0;

	private int _builtYear = 0;

	/**
	 * Starts null even though the column is non-null, so it must be set before the house is saved.
	 */
	private String _address;

	private BigDecimal _price = BigDecimal.ZERO;
	
	private BigDecimal _referencePrice1 = BigDecimal.ZERO;

	private String _referencePrice1Url = "";
	
	private BigDecimal _referencePrice2 = BigDecimal.ZERO;

	private String _referencePrice2Url = "";
	
	private String _note = "";

	@Override
	public String toString()
	{
		// The address is printed under the label _position.
		return new StringBuilder("LunaHouse [_area=").append(_area).append(", _userId=").append(getUserId())
				.append(", _builtYear=").append(_builtYear).append(", _lunaHouseId=").append(_lunaHouseId)
				.append(", _maxYears=").append(_maxYears).append(", _note=").append(_note).append(", _position=")
				.append(_address).append(", _price=").append(_price).append(", _referencePrice1=")
				.append(_referencePrice1)
				.append(", _referencePrice1Url=").append(_referencePrice1Url)
				.append(", _referencePrice2=").append(_referencePrice2)
				.append(", _referencePrice2Url=").append(_referencePrice2Url)
				.append("]")
				.toString();
	}

	@Id
	@Column(name = "lunaHouseId", unique = true, nullable = false)
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getLunaHouseId()
	{
		return _lunaHouseId;
	}

	public void setLunaHouseId(Long lunaHouseId)
	{
		this._lunaHouseId = lunaHouseId;
	}

	@Column(name = "area", nullable = false, precision = 18, scale = 2)
	public BigDecimal getArea()
	{
		return _area;
	}

	public void setArea(BigDecimal area)
	{
		this._area = area;
	}

	@Column(name = "maxYears", nullable = false)
	public int getMaxYears()
	{
		return _maxYears;
	}

	public void setMaxYears(int maxYears)
	{
		this._maxYears = maxYears;
	}

	@Column(name = "builtYear", nullable = false)
	public int getBuiltYear()
	{
		return _builtYear;
	}

	public void setBuiltYear(int builtYear)
	{
		this._builtYear = builtYear;
	}

	@Column(name = "address", nullable = false, length = 100)
	public String getAddress()
	{
		return _address;
	}

	public void setAddress(String address)
	{
		this._address = address;
	}

	/**
	 * Returns the stored price after passing it through MiscUtil.getBigDecimalMoney. Because
	 * Hibernate reads through this getter, that result, not the raw field, is what gets persisted.
	 */
	@Column(name = "price", nullable = false, precision = 18, scale = 2)
	public BigDecimal getPrice()
	{
		return MiscUtil.getBigDecimalMoney(this._price);
	}

	public void setPrice(BigDecimal price)
	{
		this._price = price;
	}

	/**
	 * Applies the same MiscUtil.getBigDecimalMoney treatment as price, so both reference prices
	 * are stored in that form too.
	 */
	@Column(name = "referencePrice1", nullable = false, precision = 18, scale = 2)
	public BigDecimal getReferencePrice1()
	{
		return MiscUtil.getBigDecimalMoney(this._referencePrice1);
	}

	public void setReferencePrice1(BigDecimal referencePrice1)
	{
		this._referencePrice1 = referencePrice1;
	}

	/**
	 * Length 256 bounds the URL, and the empty default satisfies the non-null column when no URL
	 * is given.
	 */
	@Column(name = "referencePrice1Url", nullable = false, length = 256)
	public String getReferencePrice1Url()
	{
		return _referencePrice1Url;
	}

	public void setReferencePrice1Url(String referencePrice1Url)
	{
		this._referencePrice1Url = referencePrice1Url;
	}
	
	@Column(name = "referencePrice2", nullable = false, precision = 18, scale = 2)
	public BigDecimal getReferencePrice2()
	{
		return MiscUtil.getBigDecimalMoney(this._referencePrice2);
	}

	public void setReferencePrice2(BigDecimal referencePrice2)
	{
		this._referencePrice2 = referencePrice2;
	}

	@Column(name = "referencePrice2Url", nullable = false, length = 256)
	public String getReferencePrice2Url()
	{
		return _referencePrice2Url;
	}

	public void setReferencePrice2Url(String referencePrice2Url)
	{
		this._referencePrice2Url = referencePrice2Url;
	}
	
	/**
	 * The note defaults to empty rather than null, so an untouched house still meets the non-null
	 * constraint.
	 */
	@Column(name = "note", nullable = false, length = 256)
	public String getNote()
	{
		return _note;
	}

	public void setNote(String note)
	{
		this._note = note;
	}
}
