package com.ixnetia.mga.common.ui.framework;

/**
 * Абстрактный элемент контента, имеющий тип и размер
 */
public abstract class Element 
{
	/**
	 * Set only by the byte constructor; the no-argument constructor leaves it at 0.
	 */
	protected byte kind;

	public Element( byte kind ) 
	{
		this.kind = kind;
	}  

	public Element( ) 
	{
	}

	public abstract int getSize();

	public final byte getKind() 
	{
		return kind;
	}  
}
