package com.ixnetia.games.fsm;

import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import javax.microedition.lcdui.Graphics;

/**
 * Banner that blinks by alternating two frames, one step per paint call.
 */
final class LoadingBanner
    extends FsmSprite
{
    // ***************************************************************
    // VARIABLES - PRIVATE section
    // ***************************************************************
    /** Icon. */
    private TiledSprite loadingIcon;
    /** Empty frame. */
    private int emptyFrame;
    /** Waiting frame. */
    private int loadingFrame;
    
    
    // ***************************************************************
    // PUBLIC METHODS
    // ***************************************************************
    /**
     * Constructor.
     * @param info
     * @param resources
     * @param originX x offset
     * @param originY y offset
     */
    LoadingBanner( GameInfo info, ResourceLoader resources, int originX, int originY )
    {
        super( originX, originY );
        this.loadingIcon = new TiledSprite( resources.getImage( "/res/icons/fsm/loading.png" ), resources.getInt( "BANNER_FRAMES" ), 1 );
        this.loadingIcon.setPosition( originX + resources.getInt( "LOADING_X" ), originY + resources.getInt( "LOADING_Y" ) );
        this.emptyFrame = resources.getInt( "BANNER_EMPTY_FRAME" );
        this.loadingFrame = resources.getInt( "BANNER_LOADING_FRAME" );
    }
    
    
    /**
     * Paints the banner, switching between the empty and loading frames.
     *
     * @param canvas canvas to paint upon.
     */
    public final void paint( Graphics canvas )
    {
        // The blink rate follows the repaint rate; if the sprite starts on any frame other than
        // emptyFrame, the first paint shows emptyFrame.
        loadingIcon.setIndex( ( loadingIcon.getIndex(  ) == emptyFrame ) ? loadingFrame : emptyFrame );
        loadingIcon.clipToBounds( canvas );
        loadingIcon.paint( canvas );
    }
}
