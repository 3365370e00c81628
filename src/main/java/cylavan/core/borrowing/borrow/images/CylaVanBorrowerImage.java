/*
 * JPA entity linking a borrower (the inherited user id) to a stored file, with an order position
 * and a borrow id where 0 marks an image shared across the borrower's borrows. The constructor
 * attaches a wrapper so logic code can hang the loaded file on the entity without a mapped column.
 */
package cylavan.core.borrowing.borrow.images;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="CylaVanBorrowerImage")
public class CylaVanBorrowerImage extends EntityWithUserId {
	private static final long serialVersionUID = -8197444240344054305L;
	public CylaVanBorrowerImage(){
		// CylaVanBorrowerImageLogic.rebuildCache casts getEntityWrapper() to this wrapper type to
		// set the file, so the two must stay in step.
		this.setEntityWrapper(new CylaVanBorrowerImageWrapper(this));
	}
	
	//图片实体编号
	private Long _cylaVanBorrowerImageId;
	//文件编号
	private Long _fileId;
	//图片在借款者照片列表中的顺序
	private int _indexOrder=0;
	
	//借款编号，0表示非某笔借款的图片，否则就是某笔借款的图片。
	private Long _borrowId=0L;
	
	@Override
	public String toString() {
		return "LunaBorrowerImage [_cylaVanBorrowerImageId="
				+ _cylaVanBorrowerImageId + ", _fileId=" + _fileId
				+ ", _indexOrder=" + _indexOrder + "]";
	}
	
	/**
	 * Mapped non-null; the field default of 0 means a new image is a common image until
	 * setBorrowId is called.
	 */
	@Column(name="borrowId",nullable=false)
	public Long getBorrowId() {
		return _borrowId;
	}

	public void setBorrowId(Long borrowId) {
		this._borrowId = borrowId;
	}

	/**
	 * 图片实体编号
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanBorrowerImageId", unique = true, nullable = false)
	public Long getCylaVanBorrowerImageId() {
		return _cylaVanBorrowerImageId;
	}

	/**
	 * 图片实体编号
	 */
	public void setCylaVanBorrowerImageId(Long lunaBorrowerImageId) {
		this._cylaVanBorrowerImageId = lunaBorrowerImageId;
	}

	/**
	 * 文件编号
	 */
	@Column(name="fileId",nullable=false)
	public Long getFileId() {
		return _fileId;
	}

	/**
	 * 文件编号
	 */
	public void setFileId(Long fileId) {
		this._fileId = fileId;
	}

	/**
	 * 图片在借款者照片列表中的顺序
	 */
	@Column(name="indexOrder",nullable=false)
	public int getIndexOrder() {
		return _indexOrder;
	}

	/**
	 * 图片在借款者照片列表中的顺序
	 */
	public void setIndexOrder(int indexOrder) {
		this._indexOrder = indexOrder;
	}

}
