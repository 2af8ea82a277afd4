/*
 * Sets up a five-reel, three-row slot game on top of SlotGame: initGame fixes the grid size, state
 * codes and an ascending bet table, createButtons and createHud build the controls, and setPlaying
 * switches the background and the buttons between their regular and free spin sprites. onUpdate
 * unpacks the stage and bet level from the level info's nominal value and clamps them against the
 * credits. It then hands over to the superclass, and placeBet sends the resulting stage and bet
 * level to the listener.
 */
package com.ixnetia.games.fsm;

import com.ixnetia.core.communication.commands.RequestCommand;
import com.ixnetia.core.info.Settings;
import com.ixnetia.games.info.StateInfo;
import com.ixnetia.mga.common.ui.framework.LayoutListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import javax.microedition.lcdui.Canvas;

/**
 * A <code>GameScreen</code> class.
 */
public final class GameScreen
    extends SlotGame
{
    // ***************************************************************
    // PUBLIC METHODS
    // ***************************************************************
    /**
     * Constructor.
     */
    public GameScreen( Settings info, StateInfo levelInfo, Canvas canvas, LayoutListener listener ) throws Exception
    {
        super( info, levelInfo, canvas, listener );
    }

    // ***************************************************************
    // PROTECTED METHODS
    // ***************************************************************

    /**
     * Creates 'hud' component - panel displayed above other screen components.
     */
    protected final void createHud(  )
    {
        hud = new PlayModeToggle( device, device.getHeight(  ), device.getWidth(  ), originX, originY, backgroundWidth, backgroundHeight );
    }


    /**
     * Initializes game.
     */
    protected final void initGame(  )
    {
        // reelPositions is sized symbolCount * reelCount, here 3 * 5 = 15, one entry per visible
        // cell.
        symbolCount = 3;
        
        countingState = 205;
        pendingState = 53;
        // Kept in ascending order, since onUpdate scans from the lowest entry upward and treats
        // the last entry as the largest.
        betLevels = new byte[] { 1, 3, 5, 10, 15, 20 };
        reelCount = 5;
        playingState = 100;
        featureState = 302;
        spinningState = 50;
        countSpeed = 2500;
        reelPositions = new int[ symbolCount * reelCount ];
    }
    
    
    /**
     * Creates buttons.
     */
    protected final void createButtons(  )
    {
        // Each regular sheet and its free spin sheet use the same 4-by-1 tiling, because
        // DualStateButton.setFreeSpin copies the current frame index from one sprite to the other.
        betButton = new DualStateButton( this, new TiledSprite( resources.getImage( "/res/icons/fsm/betbutton.png" ), 4, 1 ), new TiledSprite( resources.getImage( "/res/icons/fsm/betbuttonfs.png" ), 4, 1 ) );
        doubleButton = new DualStateButton( this, new TiledSprite( resources.getImage( "/res/icons/fsm/doublebtn.png" ), 4, 1 ), new TiledSprite( resources.getImage( "/res/icons/fsm/doublebtnfs.png" ), 4, 1 ) );
        menuButton = new DualStateButton( this, new TiledSprite( resources.getImage( "/res/icons/fsm/menubutton.png" ), 4, 1 ), new TiledSprite( resources.getImage( "/res/icons/fsm/menubuttonfs.png" ), 4, 1 ) );
        lineButton = new DualStateButton( this, new TiledSprite( resources.getImage( "/res/icons/fsm/linebutton.png" ), 4, 1 ), new TiledSprite( resources.getImage( "/res/icons/fsm/linebuttonfs.png" ), 4, 1 ) );
        maxBetButton = new DualStateButton( this, new TiledSprite( resources.getImage( "/res/icons/fsm/maxbetbutton.png" ), 4, 1 ), new TiledSprite( resources.getImage( "/res/icons/fsm/maxbetbuttonfs.png" ), 4, 1 ) );
        spinButton = new DualStateButton( this, new TiledSprite( resources.getImage( "/res/icons/fsm/spinbutton.png" ), 4, 1 ), new TiledSprite( resources.getImage( "/res/icons/fsm/spinbuttonfs.png" ), 4, 1 ) );
        collectButton = new DualStateButton( this, new TiledSprite( resources.getImage( "/res/icons/fsm/collectbuttonnew.png" ), 4, 1 ), new TiledSprite( resources.getImage( "/res/icons/fsm/collectbuttonfs.png" ), 4, 1 ) );
    }


    /**
     * Sends a request with the current stage and bet level.
     */
    protected final void placeBet( )
    {
        super.placeBet(  );
        
        // super.placeBet runs first, so the request carries currentStage and betLevel as they
        // stand after it.
        listener.onCommand( this, new RequestCommand( currentStage, ( byte ) 0, betLevel ) );
    }

    
    /**
     * Switches the overlay and the buttons to the given state.
     *
     * @param playing is playing
     */
    protected final void setPlaying( boolean playing )
    {
        freeSpinBackground.setFreeSpin( playing );
        // Every element of buttons is cast to DualStateButton, so any other Button type in that
        // vector throws ClassCastException here.
        for( int index = 0; index < buttons.size(  ); index++ )
            ( ( DualStateButton ) buttons.elementAt( index ) ).setFreeSpin( playing );
        ( ( DualStateButton ) collectButton ).setFreeSpin( playing );
        ( ( DualStateButton ) doubleButton ).setFreeSpin( playing );
        ( ( DualStateButton ) maxBetButton ).setFreeSpin( playing );
    }

  
    /**
     * Updates stage and bet level from the level info.
     */
    public final void onUpdate(  )
    {
        // While pendingCommand equals 43 the stage keeps its value; otherwise it comes from the
        // high 16 bits of the nominal, at least 1, e.g. nominal 0x0002000A gives stage 2.
        if(  pendingCommand != 43 )
        {
            currentStage = Math.max( 1, (levelInfo.getNominal()>>16)&0xFFFF );
        }
        int i = 0;
        
        // For example, low bits 10 match index 3; if no entry matches, betIndex and betLevel keep
        // their previous values.
        for( i = 0; i < betLevels.length; i++ )
        {
            // the low 16 bits of the nominal hold the bet level
            if(  betLevels[i] == ( levelInfo.getNominal(  ) & 0xFFFF ) )
            {
                betIndex = i;
                betLevel = betLevels[betIndex];
                break;
            }
        }
        maxStage = levelInfo.getCredits();
        // Example with credits 12 at stage 2 and bet 10: 20 > 12, betIndex starts at 5, 12 < 20 so
        // the scan stops at index 4 (15), the check below drops it to 3, and betLevel becomes 10.
        if(  ( currentStage * betLevel ) > maxStage )
        {
            // pick the highest bet level that still fits
            betIndex = betLevels.length - 1;
            if(  maxStage < betLevels[betIndex] )
            {
                betIndex = 0;
                // Runs only when the credits are below the top entry, so it always stops inside
                // the array, at the first level above the credits.
                while( betIndex < betLevels.length && maxStage >= betLevels[betIndex] )
                {
                    betIndex++;
                }
            }
            if(  maxStage < betLevels[betIndex] )
            {
                betIndex--;
            }
            // With credits below the lowest level betIndex reaches -1, and Math.max keeps the read
            // at index 0, giving betLevel 1.
            betLevel = betLevels[Math.max( betIndex, 0 )];
            currentStage = maxAffordableBet();
        }
        
        super.onUpdate(  );
    }

}
