package com.ixnetia.games.fsm;

import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.info.Settings;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import javax.microedition.lcdui.Graphics;

/**
 * Background that switches to the free spin image in free spins and draws the panels on top in a
 * fixed back-to-front order.
 */
final class FreeSpinBackground
    extends BackgroundPanel
{
    // ***************************************************************
    // VARIABLES - PRIVATE section
    // ***************************************************************
    /** Background image. */
    private TiledSprite backgroundIcon;
    
    // ***************************************************************
    // PUBLIC METHODS
    // ***************************************************************
    /**
     * Constructor
     */
    FreeSpinBackground( GameInfo info, FsmSprite backdrop, FsmSprite infoPanel, FsmSprite meterPanel, FsmSprite reelGame, FsmSprite banner, int width, int height, int originX, int originY )
    {
        super( info, backdrop, infoPanel, meterPanel, reelGame, banner, width, height, originX, originY );
        backgroundIcon = new TiledSprite( resources.getImage( "/res/icons/fsm/fsmfreespinbg.png" ) );
        backgroundIcon.setPosition( originX, originY );
        
    }
    
    
    /**
     * Paints this screen.
     *
     * @param canvas canvas to paint upon.
     */
    public final void paint( Graphics canvas )
    {
        if(  freeSpin )
        {
            backgroundIcon.paint( canvas );
        }
        else
            background.paint( canvas );
        
        ( ( SlotMeterPanel ) rightPanel ).setPlayMode( !( ( Settings ) info ).isRealMoneyEnabled(  ) );
        rightPanel.paint( canvas );
        
        if(  !hidden )
        {
            overlay.paint( canvas );
        }
        
        // The loading banner is shown only while the countdown is below zero, no command is
        // done and the overlay is not hidden; overlay must be a CountdownDisplay.
        if(  !info.isCommandDone(  ) && ( ( CountdownDisplay ) overlay ).getCount(  ) < 0L && !hidden )
        {
            loadingBanner.paint( canvas );
        }
        // The left panel is drawn after the overlay and banner so it stays on top of them.
        leftPanel.paint( canvas );
        
        if(  info.isIdle(  ) )
        {
            bottomPanel.paint( canvas );
        }
        
        if(  bannerVisible )
        {
            bannerPanel.paint( canvas );
        }
    }
}
