package com.bo.migration;

/**Element wrapper used for sorting.<BR>
SortElements are always compared using their <code>key</code> objects.
*/
public class SortElement implements java.lang.Comparable
{
	/**Comparable object to be used in the comparison process.*/
	public Comparable key;
	/**Object which is being sorted.*/
	public Object value;
	/**Flag to indicate the element was swapped during last sort operation.*/
	public boolean swapped;
	/**Flag to indicate that the element can be swapped.<BR>
	If the swappable flag is FALSE, that means that the element must be kept in the same position.*/
	public boolean swappable;

	/**
	 * Ordering uses key only, and value and both flags are ignored. key must be non-null, and obj
	 * must be a SortElement or the cast throws.
	 */
	public int compareTo(Object obj)
	{
		return key.compareTo(((SortElement)obj).key);
	}

	public boolean wasSwapped()
	{
		return swapped;
	}

	public void swapped(boolean status)
	{
		swapped = status;
	}

	public boolean isSwappable()
	{
		return swappable;
	}

	public void setSwappable(boolean status)
	{
		swappable = status;
	}
}
