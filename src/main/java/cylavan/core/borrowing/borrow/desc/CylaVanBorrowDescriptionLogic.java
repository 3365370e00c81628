/*
 * Cached logic service for borrow descriptions. getCacheKey builds a key for each id, and
 * rebuildCache loads the entity for that id when the cache needs it. getBorrowDescription bypasses
 * the cache and queries by borrowId.
 */
package cylavan.core.borrowing.borrow.desc;

import luna.core.logic.LogicCacheAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanBorrowDescriptionLogic")
public class CylaVanBorrowDescriptionLogic extends LogicCacheAbstract<CylaVanBorrowDescription> implements ICylaVanBorrowDescriptionLogic {

	@Override
	public <P> String getCacheKey(P param) 
	{
		// The key is the class name, a dot and the param, e.g.
		// "cylavan.core.borrowing.borrow.desc.CylaVanBorrowDescription.42".
		return new StringBuilder(CylaVanBorrowDescription.class.getName()).append(".").append(param).toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <C, P> C rebuildCache(P param) 
	{
		// The param must be a Long entity id, since any other type throws ClassCastException. The
		// cast to C is unchecked, so the caller's expected type decides whether it succeeds.
		return (C)getEntity((Long)param);
	}
	
	@Override
	public Class<CylaVanBorrowDescription> getEntityClass() {
		return CylaVanBorrowDescription.class;
	}

	@Override
	public String getBorrowDescription(Long borrowId) {
		CylaVanBorrowDescriptionCondition cd = new CylaVanBorrowDescriptionCondition();
		cd.eqBorrowId(borrowId);
		
		CylaVanBorrowDescription borrowDescription = getEntity(cd);
		if(borrowDescription != null)
		{
			return borrowDescription.getDescription();
		}
		return "";
	}
}
