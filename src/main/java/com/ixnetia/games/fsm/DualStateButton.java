package com.ixnetia.games.fsm;

import com.ixnetia.mga.common.ui.controls.Button;
import com.ixnetia.mga.common.ui.controls.ControlListener;
import com.ixnetia.mga.common.ui.primitives.TiledSprite;

/**
 * A <code>DualStateButton</code> class: a button with a regular and a free spin sprite.
 */
public final class DualStateButton
    extends Button
{
    // ***************************************************************
    // VARIABLES - PRIVATE section
    /** Regular button. */
    private TiledSprite normalButton;
    /** Button used in free spin. */
    private TiledSprite focusedButton;
    
    
    
    // ***************************************************************
    // PUBLIC METHODS
    // ***************************************************************
    /**
     * Constructor.
     *
     * @param listener button listener
     * @param normalButton regular button sprite
     * @param focusedButton free spin button sprite
     */
    public DualStateButton( ControlListener listener, TiledSprite normalButton, TiledSprite focusedButton )
    {
        // Frame order in both sprites is normal, selected, pressed, disabled, so each sprite needs
        // at least four frames.
        super( listener, normalButton );
        STATE_NONE = 0;
        STATE_ON = 1;
        STATE_PRESSED = 2;
        STATE_LOCKED = 3;
        this.normalButton = normalButton;
        this.focusedButton = focusedButton;
    }
    
    /**
     * Switches between the regular and the free spin sprite, keeping the current frame.
     *
     * @param freeSpin true to use the free spin sprite.
     */
    public final void setFreeSpin( boolean freeSpin )
    {
        if( freeSpin )
        {
            // The current frame is copied before the swap so a pressed or disabled look carries
            // over to the other sprite.
            focusedButton.setIndex( view.getIndex(  ) );
            view = focusedButton;
        }
        else
        {
            normalButton.setIndex( view.getIndex(  ) );
            view = normalButton;
        }
    }
}
