/*
 * Comparator that sorts entities by ascending id; the created date is never read, and a null id
 * throws NullPointerException.
 */
package luna.data;

public class EntityComparatorByCreatedDateAsc<T extends IEntity> extends EntityComparator<T>
{
	public int compare(T e1, T e2) 
	{
		return e1.getId().compareTo(e2.getId());
	}
}
