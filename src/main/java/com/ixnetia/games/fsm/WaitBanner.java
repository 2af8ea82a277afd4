package com.ixnetia.games.fsm;

import com.ixnetia.core.info.GameInfo;
import com.ixnetia.core.resources.ResourceLoader;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;
import javax.microedition.lcdui.Graphics;

/**
 * Banner that blinks between a wait and an empty frame, choosing the frame pair from the mode.
 */
public final class WaitBanner
    extends FsmSprite
{
    // ***************************************************************
    // VARIABLES - PRIVATE section
    // ***************************************************************
    /** Icon. */
    private TiledSprite bannerIcon;
    /** Whether the double wait frames are shown. */
    private boolean doubleUp;
    /** Frame indexes of the banner states. */
    private int[ ] frameIds;
    
    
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
    WaitBanner( GameInfo info, ResourceLoader resources, int originX, int originY, TiledSprite bannerIcon, boolean doubleUp )
    {
        super( originX, originY );
        this.doubleUp = doubleUp;
        this.bannerIcon = bannerIcon;
        this.bannerIcon.setPosition( originX + resources.getInt( "LOADING_X" ), originY + resources.getInt( "LOADING_Y" ) );
        
        // Frame ids come in wait/empty pairs: 0-1 for double, 2-3 for free spin, 4-5 for regular.
        frameIds = new int[6];
        frameIds[0] = resources.getInt( "BANNER_DOUBLE_WAIT_FRAME" );
        frameIds[1] = resources.getInt( "BANNER_DOUBLE_EMPTY_FRAME" );
        frameIds[2] = resources.getInt( "BANNER_FS_WAIT_FRAME" );
        frameIds[3] = resources.getInt( "BANNER_FS_EMPTY_FRAME" );
        frameIds[4] = resources.getInt( "BANNER_WAIT_FRAME" );
        frameIds[5] = resources.getInt( "BANNER_EMPTY_FRAME" );
    }
    
    
    /**
     * Paints the banner, switching between its wait and empty frames.
     *
     * @param canvas canvas to paint upon.
     */
    public final void paint( Graphics canvas )
    {
        // doubleUp uses the double pair; otherwise freeSpin selects the free spin pair and its
        // absence the regular pair.
        if(  doubleUp )
        {
            // Any frame other than the pair's wait frame moves to wait first, so after a mode
            // change the first paint shows that mode's wait frame.
            bannerIcon.setIndex( frameIds[( bannerIcon.getIndex(  ) == frameIds[0] ) ? 1 : 0] );
        }
        else
        {
            if(  freeSpin )
            {
                bannerIcon.setIndex( frameIds[( bannerIcon.getIndex(  ) == frameIds[2] ) ? 3 : 2] );
            }
            else
                bannerIcon.setIndex( frameIds[( bannerIcon.getIndex(  ) == frameIds[4] ) ? 5 : 4] );
        }
        bannerIcon.clipToBounds( canvas );
        bannerIcon.paint( canvas );
    }
}
