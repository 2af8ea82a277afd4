package com.ixnetia.mga.common.ui.util;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

public final class PngRecolorer 
{
	/**
	 * Standard CRC-32 table from the reflected polynomial 0xEDB88320, which PNG uses for chunk
	 * checksums.
	 */
	private static int[] crcTable;      

	// Создаем таблицу для подсчета контрольной суммы CRC
	static 
	{
		crcTable = new int[ 256 ];

		for ( int n = 0; n < 256; n++) 
		{
			int c = n;
			
			for ( int k = 0; k < 8; k++ )
			{
				// Функция полинома для константы: 0xEDB88320
				if ( ( c & 1 ) == 1 ) 
					c = 0xEDB88320 ^ (c >>> 1);
				
				else 
					c >>>= 1;
			}

			crcTable[n] = c;
		}
	}

	private PngRecolorer() 
	{}
	
	/**
	 * Each palette entry is tested against the old colors; the first match is replaced by the new
	 * color at the same index, so both arrays must be the same length.
	 */
	private static final void replaceColor( byte[] data, int index, int[] oldColor, int[] newColor )
	{
		// ищем точное совпадение цвета в массиве PLTE
		int i;
		for ( i = 0; i < oldColor.length; i++ )
		{
			// сравниваем выбранный цвет
			if ( ( data[ index ] == (byte)( 0xff & ( oldColor[i] >> 16 ) ) ) &&
				( data[ index + 1 ] == (byte)( 0xff & ( oldColor[i] >> 8 ) ) ) &&
				( data[ index + 2 ] == (byte)( 0xff & oldColor[i] ) ) )
			{
				// подменяем RGB составляющую на новую
				data[ index ] = (byte)( 0xff & ( newColor[i] >> 16 ) );
				data[ index + 1 ] = (byte)( 0xff & ( newColor[i] >> 8 ) );
				data[ index + 2 ] = (byte)( 0xff & newColor[i] );
				// the entry is replaced once, so a new color that is also a later old color stays
				break;
			}
		}
	}
  
	// ищет блок PLTE, подменяет в нем цвета, создает изображение
	// и возвращает исходные цвета палитры в массив
	public static final Image createRecoloredImage( byte[] data, int[] oldColor, int[] newColor ) throws Exception
	{
		// пропускаем сигнатуру PNG
		int index = 8;
    
		while ( index < data.length ) 
		{
			// первые 4 байта блока содержат длину данных блока
			int length = 0;
      
			// The chunk length is read as a big-endian 32-bit value from 4 bytes.
			length = ( ( data[ index ] & 0xff ) << 8 );
			length |= ( data[ index + 1 ] & 0xff );
			length &= 0xffff;
			length <<= 16;
		
			length |= ( ( data[ index + 2 ] & 0xff ) << 8 );
			length |= ( data[ index + 3 ] & 0xff );

			// тип блока
			index += 4;

			// PLTE блок ?
			if  ( ( data[ index ] == 80 ) &&
				( data[ index + 1 ] == 76 ) &&
				( data[ index + 2 ] == 84 ) &&
				( data[ index + 3 ] == 69 ) )
			{
				// получаем координаты данных в массиве data
				int startIndex = index + 4;
				// The palette data spans length bytes, 3 bytes per RGB entry, after the 4-byte
				// type.
				int endIndex = startIndex + length;

				int i = startIndex;

				// сохраняем исходные байты палитры
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The palette bytes are copied so the input array can be restored after the image
				// is built.
				bos.write( data, startIndex, length );
				byte[] oldBytes = bos.toByteArray();

				// цикл по всем цветам палитры
				while ( i < endIndex ) 
				{
					// заменяем цвет
					replaceColor( data, i, oldColor, newColor );
					
					i += 3;
				}

				// вычисляем новую CRC по типу и данным блока
				int crc = 0xFFFFFFFF;
				// The CRC covers the chunk type and data but not the length, as PNG requires; a
				// stale CRC could make the decoder reject the image.
				int crcIndex = index;
				
				while ( crcIndex < endIndex ) 
					crc = crcTable[(crc ^ data[crcIndex++]) & 0xff] ^ (crc >>> 8);
				
				// инвертируем
				crc = ~crc;

				// записываем новую CRC сумму в 4 байта после данных блока
				data[ crcIndex++ ] = (byte)( crc >> 24 );
				// The CRC is written big-endian into the 4 bytes after the data and stays in the
				// array after the palette is restored.
				data[ crcIndex++ ] = (byte)( crc >> 16 );
				data[ crcIndex++ ] = (byte)( crc >> 8 );
				data[ crcIndex ] = (byte)crc;

				// создаем изображение
				Image image = Image.createImage( data, 0, data.length );

				// возвращаем старые цвета
				for ( i = 0; i < oldBytes.length; i++ )
				{
					// восстанавливаем текущий байт массива
					data[startIndex + i] = oldBytes[i];
				}

				// закрываем поток
				bos.close();
	  
				// отдаем результат
				return image;
			}

			// смещаем указатель индекса на 
			// величину данных блока и CRC
			index += length + 8;
		}

		// ошибка, если вышли из цикла
		throw new RuntimeException();
	}
}
