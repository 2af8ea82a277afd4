package com.ixnetia.games.fsm;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.objects.ObjectRecord;
import com.ixnetia.games.resources.GameResources;
import com.ixnetia.games.resources.ResourceException;
import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.device.ScaledGraphics;
import com.ixnetia.mga.common.ui.primitives.Point;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import com.ixnetia.mga.common.ui.primitives.Widget;

/**
 * Base of the slot reel games: spinning animation, stepped stop offsets, random symbol order and
 * win-line highlighting.
 */
abstract class ReelGame extends FsmSprite
{						
	/** x offsets of the rotating reel images */
	protected static int[] reelXOffsets;
	protected static int[] reelSlants;
	protected static int symbolXOffsets[];

	
	/** colors for each win line */
	protected static int[] lineColors;
	
	protected static int[][] winLines;
	protected static Point[][] linePoints;	
	

	/** current frame of each rotating reel image */
	protected int[] reelFrames;


	/** scroll offsets in use, either the rest or the stop positions */
	protected int[][] currentPositions;

	private int[][] restPositions;

	/** scroll offsets for each reel while stopping, read from GSP */
	protected int[][] stopPositions;

	protected Widget reelWindow;
	
	protected TiledSprite fruitStrip;
	protected TiledSprite shade;
	protected TiledSprite[] reelImages;
	
	/** when set, no win lines are cycled through */
	protected boolean instantResult;
		
	/** order in which the fruits are displayed on the reel. */
	private int[] reelOrder;

	/** current step within the scroll offsets */
	protected int stepCount;

	
	
	protected int spinFrames;
	
	/** frame offset added to highlighted symbols */
	private int initialFrame;

	protected int tick;
	
	/** number of symbols per reel */
	protected static int symbolCount;

	/** number of reels */
	protected static int reelCount;

	/** half the number of ticks each win line is shown */
	protected static int ticksPerFrame;

	/** index of the next reel to stop */
	protected int stopIndex;

	/** vertical margin used when slanting the fruits */
	protected int gap;
	

	/** number of frames in the rotating reel images */
	protected int maxFrames;

	/** number of columns in the fruit strip */
	protected int fruitStripColumns;

	/** flag indicating that the result has been received */
	protected boolean resultReady;

	/** flag indicating that the reels are spinning, until the last one has stopped. */
	protected boolean spinning;
	
	protected boolean blinkOn;
	
	/** the received result. */
	protected ObjectRecord result;

	private Random random = new Random();

	protected PlatformDevice device;

	/** win line indices of the current result */
	protected byte[] resultBytes = null;
	
	/** when set, symbols outside the win lines are highlighted as well. */
	protected boolean winOnMatch = false;

	

	ReelGame(PlatformDevice dev, int width, int height,
			int xOffset, int yOffset, int gameSubtype) throws Exception
	{
		super(width, height, xOffset, yOffset);

		this.loadAssets();

		this.initialFrame = this.resources.getInt("INITIAL_FRAME");
		this.spinFrames = this.resources.getInt("SIFA_FRAMES");
		this.maxFrames = this.spinFrames;

		// reelOrder holds one entry per symbol of every reel; drawReel reads rows 0 to 2 at index
		// row, row + reelCount and row + 2 * reelCount.
		this.reelOrder = new int[this.symbolCount * this.reelCount];
		this.reelFrames = new int[this.reelCount];

		this.device = dev;

		this.initReelImages();
		
		this.shade = new TiledSprite(this.resources.getImage("/res/icons/fsm/shade.png"));
		this.shade.setPosition(xOffset, yOffset);
		this.fruitStrip = new TiledSprite(this.resources.getImage("/res/icons/fsm/fruits.png"), this.fruitStripColumns, 3);

		this.reelWindow = new Widget(this.resources.getInt("REEL_WIDTH"), this.resources.getInt("REEL_HEIGHT") - 1);
		this.reelWindow.setPosition(xOffset + this.resources.getInt("REEL_X"), yOffset + this.resources.getInt("REEL_Y") + 1);

		Vector tmp;
				
		// The GSP string needs one slash-terminated group per reel; any other count fails the
		// load.
		if ((tmp = this.splitGroups(this.resources.getString("GSP"))).size() != this.reelCount)
			throw new ResourceException("");

		this.stopPositions = new int[tmp.size()][];

		for (int i = 0; i < tmp.size(); i++)
		{
			Vector offsets;
			offsets = this.parseInts(tmp.elementAt(i).toString());
			this.stopPositions[i] = new int[offsets.size()];

			for (int j = 0; j < offsets.size(); j++)
				this.stopPositions[i][j] = Integer.parseInt(offsets.elementAt(j).toString());

			offsets.removeAllElements();
		}

		tmp.removeAllElements();
		// DP is a single comma list that every reel gets an identical copy of as its rest offsets.
		tmp = this.parseInts(this.resources.getString("DP"));
		this.restPositions = new int[this.reelCount][];

		for (int i = 0; i < this.reelCount; i++)
		{
			this.restPositions[i] = new int[tmp.size()];

			for (int j = 0; j < this.restPositions[i].length; j++)
				this.restPositions[i][j] = Integer.parseInt(tmp.elementAt(j).toString());
		}

		// currentPositions is compared by reference against restPositions and stopPositions to
		// tell which phase the reels are in.
		this.currentPositions = this.restPositions;

		this.shuffleFrames();
	}	
	
	protected void initReelImages()
	{
		this.reelImages = new TiledSprite[this.reelCount];
		
		for (int i = 0; i < this.reelCount - 1; i++)
			this.reelImages[i] = new TiledSprite(this.resources.getImage(
					"/res/icons/fsm/rotatingfruits" + (i + 1) + ".png"),
					1, this.spinFrames);
		
		// The last reel is loaded through getAnimation from rotatingfruits3 and not by the index
		// pattern used in the loop.
		this.reelImages[this.reelCount -1] = ((GameResources) this.resources).getAnimation("/res/icons/fsm/rotatingfruits3.png");
	}
	
	protected abstract void loadAssets();
		
	private final Vector splitGroups(String text) throws ResourceException
	{
		boolean repeat = true;
		Vector tmp = new Vector();
		int start = 0;

		try
		{
			while (repeat)
			{
				int offset;

				// Text after the last slash is dropped, so every group, the last one included,
				// must end with '/'.
				if ((offset = text.indexOf("/", start)) != -1)
				{
					tmp.addElement(text.substring(start, offset));
					start = offset + 1;
				}
				else
					repeat = false;
			}
		}
		catch (Exception ex)
		{
			throw new ResourceException("bad format");
		}

		return tmp;
	}

	private final Vector parseInts(String text) throws ResourceException
	{
		boolean repeat = true;
		Vector tmp = new Vector();
		int start = 0;

		try
		{
			while (repeat)
			{
				int offset;
				String value;

				if ((offset = text.indexOf(",", start)) != -1)
					value = text.substring(start, offset);
				else
				{
					// The final value runs to the end of the string; an empty or non-numeric piece
					// throws and is reported as a bad format.
					value = text.substring(start, text.length());
					repeat = false;
				}

				tmp.addElement(new Integer(Integer.parseInt(value)));
				start = offset + 1;
			}
		}
		catch (Exception ex)
		{
			throw new ResourceException("bad format");
		}

		return tmp;
	}

	final void shuffleFrames()
	{
		Vector tmp = new Vector();

		for (int i = 0; i < this.symbolCount * this.reelCount; i++)
			tmp.addElement(new Integer(i));

		for (int i = 0; i < this.reelOrder.length; i++)
		{
			// Drawing from the shrinking pool gives a permutation of 0 up to
			// symbolCount*reelCount-1 with no duplicates.
			int value = Math.abs(this.random.nextInt()) % tmp.size();

			this.reelOrder[i] = ((Integer) tmp.elementAt(value)).intValue();

			tmp.removeElementAt(value);
		}
	}
	
	private final void drawFruit(Graphics g, int frame, int x, int y, int slant)
	{
		int oldY = y;
		
		y = y - this.fruitStrip.getHeight() / 2;
		
    	/** shift fruits sideways towards the top and bottom of the reel window */
		
    	int r = this.reelWindow.getHeight() / 2;
    	int yOffset = 0;
    	
    	// Example: with a window height of 100 (r = 50) and gap 0, a fruit 10 px below the top
    	// gets yOffset 10 and is shifted right by slant - 10*slant/50.
    	if (oldY <= this.reelWindow.getY() + r + this.gap)
        	yOffset = (oldY - this.reelWindow.getY()) - this.gap;
    	else
        	yOffset = this.reelWindow.getY() + this.gap + this.reelWindow.getHeight() - oldY;
    	
		int shift = yOffset * slant / r;
		
		this.fruitStrip.setIndex(frame);
		
		this.fruitStrip.setPosition(x + slant - shift, y);
		this.fruitStrip.paint(g);
	}
	
	/** 
	 * Checks whether a reel is coming to a stop.
	 */
	final boolean isReelStopping()
	{
		// True only at step 0 outside the stop phase, while the reels still spin with at least
		// one reel stopped.
		return (this.stepCount == 0 && this.currentPositions != this.stopPositions) ? this.spinning && this.stopIndex > 0 : false;
	}	

    /**
	  * sets reels to rest position and resets step count.
	  */
    protected void resetReels()
	{
		this.stepCount = this.stopIndex = 0;
		this.currentPositions = this.restPositions;
		this.spinning = false;
	 }

	final void startSpin()
	{
		this.stepCount = 0;

		Vector tmp = new Vector();

		for (int i = 0; i < this.reelCount; i++)
			tmp.addElement(new Integer(i));

		// Each reel starts on a different spin frame, as a permutation of 0 up to reelCount-1.
		for (int i = 0; i < this.reelFrames.length; i++)
		{
			int value = Math.abs(this.random.nextInt()) % tmp.size();

			this.reelFrames[i] = ((Integer) tmp.elementAt(value)).intValue();

			tmp.removeElementAt(value);
		}

		this.spinning = true;
		this.resultReady = false;
		this.result = null;
		this.stopIndex = 0;
		this.currentPositions = this.stopPositions;
	}	
	
	protected abstract byte[] decodeResult(byte resultCode);
	
	final void setResult(ObjectRecord result, long unused)
	{		
		this.result = result;
		this.resultReady = true;
		this.tick = 0;
		
		// Payload bytes take precedence; the result code is decoded only when there are none.
		if (this.result.getHeader().getPayloadBytes() == null)		
			this.resultBytes = decodeResult(this.result.getHeader().getResultCode());
		else
			this.resultBytes = this.result.getHeader().getPayloadBytes();
	}	

	final void stopSpin()
	{
		this.resultReady = false;
	}
	
	protected final int currentStep()
	{
		// Each win line stays current for 2 * ticksPerFrame ticks.
		return this.tick / (this.ticksPerFrame * 2);
	}

	/**
	 * Sets the order in which the fruits will appear on the reels.
	 * If setOrder is called instead of startSpin, than the reels will
	 * stop instantly, without turning.
	 */
	final void setOrder(int[] values)
	{
		System.arraycopy(values, 0, this.reelOrder, 0, this.reelOrder.length);

		this.stopIndex = this.reelCount;

		// This overwrites the line before it, so stopIndex ends at 0 and the reels return to their
		// rest offsets.
		this.stopIndex = this.stepCount = 0;
		this.currentPositions = this.restPositions;
	}

	protected final void drawReels(Graphics g)
	{
		for (int i = 0; i < this.reelCount; i++)
		{
			if (i < this.stopIndex)
				this.drawSpinningReel(i, g);
			else
				this.drawReel(i, g, false);
		}
	}

	protected final void drawStopping(Graphics g)
	{
		for (int i = 0; i < this.reelCount; i++)
		{
			// While spinning, reels at or after stopIndex still show the spin animation; stopped
			// reels draw their symbols, with only the most recent one following the step offset.
			if (i >= this.stopIndex && this.spinning)
				this.drawSpinningReel(i, g);
			else
				this.drawReel(i, g, (i != this.stopIndex - 1));
		}
	}

	private final void drawSpinningReel(int index, Graphics g)
	{		
		this.reelImages[index].setIndex(this.reelFrames[index]);
		this.reelImages[index].setPosition(this.reelWindow.getX() + this.reelXOffsets[index], this.reelWindow.getY());
		this.reelImages[index].paint(g);
	}

	/**
	 * Returns the frame offset for the symbol at the given reel and row,
	 * so that winning symbols blink on alternate ticks.
	 */
	protected final int symbolFrameOffset(int reel, int y)
	{		
		try
		{
			if (this.result == null || !this.resultReady)
				return 0;

			byte[] winLine = this.result.getBody();
			int value = reel + (this.reelCount * y);

			if (winLine == null || winLine.length == 0)
				return 0;

			if (!this.instantResult)
			{
				byte code = 0;
				try
				{
					// An index out of range leaves code at 0, so win line 0 is used.
					code = this.resultBytes[this.currentStep()];
				}
				catch (Exception ex)
				{
					
				}
	
				for (int i = 0; i < winLine.length; i++)
				{
					if (value == winLine[i])
					{
						// A symbol on the current win line blinks; a symbol that wins only on some
						// other line is handled like a non-winning one.
						for (int j = 0; j < this.winLines[code].length; j++)
						{
							if (this.winLines[code][j] == value)
								return (this.blinkOn) ? this.initialFrame : 0;
						}
						
						return (this.winOnMatch) ? initialFrame :  0;
					}
				}
				
				return (this.winOnMatch) ? initialFrame :  0;
			}
			else
			{
				for (int i = 0; i < winLine.length; i++)
				{
					if (value == winLine[i])
						return (this.blinkOn) ? this.initialFrame : 0;
				}
				
				return (this.winOnMatch) ? initialFrame :  0;
			}
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	/**
	 * Draws a single reel.
	 */
	protected final void drawReel(int row, Graphics g, boolean overrideCP)
	{
		int h = this.fruitStrip.getHeight();
		int centerY = this.reelWindow.getY() + (this.reelWindow.getHeight() / 2);
		int offsetX = this.reelWindow.getX() + this.symbolXOffsets[row];
		// Once the result is in, every reel uses offset 0 of the current set, without stepping.
		int realY = centerY + ((this.resultReady) ?
				this.currentPositions[row][0] : this.currentPositions[row][(overrideCP) ? 0 : this.stepCount]) - h;

		this.drawFruit(g, this.symbolFrameOffset(row, 0) + this.reelOrder[row],
				offsetX, realY, this.reelSlants[row]);

        /** draw remaining frames on upper part of reel */

        int rem = ((realY - this.reelWindow.getY()) / 2 / h) + 1;

        for (int i = 0; i < rem; i++)
        {
        	realY = centerY + ((this.resultReady) ? this.currentPositions[row][0]
            		: this.currentPositions[row][(overrideCP) ? 0 : this.stepCount]) - ((i + 2) * h);

        	this.drawFruit(g, this.symbolFrameOffset(row, -1) +
        			((this.reelOrder[row] + (i + 1)) % this.reelOrder.length),
            		offsetX, realY, this.reelSlants[row]);
        }

    	realY = centerY + ((this.resultReady) ? this.currentPositions[row][0]
            		: this.currentPositions[row][(overrideCP) ? 0 : this.stepCount]);

    	// Rows 1 and 2 read reelOrder one and two reel-widths further on, giving each row its own
    	// symbols.
    	this.drawFruit(g, this.symbolFrameOffset(row, 1) + this.reelOrder[row + this.reelCount],
    			offsetX, realY, this.reelSlants[row]);

		/** draw following frame on reel (below) */

    	realY = centerY + ((this.resultReady) ? this.currentPositions[row][0]
    			: this.currentPositions[row][(overrideCP) ? 0 : this.stepCount]) + h;

		this.drawFruit(g, this.symbolFrameOffset(row, 2) +
				this.reelOrder[row + (this.reelCount * 2)],
				offsetX, realY, this.reelSlants[row]);

		/** draw remaining frames on lower part of reel */
		
        rem = 1 + ((centerY + (this.reelWindow.getHeight() / 2) - realY) / h);

        for (int i = 0; i < rem; i++)
        {
        	realY = centerY + ((this.resultReady) ? this.currentPositions[row][0]
            		: this.currentPositions[row][(overrideCP) ? 0 : this.stepCount]) + ((i + 2) * h);

        	this.drawFruit(g, this.symbolFrameOffset(row, 3) +
        			(((this.reelOrder[row] + i + 2) % this.reelOrder.length)),
        			offsetX, realY, this.reelSlants[row]);
        }
	}

	/**
	  * draws all reels and renders one frame.
	  */
	public final void paint(Graphics g)
	{
		this.reelWindow.clipToBounds(g);
		
		if (this.resultReady)
		{
			this.blinkOn = !this.blinkOn;

			for (int i = 0; i < this.reelCount; i++)
				this.drawReel(i, g, false);

			// The win line is drawn on even ticks only, so it flashes.
			if (this.tick % 2 == 0 && !instantResult)
				this.drawWinLine(this.resultBytes[this.currentStep()], g);

			if (!instantResult)
				this.tick = (this.tick + 1) % (this.resultBytes.length * 2 * ticksPerFrame);
			else
				this.tick = (this.tick == 1) ? 0 : 1;
		}
		else
		{
			if (this.currentPositions == this.stopPositions)
			{
				for (int i = 0; i < this.reelCount; i++)
					this.reelFrames[i] =
						(this.reelFrames[i] >= this.maxFrames - 1) ? 0 : this.reelFrames[i] + 1;

				this.drawReels(g);

				// The next reel starts to stop when stepCount reaches the last offset of the
				// current reel's stop list.
				if (this.stopIndex < this.stopPositions.length && this.stepCount %
						this.stopPositions[this.stopIndex].length == this.stopPositions[this.stopIndex].length - 1)
					this.stopIndex++; // start stopping next reel

				this.stepCount++;
			}
			else
			{
				for (int i = 0; i < this.reelCount; i++)
					this.reelFrames[i] =
						(this.reelFrames[i] >= this.maxFrames - 1) ? 0 : this.reelFrames[i] + 1;

				this.drawStopping(g);

				this.stepCount++;

				if (this.stepCount == this.currentPositions[0].length && this.spinning)
				{
					// spinning stays true until stopIndex has passed reelCount.
					this.spinning = (this.stopIndex++ != this.reelCount);
					this.stepCount = 0;
				}
			}
		}
		
		this.shade.paint(g);
	}

    /** draws the win line with the given index */

    protected final void drawWinLine(int resultIndex, Graphics g)
    {
    	// Only indices 0 to 19 are drawn; anything else, including a negative byte, draws nothing.
    	if (resultIndex < 0 || resultIndex > 19)
    		return;
    	
    	Point[] pts = this.linePoints[resultIndex];
		Point prev = pts[0];
		
    	for (int i = 1; i < pts.length; i++)
        {
    		Point next = pts[i];
    		
    		ScaledGraphics.setDrawColor(g, this.lineColors[resultIndex]);

    		this.device.drawScaledLine(g, this.posX + prev.getX(), this.posY + prev.getY(), this.posX + next.getX(), this.posY + next.getY());
    		
    		prev = next;
	    }
    }
}
