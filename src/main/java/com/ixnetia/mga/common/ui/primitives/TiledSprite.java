package com.ixnetia.mga.common.ui.primitives;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a whole image, or one tile of a grid image chosen by index.
 */
public class TiledSprite extends Widget 
{
	private Image image;
	protected int index;  
	protected int tileHeight;
	protected int tileWidth;

	
	public TiledSprite() 
	{}
	
	public TiledSprite( Image image ) 
	{
		this.image = image;

		// Height and width are swapped here and the width field takes the scaled image height;
		// this follows the device's axis convention.
		width = device.getScaledImageHeight( image );
		height = device.getScaledImageWidth( image );
	}  

	public TiledSprite( Image image, int columns, int rows ) 
	{
		this.image = image;

		if ( ( columns > 0 ) && ( rows > 0 ) ) 
		{
			// The tile counts given as columns and rows swap when the device reports isRotated,
			// matching the swapped axes used in paint.
			tileWidth = device.isRotated() ? rows : columns;
			tileHeight = device.isRotated() ? columns : rows;

			// The size of one tile is the scaled image size divided by the tile count, e.g. a
			// 160-pixel side with 10 tiles gives 16.
			this.width = device.getScaledImageHeight( image ) / rows;
			this.height = device.getScaledImageWidth( image ) / columns;
		}
	}

	public void setIndex( int index ) 
	{
		this.index = index;
	}  

	public final int getIndex() 
	{
		return index;
	}
	
	public void paint( Graphics g ) 
	{
		// обычное изображение?
		if ( tileWidth == 0 ) 
		{			
			// рисуем
			device.drawScaledImage( g, image, position.getX(), position.getY() );
		}
		// тайловое изображение
		else 
		{
			// The current clip is saved so it can be restored after drawing one tile.
			int clipX;
			int clipY;
			int clipW;
			int clipH;
			
			// сохраняем границы области клиппинга
			clipX = device.getClipTop( g );
			clipY = device.getClipLeft( g );
			clipW = device.getClipScaledHeight( g );
			clipH = device.getClipScaledWidth( g );

			int cx = 0;
			int cy = 0;
			int cw = 0;
			int ch = 0;            

			// определяем по Х
			if ( position.getX() < clipX ) 
			{
				cx = clipX;
				// When the sprite starts left of the clip, the hidden part is cut off the width
				// and the result is capped at the clip width.
				cw = Math.min( width - ( clipX - position.getX() ), clipW );
			}
			else 
			{
				cx = position.getX();
				// When the sprite starts inside the clip, the width is capped by the room left to
				// the clip's right edge.
				cw = Math.min( width, clipW - ( position.getX() - clipX ) );
			}

			// определяем по Y
			if ( position.getY() < clipY ) 
			{              
				cy = clipY;                         
				ch = Math.min( height - ( clipY - position.getY() ), clipH );
			}
			else 
			{
				cy = position.getY();
				ch = Math.min( height, clipH - ( position.getY() - clipY ) );
			}

			// есть корректный клип регион?
			if ( ( cw > 0 ) && ( ch > 0 ) ) 
			{
				// задаем параметры клиппинга
				device.setScaledClip( g, cx, cy, cw, ch );
				
				// определяем число тайлов в ряду
				int tilesPerRow = device.isRotated() ? tileWidth : tileHeight;

				// вычисляем координаты изображения
				// относительно клиппированой области
				int ix = 0;
				int iy = 0;

				// The whole image is shifted so the chosen tile lands at the position, e.g. index
				// 5 with 4 tiles per row is column 1, row 1.
				ix = ( position.getX() ) - ( ( index % tilesPerRow ) * width );
				iy = ( position.getY() ) - ( ( index / tilesPerRow ) * height );

				// рисуем
				device.drawScaledImage( g, image, ix, iy );

				// восстанавливаем клиппированый регион
				device.setScaledClip( g, clipX, clipY, clipW, clipH );
			}
		}
	}
}
