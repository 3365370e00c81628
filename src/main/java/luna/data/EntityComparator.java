/*
 * Generic base for comparators that order entities; it adds nothing to Comparator.
 */
package luna.data;

import java.util.Comparator;

public abstract class EntityComparator<T extends IEntity> implements Comparator<T> 
{
	
}
