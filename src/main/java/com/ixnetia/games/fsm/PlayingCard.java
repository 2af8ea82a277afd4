/*
 * Draws one playing card from layered tiled sprites: a background tile, plus a rank tile, a suit
 * tile and a large picture for face-up cards. setIndex maps a card number to the tile of each
 * sprite. setPosition places the overlays relative to the card's corner. paint draws the
 * background, then the overlays when the background shows tile 1.
 */
package com.ixnetia.games.fsm;

import javax.microedition.lcdui.Graphics;

import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.games.resources.FsmResources;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

public final class PlayingCard extends TiledSprite
{	
	private static final ResourceLoader resources = FsmResources.getInstance();
	
	static
	{
		new TiledSprite(resources.getImage(
			"/res/icons/cards/cardbackground.png"), 4, 1);
	}
	
	private TiledSprite smallCardsBottom,
						smallCardsTop;
	
	private TiledSprite bigCards;
	
	/**
	 * Tile 0 is the back and tile 1 is the face the overlays sit on. Tile 2 is chosen by setIndex
	 * for card number 53.
	 */
	private TiledSprite cardBack = new TiledSprite(resources.getImage(
			"/res/icons/cards/cardbackground.png"), 1, 4);

	
	public PlayingCard(int cardNumber)
	{
		this.smallCardsTop = new TiledSprite(resources.getImage(
			"/res/icons/cards/smallcards.png"), 2, 15);
		
		this.smallCardsBottom = new TiledSprite(resources.getImage(
			"/res/icons/cards/smallcards.png"), 2, 15);
		
		this.bigCards = new TiledSprite(resources.getImage(
			"/res/icons/cards/bigcards.png"), 4, 7);
		
			
		// The card's bounds are those of a single background tile.
		super.setSize(cardBack.getWidth(), cardBack.getHeight());

		this.setIndex(cardNumber);
	}
	
	public final void setIndex(int index)
	{
		super.setIndex(index);
				
		int suit = 0;
		
		if (index == 0)
		{
			this.cardBack.setIndex(0);
			
			return;	
		}
		
		// Adjust due to initial 0 code for Back 
		index = index - 1;
		
		// Example: index 27 becomes 26, so suit is 2 and rank is 0.
		suit = index / 13;
		
		int rank = index % 13;
		
		// Card 53 (index 52 after the shift) gets tile 2 and leaves the overlay sprites as they
		// were; other face cards get tile 1.
		this.cardBack.setIndex(((index == 52)) ? 2 : 1);
		
		if (this.cardBack.getIndex() == 1)
		{	
			int rankFrame = 0;
			int suitFrame = 0;
			int bigPic = 0;			
	
			switch (suit)
			{
				case 0:
					// rank is never negative after the % above, so the 24 branch does not run.
					rankFrame = (rank >= 0) ? rank : 24;
					suitFrame = 13;
					bigPic = rankFrame;
					break;
					
				case 1:
					rankFrame = 15 + ((rank >= 0) ? rank : 24);
					suitFrame = 28;
					bigPic = rankFrame - 1;
					break;
					
				// Card 27 lands here with rank 0, giving rankFrame 15, suitFrame 29 and bigPic 14.
				case 2:
					rankFrame = 15 + ((rank >= 0) ? rank : 24);
					suitFrame = 29;
					bigPic = rankFrame - 1;
					break;
					
				case 3:
					rankFrame = (rank >= 0) ? rank : 24;
					suitFrame = 14;
					bigPic = rankFrame;
					break;
					
				// Reached for card numbers above 53, where suit works out to 4 or more.
				default:
					rankFrame = 24;
					suitFrame = 26;
					bigPic = 21;
					break;
			}
			
			this.smallCardsTop.setIndex(rankFrame);
			this.smallCardsBottom.setIndex(suitFrame);
			this.bigCards.setIndex(bigPic);
		}
	}
	
	public final void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		this.cardBack.setPosition(x, y);
		this.smallCardsTop.setPosition(x + 2, y + 2);
		// The suit tile sits one pixel below the rank tile, and both are two pixels in from the
		// card's left edge.
		this.smallCardsBottom.setPosition(x + 2, y + 3 + (this.smallCardsTop.getHeight()));
		this.bigCards.setPosition(x + 4, y + 15);
	}	
	
	public final void paint(Graphics g)
	{
		if (this.getIndex() > 0)
			this.cardBack.setIndex(1);
		
		this.cardBack.paint(g);
		
		if (this.cardBack.getIndex() == 1)
		{			
			this.smallCardsTop.paint(g);
			this.smallCardsBottom.paint(g);
			this.bigCards.paint(g);
		}
	}
}
