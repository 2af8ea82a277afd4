package com.ixnetia.mga.common.ui.util;

import com.ixnetia.mga.common.ui.primitives.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Создает текстовую строку, используя некоторый набор графических символов
 */
public final class TextLabel extends Widget 
{
	/**
	 * setText always rebuilds the line list from this text.
	 */
	private String text;
	private Vector lines;
	private int align;
	private int maxWidth;
	private GlyphSprite font;
	private GlyphSprite highlightFont;
	//----------------------------------------------------------------------------------
	public TextLabel( GlyphSprite f ) 
	{
		text = "";
		lines = new Vector();
		
		font = f;
		// 1 means left alignment; 2 centres and 3 aligns right on position.x.
		align = 1;
		
		// A very large width means no wrapping until setMaxWidth is called.
		maxWidth = 1000000;
		height = font.getHeight();
	}  
//----------------------------------------------------------------------------------
	public TextLabel( GlyphSprite def, GlyphSprite def2 ) 
	{
		this( def );
		highlightFont = def2;
	}
//----------------------------------------------------------------------------------
	public TextLabel( GlyphSprite def, GlyphSprite def2, String s ) 
	{
		this( def );
		highlightFont = def2;
		setText( s );
	}  
//----------------------------------------------------------------------------------
	public TextLabel( GlyphSprite f, String t, int w ) 
	{
		text = "";
		lines = new Vector();
      
		font = f;
		maxWidth = 1000000;
		align = 1;

		// Only the three-argument constructor wraps through setMaxWidth; the others leave the line
		// list empty until setText is called.
		text = t;
		setMaxWidth( w );
	} 
//----------------------------------------------------------------------------------
	public final void setFont( GlyphSprite def ) 
	{
		font = def;
		setText( text );
	}  
//----------------------------------------------------------------------------------
	public final void setMaxWidth(int w) 
	{
		this.maxWidth = w;
		setText( text );
	}  
//----------------------------------------------------------------------------------
	public final int getX() 
	{        
		int x = 0;

		// 2 - по центру, 3 - по правому краю, иначе по левому
		switch ( align ) 
		{
			default:
				x = position.getX();
				break;

			case 2:
				x = position.getX() - ( getWidth() / 2 );
				break;

			case 3:
				x = position.getX() - getWidth();
				break;
		}

		return x;
	}  
//----------------------------------------------------------------------------------
	public final void setText( String s ) 
	{
		text = s;
		
		char ch;
		
		int pos = 0;
		int wordPos = 0;
		int wordWidth = 0;
		int width = 0;

		lines.removeAllElements();

		// Greedy wrap: widths add up per glyph, and when the line passes maxWidth it breaks at the
		// last separator, or else just before the previous character.
		for ( int i = 0; i < text.length(); i++ ) 
		{
			ch = text.charAt( i );           
			
			// обновляем счетчики ширины
			width += font.getGlyphWidth( ch );
			wordWidth += font.getGlyphWidth( ch );        
			
			// если текущий символ является разделителем слов,
			// то записываем позицию и обнуляем ширину слова
			if ( font.isSeparator(ch) ) 
			{
				wordPos = i + 1;
				wordWidth = 0;
			}

			// если мы дошли до конца строки
			if ( ch == '\n' ) 
			{
				// добавляем строку в список
				lines.addElement( text.substring( pos, i ) );
				// A two-space line is added after each newline as a blank spacer line.
				lines.addElement( "  " );

				// обновляем счетчики и переводим указатель дальше
				wordPos = i;
				// The next line starts at the newline itself, so the newline character is part of
				// that line.
				pos = i;
				wordWidth = 0;
				width = 0;                
			}
			// имеем текущий символ последним??
			else if ( i == text.length() - 1 ) 
			{
				// добавляем его в строку списка
				lines.addElement( text.substring( pos, text.length() ) );
			}
			// вышли ли за ширину строки?
			else if ( width > maxWidth ) 
			{
				// если в строке есть граница слова
				if ( pos < wordPos ) 
				{
					// переносим строку по границе слова
					lines.addElement( text.substring( pos, wordPos ) );

					// обновляем переменные
					pos = wordPos;
					width = wordWidth;                   
				}
				// границы слова нет
				else 
				{
					// добавляем строку
					lines.addElement( text.substring( pos, i - 1 ) );

					// переводим указатель дальше и переиницализируем строку
					pos = i - 1;
					// The new line starts one character back, so its width is that character's
					// and the current one's.
					width = font.getGlyphWidth( text.charAt( i - 1 ) ) + font.getGlyphWidth( ch );
				}
			}                     
		}
            
		// пересчитываем ширину
		this.width = ( ( maxWidth > 0 ) && ( lines.size() > 1 ) ) ? maxWidth : width;
            
		// рассчитываем высоту
		height = Math.max( lines.size(), 1 ) * font.getHeight();
	} 
//----------------------------------------------------------------------------------       
	public final String getText() 
	{
		return text;
	} 
//----------------------------------------------------------------------------------       
	public final String toString() 
	{
		return getText();
	}   
//----------------------------------------------------------------------------------
	public final void setAlign( int alignment ) 
	{
		align = alignment;          
		setText( getText() );
	} 
//----------------------------------------------------------------------------------  
	public final void paint( Graphics g ) 
	{
		GlyphSprite f = null;
		
		char ch;
            
		int x = 0;
		int y = 0;
		String line;
        
		// цикл для печати текста        
		for ( int i = 0; i < lines.size(); i++ ) 
		{
			line = lines.elementAt(i).toString();
         
			// рисуем линейку
			for ( int j = 0; j < line.length(); j++ ) 
			{                
				// первый символ текста рисуется выделенным шрифтом, если он задан
				f = highlightFont != null ? ( i > 0 ? font : ( j > 0 ? font : highlightFont ) ) : font;

				// метим глиф, который будет рисоваться
				ch = line.charAt( j );
				f.setGlyph( ch );

				// ставим его на позицию 
				f.setPosition( this.getX() + x, this.getY() + y );

				// рисуем
				f.paint( g );
                        
				// перемещаем указатель текущей позиции глифа
				x += f.getGlyphWidth( ch );
			}
            
			x = 0;
			// Line height always comes from the main font, even for a highlighted first glyph.
			y += font.getHeight();
		}
	}   
}
