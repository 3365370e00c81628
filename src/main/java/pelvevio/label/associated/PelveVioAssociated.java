/*
 * A stored link row that pairs one thread id with one label id, mapped to the PelveVioAssociated
 * table through annotations on its getters. Each instance builds its own wrapper in the
 * constructor, and that wrapper later carries the loaded thread object for display.
 */
package pelvevio.label.associated;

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
@Table(name = "PelveVioAssociated")
public class PelveVioAssociated extends EntityAbstractHibernate
{
	private static final long serialVersionUID = 7051715146531760273L;

	public PelveVioAssociated()
	{
		// The wrapper is set here, so code that casts getEntityWrapper() to
		// PelveVioAssociatedWrapper finds one on every instance, including those the persistence
		// provider creates through this no-argument constructor.
		setEntityWrapper(new PelveVioAssociatedWrapper(this));
	}

	@Override
	public String toString()
	{
		return "PelveVioAssociated [_pelveVioAssociatedId=" + _pelveVioAssociatedId
				+ ", _pelveVioLabelId=" + _pelveVioLabelId + ", _pelveVioThreadId="
				+ _pelveVioThreadId
				+ "]";
	}

	private Long _pelveVioAssociatedId;
	private Long _pelveVioThreadId;
	private Long _pelveVioLabelId;

	/**
	 * The mapping annotations sit on the getters, so the provider uses property access. The id is
	 * generated on insert and stays null until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioAssociatedId", unique = true, nullable = false)
	public Long getPelveVioAssociatedId()
	{
		return _pelveVioAssociatedId;
	}

	public void setPelveVioAssociatedId(Long pelveVioAssociatedId)
	{
		_pelveVioAssociatedId = pelveVioAssociatedId;
	}

	@Column(name = "pelveVioThreadId", nullable = false)
	public Long getPelveVioThreadId()
	{
		return _pelveVioThreadId;
	}

	public void setPelveVioThreadId(Long pelveVioThreadId)
	{
		_pelveVioThreadId = pelveVioThreadId;
	}

	@Column(name = "pelveVioLabelId", nullable = false)
	public Long getPelveVioLabelId()
	{
		return _pelveVioLabelId;
	}

	public void setPelveVioLabelId(Long pelveVioLabelId)
	{
		_pelveVioLabelId = pelveVioLabelId;
	}

}
