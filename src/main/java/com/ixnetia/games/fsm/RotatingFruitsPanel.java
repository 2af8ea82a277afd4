/*
 * Configures a five-reel, three-row reel panel with twenty win lines on top of ReelGame.
 * loadAssets fills parallel tables in which index i of winLines, lineColors and linePoints
 * describes the same line, plus per-reel tables ordered left to right. initReelImages then builds
 * one sprite per reel. Results go through the decoder that FsmSprite shares, and the instant
 * result flag is set from outside through setInstantResult.
 */
package com.ixnetia.games.fsm;

import com.ixnetia.games.resources.GameResources;
import com.ixnetia.mga.common.device.PlatformDevice;
import com.ixnetia.mga.common.ui.primitives.Point;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

final class RotatingFruitsPanel
    extends ReelGame
{
    // ***************************************************************
    // PUBLIC METHODS
    // ***************************************************************
    /**
     * Constructor.
     */
    RotatingFruitsPanel( PlatformDevice device, int width, int height, int originX, int originY, int gameSubtype )
        throws Exception
    {
        super( device, width, height, originX, originY, gameSubtype );
    }
    
    
    // ***************************************************************
    // PROTECTED METHODS
    // ***************************************************************
    
    /**
     * Initializes reel layout, win lines and line colors.
     */
    protected final void loadAssets()
    {
        symbolCount = 3;
        ticksPerFrame = 3;
        reelCount = 5;
        // reelSlants, reelXOffsets and symbolXOffsets each hold one value per reel, so their
        // length must match reelCount.
        reelSlants = new int[ ] { 7, 4, 0, -4, -7 };
        reelXOffsets = new int[ ] { 5, 52, 93, 133, 170 };
        symbolXOffsets = new int[ ] { 7, 52, 94, 138, 181 };
        // Twenty colors, one per win line, in the same order as winLines and linePoints.
        lineColors = new int[ ] { 0xFF0000, 0xD26707, 0xD900D3, 0x835662, 0x625485, 0x00FF00, 0x26B388, 0x8DA930, 0x3E749B, 0x0000FF, 0x783F9A, 0x7A6362, 0xB28600, 0x79F0AC, 0x99A8D0, 0xEB7E7E, 0xFE6BD2, 0x00FFFF, 0x6AFFF0, 0xF17884 };
        // Each line lists one grid cell per reel, numbered row * 5 + reel with row 0 at the top
        // (0-4 top, 5-9 middle, 10-14 bottom), the same 15 cells GameScreen sizes reelPositions
        // for; for example {0, 6, 12, 8, 4} runs top, middle, bottom, middle, top.
        winLines = new int[ ][ ] { { 5, 6, 7, 8, 9 }, { 0, 1, 2, 3, 4 }, { 10, 11, 12, 13, 14 }, { 0, 6, 12, 8, 4 }, { 10, 6, 2, 8, 14 }, { 0, 1, 7, 3, 4 }, { 10, 11, 7, 13, 14 }, { 5, 11, 12, 13, 9 }, { 5, 1, 2, 3, 9 }, { 0, 6, 7, 8, 4 }, { 10, 6, 7, 8, 14 }, { 0, 6, 2, 8, 4 }, { 10, 6, 12, 8, 14 }, { 5, 1, 7, 3, 9 }, { 5, 11, 7, 13, 9 }, { 5, 6, 2, 8, 9 }, { 5, 6, 12, 8, 9 }, { 0, 1, 7, 13, 14 }, { 10, 11, 7, 3, 4 }, { 10, 1, 2, 3, 14 } };
        // Seven points per line: a left edge point, one point per reel at x of about 20-25, 70,
        // 110, 150 and 200 at that cell's row height (59 top, 93 middle, 127 bottom), and a right
        // edge point at the last reel's height; winLines[3] = {0, 6, 12, 8, 4} gives heights 59,
        // 59, 93, 127, 93, 59, 59.
        linePoints = new Point[ ][ ] {
          { new Point( 5, 93 ), new Point( 25, 93 ), new Point( 70, 93 ), new Point( 110, 93 ), new Point( 150, 93 ), new Point( 200, 93 ), new Point( 215, 93 ) },
          { new Point( 7, 59 ), new Point( 25, 59 ), new Point( 70, 59 ), new Point( 110, 59 ), new Point( 150, 59 ), new Point( 200, 59 ), new Point( 212, 59 ) },
          { new Point( 7, 127 ), new Point( 25, 127 ), new Point( 70, 127 ), new Point( 110, 127 ), new Point( 150, 127 ), new Point( 200, 127 ), new Point( 212, 127 ) },
          { new Point( 7, 59 ), new Point( 25, 59 ), new Point( 70, 93 ), new Point( 110, 127 ), new Point( 150, 93 ), new Point( 200, 59 ), new Point( 212, 59 ) },
          { new Point( 7, 127 ), new Point( 25, 127 ), new Point( 70, 93 ), new Point( 110, 59 ), new Point( 150, 93 ), new Point( 200, 127 ), new Point( 212, 127 ) },
          { new Point( 7, 59 ), new Point( 25, 59 ), new Point( 70, 59 ), new Point( 110, 93 ), new Point( 150, 59 ), new Point( 200, 59 ), new Point( 212, 59 ) },
          { new Point( 7, 127 ), new Point( 25, 127 ), new Point( 70, 127 ), new Point( 110, 93 ), new Point( 150, 127 ), new Point( 200, 127 ), new Point( 212, 127 ) },
          { new Point( 5, 93 ), new Point( 20, 93 ), new Point( 70, 127 ), new Point( 110, 127 ), new Point( 150, 127 ), new Point( 200, 93 ), new Point( 215, 93 ) },
          { new Point( 5, 93 ), new Point( 20, 93 ), new Point( 70, 59 ), new Point( 110, 59 ), new Point( 150, 59 ), new Point( 200, 93 ), new Point( 215, 93 ) },
          { new Point( 5, 59 ), new Point( 20, 59 ), new Point( 70, 93 ), new Point( 110, 93 ), new Point( 150, 93 ), new Point( 200, 59 ), new Point( 215, 59 ) },
          { new Point( 7, 127 ), new Point( 25, 127 ), new Point( 70, 93 ), new Point( 110, 93 ), new Point( 150, 93 ), new Point( 200, 127 ), new Point( 215, 127 ) },
          { new Point( 7, 59 ), new Point( 25, 59 ), new Point( 70, 93 ), new Point( 110, 59 ), new Point( 150, 93 ), new Point( 200, 59 ), new Point( 212, 59 ) },
          { new Point( 7, 127 ), new Point( 25, 127 ), new Point( 70, 93 ), new Point( 110, 127 ), new Point( 150, 93 ), new Point( 200, 127 ), new Point( 212, 127 ) },
          { new Point( 5, 93 ), new Point( 25, 93 ), new Point( 70, 59 ), new Point( 110, 93 ), new Point( 150, 59 ), new Point( 200, 93 ), new Point( 215, 94 ) },
          { new Point( 5, 93 ), new Point( 25, 93 ), new Point( 70, 127 ), new Point( 110, 93 ), new Point( 150, 127 ), new Point( 200, 93 ), new Point( 215, 93 ) },
          { new Point( 5, 93 ), new Point( 25, 93 ), new Point( 70, 93 ), new Point( 110, 59 ), new Point( 150, 93 ), new Point( 200, 93 ), new Point( 215, 93 ) },
          { new Point( 5, 93 ), new Point( 25, 93 ), new Point( 70, 93 ), new Point( 110, 127 ), new Point( 150, 93 ), new Point( 200, 93 ), new Point( 215, 93 ) },
          { new Point( 7, 59 ), new Point( 25, 59 ), new Point( 70, 59 ), new Point( 110, 93 ), new Point( 150, 127 ), new Point( 200, 127 ), new Point( 212, 127 ) },
          { new Point( 7, 127 ), new Point( 25, 127 ), new Point( 70, 127 ), new Point( 110, 93 ), new Point( 150, 59 ), new Point( 200, 59 ), new Point( 212, 59 ) },
          { new Point( 7, 127 ), new Point( 25, 127 ), new Point( 70, 59 ), new Point( 110, 59 ), new Point( 150, 59 ), new Point( 200, 127 ), new Point( 212, 127 ) }
          };
        fruitStripColumns = 10;
        gap = 0;
        winOnMatch = true;
    }
                                      

    /**
     * Resets slot machine to the initial state.
     */
    protected final void resetReels()
    {
        super.resetReels();
    }
    
    
    /**
     * Returns the result taken from the shared decoder.
     */
    protected final byte[] decodeResult( byte result )
    {
        // The result code is turned into win line indices by the decoder shared through FsmSprite.
        return ( FsmSprite.getDecoder().decode( result ) );
    }

    /**
     * Sets the instant result flag.
     * @param instant new flag value
     */    
    public final void setInstantResult( boolean instant )
    {
        instantResult = instant;
    }
    
       
    /**
     * Creates the reel sprites.
     */
    protected final void initReelImages( )
    {
        // The array is sized by reelCount but filled at five fixed slots, so this depends on
        // reelCount being 5 as loadAssets sets it.
        reelImages = new TiledSprite[reelCount];
        // Reels 0 to 3 are tiled one column by spinFrames rows, so spinFrames must already hold
        // its value when this runs.
        reelImages[ 0 ] = new TiledSprite( resources.getImage( "/res/icons/fsm/rotatingfruits1.png" ), 1, spinFrames );
        // Reels 1 to 3 load the same image, but each gets its own TiledSprite, so each keeps its
        // own frame index.
        reelImages[ 1 ] = new TiledSprite( resources.getImage( "/res/icons/fsm/rotatingfruits2.png" ), 1, spinFrames );
        reelImages[ 2 ] = new TiledSprite( resources.getImage( "/res/icons/fsm/rotatingfruits2.png" ), 1, spinFrames );
        reelImages[ 3 ] = new TiledSprite( resources.getImage( "/res/icons/fsm/rotatingfruits2.png" ), 1, spinFrames );
        // The last reel comes from GameResources.getAnimation, so resources must be a
        // GameResources or the cast throws ClassCastException.
        reelImages[ 4 ] = ( ( GameResources ) resources ).getAnimation( "/res/icons/fsm/rotatingfruits3.png" );
    }
}
