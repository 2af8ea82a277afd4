package com.ixnetia.games.fsm;

import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import javax.microedition.lcdui.Graphics;

/**
 * Slot meter panel with a play mode icon.
 */
public final class PlayModeToggle
    extends SlotMeterPanel
{
    // ***************************************************************
    // VARIABLES
    // ***************************************************************
    /** Play mode icon. */
    TiledSprite playModeButton;
    
    // ***************************************************************
    // PUBLIC METHODS
    // ***************************************************************
    
    /**
     * Constructor.
     *
     * @param device The device on which the game is running.
     * @param deviceHeight device height
     * @param deviceWidth device width
     * @param originX x offset
     * @param originY y offset
     * @param screenWidth screen width
     * @param screenHeight screen height
     */
    PlayModeToggle( PlatformDevice device, int deviceHeight, int deviceWidth, int originX, int originY, int screenWidth, int screenHeight )
    {
        super( device, deviceHeight, deviceWidth, originX, originY, screenWidth, screenHeight );
        
        // Two frames side by side: frame 0 for play mode off and frame 1 for play mode on, as
        // chosen in setPlayMode.
        playModeButton = new TiledSprite( resources.getImage( "/res/icons/fsm/playmodeblack.png" ), 2, 1 );
        playModeButton.setPosition( originX + 155, originY + 18 );
    }


    /**
     * Draws play mode.
     *
     * @param canvas canvas to use
     */
    protected final void drawPlayMode( Graphics canvas )
    {
        // Outside free spins the inherited playModeIcon is painted instead of the two-state
        // button.
        if( !freeSpin )
        {
            playModeIcon.paint( canvas );
            return;
        }
        playModeButton.paint( canvas );
    }


    /**
     * Sets play mode.
     *
     * @param playMode play mode flag; also selects the icon frame
     */
    public final void setPlayMode( boolean playMode )
    {
        super.setPlayMode( playMode );
        // The icon frame is kept in step with the flag passed to the superclass.
        playModeButton.setIndex( playMode ? 1 : 0 );
    }
}
