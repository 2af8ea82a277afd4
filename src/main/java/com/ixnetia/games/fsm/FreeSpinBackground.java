package com.ixnetia.games.fsm;

import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.info.Settings;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import javax.microedition.lcdui.Graphics;

/**
 * Background that switches to the free spin image when visible and draws the panels on top in a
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
    FreeSpinBackground( GameInfo info, FsmSprite leftPanel, FsmSprite rightPanel, FsmSprite bannerPanel, FsmSprite bottomPanel, FsmSprite overlay, int width, int height, int originX, int originY )
    {
        super( info, leftPanel, rightPanel, bannerPanel, bottomPanel, overlay, width, height, originX, originY );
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
        if(  visible )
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
