/*
 * Bitmap font built on a tiled sprite: the character set maps each character to a tile index, a
 * width and a separator flag, and the sprite draws the selected tile. TextLabel calls setGlyph,
 * setPosition and paint for each character, then advances by getGlyphWidth. The second constructor
 * takes the tile grid size from the character set.
 */
package com.ixnetia.mga.common.ui.util;

import com.ixnetia.mga.common.locale.CharSetData;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

import javax.microedition.lcdui.Image;

/**
 * Класс, определяющий графический спрайт шрифта
 */
public final class GlyphSprite extends TiledSprite 
{
	private CharSetData charSet;
	//----------------------------------------------------------------------------------
	public GlyphSprite( CharSetData charSet, Image image, int columns, int rows ) 
	{
		super( image, columns, rows );
		this.charSet = charSet;            
	}
//----------------------------------------------------------------------------------
	public GlyphSprite( CharSetData charSet, Image image ) 
	{
		super( image, charSet.getGridWidth(), charSet.getGridHeight() );
		this.charSet = charSet;
	} 
//----------------------------------------------------------------------------------
	public final boolean isSeparator( char ch ) 
	{
		return charSet.isSeparator( ch );
	}
//----------------------------------------------------------------------------------
	public final void setGlyph( char ch ) 
	{        
		// This sets the shared tile index, so setGlyph must come before paint for each character.
		setIndex( charSet.getIndex( ch ) );
	} 
//----------------------------------------------------------------------------------
	public final int getGlyphWidth( char ch ) 
	{               
		int w = 0;
		
		// ширина данного символа
		if ( ( w = charSet.getWidth( ch ) - 1 ) > 0 ) 
			return w;

		// или дефолтную
		else 
			return this.width;
	}  
//----------------------------------------------------------------------------------
	public final int getHeight() 
	{
		// Returns the tile height that the TiledSprite constructor computed from the image and
		// grid.
		return height;
	} 
//----------------------------------------------------------------------------------
	public final int getLeading() 
	{
		return charSet.getLeading();
	}
}
